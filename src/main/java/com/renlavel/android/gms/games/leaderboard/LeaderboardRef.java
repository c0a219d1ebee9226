/*
 * Presents one row of a DataHolder as a Leaderboard for code written against the interface. As
 * written, each value-returning method gives a fixed null, zero or false, and writeToParcel and
 * the CharArrayBuffer overload leave their arguments untouched.
 */
package com.renlavel.android.gms.games.leaderboard;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;

import com.renlavel.android.gms.common.data.DataHolder;
import com.renlavel.android.gms.games.Game;

import java.util.ArrayList;
import java.util.HashMap;

public final class LeaderboardRef implements Leaderboard {

    public LeaderboardRef(DataHolder dataHolder, int rowNumber) {

    }

    @Override
    public boolean isDataValid() {
        return false;
    }

    @Override
    public Leaderboard freeze() {
        return null;
    }

    /**
     * Zero declares that the parcelled form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public String getLeaderboardId() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public void getDisplayName(CharArrayBuffer dataOut) {

    }

    @Override
    public String getIconImageUrl() {
        return null;
    }

    @Override
    public int getScoreOrder() {
        return 0;
    }

    @Override
    public Uri getIconImageUri() {
        return null;
    }

    @Override
    public Game getGame() {
        return null;
    }

    /**
     * Callers iterating the result must handle null, since no list is returned here.
     */
    @Override
    public ArrayList<LeaderboardVariant> getVariants() {
        return null;
    }

    @Override
    public HashMap<String, Integer> getformattedCollections() {
        return null;
    }

    @Override
    public HashMap<String, Integer> getformattedTimespans() {
        return null;
    }
}

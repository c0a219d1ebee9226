/*
 * Presents one row of a DataHolder as a LeaderboardScore for code written against the interface.
 * As written, each value-returning method gives a fixed null, zero or false, and the
 * CharArrayBuffer overloads and writeToParcel leave their arguments untouched.
 */
package com.renlavel.android.gms.games.leaderboard;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;

import com.renlavel.android.gms.common.data.DataHolder;
import com.renlavel.android.gms.games.Player;

public final class LeaderboardScoreRef implements LeaderboardScore {


    public LeaderboardScoreRef(DataHolder dataHolder, int rowNumber) {

    }


    @Override
    public boolean isDataValid() {
        return false;
    }

    /**
     * Gives null, so an immutable copy has to come from new LeaderboardScoreEntity(this), which
     * would hold the null and zero values read through these getters.
     */
    @Override
    public LeaderboardScore freeze() {
        return null;
    }

    @Override
    public String getLeaderboardId() {
        return null;
    }

    @Override
    public long getRank() {
        return 0;
    }

    @Override
    public String getDisplayRank() {
        return null;
    }

    @Override
    public void getDisplayRank(CharArrayBuffer dataOut) {

    }

    @Override
    public long getRawScore() {
        return 0;
    }

    @Override
    public String getDisplayScore() {
        return null;
    }

    @Override
    public void getDisplayScore(CharArrayBuffer dataOut) {

    }

    @Override
    public long getTimestampMillis() {
        return 0;
    }

    @Override
    public String getScoreHolderDisplayName() {
        return null;
    }

    @Override
    public void getScoreHolderDisplayName(CharArrayBuffer dataOut) {

    }

    @Override
    public Uri getScoreHolderIconImageUri() {
        return null;
    }

    @Override
    public String getScoreHolderIconImageUrl() {
        return null;
    }

    @Override
    public Uri getScoreHolderHiResImageUri() {
        return null;
    }

    @Override
    public String getScoreHolderHiResImageUrl() {
        return null;
    }

    @Override
    public Player getScoreHolder() {
        return null;
    }

    @Override
    public String getScoreTag() {
        return null;
    }

    /**
     * Zero declares that no file descriptors are part of the parcelled form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}

/*
 * Holds an immutable snapshot of one leaderboard that can cross process boundaries as a Parcel:
 * id, display name, icon URL, score order, owning game, two string-to-int maps and its variants.
 * It is built in three ways: by copying another Leaderboard through its getters (version 1), by
 * reading a Parcel through CREATOR, or from raw values where the two maps arrive as JSON object
 * strings and are parsed into HashMaps. writeToParcel and the Parcel constructor must keep the
 * same field order, since Parcel values carry no names.
 */
package com.renlavel.android.gms.games.leaderboard;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;
import com.renlavel.android.gms.games.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class LeaderboardEntity implements Leaderboard, SafeParcelable {

    @Override
    public void getDisplayName(CharArrayBuffer dataOut) {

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
     * Lets Android rebuild instances from a Parcel; the runtime looks this field up by the name
     * CREATOR, so it must stay public static.
     */
    public static final Parcelable.Creator<LeaderboardEntity> CREATOR
            = new Parcelable.Creator<LeaderboardEntity>() {
        @Override
        public LeaderboardEntity createFromParcel(Parcel in) {
            return new LeaderboardEntity(in);
        }

        @Override
        public LeaderboardEntity[] newArray(int size) {
            return new LeaderboardEntity[size];
        }
    };

    private final String leaderboardId;
    private final String leaderboardName;
    private final String leaderboardIconurl;
    private final int leaderboardScoreorder;
    private final Game leaderboardgame;
    private final HashMap<String, Integer> leaderboardCollection;
    private final HashMap<String, Integer> leaderboardTimespan;
    private final ArrayList<LeaderboardVariant> variants;

    /**
     * Writes the version first and the variants last; the Parcel constructor reads in exactly this
     * order, so any new field must be added at the same position on both sides. writeValue only
     * accepts types Parcel knows, so the Game object must be one of them, such as a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(leaderboardId);
        dest.writeString(leaderboardName);
        dest.writeString(leaderboardIconurl);
        dest.writeInt(leaderboardScoreorder);
        dest.writeValue(leaderboardCollection);
        dest.writeValue(leaderboardTimespan);
        dest.writeValue(leaderboardgame);
        dest.writeList(variants);
    }

    /**
     * Mirrors writeToParcel step by step; the maps come back through readValue, and the variants
     * list is created empty first because readList appends into an existing list.
     */
    protected LeaderboardEntity(Parcel in) {
        versionCode = in.readInt();
        leaderboardId = in.readString();
        leaderboardName = in.readString();
        leaderboardIconurl = in.readString();
        leaderboardScoreorder = in.readInt();
        leaderboardCollection = (HashMap<String, Integer>) in
                .readValue(HashMap.class.getClassLoader());
        leaderboardTimespan = (HashMap<String, Integer>) in
                .readValue(HashMap.class.getClassLoader());
        leaderboardgame = (Game) in
                .readValue(Game.class.getClassLoader());
        variants = new ArrayList<LeaderboardVariant>();
        in.readList(variants, LeaderboardVariant.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stores the references the source's getters return, with no copy made here, so the maps and
     * list may be shared with the source; the version is fixed at 1.
     */
    public LeaderboardEntity(Leaderboard leaderboardref) {
        versionCode = 1;
        leaderboardId = leaderboardref.getLeaderboardId();
        leaderboardName = leaderboardref.getDisplayName();
        leaderboardIconurl = leaderboardref.getIconImageUrl();
        leaderboardScoreorder = leaderboardref.getScoreOrder();
        leaderboardCollection = leaderboardref.getformattedCollections();
        leaderboardTimespan = leaderboardref.getformattedTimespans();
        leaderboardgame = leaderboardref.getGame();
        variants = leaderboardref.getVariants();
    }

    public LeaderboardEntity(int versionCode,
                      String leaderboardID,
                      String leaderboardDisplayName,
                      String leaderboardIconImageurl,
                      int leaderboardScoreorder,
                      String leaderboardCollection,
                      String leaderboardTimespan,
                      Game leaderboardgame,
                      ArrayList<LeaderboardVariant> variants) {
        this.versionCode = versionCode;
        this.leaderboardId = leaderboardID;
        this.leaderboardName = leaderboardDisplayName;
        this.leaderboardIconurl = leaderboardIconImageurl;
        this.leaderboardScoreorder = leaderboardScoreorder;
        this.leaderboardCollection = new HashMap<String, Integer>();
        this.leaderboardTimespan = new HashMap<String, Integer>();
        this.leaderboardgame = leaderboardgame;
        this.variants = variants;


        //convert string data to map

        try {
            // Turns a JSON object string into map entries, e.g. {"a":3,"b":7} gives a→3 and b→7;
            // getInt also accepts a numeric string value such as "5".
            JSONObject json = new JSONObject(leaderboardCollection);
            Iterator keys = json.keys();
            while (keys.hasNext()) {

                String currentKey = (String) keys.next();
                this.leaderboardCollection.put(currentKey, json.getInt(currentKey));
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }

        try {
            // Same parsing for the timespan map, kept in its own try so a bad collection string
            // does not stop it.
            JSONObject json = new JSONObject(leaderboardTimespan);
            Iterator keys = json.keys();
            while (keys.hasNext()) {

                String currentKey = (String) keys.next();
                this.leaderboardTimespan.put(currentKey, json.getInt(currentKey));
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private final int versionCode;


    @Override
    public int getScoreOrder() {
        return leaderboardScoreorder;
    }

    @Override
    public ArrayList<LeaderboardVariant> getVariants() {
        return variants;
    }

    @Override
    public String getLeaderboardId() {
        return leaderboardId;
    }

    @Override
    public String getDisplayName() {
        return leaderboardName;
    }


    @Override
    public Game getGame() {
        return leaderboardgame;
    }



    @Override
    public String getIconImageUrl() {
        return leaderboardIconurl;
    }

    @Override
    public Uri getIconImageUri() {
        // Parses the stored URL on each call rather than keeping a Uri.
        return Uri.parse(leaderboardIconurl);
    }

    @Override
    public HashMap<String, Integer> getformattedCollections() {
        return leaderboardCollection;
    }

    @Override
    public HashMap<String, Integer> getformattedTimespans() {
        return leaderboardTimespan;
    }

}

/*
 * Holds one immutable leaderboard score entry that can be sent through a Parcel: rank, display
 * score, holder name and Player, timestamp, icon and hi-res image URL/URI pairs, leaderboard id
 * and score tag. It is built by copying another LeaderboardScore through its getters, by reading a
 * Parcel through CREATOR, or from strings where rank and timestamp are parsed to longs and the
 * image data comes from the Player. The eleven values are written and read in one fixed order,
 * with no version code in the stream.
 */
package com.renlavel.android.gms.games.leaderboard;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;
import com.renlavel.android.gms.games.Player;

public class LeaderboardScoreEntity implements LeaderboardScore,SafeParcelable {
    /**
     * Found by name by the Android runtime when unparcelling, so it must stay public static.
     */
    public static final Parcelable.Creator<LeaderboardScoreEntity> CREATOR
            = new Parcelable.Creator<LeaderboardScoreEntity>() {
        @Override
        public LeaderboardScoreEntity createFromParcel(Parcel in) {
            return new LeaderboardScoreEntity(in);
        }

        @Override
        public LeaderboardScoreEntity[] newArray(int size) {
            return new LeaderboardScoreEntity[size];
        }
    };

    @Override
    public boolean isDataValid() {
        return false;
    }

    @Override
    public long getRank() {
        return playerRank;
    }

    @Override
    public String getDisplayRank() {
        // Builds the text from the numeric rank, e.g. rank 3 gives "3".
        return "" + playerRank;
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
        return playerScore;
    }

    @Override
    public void getDisplayScore(CharArrayBuffer dataOut) {

    }

    @Override
    public long getTimestampMillis() {
        return timestamp;
    }

    @Override
    public String getScoreHolderDisplayName() {
        return playerName;
    }

    @Override
    public void getScoreHolderDisplayName(CharArrayBuffer dataOut) {

    }

    @Override
    public Uri getScoreHolderIconImageUri() {
        return iconUri;
    }

    @Override
    public String getScoreHolderIconImageUrl() {
        return iconUrl;
    }

    @Override
    public Uri getScoreHolderHiResImageUri() {
        return hiresUri;
    }

    @Override
    public String getScoreHolderHiResImageUrl() {
        return hiresUrl;
    }

    @Override
    public Player getScoreHolder() {
        return player;
    }

    @Override
    public String getScoreTag() {
        return scoreTag;
    }

    @Override
    public LeaderboardScore freeze() {
        return null;
    }

    @Override
    public String getLeaderboardId() {
        return leaderboardid;
    }


    /**
     * Order must match the Parcel constructor exactly: rank, score, name, timestamp, Player, then
     * each URL before its Uri, then leaderboard id and tag. The Player and Uri values go through
     * writeValue, so they must be types Parcel can write, such as Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(playerRank);
        dest.writeString(playerScore);
        dest.writeString(playerName);
        dest.writeLong(timestamp);
        dest.writeValue(player);
        dest.writeString(iconUrl);
        dest.writeValue(iconUri);
        dest.writeString(hiresUrl);
        dest.writeValue(hiresUri);
        dest.writeString(leaderboardid);
        dest.writeString(scoreTag);
    }

    /**
     * Reads back in writeToParcel's order; a mismatch would shift every later field.
     */
    protected LeaderboardScoreEntity(Parcel in) {
        playerRank = in.readLong();
        playerScore = in.readString();
        playerName = in.readString();
        timestamp = in.readLong();
        player = (Player) in
                .readValue(Player.class.getClassLoader());
        iconUrl = in.readString();
        iconUri = (Uri) in.readValue(Uri.class.getClassLoader());
        hiresUrl = in.readString();
        hiresUri = (Uri) in.readValue(Uri.class.getClassLoader());
        leaderboardid = in.readString();
        scoreTag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies through the source's getters; object values such as the Player are stored as
     * returned, with no copy made here.
     */
    public LeaderboardScoreEntity(LeaderboardScore score) {
        playerRank = score.getRank();
        playerScore = score.getDisplayScore();
        playerName = score.getScoreHolderDisplayName();
        timestamp = score.getTimestampMillis();
        player = score.getScoreHolder();
        hiresUri = score.getScoreHolderHiResImageUri();
        hiresUrl = score.getScoreHolderHiResImageUrl();
        iconUri = score.getScoreHolderIconImageUri();
        iconUrl = score.getScoreHolderIconImageUrl();
        leaderboardid = score.getLeaderboardId();
        scoreTag = score.getScoreTag();
    }

    public LeaderboardScoreEntity(String displayName, String rank, String score, String timestamp,
                                  Player player, String leaderboardId, String scoreTag) {
        this.playerName = displayName;
        // Treats null and "" as rank 0 and otherwise parses, e.g. "12" gives 12; a non-numeric
        // string such as "1st" throws NumberFormatException.
        this.playerRank = rank != null ? !rank.equalsIgnoreCase("") ? Long.parseLong(rank) : 0 : 0;
        this.playerScore = score;
        // Timestamp follows the same rule: null or "" gives 0, and "1500" gives 1500.
        this.timestamp = timestamp != null ? !timestamp.equalsIgnoreCase("") ? Long.parseLong(timestamp) : 0 : 0;
        this.player = player;
        if (this.player != null) {
            // Both the icon pair and the hi-res pair are filled from the player's hi-res image, so
            // the two pairs hold equal values.
            this.hiresUri = this.player.getHiResImageUri();
            this.hiresUrl = this.player.getHiResImageUrl();
            this.iconUri = this.player.getHiResImageUri();
            this.iconUrl = this.player.getHiResImageUrl();
        } else {
            // Without a player the URIs are null but the URLs are empty strings, so a check for a
            // missing image must test each kind differently.
            this.hiresUri = null;
            this.hiresUrl = "";
            this.iconUri = null;
            this.iconUrl = "";
        }
        this.leaderboardid = leaderboardId;
        this.scoreTag = scoreTag;
    }

    private final long playerRank;
    private final String playerScore;
    private final String playerName;
    private final long timestamp;
    private final Player player;
    private final Uri iconUri;
    private final String iconUrl;
    private final Uri hiresUri;
    private final String hiresUrl;
    private final String leaderboardid;
    private final String scoreTag;
}

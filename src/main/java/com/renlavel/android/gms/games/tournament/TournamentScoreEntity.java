/*
 * Holds one player's tournament score as a parcelable value: rank, display score, name, timestamp,
 * player, image addresses, tournament id and score tag. It is built from a LeaderboardScore, from
 * mostly string inputs, or from a Parcel. writeToParcel and the Parcel constructor share one field
 * order. The rank is offered both as a number and as text.
 */
package com.renlavel.android.gms.games.tournament;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScore;

public class TournamentScoreEntity implements TournamentScore, SafeParcelable {
    /**
     * Lets Android rebuild instances from parcels through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TournamentScoreEntity> CREATOR = new Parcelable.Creator<TournamentScoreEntity>() {
        @Override
        public TournamentScoreEntity createFromParcel(Parcel source) {
            return new TournamentScoreEntity(source);
        }

        @Override
        public TournamentScoreEntity[] newArray(int size) {
            return new TournamentScoreEntity[size];
        }
    };
    private final long playerRank;
    private final String playerName;
    private final long timestamp;
    private final String scoreTag;
    private final Uri iconUri;
    private final String iconUrl;
    private final Uri hiresUri;
    private final String hiresUrl;
    private final Player player;
    private final String playerScore;
    private final String tournamentid;

    /**
     * Copies each value from a LeaderboardScore, using its leaderboard id as the tournament id.
     */
    public TournamentScoreEntity(LeaderboardScore pScore) {
        this.playerRank = pScore.getRank();
        this.playerScore = pScore.getDisplayScore();
        this.playerName = pScore.getScoreHolderDisplayName();
        this.timestamp = pScore.getTimestampMillis();
        this.player = pScore.getScoreHolder();
        this.hiresUri = pScore.getScoreHolderHiResImageUri();
        this.hiresUrl = pScore.getScoreHolderHiResImageUrl();
        this.iconUri = pScore.getScoreHolderIconImageUri();
        this.iconUrl = pScore.getScoreHolderIconImageUrl();
        this.tournamentid = pScore.getLeaderboardId();
        this.scoreTag = pScore.getScoreTag();
    }

    public TournamentScoreEntity(String playerName, String playerRank,
                                 String playerScore, String playerTimestamp, Player player, String tournamentId, String scoreTag) {
        this.playerName = playerName;
        // Null or empty rank and timestamp strings become 0; otherwise Long.parseLong converts
        // them, so "12" gives rank 12 and a non-numeric string throws NumberFormatException.
        this.playerRank = (playerRank != null && !playerRank.equalsIgnoreCase("")) ? Long.parseLong(playerRank) : 0;
        this.playerScore = playerScore;
        this.timestamp = (playerTimestamp != null && !playerTimestamp.equalsIgnoreCase("")) ? Long.parseLong(playerTimestamp) : 0;
        this.player = player;
        // Image Uris and URLs come from the player when one is given; without a player the Uris
        // are null and the URLs are empty strings.
        if (this.player != null) {
            this.hiresUri = player.getHiResImageUri();
            this.hiresUrl = player.getHiResImageUrl();
            this.iconUri = player.getIconImageUri();
            this.iconUrl = player.getIconImageUrl();
        } else {
            this.hiresUri = null;
            this.hiresUrl = "";
            this.iconUri = null;
            this.iconUrl = "";
        }
        this.tournamentid = tournamentId;
        this.scoreTag = scoreTag;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; the player and Uris use readValue
     * to match writeValue, so null values survive.
     */
    protected TournamentScoreEntity(Parcel in) {
        this.playerRank = in.readLong();
        this.playerScore = in.readString();
        this.playerName = in.readString();
        this.timestamp = in.readLong();
        // The cast assumes the stored value is a Player; a null player written by writeValue reads
        // back as null.
        this.player = (Player) in.readValue(Player.class.getClassLoader());
        this.iconUrl = in.readString();
        this.iconUri = (Uri) in.readValue(Uri.class.getClassLoader());
        this.hiresUrl = in.readString();
        this.hiresUri = (Uri) in.readValue(Uri.class.getClassLoader());
        this.tournamentid = in.readString();
        this.scoreTag = in.readString();
    }

    @Override
    public void getDisplayRank(CharArrayBuffer pDst) {

    }

    @Override
    public long getRawScore() {
        return 0;
    }

    @Override
    public void getDisplayScore(CharArrayBuffer pDst) {

    }

    @Override
    public long getRank() {
        return playerRank;
    }

    @Override
    public String getDisplayRank() {
        // Formats the rank as decimal text, so rank 3 gives "3" and a rank defaulted to 0 gives
        // "0".
        return "" + playerRank;
    }

    @Override
    public String getDisplayScore() {
        return playerScore;
    }

    @Override
    public long getTimestampMillis() {
        return timestamp;
    }

    @Override
    public void getScoreHolderDisplayName(CharArrayBuffer pDst) {

    }

    @Override
    public String getScoreHolderDisplayName() {
        return playerName;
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
    public String getTournamentdId() {
        return tournamentid;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keeps the same order as the Parcel constructor; a field moved on one side would misread
        // every field after it.
        dest.writeLong(playerRank);
        dest.writeString(playerScore);
        dest.writeString(playerName);
        dest.writeLong(timestamp);
        // The player and Uris go through writeValue because they may be null, which writeValue
        // records and readValue restores.
        dest.writeValue(player);
        dest.writeString(iconUrl);
        dest.writeValue(iconUri);
        dest.writeString(hiresUrl);
        dest.writeValue(hiresUri);
        dest.writeString(tournamentid);
        dest.writeString(scoreTag);
    }

    @Override
    public TournamentScore freeze() {
        return this;
    }
}

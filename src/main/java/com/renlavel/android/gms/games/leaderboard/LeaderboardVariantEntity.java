/*
 * Holds one immutable leaderboard variant that can travel through a Parcel: time span, collection,
 * whether player data is present, the player's raw and display score, rank and display rank, score
 * tag, and the number of scores. Values come from another LeaderboardVariant's getters, from a
 * Parcel via CREATOR, or straight from the nine-argument constructor. writeToParcel and the Parcel
 * constructor share one fixed field order.
 */
package com.renlavel.android.gms.games.leaderboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;

public class LeaderboardVariantEntity implements LeaderboardVariant,SafeParcelable {
    /**
     * Found by name by the Android runtime when unparcelling, so it must stay public static.
     */
    public static final Parcelable.Creator<LeaderboardVariantEntity> CREATOR
            = new Parcelable.Creator<LeaderboardVariantEntity>() {
        @Override
        public LeaderboardVariantEntity createFromParcel(Parcel in) {
            return new LeaderboardVariantEntity(in);
        }

        @Override
        public LeaderboardVariantEntity[] newArray(int size) {
            return new LeaderboardVariantEntity[size];
        }
    };

    @Override
    public boolean isDataValid() {
        return false;
    }

    @Override
    public LeaderboardVariant freeze() {
        return null;
    }

    @Override
    public int getTimeSpan() {
        return timeSpan;
    }

    @Override
    public int getCollection() {
        return colectionType;
    }

    @Override
    public boolean hasPlayerInfo() {
        return playerInfo;
    }

    @Override
    public long getRawPlayerScore() {
        return rawPlayerScore;
    }

    @Override
    public String getDisplayPlayerScore() {
        return displayPlayerScore;
    }

    @Override
    public String getSecondaryText() {
        return null;
    }

    @Override
    public String getPrimaryText() {
        return null;
    }

    @Override
    public String getTertiaryText() {
        return null;
    }

    @Override
    public long getPlayerRank() {
        return playerRank;
    }

    @Override
    public String getDisplayPlayerRank() {
        return displayPlayerRank;
    }


    @Override
    public String getPlayerScoreTag() {
        return playerScoreTag;
    }

    @Override
    public long getNumScores() {
        return numScores;
    }


    /**
     * Fields go out as int, int, byte, long, string, long, string, string, long; the Parcel
     * constructor reads the same types in the same order, so any change to one side must be made
     * to the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timeSpan);
        dest.writeInt(colectionType);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (playerInfo ? 0x01 : 0x00));
        dest.writeLong(rawPlayerScore);
        dest.writeString(displayPlayerScore);
        dest.writeLong(playerRank);
        dest.writeString(displayPlayerRank);
        dest.writeString(playerScoreTag);
        dest.writeLong(numScores);
    }

    protected LeaderboardVariantEntity(Parcel in) {
        timeSpan = in.readInt();
        colectionType = in.readInt();
        // Any nonzero byte reads as true, so both 1 and a stray 2 restore true.
        playerInfo = in.readByte() != 0x00;
        rawPlayerScore = in.readLong();
        displayPlayerScore = in.readString();
        playerRank = in.readLong();
        displayPlayerRank = in.readString();
        playerScoreTag = in.readString();
        numScores = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies each value once through the source's getters; a null source throws
     * NullPointerException at the first call.
     */
    public LeaderboardVariantEntity(LeaderboardVariant variantref) {
        timeSpan = variantref.getTimeSpan();
        colectionType = variantref.getCollection();
        playerInfo = variantref.hasPlayerInfo();
        rawPlayerScore = variantref.getRawPlayerScore();
        displayPlayerScore = variantref.getDisplayPlayerScore();
        playerRank = variantref.getPlayerRank();
        displayPlayerRank = variantref.getDisplayPlayerRank();
        playerScoreTag = variantref.getPlayerScoreTag();
        numScores = variantref.getNumScores();

    }

    /**
     * Stores the arguments as given, with no range or null checks; the display strings are not
     * derived from the numeric score or rank.
     */
    public LeaderboardVariantEntity(int timespan, int collection, boolean hasplayerinfo, long rawplayerscore,
                                    String displayplayerscore, long playerrank, String displayplayerrank, String playerscoretag
            , long numscores) {
        this.timeSpan = timespan;
        this.colectionType = collection;
        this.playerInfo = hasplayerinfo;
        this.rawPlayerScore = rawplayerscore;
        this.displayPlayerScore = displayplayerscore;
        this.playerRank = playerrank;
        this.displayPlayerRank = displayplayerrank;
        this.playerScoreTag = playerscoretag;
        this.numScores = numscores;

    }

    private final int timeSpan;
    private final int colectionType;
    private final boolean playerInfo;
    private final long rawPlayerScore;
    private final String displayPlayerScore;
    private final long playerRank;
    private final String displayPlayerRank;
    private final String playerScoreTag;
    private final long numScores;
}

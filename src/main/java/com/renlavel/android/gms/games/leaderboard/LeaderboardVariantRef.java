/*
 * Presents one row of a DataHolder as a LeaderboardVariant for code written against the interface.
 * As written, each value-returning method gives a fixed null, zero or false, and writeToParcel
 * writes nothing.
 */
package com.renlavel.android.gms.games.leaderboard;

import android.os.Parcel;

import com.renlavel.android.gms.common.data.DataHolder;

public final class LeaderboardVariantRef implements LeaderboardVariant {


        public LeaderboardVariantRef(DataHolder dataHolder, int rowNumber) {

        }


        @Override
        public boolean isDataValid() {
            return false;
        }

        /**
         * Gives null, so an immutable copy has to come from new LeaderboardVariantEntity(this),
         * which would then hold zeros, false and nulls.
         */
        @Override
        public LeaderboardVariant freeze() {
            return null;
        }

        @Override
        public int getTimeSpan() {
            return 0;
        }

        @Override
        public int getCollection() {
            return 0;
        }

        @Override
        public boolean hasPlayerInfo() {
            return false;
        }

        @Override
        public long getRawPlayerScore() {
            return 0;
        }

        @Override
        public String getDisplayPlayerScore() {
            return null;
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
            return 0;
        }

        @Override
        public String getDisplayPlayerRank() {
            return null;
        }


        @Override
        public String getPlayerScoreTag() {
            return null;
        }

        @Override
        public long getNumScores() {
            return 0;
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
}

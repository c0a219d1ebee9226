/*
 * Holds a player's experience total, last level-up time, and the current and next PlayerLevel,
 * plus a version code. The public constructor fixes the version code at 1. PlayerEntity stores one
 * of these and passes it through readValue and writeValue.
 */
package com.renlavel.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;

public final class PlayerLevelInfo implements SafeParcelable {
    public static final Parcelable.Creator<PlayerLevelInfo> CREATOR = new Parcelable.Creator<PlayerLevelInfo>() {
        @Override
        public PlayerLevelInfo[] newArray(int size) {
            return null;
        }

        @Override
        public PlayerLevelInfo createFromParcel(Parcel parcel) {
            return null;
        }
    };

    private final long currentXpTotal;
    private final long lastLevelUpTimestamp;
    private final PlayerLevel currentLevel;
    private final PlayerLevel nextLevel;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    /**
     * Package-private, so only code in this package can choose a version code other than 1.
     */
    PlayerLevelInfo(int versionCode, long currentXpTotal, long lastLevelUpTimestamp, PlayerLevel currentLevel, PlayerLevel nextLevel) {
        this.mVersionCode = versionCode;
        this.currentXpTotal = currentXpTotal;
        this.lastLevelUpTimestamp = lastLevelUpTimestamp;
        this.currentLevel = currentLevel;
        this.nextLevel = nextLevel;
    }


    public long getCurrentXpTotal() {
        return this.currentXpTotal;
    }

    public long getLastLevelUpTimestamp() {
        return this.lastLevelUpTimestamp;
    }

    public PlayerLevel getCurrentLevel() {
        return this.currentLevel;
    }

    public PlayerLevel getNextLevel() {
        return this.nextLevel;
    }

    /**
     * Compares using PlayerLevel.equals, so it is true when the next level equals the current one.
     * It throws NullPointerException if currentLevel is null.
     */
    public boolean isMaxLevel() {
        return this.currentLevel.equals(this.nextLevel);
    }




    private final int mVersionCode;

    public PlayerLevelInfo(long currentXpTotal, long lastLevelUpTimestamp, PlayerLevel currentLevel, PlayerLevel nextLevel) {
        this(1, currentXpTotal, lastLevelUpTimestamp, currentLevel, nextLevel);
    }

    /**
     * Uses Object's identity hash, and equals is not overridden here, so two instances holding the
     * same values are still distinct.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }
}

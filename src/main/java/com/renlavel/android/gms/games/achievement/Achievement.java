package com.renlavel.android.gms.games.achievement;

import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;

/**
 * Data interface for an achievement of a game and the signed-in player's progress on it.
 */
public interface Achievement extends Parcelable, Freezable<Achievement> {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    String getAchievementId();

    int getType();

    String getName();

    String getDescription();

    String getRevealedImageUrl();

    int getTotalSteps();

    int getState();

    int getCurrentSteps();

    long getLastUpdatedTimestamp();

    int getXpValue();
}

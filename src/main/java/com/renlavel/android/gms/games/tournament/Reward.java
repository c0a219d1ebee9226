/*
 * Declares a parcelable, freezable reward whose claimed flag can be changed while its type, value,
 * text and claim URL are only read.
 */
package com.renlavel.android.gms.games.tournament;

import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;

public interface Reward extends Parcelable, Freezable<Reward> {
    void setRewardClaimed(boolean bRewardClaimed);

    boolean isRewardClaimed();

    String rewardClaimUrl();

    String rewardType();

    long rewardValue();

    String rewardText();
}

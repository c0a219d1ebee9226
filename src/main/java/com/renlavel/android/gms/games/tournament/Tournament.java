/*
 * Declares a parcelable, freezable tournament description with a mutable join status, together
 * with the constants used alongside it.
 */
package com.renlavel.android.gms.games.tournament;

import android.net.Uri;
import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;

import java.util.ArrayList;

public interface Tournament extends Parcelable, Freezable<Tournament> {
    /**
     * Key strings for extras that carry a tournament's id, requested action and reward.
     */
    public static final String EXTRA_TOURNAMENT_ID = "Id";
    public static final String EXTRA_TOURNAMENT_ACTION = "Action";
    public static final String EXTRA_TOURNAMENT_REWARD = "Reward";

    /**
     * Join status values used with setJoinStatus and getJoinStatus.
     */
    public static final int STATUS_JOINED = 1;
    public static final int STATUS_NOT_JOINED = 2;

    public static final int ACTION_PLAY = 0;
    public static final int ACTION_CLAIM_REAWARD = 1;
    public static final int ACTION_CLAIM_COUPON = 2;

    /**
     * State codes for getState; STATE_ALL sits beside the active and inactive codes.
     */
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_ALL = 2;

    void setJoinStatus(int status);

    int getJoinStatus();

    String getTournamentId();

    String getTournamentName();

    Uri getIconImageUri();

    String getIconImageUrl();

    Uri getHiResImageUri();

    String getHiResImageUrl();

    String getShortDescription();

    String getLongDescription();

    long getExpiryDate();

    int getState();

    ArrayList<String> getPrizes();

    Reward getReward();
}

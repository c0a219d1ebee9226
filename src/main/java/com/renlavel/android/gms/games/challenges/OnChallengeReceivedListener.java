package com.renlavel.android.gms.games.challenges;

/**
 * Told of each challenge the push connection delivers while the game runs.
 */
public interface OnChallengeReceivedListener {
    void onChallengeDataReceived(Challenge challenge);
}

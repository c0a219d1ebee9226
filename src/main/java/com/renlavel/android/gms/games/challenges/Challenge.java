/*
 * Read-only view of one leaderboard score challenge. It holds both sides' names, images and
 * scores, the state, the type and the winner. The challenger is also available as a full Player.
 */
package com.renlavel.android.gms.games.challenges;

import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;
import com.renlavel.android.gms.games.Player;

/**
 * Data interface for a score challenge between two players of a game.
 */
public interface Challenge extends Parcelable, Freezable<Challenge> {

    String getChallengeId();

    String getLeaderboardId();

    String getChallengerName();

    String getChallengerImage();

    String getAcceptorId();

    String getAcceptorName();

    String getAcceptorImage();

    int getChallengeState();

    long getChallengerScore();

    /**
     * The acceptor's score; the name keeps the spelling "Accepter".
     */
    long getAccepterScore();

    int getChallengeType();

    Player getChallenger();

    String getGameName();

    String getIconUrl();

    int getWinner();
}

/*
 * Declares the read-only view of one leaderboard: its id, display name, score order, owning game,
 * icon as URL or Uri, its variants, and two string-to-integer maps for collections and time spans.
 * Implementations are Parcelable and Freezable.
 */
package com.renlavel.android.gms.games.leaderboard;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;
import com.renlavel.android.gms.games.Game;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data interface for a leaderboard of a game.
 */
public interface Leaderboard extends Parcelable, Freezable<Leaderboard> {

    void getDisplayName(CharArrayBuffer dataOut);

    int getScoreOrder();

    ArrayList<LeaderboardVariant> getVariants();

    String getLeaderboardId();

    String getDisplayName();

    Game getGame();

    String getIconImageUrl();

    Uri getIconImageUri();

    HashMap<String, Integer> getformattedCollections();

    HashMap<String, Integer> getformattedTimespans();
}

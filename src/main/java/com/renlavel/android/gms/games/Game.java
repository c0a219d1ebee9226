/*
 * Read-only view of one game's catalogue data. It is Parcelable, so it can travel between Android
 * components, and Freezable. Text fields come as a String getter plus a CharArrayBuffer overload
 * that fills a buffer the caller passes in. Every image has both a Uri and a URL-string getter.
 * The counts and flags describe which service features the game uses.
 */
package com.renlavel.android.gms.games;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;

/**
 * Data interface for a game of the games service.
 */
public interface Game extends Parcelable, Freezable<Game> {

    String getConnectedPlayer();

    boolean hasGamepadSupport();

    String getApplicationId();

    String getDisplayName();

    void getDisplayName(CharArrayBuffer dataOut);

    String getPrimaryCategory();

    String getSecondaryCategory();

    String getDescription();

    void getDescription(CharArrayBuffer dataOut);

    String getDeveloperName();

    void getDeveloperName(CharArrayBuffer dataOut);

    Uri getIconImageUri();

    String getIconImageUrl();

    Uri getHiResImageUri();

    String getHiResImageUrl();

    Uri getFeaturedImageUri();

    String getFeaturedImageUrl();

    boolean isMuted();

    int getAchievementTotalCount();

    int getLeaderboardCount();

    boolean isRealTimeMultiplayerEnabled();

    boolean isTurnBasedMultiplayerEnabled();

    boolean areSnapshotsEnabled();

    String getThemeColor();

    String getGameUrl();
}

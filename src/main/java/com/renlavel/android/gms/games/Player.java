/*
 * Read-only view of a player's profile, Parcelable and Freezable like Game. The name and title
 * have a String getter plus a CharArrayBuffer overload. The icon, hi-res and both banner images
 * each come as a Uri and as a URL string. The two has-image checks sit beside the icon and hi-res
 * getters, and level data is held in a PlayerLevelInfo.
 */
package com.renlavel.android.gms.games;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;

/**
 * Data interface for a player of the games service.
 */
public interface Player extends Parcelable, Freezable<Player> {

    String getPlayerId();

    String getDisplayName();

    void getDisplayName(CharArrayBuffer dataOut);

    boolean hasIconImage();

    Uri getIconImageUri();

    String getIconImageUrl();

    boolean hasHiResImage();

    Uri getHiResImageUri();

    String getHiResImageUrl();

    long getRetrievedTimestamp();

    long getLastPlayedWithTimestamp();

    String getTitle();

    void getTitle(CharArrayBuffer dataOut);

    PlayerLevelInfo getLevelInfo();

    String getLocation();

    String getEmailid();

    String getPhoneNumber();

    Uri getBannerImageLandscapeUri();

    String getBannerImageLandscapeUrl();

    Uri getBannerImagePortraitUri();

    String getBannerImagePortraitUrl();

    boolean isMuted();

    String getName();
}

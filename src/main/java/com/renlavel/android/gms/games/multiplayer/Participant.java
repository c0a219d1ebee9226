/*
 * Declares what a participant exposes: status and room connection, display name as a String or a
 * buffer copy, icon and high-resolution images as Uri or URL, participant id, backing Player,
 * match result and a capabilities value.
 */
package com.renlavel.android.gms.games.multiplayer;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;
import com.renlavel.android.gms.games.Player;

/**
 * Data interface for a participant of a room, invitation or match.
 */
public interface Participant extends Parcelable, Freezable<Participant> {

    int getStatus();

    boolean isConnectedToRoom();

    String getDisplayName();

    void getDisplayName(CharArrayBuffer dataOut);

    Uri getIconImageUri();

    String getIconImageUrl();

    Uri getHiResImageUri();

    String getHiResImageUrl();

    String getParticipantId();

    Player getPlayer();

    ParticipantResult getResult();

    int getCapabilities();
}

package com.renlavel.android.gms.games.multiplayer.realtime;

import android.database.CharArrayBuffer;
import android.os.Bundle;

import com.renlavel.android.gms.common.data.Freezable;
import com.renlavel.android.gms.games.multiplayer.Participant;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data interface for a real-time multiplayer room. Serializable, as the waiting-room helper hands it on
 * as a Serializable extra (RoomEntity is also Parcelable, as the waiting room returns it).
 */
public interface Room extends Serializable, Freezable<Room> {

    Bundle getEndlessMatchCriteria();

    boolean isAutoMatch();

    void getDescription(CharArrayBuffer charArrayBuffer);

    String getRoomId();

    String getCreatorId();

    long getCreationTimestamp();

    int getStatus();

    String getDescription();

    int getVariant();

    Bundle getAutoMatchCriteria();

    ArrayList<Participant> getParticipants();

    int getAutoMatchWaitEstimateSeconds();

    int getParticipantStatus(String participantId);

    ArrayList<String> getParticipantIds();

    String getParticipantId(String playerId);

    Participant getParticipant(String id);
}

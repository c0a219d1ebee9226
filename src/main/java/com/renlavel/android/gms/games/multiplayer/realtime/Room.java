package com.renlavel.android.gms.games.multiplayer.realtime;

import android.database.CharArrayBuffer;
import android.os.Bundle;
import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;
import com.renlavel.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Data interface for a real-time multiplayer room.
 */
public interface Room extends Parcelable, Freezable<Room> {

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

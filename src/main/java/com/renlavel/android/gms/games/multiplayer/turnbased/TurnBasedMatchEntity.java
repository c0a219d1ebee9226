/*
 * Holds a turn-based match as final fields set by the constructor, which receives the full server
 * record but keeps only part of it, plus the raw JSON. Only that JSON crosses a Parcel; CREATOR
 * parses it back with VPraserUtils.getTurnbasedMatch, so a parceled match carries whatever that
 * parser extracts. canRematch and getParticipantId derive their answers from status, rematchId and
 * the participant list.
 */
package com.renlavel.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;
import android.os.Parcel;

import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;
import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.GameEntity;
import com.renlavel.android.gms.games.multiplayer.Participant;
import com.renlavel.android.gms.games.multiplayer.ParticipantEntity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A turn-based match as the server sent it. The values no caller reads stay in its JSON, which is
 * also what travels in a Parcel and is parsed again on the other side.
 */
public final class TurnBasedMatchEntity implements TurnBasedMatch, SafeParcelable {
    private final GameEntity game;
    private final String matchId;
    private final String creatorId;
    private final String pendingParticipantId;
    private final int status;
    private final int version;
    private final byte[] data;
    private final ArrayList<Participant> participants;
    /**
     * canRematch treats null and empty alike.
     */
    private final String rematchId;
    private final int turnStatus;
    private final String json;

    public TurnBasedMatchEntity(int versionCode, GameEntity game, String matchId, String creatorId,
                                long creationTimestamp, String lastUpdaterId, long lastUpdatedTimestamp,
                                String pendingParticipantId, int status, int variant, int version, byte[] data,
                                ArrayList<ParticipantEntity> participants, String rematchId, byte[] previousData,
                                int matchNumber, Bundle autoMatchCriteria, int turnStatus, boolean locallyModified,
                                String description, String descriptionParticipantId, String json) {
        this.game = game;
        this.matchId = matchId;
        this.creatorId = creatorId;
        this.pendingParticipantId = pendingParticipantId;
        this.status = status;
        this.version = version;
        this.data = data;
        // Copies the entity list into a list typed as Participant; a null participants argument
        // throws NullPointerException.
        this.participants = new ArrayList<Participant>(participants);
        this.rematchId = rematchId;
        this.turnStatus = turnStatus;
        this.json = json;
    }

    @Override
    public String getMatchId() {
        return matchId;
    }

    @Override
    public Game getGame() {
        return game;
    }

    @Override
    public String getCreatorId() {
        return creatorId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getTurnStatus() {
        return turnStatus;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    /**
     * True only for status 2 (complete) with rematchId null or empty; for example, status 2 with a
     * rematch id set gives false, and status 1 or 4 gives false whatever rematchId holds.
     */
    @Override
    public boolean canRematch() {
        return status == MATCH_STATUS_COMPLETE && (rematchId == null || rematchId.equals(""));
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    @Override
    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    @Override
    public String getParticipantId(String playerId) {
        // Scans in list order and returns the first hit, skipping null entries and participants
        // without a Player; a null playerId never matches, so it yields null.
        for (Participant participant : participants) {
            if (participant != null && participant.getPlayer() != null && participant.getPlayer().getPlayerId().equals(playerId)) {
                return participant.getParticipantId();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return json;
    }

    @Override
    public TurnBasedMatch freeze() {
        return this;
    }

    /**
     * Checks only that a match id is present.
     */
    @Override
    public boolean isDataValid() {
        return matchId != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the JSON is written; the fields above are not.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    public static final Creator<TurnBasedMatchEntity> CREATOR = new Creator<TurnBasedMatchEntity>() {
        @Override
        public TurnBasedMatchEntity createFromParcel(Parcel in) {
            // Malformed or null text makes JSONObject throw; the exception is printed and null is
            // returned, so a reader of a parceled match may get null.
            try {
                return VPraserUtils.getTurnbasedMatch(new JSONObject(in.readString()));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public TurnBasedMatchEntity[] newArray(int size) {
            return new TurnBasedMatchEntity[size];
        }
    };
}

/*
 * Holds one invitation in final fields set once by the constructor and served by the Invitation
 * getters. Only the JSON text crosses a Parcel; CREATOR hands it to VPraserUtils.getInvitation to
 * build a new entity, so every other field after a round trip comes from what that parser finds in
 * the JSON.
 */
package com.renlavel.android.gms.games.multiplayer;

import android.os.Parcel;

import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;
import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.GameEntity;

import java.util.ArrayList;

/**
 * An invitation as the server sent it. It travels in a Parcel as its JSON and is parsed again on
 * the other side.
 */
public final class InvitationEntity implements Invitation, SafeParcelable {
    private final int versionCode;
    private final GameEntity game;
    private final String invitationId;
    private final long creationTimestamp;
    private final int invitationType;
    private final ParticipantEntity inviter;
    private final ArrayList<Participant> participants;
    private final int variant;
    private final int availableAutoMatchSlots;
    /**
     * Kept verbatim; toString returns it and writeToParcel writes nothing else.
     */
    private final String json;

    public InvitationEntity(int versionCode, GameEntity game, String invitationId, long creationTimestamp,
                            int invitationType, ParticipantEntity inviter, ArrayList<Participant> participants,
                            int variant, int availableAutoMatchSlots, String json) {
        this.versionCode = versionCode;
        this.game = game;
        this.invitationId = invitationId;
        this.creationTimestamp = creationTimestamp;
        this.invitationType = invitationType;
        this.inviter = inviter;
        // A null list becomes an empty one, so getParticipants never returns null.
        this.participants = participants != null ? participants : new ArrayList<Participant>();
        this.variant = variant;
        this.availableAutoMatchSlots = availableAutoMatchSlots;
        this.json = json;
    }

    @Override
    public String getInvitationId() {
        return invitationId;
    }

    @Override
    public Game getGame() {
        return game;
    }

    @Override
    public Participant getInviter() {
        return inviter;
    }

    @Override
    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    @Override
    public int getInvitationType() {
        return invitationType;
    }

    @Override
    public int getVariant() {
        return variant;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this entity.
     */
    @Override
    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    @Override
    public String toString() {
        return json;
    }

    /**
     * Returns the same instance; no snapshot copy is made.
     */
    @Override
    public Invitation freeze() {
        return this;
    }

    /**
     * Valid means only that an invitation id is present; other fields may still be null.
     */
    @Override
    public boolean isDataValid() {
        return invitationId != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags are ignored; the parcel gets one string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    public static final Creator<InvitationEntity> CREATOR = new Creator<InvitationEntity>() {
        @Override
        public InvitationEntity createFromParcel(Parcel in) {
            // Builds a fresh entity from the JSON string, passing null as the first argument.
            return VPraserUtils.getInvitation(null, in.readString());
        }

        @Override
        public InvitationEntity[] newArray(int size) {
            return new InvitationEntity[size];
        }
    };
}

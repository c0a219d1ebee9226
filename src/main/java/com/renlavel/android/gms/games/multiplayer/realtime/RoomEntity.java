/*
 * Represents a real-time room as an immutable-field value object. It can cross process boundaries
 * through Android's Parcel, and CREATOR rebuilds it with the Parcel constructor. That constructor
 * must read fields in the same order writeToParcel writes them. The getters expose the stored
 * fields, while the participant lookups walk the participant list linearly, skipping null entries
 * and matching by participant id or player id. freeze returns the same instance.
 */
package com.renlavel.android.gms.games.multiplayer.realtime;

import android.database.CharArrayBuffer;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;
import com.renlavel.android.gms.games.multiplayer.Participant;
import com.renlavel.android.gms.games.multiplayer.ParticipantEntity;

import java.util.ArrayList;

public final class RoomEntity implements Room, SafeParcelable {
    /**
     * Android uses this creator to unparcel single rooms and to allocate arrays of them.
     */
    public static final Parcelable.Creator<RoomEntity> CREATOR = new Parcelable.Creator<RoomEntity>() {
        public RoomEntity createFromParcel(Parcel parcel) {
            return new RoomEntity(parcel);
        }

        public RoomEntity[] newArray(int size) {
            return new RoomEntity[size];
        }
    };
    private final long creationtimestamp;
    private final int variant;
    private final String roomdesc;
    private final String roomid;
    private final String creatorid;
    private final int roomstatus;
    private final ArrayList<ParticipantEntity> participantsList;
    private final boolean isautomatch;
    private final Bundle automatchcriteria;
    private final Bundle endlessMatchCriteria;
    private final int automatchwaitseconds;
    private final int mVersionCode;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side without
     * the other would misassign every later field.
     */
    protected RoomEntity(Parcel parcel) {
        this.mVersionCode = parcel.readInt();
        this.roomid = parcel.readString();
        this.creatorid = parcel.readString();
        this.creationtimestamp = parcel.readLong();
        this.roomstatus = parcel.readInt();
        this.roomdesc = parcel.readString();
        this.variant = parcel.readInt();
        this.automatchcriteria = parcel.readBundle();
        this.participantsList = new ArrayList<>();
        // Uses ParticipantEntity's class loader so the list elements can be recreated as
        // ParticipantEntity objects.
        parcel.readList(this.participantsList, ParticipantEntity.class.getClassLoader());
        this.automatchwaitseconds = parcel.readInt();
        // The boolean travels as one byte, and any nonzero value reads back as true.
        this.isautomatch = (parcel.readByte() != 0);
        this.endlessMatchCriteria = parcel.readBundle();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The version code goes first and the endless criteria last, mirroring the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mVersionCode);
        parcel.writeString(this.roomid);
        parcel.writeString(this.creatorid);
        parcel.writeLong(this.creationtimestamp);
        parcel.writeInt(this.roomstatus);
        parcel.writeString(this.roomdesc);
        parcel.writeInt(this.variant);
        parcel.writeBundle(this.automatchcriteria);
        parcel.writeList(this.participantsList);
        parcel.writeInt(this.automatchwaitseconds);
        parcel.writeByte((byte) (this.isautomatch ? 1 : 0));
        parcel.writeBundle(this.endlessMatchCriteria);
    }

    /**
     * Stores the given participant list reference as-is, without copying it.
     */
    public RoomEntity(int versionCode, String roomId, String creatorId, long creationTimestamp, int roomStatus, String description, int variant,
                      Bundle autoMatchCriteria, ArrayList<ParticipantEntity> participants, int autoMatchWaitSeconds,
                      boolean isAutoMatch, Bundle endlessMatchCriteria) {
        this.mVersionCode = versionCode;
        this.roomid = roomId;
        this.creatorid = creatorId;
        this.creationtimestamp = creationTimestamp;
        this.roomstatus = roomStatus;
        this.roomdesc = description;
        this.variant = variant;
        this.automatchcriteria = autoMatchCriteria;
        this.participantsList = participants;
        this.automatchwaitseconds = autoMatchWaitSeconds;
        this.isautomatch = isAutoMatch;
        this.endlessMatchCriteria = endlessMatchCriteria;
    }

    public Bundle getEndlessMatchCriteria() {
        return this.endlessMatchCriteria;
    }

    public boolean isAutoMatch() {
        return this.isautomatch;
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }

    /**
     * Returns this same instance rather than a copy.
     */
    public Room freeze() {
        return this;
    }

    public void getDescription(CharArrayBuffer charArrayBuffer) {
    }

    public String getRoomId() {
        return this.roomid;
    }

    public String getCreatorId() {
        return this.creatorid;
    }

    public long getCreationTimestamp() {
        return this.creationtimestamp;
    }

    public int getStatus() {
        return this.roomstatus;
    }

    public String getDescription() {
        return this.roomdesc;
    }

    public int getVariant() {
        return this.variant;
    }

    public Bundle getAutoMatchCriteria() {
        return this.automatchcriteria;
    }

    /**
     * Builds a new list each call, so adding to or removing from the result leaves the room's own
     * list untouched, though the participant objects are shared.
     */
    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(this.participantsList);
    }

    public int getAutoMatchWaitEstimateSeconds() {
        return this.automatchwaitseconds;
    }

    /**
     * Scans for the first participant whose id equals the argument exactly and returns its status,
     * or 0 when none matches. For example, with entries p1 (status 2) and p2 (status 3), asking
     * for p2 gives 3 and asking for p9 gives 0. A null argument throws once a non-null id is
     * compared.
     */
    public int getParticipantStatus(String participantId) {
        int i = 0;
        int status = 0;
        for (; i < this.participantsList.size(); i++) {

            ParticipantEntity participant = this.participantsList.get(i);
            if ((participant == null) || (participant.getParticipantId() == null) ||
                    (!participantId.equals(participant.getParticipantId())))
                continue;
            status = participant.getStatus();
            break;
        }
        return status;
    }

    /**
     * Keeps list order and skips null entries and entries without a participant id, so the result
     * can be shorter than the participant list.
     */
    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < this.participantsList.size(); i++) {
            ParticipantEntity participant = this.participantsList.get(i);
            if ((participant == null) || (participant.getParticipantId() == null))
                continue;
            ids.add(participant.getParticipantId());
        }
        return ids;
    }

    /**
     * Matches player ids ignoring case and returns the first hit's participant id, or null when no
     * participant matches.
     */
    public String getParticipantId(String playerId) {
        for (int i = 0; i < this.participantsList.size(); i++) {
            ParticipantEntity participant = this.participantsList.get(i);
            if ((participant == null) || (!playerId.equalsIgnoreCase(participant.getPlayer().getPlayerId())))
                continue;
            return participant.getParticipantId();
        }
        return null;
    }

    /**
     * Accepts either kind of id. Each entry is checked first by participant id ignoring case, then
     * by player id with exact case, and the first entry matching either way is returned, or null
     * when none does.
     */
    public Participant getParticipant(String id) {
        for (int i = 0; i < this.participantsList.size(); i++) {
            ParticipantEntity participantEntity = this.participantsList.get(i);
            if (participantEntity != null && ((participantEntity.getParticipantId() != null && participantEntity.getParticipantId().equalsIgnoreCase(id)) || participantEntity.getPlayer().getPlayerId().equals(id)))
                return participantEntity;

        }
        return null;
    }

    public boolean isDataValid() {
        return true;
    }
}

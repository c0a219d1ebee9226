/*
 * Carries a participant id, a result code and a placing as final fields, and moves them across a
 * Parcel as one string and two ints.
 */
package com.renlavel.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A participant's result and placing in a match.
 */
public final class ParticipantResult implements Parcelable {

    /**
     * Reads in write order, id then result then placing, so the values line up with the
     * constructor's arguments; changing writeToParcel alone breaks the round trip.
     */
    public static final Parcelable.Creator<ParticipantResult> CREATOR = new Parcelable.Creator<ParticipantResult>() {
        @Override
        public ParticipantResult createFromParcel(Parcel parcel) {
            return new ParticipantResult(parcel.readString(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public ParticipantResult[] newArray(int size) {
            return new ParticipantResult[size];
        }
    };

    private final String participantId;
    private final int result;
    private final int placing;

    /**
     * Values are stored as given; result and placing get no range check.
     */
    public ParticipantResult(String participantId, int result, int placing) {
        this.participantId = participantId;
        this.result = result;
        this.placing = placing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.participantId);
        parcel.writeInt(this.result);
        parcel.writeInt(this.placing);
    }
}

/*
 * Holds one participant's data, can be sent through an Android Parcel, and is built either from a
 * PlayerEntity or from a Parcel read in the same field order that writeToParcel writes. The name
 * and image getters use the attached player's current values when there is one, and fall back to
 * the copies stored here when there is none. freeze hands back the same instance, and isDataValid
 * is always true.
 */
package com.renlavel.android.gms.games.multiplayer;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.PlayerEntity;

/**
 * Represents a participant.
 * Data object for the developer facing {@link Participant} interface.
 */
public final class ParticipantEntity implements Participant, SafeParcelable {

    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ParticipantEntity> CREATOR =
            new Parcelable.Creator<ParticipantEntity>() {
                @Override
                public ParticipantEntity createFromParcel(Parcel parcel) {
                    return new ParticipantEntity(parcel);
                }

                @Override
                public ParticipantEntity[] newArray(int size) {
                    return new ParticipantEntity[size];
                }
            };

    /**
     * Read back from a Parcel, but the public constructor always sets it to 0.
     */
    private final int capabilities;
    private final boolean isConnectedToRoom;
    private final String displayName;

    private final String iconImageUrl;
    private final Uri iconImageUri;

    private final String highResImageUrl;
    private final Uri highResImageUri;

    private final String participantId;
    private final int statusInroom;
    /**
     * Can be null after unparcelling; the name and image getters then use the stored copies below.
     */
    private final Player playerInstance;
    private final ParticipantResult participantResult;
    private final int mVersionCode;

    /**
     * Must read fields in exactly the order writeToParcel writes them: version, id, name, icon
     * URI, hi-res URI, status, connected flag, player, capabilities, result, icon URL, hi-res URL.
     * Changing one order without the other shifts every later field.
     */
    protected ParticipantEntity(Parcel parcel) {
        this.mVersionCode = parcel.readInt();
        this.participantId = parcel.readString();
        this.displayName = parcel.readString();
        this.iconImageUri = (Uri) parcel.readValue(Uri.class.getClassLoader());
        this.highResImageUri = (Uri) parcel.readValue(Uri.class.getClassLoader());
        this.statusInroom = parcel.readInt();
        // The flag travels as one byte, and any nonzero value means true.
        this.isConnectedToRoom = parcel.readByte() != 0;
        // Cast back to PlayerEntity, the type the public constructor accepts.
        this.playerInstance = (PlayerEntity) parcel.readValue(PlayerEntity.class.getClassLoader());
        this.capabilities = parcel.readInt();
        this.participantResult = (ParticipantResult) parcel.readValue(ParticipantResult.class.getClassLoader());
        this.iconImageUrl = parcel.readString();
        this.highResImageUrl = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Mirrors the read order of the Parcel constructor field for field.
        parcel.writeInt(mVersionCode);
        parcel.writeString(participantId);
        parcel.writeString(displayName);
        parcel.writeValue(iconImageUri);
        parcel.writeValue(highResImageUri);
        parcel.writeInt(statusInroom);
        parcel.writeByte((byte) (isConnectedToRoom ? 1 : 0));
        parcel.writeValue(playerInstance);
        parcel.writeInt(capabilities);
        parcel.writeValue(participantResult);
        parcel.writeString(iconImageUrl);
        parcel.writeString(highResImageUrl);
    }

    /**
     * playerInstance must not be null, because its name, image URIs and URLs are copied into this
     * object here.
     */
    public ParticipantEntity(int versionCode, String participantId, int statusInRoom,
                             PlayerEntity playerInstance, ParticipantResult participantResult,
                             boolean isConnectedToRoom) {
        this.mVersionCode = versionCode;
        this.participantId = participantId;
        this.playerInstance = playerInstance;
        this.statusInroom = statusInRoom;
        this.participantResult = participantResult;
        this.isConnectedToRoom = isConnectedToRoom;
        this.displayName = playerInstance.getDisplayName();
        this.iconImageUri = playerInstance.getIconImageUri();
        this.highResImageUri = playerInstance.getHiResImageUri();
        this.capabilities = 0;
        this.iconImageUrl = playerInstance.getIconImageUrl();
        this.highResImageUrl = playerInstance.getHiResImageUrl();
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    @Override
    public int getStatus() {
        return this.statusInroom;
    }

    @Override
    public boolean isConnectedToRoom() {
        return this.isConnectedToRoom;
    }

    @Override
    public String getDisplayName() {
        // With a player attached, its live value wins over the copy taken at construction.
        if (this.playerInstance == null) {
            return this.displayName;
        }
        return this.playerInstance.getDisplayName();
    }

    @Override
    public void getDisplayName(CharArrayBuffer dataOut) {
        // With no player, a null stored name is copied as an empty string. The caller's array is
        // reused when it is long enough; otherwise it is replaced. For example, an array of 16
        // chars receiving "abc" gets its first 3 chars overwritten and keeps the rest, with
        // sizeCopied = 3. An array of 2 chars is replaced by a new 3-char array.
        if (this.playerInstance == null) {
            // No player attached: copy the stored display name instead
            String name = this.displayName == null ? "" : this.displayName;
            if (dataOut.data == null || dataOut.data.length < name.length()) {
                dataOut.data = name.toCharArray();
            } else {
                name.getChars(0, name.length(), dataOut.data, 0);
            }
            dataOut.sizeCopied = name.length();
            return;
        }
        this.playerInstance.getDisplayName(dataOut);
    }

    /**
     * The image getters below follow the same player-first, stored-copy fallback rule.
     */
    @Override
    public Uri getIconImageUri() {
        if (this.playerInstance == null) {
            return this.iconImageUri;
        }
        return this.playerInstance.getIconImageUri();
    }

    @Override
    public String getIconImageUrl() {
        if (this.playerInstance == null) {
            return this.iconImageUrl;
        }
        return this.playerInstance.getIconImageUrl();
    }

    @Override
    public Uri getHiResImageUri() {
        if (this.playerInstance == null) {
            return this.highResImageUri;
        }
        return this.playerInstance.getHiResImageUri();
    }

    @Override
    public String getHiResImageUrl() {
        if (this.playerInstance == null) {
            return this.highResImageUrl;
        }
        return this.playerInstance.getHiResImageUrl();
    }

    @Override
    public String getParticipantId() {
        return this.participantId;
    }

    @Override
    public Player getPlayer() {
        return this.playerInstance;
    }

    @Override
    public ParticipantResult getResult() {
        return this.participantResult;
    }

    @Override
    public int getCapabilities() {
        return this.capabilities;
    }

    /**
     * 0 means that no file descriptors are among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All fields are final, so the same instance is returned and no copy is made.
     */
    @Override
    public Participant freeze() {
        return this;
    }

    /**
     * The data lives in this object's own fields, so it always reports valid.
     */
    @Override
    public boolean isDataValid() {
        return true;
    }
}

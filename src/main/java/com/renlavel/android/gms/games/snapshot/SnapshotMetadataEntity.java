/*
 * Holds saved-game metadata in final fields set by the constructor and read back by the
 * SnapshotMetadata getters, with the cover Uri parsed on demand from the stored URL. Unlike the
 * match and invitation entities, it parcels every field itself: writeToParcel packs them into two
 * values, a string array, a float, a long array and a byte, and CREATOR unpacks them by position
 * in the same order.
 */
package com.renlavel.android.gms.games.snapshot;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;
import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.GameEntity;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.PlayerEntity;

/**
 * The metadata of a saved game as the server sent it.
 */
public final class SnapshotMetadataEntity implements SnapshotMetadata, SafeParcelable {
    private final GameEntity game;
    private final PlayerEntity owner;
    private final String snapshotId;
    private final String coverImageUrl;
    private final float coverImageAspectRatio;
    private final String uniqueName;
    private final String title;
    private final String description;
    private final long lastModifiedTimestamp;
    private final long playedTime;
    private final boolean changePending;
    private final long progressValue;

    public SnapshotMetadataEntity(GameEntity game, PlayerEntity owner, String snapshotId, String coverImageUrl,
                                  float coverImageAspectRatio, String uniqueName, String title, String description,
                                  long lastModifiedTimestamp, long playedTime, boolean changePending, long progressValue) {
        this.game = game;
        this.owner = owner;
        this.snapshotId = snapshotId;
        this.coverImageUrl = coverImageUrl;
        this.coverImageAspectRatio = coverImageAspectRatio;
        this.uniqueName = uniqueName;
        this.title = title;
        this.description = description;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
        this.playedTime = playedTime;
        this.changePending = changePending;
        this.progressValue = progressValue;
    }

    @Override
    public float getCoverImageAspectRatio() {
        return coverImageAspectRatio;
    }

    @Override
    public Uri getCoverImageUri() {
        // Null for a null or empty URL; otherwise a new Uri is parsed on every call.
        return coverImageUrl == null || coverImageUrl.equals("") ? null : Uri.parse(coverImageUrl);
    }

    @Override
    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void getDescription(CharArrayBuffer destination) {
        // Replaces the buffer's array with a new one instead of filling the existing array, and
        // marks the whole length as copied; a null description throws NullPointerException.
        destination.data = description.toCharArray();
        destination.sizeCopied = destination.data.length;
    }

    @Override
    public String getDeviceName() {
        // No device name is stored, so this is always empty.
        return "";
    }

    @Override
    public Game getGame() {
        return game;
    }

    @Override
    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    @Override
    public Player getOwner() {
        return owner;
    }

    @Override
    public long getPlayedTime() {
        return playedTime;
    }

    @Override
    public long getProgressValue() {
        return progressValue;
    }

    @Override
    public String getSnapshotId() {
        return snapshotId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public boolean hasChangePending() {
        return changePending;
    }

    @Override
    public SnapshotMetadata freeze() {
        // Returns the same instance; no copy is made.
        return this;
    }

    @Override
    public boolean isDataValid() {
        // Only the snapshot id decides validity.
        return snapshotId != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the type along with the object, and a null game or owner reads back
        // as null.
        dest.writeValue(game);
        dest.writeValue(owner);
        // Positions: 0 snapshotId, 1 coverImageUrl, 2 uniqueName, 3 title, 4 description; CREATOR
        // indexes s by these.
        dest.writeStringArray(new String[]{snapshotId, coverImageUrl, uniqueName, title, description});
        dest.writeFloat(coverImageAspectRatio);
        // Positions: 0 lastModifiedTimestamp, 1 playedTime, 2 progressValue.
        dest.writeLongArray(new long[]{lastModifiedTimestamp, playedTime, progressValue});
        // Stored as 1 or 0; on read any non-zero byte is true.
        dest.writeByte((byte) (changePending ? 1 : 0));
    }

    public static final Creator<SnapshotMetadataEntity> CREATOR = new Creator<SnapshotMetadataEntity>() {
        @Override
        public SnapshotMetadataEntity createFromParcel(Parcel in) {
            // Reads must follow the write order exactly; the class loaders let readValue build the
            // entity types.
            GameEntity game = (GameEntity) in.readValue(GameEntity.class.getClassLoader());
            PlayerEntity owner = (PlayerEntity) in.readValue(PlayerEntity.class.getClassLoader());
            String[] s = in.createStringArray();
            float ratio = in.readFloat();
            long[] l = in.createLongArray();
            // Arguments follow the constructor, not the parcel: ratio sits between s[1] and s[2],
            // and l[2] goes last; the flag byte is read here, after the long array, which matches
            // the write order.
            return new SnapshotMetadataEntity(game, owner, s[0], s[1], ratio, s[2], s[3], s[4], l[0], l[1],
                    in.readByte() != 0, l[2]);
        }

        @Override
        public SnapshotMetadataEntity[] newArray(int size) {
            return new SnapshotMetadataEntity[size];
        }
    };
}

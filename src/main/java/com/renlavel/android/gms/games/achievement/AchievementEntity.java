/*
 * Immutable Achievement built from the fields the server sent. writeToParcel lays the fields out
 * in a fixed order, and CREATOR reads them back in that same order into the constructor. Because
 * every field is final, freeze hands back the object itself.
 */
package com.renlavel.android.gms.games.achievement;

import android.os.Parcel;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;
import com.renlavel.android.gms.games.Player;

/**
 * An achievement as the server sent it.
 */
public final class AchievementEntity implements Achievement, SafeParcelable {
    /**
     * Only written into the parcel as its first int; no getter returns it.
     */
    private final int versionCode;
    private final String achievementId;
    private final int type;
    private final String name;
    private final String description;
    /**
     * Parceled with the other fields, but the Achievement interface exposes only the revealed
     * image URL.
     */
    private final String unlockedImageUrl;
    private final String revealedImageUrl;
    private final int totalSteps;
    /**
     * May be null: AchievementsImpl.update passes null here.
     */
    private final Player player;
    private final int state;
    private final int currentSteps;
    private final long lastUpdatedTimestamp;
    private final int xpValue;

    public AchievementEntity(int versionCode, String achievementId, int type, String name, String description,
                             String unlockedImageUrl, String revealedImageUrl, int totalSteps, Player player,
                             int state, int currentSteps, long lastUpdatedTimestamp, int xpValue) {
        this.versionCode = versionCode;
        this.achievementId = achievementId;
        this.type = type;
        this.name = name;
        this.description = description;
        this.unlockedImageUrl = unlockedImageUrl;
        this.revealedImageUrl = revealedImageUrl;
        this.totalSteps = totalSteps;
        this.player = player;
        this.state = state;
        this.currentSteps = currentSteps;
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        this.xpValue = xpValue;
    }

    @Override
    public String getAchievementId() {
        return achievementId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getRevealedImageUrl() {
        return revealedImageUrl;
    }

    @Override
    public int getTotalSteps() {
        return totalSteps;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getCurrentSteps() {
        return currentSteps;
    }

    @Override
    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    @Override
    public int getXpValue() {
        return xpValue;
    }

    @Override
    public Achievement freeze() {
        return this;
    }

    /**
     * Only the id is checked, so entities built with empty strings and a null player, as
     * AchievementsImpl.update builds them, still count as valid.
     */
    @Override
    public boolean isDataValid() {
        return achievementId != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in CREATOR exactly. A new field needs a write and a
     * read at the same position, or every value after it is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(achievementId);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(unlockedImageUrl);
        dest.writeString(revealedImageUrl);
        dest.writeInt(totalSteps);
        // writeValue records the value's type before its data, so a null player reads back as
        // null.
        dest.writeValue(player);
        dest.writeInt(state);
        dest.writeInt(currentSteps);
        dest.writeLong(lastUpdatedTimestamp);
        dest.writeInt(xpValue);
    }

    public static final Creator<AchievementEntity> CREATOR = new Creator<AchievementEntity>() {
        @Override
        public AchievementEntity createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads consume the parcel in
            // constructor-parameter order, which is the write order above; for example, the int
            // read after the fifth string is totalSteps.
            return new AchievementEntity(in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readInt(), (Player) in.readValue(Player.class.getClassLoader()),
                    in.readInt(), in.readInt(), in.readLong(), in.readInt());
        }

        @Override
        public AchievementEntity[] newArray(int size) {
            return new AchievementEntity[size];
        }
    };
}

/*
 * Holds one game's metadata in fields set once at construction, filled either from explicit
 * arguments or from a Parcel. writeToParcel writes the fields in the same order the Parcel
 * constructor reads them, and CREATOR lets Android rebuild instances from a Parcel. Each image
 * address is kept both as a String URL and as a Uri, and the getters hand the stored values back
 * unchanged. freeze returns the same instance, so a frozen value shares all state with the
 * original.
 */
package com.renlavel.android.gms.games;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;

public final class GameEntity implements Game, SafeParcelable {
    private final String devName;
    private final String desc;
    private final String gameName;
    private final String priCat;
    private final String secCat;
    private final String connectedPlayer;
    private final boolean snapShots;
    private final String themeolor;
    private final boolean gamepadSupport;
    private final Uri featuredimgUri;
    private final String featuredimgUrl;
    private final String gameId;
    private final Uri hiresUri;
    private final String hiresUrl;
    private final Uri iconUri;
    private final String iconUrl;
    private final boolean isRtm;
    private final boolean isTurnbased;
    private final int leaderboardCount;
    private final int achevCount;
    private final String gameUrl;
    /**
     * The one field not declared final; it is still assigned only in the two constructors.
     */
    private int versioncode;

    /**
     * Used by Parcel readers to rebuild GameEntity objects; createFromParcel passes the parcel to
     * the protected constructor, which consumes the values in write order.
     */
    public static final Parcelable.Creator<GameEntity> CREATOR = new Creator<GameEntity>() {

        @Override
        public GameEntity createFromParcel(Parcel in) {
            return new GameEntity(in);
        }

        @Override
        public GameEntity[] newArray(int size) {
            return new GameEntity[size];
        }
    };

    /**
     * Stores each argument without validation: the counts may be any int, and any String,
     * including a URL, may be null.
     */
    public GameEntity(int versionCode, String applicationId, String displayName, String primaryCategory, String secondaryCategory, String description, String developerName, String iconImageUrl, String hiResImageUrl, String featuredImageUrl, int achievementTotalCount, int leaderboardCount, boolean realTimeMultiplayerEnabled, boolean turnBasedMultiplayerEnabled, boolean areSnapshotsEnabled, boolean hasGamepadSupport, String themeColor, String connectedPlayer, String gameUrl) {
        this.versioncode = versionCode;
        this.gameId = applicationId;
        this.gameName = displayName;
        this.priCat = primaryCategory;
        this.secCat = secondaryCategory;
        this.desc = description;
        this.devName = developerName;
        this.iconUrl = iconImageUrl;
        // Each Uri is parsed from its URL once, here. That keeps the Uri getter and the String
        // getter for an image on the same address; a null URL gives a null Uri.
        this.iconUri = iconImageUrl == null ? null : Uri.parse(iconImageUrl);
        this.hiresUrl = hiResImageUrl;
        this.hiresUri = hiResImageUrl == null ? null : Uri.parse(hiResImageUrl);
        this.featuredimgUrl = featuredImageUrl;
        this.featuredimgUri = featuredImageUrl == null ? null : Uri.parse(featuredImageUrl);
        this.achevCount = achievementTotalCount;
        this.leaderboardCount = leaderboardCount;
        this.isRtm = realTimeMultiplayerEnabled;
        this.isTurnbased = turnBasedMultiplayerEnabled;
        this.snapShots = areSnapshotsEnabled;
        this.gamepadSupport = hasGamepadSupport;
        this.themeolor = themeColor;
        this.connectedPlayer = connectedPlayer;
        this.gameUrl = gameUrl;
    }

    /**
     * Reads in the exact sequence writeToParcel writes: one int, six strings, three Uri and URL
     * pairs, two ints, four boolean bytes and three strings. Moving one read shifts every later
     * read and fills fields with the wrong values.
     */
    protected GameEntity(Parcel in) {
        versioncode = in.readInt();
        gameId = in.readString();
        gameName = in.readString();
        priCat = in.readString();
        secCat = in.readString();
        desc = in.readString();
        devName = in.readString();
        // readValue restores whatever writeValue stored, including null, and uses Uri's class
        // loader to locate the Uri class.
        iconUri = (Uri) in.readValue(Uri.class.getClassLoader());
        iconUrl = in.readString();
        hiresUri = (Uri) in.readValue(Uri.class.getClassLoader());
        hiresUrl = in.readString();
        featuredimgUri = (Uri) in.readValue(Uri.class.getClassLoader());
        featuredimgUrl = in.readString();
        achevCount = in.readInt();
        leaderboardCount = in.readInt();
        // Any non-zero byte reads as true, so the 1 written for true comes back true and the 0
        // comes back false.
        isRtm = in.readByte() != 0;
        isTurnbased = in.readByte() != 0;
        snapShots = in.readByte() != 0;
        gamepadSupport = in.readByte() != 0;
        themeolor = in.readString();
        connectedPlayer = in.readString();
        gameUrl = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout, so a new field has to be placed at the same
        // position here and in the Parcel constructor.
        dest.writeInt(versioncode);
        dest.writeString(gameId);
        dest.writeString(gameName);
        dest.writeString(priCat);
        dest.writeString(secCat);
        dest.writeString(desc);
        dest.writeString(devName);
        // writeValue tags each value with its type, which is what lets readValue rebuild the Uri
        // or return null.
        dest.writeValue(iconUri);
        dest.writeString(iconUrl);
        dest.writeValue(hiresUri);
        dest.writeString(hiresUrl);
        dest.writeValue(featuredimgUri);
        dest.writeString(featuredimgUrl);
        dest.writeInt(achevCount);
        dest.writeInt(leaderboardCount);
        // Each boolean is stored as a single byte, 1 for true and 0 for false, matching the
        // non-zero test on reading.
        dest.writeByte((byte) (isRtm ? 1 : 0));
        dest.writeByte((byte) (isTurnbased ? 1 : 0));
        dest.writeByte((byte) (snapShots ? 1 : 0));
        dest.writeByte((byte) (gamepadSupport ? 1 : 0));
        dest.writeString(themeolor);
        dest.writeString(connectedPlayer);
        dest.writeString(gameUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public Game freeze() {
        // No copy is made; callers that freeze this item get the very object they already hold.
        return this;
    }

    @Override
    public String getConnectedPlayer() {
        return connectedPlayer;
    }

    @Override
    public boolean hasGamepadSupport() {
        return gamepadSupport;
    }

    @Override
    public String getApplicationId() {
        return gameId;
    }

    @Override
    public String getDisplayName() {
        return gameName;
    }

    @Override
    public void getDisplayName(CharArrayBuffer dataOut) {

    }

    @Override
    public String getPrimaryCategory() {
        return priCat;
    }

    @Override
    public String getSecondaryCategory() {
        return secCat;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    @Override
    public void getDescription(CharArrayBuffer dataOut) {

    }

    @Override
    public String getDeveloperName() {
        return devName;
    }

    @Override
    public void getDeveloperName(CharArrayBuffer dataOut) {

    }

    /**
     * After a parcel round trip this is the Uri that was written, not one parsed again from the
     * URL.
     */
    @Override
    public Uri getIconImageUri() {
        return iconUri;
    }

    @Override
    public String getIconImageUrl() {
        return iconUrl;
    }

    @Override
    public Uri getHiResImageUri() {
        return hiresUri;
    }

    @Override
    public String getHiResImageUrl() {
        return hiresUrl;
    }

    @Override
    public Uri getFeaturedImageUri() {
        return featuredimgUri;
    }

    @Override
    public String getFeaturedImageUrl() {
        return featuredimgUrl;
    }

    @Override
    public boolean isMuted() {
        // Reports false for every instance; no muted state is stored.
        return false;
    }

    @Override
    public int getAchievementTotalCount() {
        return achevCount;
    }

    @Override
    public int getLeaderboardCount() {
        return leaderboardCount;
    }

    @Override
    public boolean isRealTimeMultiplayerEnabled() {
        return this.isRtm;
    }

    @Override
    public boolean isTurnBasedMultiplayerEnabled() {
        return this.isTurnbased;
    }

    @Override
    public boolean areSnapshotsEnabled() {
        return this.snapShots;
    }

    @Override
    public String getThemeColor() {
        return this.themeolor;
    }

    @Override
    public String getGameUrl() {
        return this.gameUrl;
    }

    @Override
    public boolean isDataValid() {
        // Reports true for every instance, since nothing ever invalidates the stored fields.
        return true;
    }

}

/*
 * An immutable Player value that can cross process boundaries as a Parcel. The public constructor
 * takes URL strings and derives the image and banner Uris from them. writeToParcel and the Parcel
 * constructor then move all nineteen fields in one fixed order, and CREATOR is the entry point
 * Android uses to rebuild an instance. No method in the class changes a field after construction,
 * so freeze can hand back the instance itself.
 */
package com.renlavel.android.gms.games;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;

public final class PlayerEntity implements SafeParcelable, Player {

    /**
     * CREATOR rebuilds an entity through the Parcel constructor; newArray only allocates the empty
     * array that Android fills element by element.
     */
    public static final Parcelable.Creator<PlayerEntity> CREATOR = new Parcelable.Creator<PlayerEntity>() {
        @Override
        public PlayerEntity createFromParcel(Parcel parcel) {
            return new PlayerEntity(parcel);
        }

        @Override
        public PlayerEntity[] newArray(int size) {
            return new PlayerEntity[size];
        }
    };

    private final Uri iconImageUri;
    private final long retrivedTimestamp;
    private final long lastPlayedTimestamp;
    private final String iconImageUrl;
    private final Uri hiresImageUri;
    private final String hiresImageUrl;
    private final String title;
    private final PlayerLevelInfo playerlevelinfo;
    private String playerId;
    private String playerName;
    private final String mName;
    private final int mVersionCode;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving, adding or dropping a
     * read on one side without the other shifts every later value, so a String could be read where
     * a long was written.
     */
    protected PlayerEntity(Parcel p) {
        this.mVersionCode = p.readInt();
        this.playerId = p.readString();
        this.playerName = p.readString();
        // Uris and the level info go through readValue and writeValue, which store a type tag
        // first, so a null written on the other side comes back as null.
        this.iconImageUri = (Uri) p.readValue(Uri.class.getClassLoader());
        this.hiresImageUri = (Uri) p.readValue(Uri.class.getClassLoader());
        this.retrivedTimestamp = p.readLong();
        this.lastPlayedTimestamp = p.readLong();
        this.iconImageUrl = p.readString();
        this.hiresImageUrl = p.readString();
        this.title = p.readString();
        this.mName = p.readString();
        this.playerlevelinfo = (PlayerLevelInfo) p.readValue(PlayerLevelInfo.class.getClassLoader());
        // Banner fields come landscape first, then portrait, matching writeToParcel, even though
        // the public constructor takes the portrait URL first.
        this.uri_banner_landscape = (Uri) p.readValue(Uri.class.getClassLoader());
        this.surl_banner_landscape = p.readString();
        this.uri_banner_potriat = (Uri) p.readValue(Uri.class.getClassLoader());
        this.surl_banner_potriat = p.readString();
        this.sEmailiD = p.readString();
        this.sPhoneNo = p.readString();
        this.sLocation = p.readString();

    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mVersionCode);
        parcel.writeString(this.playerId);
        parcel.writeString(this.playerName);
        parcel.writeValue(this.iconImageUri);
        parcel.writeValue(this.hiresImageUri);
        parcel.writeLong(this.retrivedTimestamp);
        parcel.writeLong(this.lastPlayedTimestamp);
        parcel.writeString(this.iconImageUrl);
        parcel.writeString(this.hiresImageUrl);
        parcel.writeString(this.title);
        parcel.writeString(this.mName);
        parcel.writeValue(this.playerlevelinfo);
        parcel.writeValue(this.uri_banner_landscape);
        parcel.writeString(this.surl_banner_landscape);
        parcel.writeValue(this.uri_banner_potriat);
        parcel.writeString(this.surl_banner_potriat);
        parcel.writeString(this.sEmailiD);
        parcel.writeString(this.sPhoneNo);
        parcel.writeString(this.sLocation);
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The icon and hi-res Uris are parsed without a guard. Each banner Uri is parsed inside
     * try/catch and left null if parsing throws, and the banner string itself is stored either
     * way.
     */
    public PlayerEntity(int versionCode, String playerId, String displayName, String iconImageUrl, String hiresImageUrl, long retrievedTimestamp, long lastPlayedTimestamp, String title, String name, PlayerLevelInfo playerLevelInfo, String bannerUrlPortrait, String bannerUrlLandscape,String emailid,String phoneNumber,String location) {
        this.mVersionCode = versionCode;
        this.playerId = playerId;
        this.playerName = displayName;
        this.iconImageUrl = iconImageUrl;
        this.iconImageUri = Uri.parse(this.iconImageUrl);
        this.hiresImageUrl = hiresImageUrl;
        this.hiresImageUri = Uri.parse(this.hiresImageUrl);
        this.retrivedTimestamp = retrievedTimestamp;
        this.lastPlayedTimestamp = lastPlayedTimestamp;
        this.title = title;
        this.playerlevelinfo=playerLevelInfo;
        this.mName=name;
        this.surl_banner_potriat=bannerUrlPortrait;
        try {
            this.uri_banner_potriat=Uri.parse(this.surl_banner_potriat);
        } catch (Exception e) {
            this.uri_banner_potriat=null;
            e.printStackTrace();
        }
        this.surl_banner_landscape=bannerUrlLandscape;
        try {
            this.uri_banner_landscape=Uri.parse(this.surl_banner_landscape);
        } catch (Exception e) {
            this.uri_banner_landscape=null;
            e.printStackTrace();
        }
        this.sEmailiD=emailid;
        this.sPhoneNo=phoneNumber;
        this.sLocation=location;
    }

    @Override
    public String getPlayerId() {
        return this.playerId;
    }

    @Override
    public String getDisplayName() {
        return this.playerName;
    }

    @Override
    public void getDisplayName(CharArrayBuffer dataOut) {
    }

    /**
     * True whenever the icon Uri is non-null, which depends only on whether parsing or
     * unparcelling produced a Uri, not on whether the image exists.
     */
    @Override
    public boolean hasIconImage() {
        return getIconImageUri() != null;
    }

    @Override
    public Uri getIconImageUri() {
        return this.iconImageUri;
    }

    @Override
    public boolean hasHiResImage() {
        return getHiResImageUri() != null;
    }

    @Override
    public Uri getHiResImageUri() {
        return this.hiresImageUri;
    }

    @Override
    public String getIconImageUrl() {
        return this.iconImageUrl;
    }

    @Override
    public String getHiResImageUrl() {
        return this.hiresImageUrl;
    }

    @Override
    public long getRetrievedTimestamp() {
        return this.retrivedTimestamp;
    }

    @Override
    public long getLastPlayedWithTimestamp() {
        return this.lastPlayedTimestamp;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public PlayerLevelInfo getLevelInfo() {
        return this.playerlevelinfo;
    }

    @Override
    public void getTitle(CharArrayBuffer dataOut) {
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    /**
     * The entity holds all its own values and reports itself as always valid, so freeze returns
     * this same instance rather than a copy.
     */
    @Override
    public Player freeze() {
        return this;
    }


    /**
     * The banner fields are not final because the constructor assigns them in both the try and its
     * catch, which Java rejects for a final field.
     */
    private Uri uri_banner_potriat;
    private String surl_banner_landscape;
    private Uri uri_banner_landscape;

    private String surl_banner_potriat;

    /**
     * This is the version code given to the constructor, or the first int read from the parcel.
     */
    public int getVersionCode() {
        return this.mVersionCode;
    }
    private final String sEmailiD;
    private final String sPhoneNo;
    private final String sLocation;
    @Override
    public String getLocation() {
        return this.sLocation;
    }

    @Override
    public String getEmailid() {
        return this.sEmailiD;
    }

    @Override
    public String getPhoneNumber() {
        return this.sPhoneNo;
    }

    /**
     * May be null when the landscape banner URL failed to parse, while getBannerImageLandscapeUrl
     * still returns the string.
     */
    @Override
    public Uri getBannerImageLandscapeUri() {
        return this.uri_banner_landscape;
    }


    @Override
    public String getBannerImageLandscapeUrl() {
        return this.surl_banner_landscape;
    }


    @Override
    public Uri getBannerImagePortraitUri() {
        return this.uri_banner_potriat;
    }

    @Override
    public String getBannerImagePortraitUrl() {
        return this.surl_banner_potriat;
    }


    /**
     * Muting is not stored, so this always reports false.
     */
    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public String getName() {
        return this.mName;
    }
}

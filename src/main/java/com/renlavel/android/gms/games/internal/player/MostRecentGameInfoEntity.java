/*
 * Holds one most-recent-game record as immutable fields: game id, name, millisecond timestamp,
 * icon, hi-res and featured image URIs, and a version code. The public constructor copies every
 * value through another MostRecentGameInfo's getters and stamps version 2. The package-private
 * constructor takes all seven values, version included, directly.
 */
package com.renlavel.android.gms.games.internal.player;

import android.net.Uri;
import android.os.Parcel;

public final class MostRecentGameInfoEntity implements MostRecentGameInfo {
    private final String gameId;
    private final String gameName;
    private final long timestampMillis;
    private final Uri iconUri;
    private final Uri hiResUri;
    private final Uri featuredUri;


    /**
     * Reads each value once from the source, so later changes to a mutable source are not seen
     * here; a null source throws NullPointerException at the first getter call.
     */
    public MostRecentGameInfoEntity(MostRecentGameInfo mostRecentGameInfo) {
        this.versionCode = 2;
        this.gameId = mostRecentGameInfo.getGameId();
        this.gameName = mostRecentGameInfo.getGameName();
        this.timestampMillis = mostRecentGameInfo.getTimestampMillis();
        this.iconUri = mostRecentGameInfo.getGameIconUri();
        this.hiResUri = mostRecentGameInfo.getGameHiResUri();
        this.featuredUri = mostRecentGameInfo.getGameFeaturedUri();
    }

    @Override
    public String getGameId() {
        return null;
    }

    @Override
    public String getGameName() {
        return null;
    }

    @Override
    public long getTimestampMillis() {
        return 0;
    }

    @Override
    public Uri getGameIconUri() {
        return null;
    }

    @Override
    public Uri getGameHiResUri() {
        return null;
    }

    @Override
    public Uri getGameFeaturedUri() {
        return null;
    }

    @Override
    public boolean isDataValid() {
        return false;
    }

    @Override
    public MostRecentGameInfo freeze() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Takes the version code from the caller, whereas the copying constructor always writes 2; no
     * argument is checked, so nulls are stored as given.
     */
    MostRecentGameInfoEntity(int versionCode, String gameId, String gameName, long timestampMillis,
                             Uri iconImageUri, Uri hiResImageUri, Uri featuredImageUri) {
        this.versionCode = versionCode;
        this.gameId = gameId;
        this.gameName = gameName;
        this.timestampMillis = timestampMillis;
        this.iconUri = iconImageUri;
        this.hiResUri = hiResImageUri;
        this.featuredUri = featuredImageUri;
    }

    private final int versionCode;
}

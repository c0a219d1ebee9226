package com.renlavel.android.gms.nearby.connection;

/**
 * Information to identify an application running on a Nearby endpoint.
 */
public class AppIdentifier {

    /**
     * Version of AppIdentifier.
     */
    private final int versionCode;

    /**
     * Application identifier.
     */
    private final String identifier;

    /**
     * Creates an AppIdentifier instance using the specified identifier.
     */
    public AppIdentifier(String identifier) {
        // Public construction always records version code 1.
        this(1, identifier);
    }

    /**
     * Package-private, so only code in this package can record a version other than 1.
     */
    AppIdentifier(int versionCode, String identifier) {
        this.versionCode = versionCode;
        this.identifier = identifier;
    }

    /**
     * Returns version of AppIdentifier.
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Application identifier.
     */
    public String getIdentifier() {
        return identifier;
    }

    public int describeContents() {
        return 0;
    }

}

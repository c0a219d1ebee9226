package com.renlavel.android.gms.nearby.connection;

import java.util.List;

/**
 * Metadata about the application running on a Nearby endpoint.
 */
public class AppMetadata {

    /**
     * Version of AppMetadata.
     */
    private final int versionCode;

    /**
     * List of identifiers for the application.
     */
    private final List<AppIdentifier> appIdentifiers;

    /**
     * Creates an AppMetadata instance with the specified application identifiers.
     */
    public AppMetadata(java.util.List<AppIdentifier> appIdentifiers) {
        // Public construction always records version code 1; other versions come only through the
        // package-private constructor.
        this(1, appIdentifiers);
    }

    AppMetadata(int versionCode, List<AppIdentifier> appIdentifiers) {
        this.versionCode = versionCode;
        // Keeps the caller's list reference as given, so later edits to that list show through
        // getAppIdentifiers.
        this.appIdentifiers = appIdentifiers;
    }

    /**
     * Returns version of AppMetadata.
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * List of identifiers for the application.
     */
    public List<AppIdentifier> getAppIdentifiers() {
        return appIdentifiers;
    }

    public int describeContents() {
        return 0;
    }

}

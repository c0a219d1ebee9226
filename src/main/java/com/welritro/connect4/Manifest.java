/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.welritro.connect4;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welritro.connect4.permission.C2D_MESSAGE";
    }
}

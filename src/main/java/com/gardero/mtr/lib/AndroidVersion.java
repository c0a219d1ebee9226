package com.gardero.mtr.lib;

/**
 * Android API levels the library tests against. getLevel and getApiLevel give the same number.
 */
public enum AndroidVersion {
    LOLLIPOP_MR1(22),
    MARSHMALLOW(23);

    private final int level;

    AndroidVersion(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public int getApiLevel() {
        return level;
    }
}

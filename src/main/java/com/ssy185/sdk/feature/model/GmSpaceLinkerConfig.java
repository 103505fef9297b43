package com.ssy185.sdk.feature.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Per-activity overlay config. Only playStatus is kept: the other constructor values are not
 * stored because nothing reads them.
 */
public final class GmSpaceLinkerConfig {
    private static final int PLAY_STATUS_DEFAULT_BIT = 1 << 9;

    private boolean playStatus;

    /**
     * Default-arguments constructor: twelve values, then a mask in which bit n set means "use the
     * default for value n" (playStatus is value 9, default false), then an unused marker.
     */
    public GmSpaceLinkerConfig(int id, String name, String packageName, boolean b1, boolean b2, boolean b3,
                               boolean b4, String s1, String s2, boolean playStatus, int i2, float f,
                               int defaultsMask, DefaultConstructorMarker marker) {
        this.playStatus = (defaultsMask & PLAY_STATUS_DEFAULT_BIT) != 0 ? false : playStatus;
    }

    public boolean getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(boolean playStatus) {
        this.playStatus = playStatus;
    }
}

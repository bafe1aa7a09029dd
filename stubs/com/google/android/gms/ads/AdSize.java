/*
 * Stand-in for Google Mobile Ads' ad size (not served here): the banner height in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** The width of the screen, 50dp high. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}

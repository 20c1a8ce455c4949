// Stand-in for the ad service's banner size: the size of the placeholder view.
package com.google.android.gms.ads;

public final class AdSize {
    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

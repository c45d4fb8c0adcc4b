/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * A width and a height.
 */
package com.lidroid.xutils.bitmap.core;

public class BitmapSize {

    public static final BitmapSize ZERO = new BitmapSize(0, 0);

    /** Width. */
    public final int width;
    /** Height. */
    public final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "_" + width + "_" + height;
    }
}

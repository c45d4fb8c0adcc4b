/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * A width and a height (full name BitmapSize).
 */
package com.lidroid.xutils.bitmap.a;

public class g {

    public static final g ZERO = new g(0, 0);

    /** Width. */
    public final int b;
    /** Height. */
    public final int c;

    public g(int width, int height) {
        b = width;
        c = height;
    }

    @Override
    public String toString() {
        return "_" + b + "_" + c;
    }
}

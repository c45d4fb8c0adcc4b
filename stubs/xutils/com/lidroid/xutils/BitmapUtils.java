/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * BitmapUtils is the full name of the bitmap loader {@link a}.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils extends a {

    public BitmapUtils(Context context) {
        super(context);
    }
}

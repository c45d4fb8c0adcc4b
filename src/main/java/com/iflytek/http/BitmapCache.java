package com.iflytek.http;

import android.graphics.Bitmap;

/** Holds a bitmap already shown, which ImageLoader prefers to a newly decoded one. */
public interface BitmapCache {
    Bitmap getBitmap();
}

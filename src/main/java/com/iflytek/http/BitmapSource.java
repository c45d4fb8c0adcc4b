package com.iflytek.http;

import android.graphics.Bitmap;

/** Makes the bitmap of a loaded item in place of plain decoding. */
public interface BitmapSource {
    Bitmap createBitmap();
}

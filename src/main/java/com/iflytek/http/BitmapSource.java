package com.iflytek.http;

import android.graphics.Bitmap;

/** Makes the bitmap of a loaded item from its file in place of plain decoding. */
public interface BitmapSource {
    Bitmap createBitmap(String path);
}

package com.iflytek.http;

/** What ImageLoader makes of each loaded file. */
public enum ImageLoaderMode {
    Bitmap, Bytes
}

package com.iflytek.http;

import android.graphics.Bitmap;

/** One image that ImageLoader loads: its address, local file and what was made of it. */
public class LoadItem {
    public String url;
    public String path;
    public Bitmap bitmap;
    public byte[] data;
}

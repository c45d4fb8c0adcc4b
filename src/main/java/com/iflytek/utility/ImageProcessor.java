package com.iflytek.utility;

/**
 * The processor the Application gives its image cache (edu.mit.mobile.android.imagecache) for the
 * images it loads.
 */
public class ImageProcessor {
}

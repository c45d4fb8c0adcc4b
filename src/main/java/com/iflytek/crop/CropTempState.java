package com.iflytek.crop;

import android.net.Uri;

/** The photo being taken and cropped now: the camera's file, and where its crop goes. */
public class CropTempState {

	public static Uri sourceUri;

	public static Uri outputUri;

	public static String outputPath;

	/** A new file name for a cropped photo. */
	public static String newFileName() {
		return "crop_" + System.currentTimeMillis() + ".jpg";
	}
}

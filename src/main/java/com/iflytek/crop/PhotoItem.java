package com.iflytek.crop;

import android.graphics.Matrix;

/** A picked photo: the album photo, its processed (cropped) file once made, and how its crop was framed. */
public class PhotoItem {

	public final PhotoInfo album;
	public String croppedPath;
	public final Matrix displayMatrix = new Matrix();
	public final Matrix baseMatrix = new Matrix();
	public int rotation;

	public PhotoItem(PhotoInfo album) {
		this.album = album;
	}
}

package com.iflytek.crop;

import java.io.File;
import java.io.Serializable;

/**
 * How picked photos are made ready: JPEG quality, width at most maxWidth, cut to the scaleW:scaleH
 * shape; processed files go to the temp folder.
 */
public class PhotoProcessConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int quality;
	private final int maxWidth;
	private final int scaleW;
	private final int scaleH;

	public PhotoProcessConfig(int quality, int maxWidth, int scaleW, int scaleH) {
		this.quality = quality;
		this.maxWidth = maxWidth;
		this.scaleW = scaleW;
		this.scaleH = scaleH;
	}

	public int getQuality() {
		return quality;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getScaleW() {
		return scaleW;
	}

	public int getScaleH() {
		return scaleH;
	}

	/** Where the processed copy of the photo at srcPath goes. */
	public String getDestPath(String srcPath) {
		return com.iflytek.ui.helper.CacheDirHelper.getTempDir() + "crop_" + Integer.toHexString(srcPath.hashCode())
				+ "_" + new File(srcPath).getName().replaceAll("\\.[^.]*$", "") + ".jpg";
	}
}

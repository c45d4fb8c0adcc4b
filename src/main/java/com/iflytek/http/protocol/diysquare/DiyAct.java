package com.iflytek.http.protocol.diysquare;

import java.io.Serializable;

/** A DIY activity of the DIY square, made on a theme (mThemeId). */
public class DiyAct implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mId;
	public String mName;
	public String mThemeId;
	public String mDesc;
	public String mDetialImgUrl;
	public String mVideoUrl;
	/** How the detail page shows it: "2" with the video. */
	public String mDetType;
}

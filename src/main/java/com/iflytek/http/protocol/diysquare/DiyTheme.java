package com.iflytek.http.protocol.diysquare;

import java.io.Serializable;

/** A DIY theme of the DIY square: users make rings on it. */
public class DiyTheme implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String desc;
	public String detialImgUrl;
}

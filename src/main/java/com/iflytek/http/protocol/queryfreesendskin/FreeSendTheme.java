package com.iflytek.http.protocol.queryfreesendskin;

import java.io.Serializable;

/** A theme (skin) a ring is sent as a gift in: its id, text and background picture's address. */
public class FreeSendTheme implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mThemeId;
	public String mName;
	public String mDesc;
	public String mBackgoundUrl;
}

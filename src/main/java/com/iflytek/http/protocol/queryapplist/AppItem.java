package com.iflytek.http.protocol.queryapplist;

import java.io.Serializable;

/** An app offered for download: its id, name, description and download address. */
public class AppItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mAppId;
	public String mAppName;
	public String mAppDesc;
	public String mLinkUrl;
	public String mAppIcon;
}

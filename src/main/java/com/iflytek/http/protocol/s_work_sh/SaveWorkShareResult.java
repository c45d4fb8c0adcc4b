package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.http.protocol.saveshareinfo.SaveShareInfoResult;

/**
 * The answer of s_work_sh: a made work's share page, its number (shrno) and address (shrurl); for
 * a gift card of a saved work, the card's link (mShareUrl).
 */
public class SaveWorkShareResult extends SaveShareInfoResult {

	private static final long serialVersionUID = 1L;

	public String shrno;
	public String shrurl;
}

package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.http.protocol.BaseResult;

/** A work's share page: its number (shrno) and address (shrurl). */
public class SaveWorkShareResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String shrno;
	public String shrurl;
}

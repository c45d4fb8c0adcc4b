package com.iflytek.http.protocol.getcallerbyimsi;

import com.iflytek.http.protocol.BaseResult;

/** The phone number the server found for this SIM card's IMSI; empty when it found none. */
public class GetCallerByImsiResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String phoneno;
}

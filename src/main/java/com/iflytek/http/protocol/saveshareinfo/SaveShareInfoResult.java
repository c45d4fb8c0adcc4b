package com.iflytek.http.protocol.saveshareinfo;

import com.iflytek.http.protocol.BaseResult;

/** A saved gift card: the link its receiver opens. */
public class SaveShareInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mShareUrl;
}

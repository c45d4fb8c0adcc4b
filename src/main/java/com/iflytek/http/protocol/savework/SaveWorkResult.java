package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.BaseResult;

/** A saved work: its number and the address of its audio. */
public class SaveWorkResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mWorkNo;
	public String mAudioUrl;
}

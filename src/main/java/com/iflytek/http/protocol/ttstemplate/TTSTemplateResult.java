package com.iflytek.http.protocol.ttstemplate;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/** A page of the templates that text-to-speech rings are made on. */
public class TTSTemplateResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public ArrayList<TTSTemplate> mTTSTemplateList = new ArrayList<TTSTemplate>();
}

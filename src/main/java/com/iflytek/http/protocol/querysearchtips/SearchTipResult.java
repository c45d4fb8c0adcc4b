package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/** The voice search page's hot keywords (its labels) and tip lines (its subtitles). */
public class SearchTipResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public List mVoiceHotKeys = new ArrayList();
	public List mVoiceTips = new ArrayList();
}

package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/** The voice search's hot words (shown as labels) and its hints (shown under its title). */
public class SearchTipResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public ArrayList mVoiceHotKeys = new ArrayList();

	public ArrayList mVoiceTips = new ArrayList();
}

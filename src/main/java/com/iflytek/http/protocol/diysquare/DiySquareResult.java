package com.iflytek.http.protocol.diysquare;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/** The DIY square: the themes (DiyTheme) and the activities (DiyAct) to make rings on. */
public class DiySquareResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public ArrayList mThemes = new ArrayList();

	public ArrayList mActs = new ArrayList();
}

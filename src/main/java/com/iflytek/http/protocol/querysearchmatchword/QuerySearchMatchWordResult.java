package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions for a typed keyword: mKeyWordList holds the text of each row of the drop-down,
 * mTipWordsList the SearchKey each row searches, in the same order.
 */
public class QuerySearchMatchWordResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mKeyWord;
	public List mKeyWordList = new ArrayList();
	public List mTipWordsList = new ArrayList();

	public void addTip(SearchKey key) {
		mTipWordsList.add(key);
		mKeyWordList.add(key.mFmtedName);
	}
}

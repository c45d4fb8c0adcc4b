package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of rings found by keyword, with the search's type and id for the next pages. mKeyWord
 * (with mSinger and mSong) is the keyword the server searched; when it searched another keyword
 * than the one asked, mTolerance holds the one asked. mKeyStr is the keyword as the screen typed it.
 */
public class SearchRingResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public String mKeyStr;
	public String mKeyWord;
	public String mSinger;
	public String mSong;
	public String mTolerance;
	public String mSearchType;
	public String mSearchSid;
	public int mRingCount;
	public List mRingList = new ArrayList();

	public int getRingListSize() {
		return mRingList != null ? mRingList.size() : 0;
	}

	public int ringSize() {
		return getRingListSize();
	}

	public void addRingList(List rings) {
		if (rings != null) {
			mRingList.addAll(rings);
		}
	}

	/** Whether the server holds more rings than the loaded count. */
	public boolean hasMore(int loaded) {
		return loaded < getTotal() && hasMore();
	}
}

package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/** A page of rings found by keyword, with the search's type and id for the next pages. */
public class SearchRingResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public String mKeyStr;
	public String mSearchType;
	public String mSearchSid;
	public int mRingCount;
	public List mRingList = new ArrayList();

	public int getRingListSize() {
		return mRingList != null ? mRingList.size() : 0;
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

	@Override
	public void merge(BasePageResult result) {
		super.merge(result);
		if (result instanceof SearchRingResult) {
			addRingList(((SearchRingResult) result).mRingList);
		}
	}
}

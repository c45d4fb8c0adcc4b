package com.iflytek.http.protocol.getmoresuit;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;

import java.util.ArrayList;

/** A page of ring suits. */
public class GetMoreSuitResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public ArrayList<SuitItem> mSuitList = new ArrayList<SuitItem>();

	public int size() {
		return mSuitList == null ? 0 : mSuitList.size();
	}

	/** Adds the next page: its paging and its suits after these. */
	public void appendDatas(GetMoreSuitResult next) {
		merge(next);
		if (next.mSuitList != null) {
			mSuitList.addAll(next.mSuitList);
		}
	}
}

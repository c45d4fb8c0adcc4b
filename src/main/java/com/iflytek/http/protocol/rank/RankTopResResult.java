package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/** A page of a rank's rings (RingResItem), in rank order. */
public class RankTopResResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public ArrayList mResItems = new ArrayList();

	public boolean isEmpty() {
		return mResItems == null || mResItems.isEmpty();
	}
}

package com.iflytek.http.protocol.queryringworks;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * One page of a user's ring list (his works, downloads, likes or colour rings): mResItems holds
 * the RingResItems of the pages read so far; it is the same list as getRingResList().
 */
public class RingWorksResult extends QueryRingResListResult {
	private static final long serialVersionUID = 1L;

	public ArrayList mResItems = new ArrayList();

	public RingWorksResult() {
		setRingResList(mResItems);
	}

	/** Appends the items of the next page and takes its paging state. */
	public void mergeInfo(RingWorksResult next) {
		if (next != null) {
			merge(next);
			mResItems.addAll(next.mResItems);
		}
	}

	/** One item was removed from the list. */
	public void decreaseTotal() {
		if (mTotal > 0) {
			mTotal--;
		}
	}

	public RingResItem getItem(int position) {
		return getRingItem(position);
	}
}

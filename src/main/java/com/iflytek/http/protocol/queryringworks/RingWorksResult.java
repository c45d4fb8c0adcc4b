package com.iflytek.http.protocol.queryringworks;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/** A page of a user's rings (RingResItem); merge appends a later page. */
public class RingWorksResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public ArrayList mResItems = new ArrayList();

	public boolean isEmpty() {
		return mResItems.isEmpty();
	}

	public void merge(BasePageResult other) {
		super.merge(other);
		if (other instanceof RingWorksResult) {
			mResItems.addAll(((RingWorksResult) other).mResItems);
		}
	}
}

package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/** A page of the home's ring list. */
public class QueryHomeResResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	/** The albums and activities (KuRingResItem) of the pages so far. */
	public ArrayList<KuRingResItem> mKuRingResList = new ArrayList<KuRingResItem>();

	public int size() {
		return mKuRingResList == null ? 0 : mKuRingResList.size();
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Whether an empty answer leaves the list shown before (a failed answer), rather than meaning
	 * the list is now empty.
	 */
	public boolean needShowCacheData() {
		return requestFailed();
	}

	/** When this list was made; a list kept longer than REFRESH_AFTER is asked again. */
	private final long mLoadTime = System.currentTimeMillis();

	static final long REFRESH_AFTER = 30 * 60 * 1000L;

	/** Whether the list is to be asked again: when force, or when it is older than REFRESH_AFTER. */
	public boolean updateList(boolean force) {
		return force || System.currentTimeMillis() - mLoadTime > REFRESH_AFTER;
	}

	/** Adds the next page: its paging and its entries after these. */
	@Override
	public void merge(BasePageResult other) {
		super.merge(other);
		if (other instanceof QueryHomeResResult && ((QueryHomeResResult) other).mKuRingResList != null) {
			mKuRingResList.addAll(((QueryHomeResResult) other).mKuRingResList);
		}
	}
}

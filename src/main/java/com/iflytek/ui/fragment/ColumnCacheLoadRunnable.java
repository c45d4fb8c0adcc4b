/*
 * Reads the current column's cached resource result and cache time from CacheForEverHelper, stores
 * the result on the fragment, and posts a delayed load-complete message carrying the time to the
 * fragment's handler. Both keys embed the column id, so id "42" gives key_column_res_42, and a
 * null id or an entry of the wrong type counts as absent.
 */
package com.iflytek.ui.fragment;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;

class ColumnCacheLoadRunnable implements Runnable
{
	final ColumnDetailFragment fragment;

	ColumnCacheLoadRunnable(ColumnDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		// Without a column nothing is read and no message is posted.
		if (fragment.mColumn == null)
			return;
		String columnId = fragment.mColumn.id;
		Object cachedResult;
		if ((columnId != null)
				&& ((cachedResult = CacheForEverHelper.get(String.format("key_column_res_%s", columnId))) != null)
				&& (cachedResult instanceof QueryColumnResResult))
			fragment.mRingResult = (QueryColumnResResult) cachedResult;
		else
			fragment.mRingResult = null;
		Object cachedTime;
		String cacheTime;
		if ((columnId != null)
				&& ((cachedTime = CacheForEverHelper.get(String.format("key_column_res_time_%s", columnId))) != null)
				&& (cachedTime instanceof String))
			cacheTime = (String) cachedTime;
		else
			cacheTime = null;
		// The cache time string, possibly null, goes as obj of message MSGID_LOAD_DATA_COMPLETE, sent
		// 10 ms later.
		fragment.mHandler.sendMessageDelayed(
				fragment.mHandler.obtainMessage(ColumnDetailFragment.MSGID_LOAD_DATA_COMPLETE, 0, 0, cacheTime), 10L);
	}
}

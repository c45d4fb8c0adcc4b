package com.iflytek.ui.fragment;

import android.os.Message;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;

class ColumnCacheLoadRunnable implements Runnable
{
	final ColumnDetailFragment this$0;

	ColumnCacheLoadRunnable(ColumnDetailFragment fragment)
	{
		this.this$0 = fragment;
	}

	@Override
	public void run()
	{
		// With no column there is nothing to load, and no message is posted.
		if (this.this$0.mColumn == null)
			return;
		String columnId = this.this$0.mColumn.id;
		Object cachedResult;
		QueryColumnResResult result;
		// Only a cached QueryColumnResResult is accepted. A null id, a missing entry or another
		// type leaves mRingResult null.
		if ((columnId != null)
				&& ((cachedResult = CacheForEverHelper.get(String.format("key_column_res_%s", columnId))) != null)
				&& (cachedResult instanceof QueryColumnResResult))
			result = (QueryColumnResResult) cachedResult;
		else
			result = null;
		this.this$0.mRingResult = result;
		String timeColumnId = this.this$0.mColumn.id;
		Object cachedTime;
		String cacheTime;
		if ((timeColumnId != null)
				&& ((cachedTime = CacheForEverHelper.get(String.format("key_column_res_time_%s", timeColumnId))) != null)
				&& (cachedTime instanceof String))
			cacheTime = (String) cachedTime;
		else
			cacheTime = null;
		// The cache time string, possibly null, goes as obj of message 100002, sent 10 ms later.
		Message message = this.this$0.mHandler.obtainMessage(100002, 0, 0, cacheTime);
		this.this$0.mHandler.sendMessageDelayed(message, 10L);
	}
}

/*
 * Paged list of gift records with a remaining flower count. Merge appends the other page's records
 * after the base merge. Both merge and addItem leave mRecords untouched while it is null, and
 * addItem returns false in that case.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;

import java.util.ArrayList;

/**
 * 晒客的赠送记录
 * 
 */
public class Q_Ringshow_Present_Record_Result extends BasePageResult {

	/**
	 * 赠送记录
	 */
	public ArrayList mRecords;
	
	/**
	 * 剩余多少鲜花
	 */
	public String mTotal;

	public boolean addItem(int position, RingShowPresentHistory item) {

		boolean result = false;

		if (mRecords != null) {
			mRecords.add(position, item);
			result = true;
		}

		return result;
	}

	@Override
	public void merge(BasePageResult result) {
		super.merge(result);

		if (result != null && mRecords != null
				&& result instanceof Q_Ringshow_Present_Record_Result) {

			ArrayList records = ((Q_Ringshow_Present_Record_Result) result).mRecords;

			if (records != null && records.size() > 0) {
				// Only the records are appended, so mTotal keeps this result's value rather than
				// the other page's.
				mRecords.addAll(records);
			}
		}
	}
	
}

/*
 * Collects a user's activity entries across pages, along with enjoy and download counts parsed
 * from text.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.utility.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryUserActivityResult extends BasePageResult
{
	private static final long serialVersionUID = 1L;
	
	private int mEnjoyCount;
	private int mDownloadCount;
	
	private List mDymList = new ArrayList();
	
	public void setDownloadCount(String downloadCount)
	{
		// The text is parsed with 0 passed as the fallback value.
		mDownloadCount = NumberUtils.parseInt(downloadCount, 0);
	}
	
	public int getDownloadCount()
	{
		return mDownloadCount;
	}
	
	public void setEnjoyCount(String enjoyCount)
	{
		mEnjoyCount = NumberUtils.parseInt(enjoyCount, 0);
	}
	
	public int getEnjoyCount()
	{
		return mEnjoyCount;
	}

	public void addItem(FriendsDymInfo info)
	{
		mDymList.add(info);
	}
	
	public int size()
	{
		return mDymList.size();
	}
	
	public boolean isEmpty()
	{
		return mDymList.isEmpty();
	}
	
	public List getDymList()
	{
		return mDymList;
	}
	
	public FriendsDymInfo getItem(int index)
	{
		// An out-of-range index gives null instead of throwing.
		return (index < 0 || index >= size())?null:(FriendsDymInfo)mDymList.get(index);
	}
	
	public void mergeInfo(QueryUserActivityResult result)
	{
		// Pages are merged only when the page index differs, so a page with the same index as this
		// one is not appended twice. The enjoy and download counts are left unchanged.
		if(result != null && result.getPageIndex() != this.getPageIndex())
		{
			super.merge(result);
			mDymList.addAll(result.getDymList());
		}
	}
}

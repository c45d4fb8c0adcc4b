/*
 * Holds the record examples returned by a query, keeping only those with a non-empty title. doPage
 * measures each title with a Paint and splits the list into pages stored in mPageMap under "0",
 * "1", and so on. The page methods then walk those pages through mCurExplePage, which is -1 until
 * a page is read.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryRecordExamplesResult extends BaseResult {
	private static final long serialVersionUID = 6721329691583132423L;
	private ArrayList mRecordList;
	public Map mPageMap;
	public int mCurExplePage;
	
	public QueryRecordExamplesResult() {
		mRecordList = new ArrayList();
		mPageMap = new HashMap();
		mCurExplePage = -1;
	}
	
    public void addRecord(Record r) {
    	if(r != null && StringUtils.isNotEmpty((CharSequence) r.mTitle))
    		mRecordList.add(r);
    }
    
    public ArrayList getList() {
    	return mRecordList;
    }
    
    public int getSize() {
    	return mRecordList.size();
    }
    
    /**
     * 分页
     * @param pageWidth    每页像素宽度
     * @param itemMargin   未使用
     * @param maxPerPage   每页最大条数
     * @param p            计算用的 Paint
     */
	public void doPage(int pageWidth, int itemMargin, int maxPerPage, Paint p) {
		List curList = null;
		List list = mRecordList;
		int listSize = list.size();
		float[] widthList = new float[listSize];
		float cur = 0, total = 0;
		int pageIndex = 0;
		
		String haha = null;
		float[] bbb; // 用来保存每个字符的宽度, 然后加一起
		for(int i = 0; i < listSize; ++i) {
			haha = ((Record) list.get(i)).mTitle;
			haha = haha == null ? "" : haha;
			
			bbb = new float[haha.length()];
			p.getTextWidths(haha, bbb);
			widthList[i] = sum(bbb);
		}
		
		// 清空原有数据
		mPageMap.clear();

		/** 2.换页
		 * 在最大宽度和每页最大条数限制情况下, 能放多少是多少, 放不下则换页
		 */
		total = sum(widthList);
		// The fast path applies only when all titles fit and the count is below maxPerPage; the
		// whole list itself then becomes page "0".
		if(total <= pageWidth && listSize < maxPerPage) {
			mPageMap.put("0", list);
			return;
		} else {
			total = 0;
			curList = new ArrayList();
			// Example: with pageWidth 200, maxPerPage 2 and widths 80, 90, 50, the total of 220
			// forces paging; the first two fit within 170 and close the page by count, and the
			// third alone becomes page "1".
			for(int i = 0; i < listSize; ++i) {
				
				total += widthList[i];
				cur = total;
				curList.add(list.get(i));
				
				// A page closes as soon as it reaches maxPerPage items; the empty list that
				// follows passes the check below without a width test.
				if(curList.size() == maxPerPage) {
					mPageMap.put(String.valueOf(pageIndex), curList);
					++pageIndex;
					total = 0;
					cur = 0;
					curList = new ArrayList();
				}
				
				if(i == listSize - 1) {
					// 最后一个词, 直接放, 然后跳出循环
					if(curList.size() > 0) {
						mPageMap.put(String.valueOf(pageIndex), curList);
					}
					return;
				}
				
				// cur是当前总和
				if(curList.size() == 0 || widthList[i + 1] + cur <= pageWidth) {
					continue;
				} else {
					// 当页不能再放了, 换页
					mPageMap.put(String.valueOf(pageIndex), curList);
					++pageIndex;
					total = 0;
					curList = new ArrayList();
				}
				
			}
		}
	}
	
	private float sum(float[] flts) {
		float sum = 0;
		for(int i = 0; i < flts.length; ++i) {
			sum += flts[i];
		}
		return sum;
	}
	
	public List getExplePage(int page) {
		// The index is stored even when it is past the last page, in which case null is returned.
		mCurExplePage = page;
		if(mCurExplePage >= getExplePageCount()) {
			return null;
		} else {
			String key = String.valueOf(page);
			return (List)mPageMap.get(key);
		}
	}
	
	public boolean hasNextPageExple() {
		return mCurExplePage != getExplePageCount() - 1;
	}
	
	public List getNextExplePage() {
		// Wraps from the last page back to page 0, so repeated calls cycle through all pages.
		if(mCurExplePage == getExplePageCount() - 1) {
			mCurExplePage = 0;
		} else {
			++mCurExplePage;
		}
		String key = String.valueOf(mCurExplePage);
		return (List)mPageMap.get(key);
	}
	
	public int getCurExplePageSize() {
		return getExplePage(mCurExplePage).size();
	}
	
	public int getExplePageCount() {
		return mPageMap.size();
	}
	
	public int getCurExplePage() {
		return mCurExplePage;
	}
	
	public void setCurExplePage(int page) {
		mCurExplePage = page;
	}
}

/*
 * Holds one user's main-page data: counters, account info and an ordered list of RingLabel tags.
 * doPage measures each label's formatted text with a Paint and splits the list into pages stored
 * in mPageMap under the keys "0", "1", and so on. getLabelPage and getLabelPageCount read those
 * pages, so doPage must run again after labels are added or removed.
 */
package com.iflytek.http.protocol.querymainpage;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.RingLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryMainPageResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public boolean mIsEnjoyTA;		    			// 标记是否喜欢对方
	public int mDownloadCount;						// 我下载数量
	public int mShareCount;							// 分享数量
	public int mMake;								// 我制作个数
	public int mMyEnjoyUserCount;					// 我喜欢的人的数量
	public int mEnjoyMeCount;      					// 喜欢我的人的数量
	
	public int mChecking;
	public int mCheckPass;
	public int mReject;
	public int mLike;
	
	public List mLabels;							// 标签集合
	public Map mPageMap;							// 保存所有标签页列表
	public AccountInfo mAccountInfo;				// 用户基本信息
	
	public QueryMainPageResult() {
		mLabels = new ArrayList();
		mPageMap = new HashMap();
	}
	
	public void addLabel(RingLabel label) {
		mLabels.add(label);
	}
	
	public void addLabelPrev(RingLabel label) {
		mLabels.add(0, label);
	}
	
	/**
	 * An out-of-range index is swallowed and yields null instead of an exception.
	 */
	public RingLabel removeLabel(int index) {
		RingLabel label = null;
		try {
			label = (RingLabel)mLabels.remove(index);
		} catch (IndexOutOfBoundsException e) {}
		return label;
	}
	
	public boolean isLabelEmpty() {
		return mLabels.isEmpty();
	}
	
	public List getLabelPage(int page) {
		String key = String.valueOf(page);
		return (List)mPageMap.get(key);
	}
	
	/**
	 * Matches by the label's mId rather than by reference; a null label or a null mId gives -1.
	 */
	public int indexLabelOf(RingLabel label) {
		if(label == null) {
			return -1;
		} else {
			String ringId = label.mId;
			if(ringId == null) return -1;
			int i = 0;
			for(; i < mLabels.size(); ++i) {
				label = (RingLabel)mLabels.get(i);
				if(label != null && ringId.equals(label.mId))
					return i;
			}
			return -1;
		}
	}
	
	/**
	 * 分页.
	 * 
	 * @param pageWidth  每页总长度
	 * @param labelMargin  标签最小宽度, 同时从每页长度中让出
	 * @param maxLabelPerPage 每页最大标签数
	 */
	public void doPage(int pageWidth, float labelMargin, int maxLabelPerPage, Paint p) {
		List curList = null;
		List list = mLabels;
		int listSize = list.size();
		float[] widthList = new float[listSize];
		float cur = 0, total = 0;
		int pageIndex = 0;
		RingLabel label = null;
		
		/** 1.预读, 统计每个词的宽度 */
		String haha = null;
		float[] bbb; // 用来保存每个字符的宽度, 然后加一起
		for(int i = 0; i < listSize; ++i) {
			label = (RingLabel)list.get(i);
			haha = label.formatText().toString();
			
			bbb = new float[haha.length()];
			p.getTextWidths(haha, bbb);
			
			cur = sum(bbb);
			
			// Labels narrower than labelMargin are widened to it, so every label takes up at least
			// that width.
			if(cur < labelMargin) cur = labelMargin;
			
			widthList[i] = cur;
		}
		
		// 清空原有数据
		mPageMap.clear();

		/** 2.换页
		 * 在最大宽度和最大标签数限制情况下, 能放多少是多少, 放不下则换页
		 */
		total = sum(widthList);
		// Fast path: when everything fits and listSize is at most maxLabelPerPage, the whole list
		// itself, not a copy, becomes page "0".
		if(total <= pageWidth && listSize < maxLabelPerPage + 1) {
			mPageMap.put("0", list);
			return;
		} else {
			total = 0;
			// Example: with pageWidth 300, labelMargin 40, max 3 and widths 100, 40, 120, 90, the
			// total of 350 exceeds 300 and the limit becomes 260; the first three labels sum to
			// exactly 260, and the fourth starts page "1".
			pageWidth = (int) (pageWidth - labelMargin); // 多让出一个标签间距
			curList = new ArrayList();
			for(int i = 0; i < listSize; ++i) {
				
				total += widthList[i];
				cur = total;
				curList.add(list.get(i));
				
				if(i == listSize - 1) {
					// 最后一个词, 直接放, 然后跳出循环
					mPageMap.put(String.valueOf(pageIndex), curList);
					return;
				}
				
				// cur是当前总和
				if(widthList[i + 1] + cur <= pageWidth && curList.size() < maxLabelPerPage) {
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
	
	public int getLabelPageCount() {
		return mPageMap.size();
	}
}

/*
 * Splits a recommended-column query result into its sections. mColres, the root, must be set
 * before any method runs, because init and the getters dereference it without a null check. init
 * walks the root's child columns once and stores each recognized child in a field chosen by its
 * type code; for two codes it also keeps the child's nested lists. The get methods repeat that
 * search on demand and return the first child with the code. isTimeInvaild and getChangeResSize
 * then report data validity and the number of items to refresh.
 */
package com.iflytek.http.protocol.queryreccolres;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 推荐栏目资源查询结果
 */
public class QueryColResResult extends BasePageResult {
	private static final long serialVersionUID = -3351231461313038333L;
	
	private static final int MAX_BANNER = 10;
	private static final int MAX_SHOTCUT = 4;
	private static final int MAX_RING = 5;
	
	public Colres mColres;
	
	public Colres mBannerRes;          // banner
	public Colres mShortCutRes;        // 快捷入口
	public Colres mJingXuanRingRes;    // 精选铃声
	public Colres mAlbumRes;           // 专辑
	public Colres mRanktopRes;         // 排行榜
	public Colres mHotCategoryRes;     // 热门分类
	public Colres mOneCategoryRes;     // 一级分类
	
	public ArrayList mRecBanners;
	public ArrayList mRecresItemList;
	
	
	public void init() {
		
 		// A later child with the same type code overwrites an earlier one here, unlike the
 		// getters, which stop at the first match.
 		if (mColres.cols != null && mColres.cols.size() > 0) {
			for (Iterator iterator = mColres.cols.iterator(); iterator.hasNext();) {
				Colres colres = (Colres) iterator.next();
				if (colres.type.equalsIgnoreCase("10070001")) {
					mBannerRes = colres;
					mRecBanners = colres.cols;
				} else if (colres.type.equalsIgnoreCase("10070002")) {
					mShortCutRes = colres;
				} else if (colres.type.equalsIgnoreCase("10060001")) {
					mJingXuanRingRes = colres;
					mRecresItemList = colres.wks;
				} else if (colres.type.equalsIgnoreCase("10040001")) {
					mAlbumRes = colres;
				} else if (colres.type.equalsIgnoreCase("10050001")) {
					// For this code the field receives the child's first nested column, not the
					// child itself; when isEmpty reports true, mRanktopRes keeps its previous
					// value.
					if (!colres.isEmpty()) {
						mRanktopRes = (Colres) colres.cols.get(0);
					}
				} else if (colres.type.equalsIgnoreCase("10080004")) {
					mHotCategoryRes = colres;
				} else if (colres.type.equalsIgnoreCase("10080001")) {
					mOneCategoryRes = colres;
				}
			}
		}
	}
	
	public Colres getBanner() {
		if (mColres.cols != null && mColres.cols.size() > 0) {
			for (Iterator iterator = mColres.cols.iterator(); iterator.hasNext();) {
				Colres colres = (Colres) iterator.next();
				if (colres.type.equalsIgnoreCase("10070001")) {
					return colres;
				}
			}
		}
		return null;
	}
	
	public Colres getShortcut() {
		if (mColres.cols != null && mColres.cols.size() > 0) {
			for (Iterator iterator = mColres.cols.iterator(); iterator.hasNext();) {
				Colres colres = (Colres) iterator.next();
				if (colres.type.equalsIgnoreCase("10070002")) {
					return colres;
				}
			}
		}
		return null;
	}
	
	public Colres getJingXuanRing() {
		if (mColres.cols != null && mColres.cols.size() > 0) {
			for (Iterator iterator = mColres.cols.iterator(); iterator.hasNext();) {
				Colres colres = (Colres) iterator.next();
				if (colres.type.equalsIgnoreCase("10060001")) {
					return colres;
				}
			}
		}
		return null;
	}
	
	public Colres getAlbum() {
		if (mColres.cols != null && mColres.cols.size() > 0) {
			for (Iterator iterator = mColres.cols.iterator(); iterator.hasNext();) {
				Colres colres = (Colres) iterator.next();
				if (colres.type.equalsIgnoreCase("10040001")) {
					return colres;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the matching child itself, whereas init stores that child's first nested column in
	 * mRanktopRes.
	 */
	public Colres getRankTop() {
		if (mColres.cols != null && mColres.cols.size() > 0) {
			for (Iterator iterator = mColres.cols.iterator(); iterator.hasNext();) {
				Colres colres = (Colres) iterator.next();
				if (colres.type.equalsIgnoreCase("10050001")) {
					return colres;
				}
			}
		}
		return null;
	}
	
	public Colres getHotCategory() {
		if (mColres.cols != null && mColres.cols.size() > 0) {
			for (Iterator iterator = mColres.cols.iterator(); iterator.hasNext();) {
				Colres colres = (Colres) iterator.next();
				if (colres.type.equalsIgnoreCase("10080004")) {
					return colres;
				}
			}
		}
		return null;
	}
	
	public Colres getOneCategory() {
		if (mColres.cols != null && mColres.cols.size() > 0) {
			for (Iterator iterator = mColres.cols.iterator(); iterator.hasNext();) {
				Colres colres = (Colres) iterator.next();
				if (colres.type.equalsIgnoreCase("10080001")) {
					return colres;
				}
			}
		}
		return null;
	}
	
	/**
	 * 是否当中有非法的时间
	 */
	public boolean isTimeInvaild() {
		boolean flag = false;
		if (mColres != null && !mColres.isEmpty() && mColres.isDataValid()) {
			
			// Only the first seven children are checked. For each one, the child's own validity is
			// tested first and then each of its nested columns; any invalid one makes the result
			// true.
			int childCount = mColres.cols.size();
			childCount = childCount > 7 ? 7 : childCount;
			for (int i = 0; i < childCount; ++i) {
				Colres colres = (Colres) mColres.cols.get(i);
				if (!colres.isDataValid()) {
					flag = true;
					break;
				}
				if (!colres.isEmpty()) {
					int bbb = colres.cols.size();
					
					for (int j = 0; j < bbb; ++j) {
						if (!((Colres) colres.cols.get(j)).isDataValid()) {
							flag = true;
							// This break leaves only the inner loop, so the outer loop keeps
							// scanning, but flag stays true.
							break;
						}
					}
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * 获取需要更新的资源数量
	 */
	public int getChangeResSize() {
		int size = 0;
		// Adds the root's own wks count to the list taken by init; until init finds the matching
		// child, mRecresItemList is null and only the root count is returned.
		if (mColres != null && mColres.wks != null) {
			size = mColres.wks.size();
		}
		
		if (mRecresItemList != null) {
			size += mRecresItemList.size();
		}
		return size;
	}
}

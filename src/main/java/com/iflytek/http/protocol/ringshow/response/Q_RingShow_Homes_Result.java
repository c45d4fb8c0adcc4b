/*
 * Holds the home page's post list and activity list. Each count treats a null list as zero, and
 * size adds both counts: for example, 5 posts and 2 activities give 7.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * @Description: 晒客处首页
 * 
 */
public class Q_RingShow_Homes_Result extends BaseResult {
	
	/**
	 * 晒客列表
	 */
	public ArrayList mRingShowList;
	
	/**
	 * 晒客活动列表
	 */
	public ArrayList mRingShowActList;
	
	public int ringShowSize(){
		return mRingShowList != null ? mRingShowList.size():0;
	}
	
	public int actSize(){
		return mRingShowActList != null ? mRingShowActList.size():0;
	}
	
	public int size(){
		return ringShowSize() + actSize();
	}
}

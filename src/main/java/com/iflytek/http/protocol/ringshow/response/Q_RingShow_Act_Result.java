/*
 * Paged result pairing an activity with its list of posts; size counts the posts and gives 0 while
 * the list is null.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;

import java.util.ArrayList;

/**
 * @Description: 晒客活动
 * 
 */
public class Q_RingShow_Act_Result extends BasePageResult {
	
	/**
	 * 晒客列表
	 */
	public ArrayList mRingShowList;
	
	/**
	 * 晒客活动
	 */
	public RingShowAct mAct;
	
	public int size(){
		
		return mRingShowList != null ? mRingShowList.size():0;
	}
}

/*
 * Carries the detail response for one post: the post itself, its gift history list, author
 * information and the linked ring resource item. All of these are public fields with no logic of
 * their own.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;

import java.util.ArrayList;

/**
 * @Description: 晒客详情接口
 * 
 */
public class Q_RingShow_Detail_Result extends BaseResult{
	
	private static final long serialVersionUID = -7630401973867704474L;
	
	/**
	 * 晒客
	 */
	public RingShowItem mRingShow;
	
	/**
	 * 赠送历史记录
	 */
	public ArrayList mHistorys;
	
	/**
	 * 作者信息
	 */
	public AuthorItem mAuthor;
	
	/**
	 * 关联的作品
	 */
	public RingResItem mRingRes;
}

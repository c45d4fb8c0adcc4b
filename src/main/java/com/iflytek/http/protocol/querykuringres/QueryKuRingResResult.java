package com.iflytek.http.protocol.querykuringres;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/** An album or video resource: its name, description, picture, video and rings (RingResItem). */
public class QueryKuRingResResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mId;
	public String mName;
	public String mDesc;
	public String mPicUrl;
	public String mVideoUrl;
	public List mRingList = new ArrayList();
}

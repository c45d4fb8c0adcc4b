package com.iflytek.http.protocol.queryexclusivedetail;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;

/** An author's page: who the author is (ExclusiveInfo). */
public class QueryExclusiveDetailResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public ExclusiveInfo mExclusiveInfo;

	/** The author of a page: the page's id, the author's user id, name, words, head and background pictures. */
	public static class ExclusiveInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mId;
		public String mUserId;
		public String mName;
		public String mDesc;
		public String mHeadImgUrl;
		public String mExcbgurl;
		/** Whether the user follows the author. */
		public boolean mIsEnjoyed;
	}
}

package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of a user's messages (BaiduUserPushMessageWrapper), in the server's order. */
public class QueryUserPushMsgResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public List mMessageList = new ArrayList();

	public boolean isEmpty() {
		return mMessageList.isEmpty();
	}

	/**
	 * One message of a user's message list, read from its JSON: msgtype (what happened, which says
	 * what a tap opens), time, isread, the sending user (sender: userid, nickname, headpic) and the
	 * message itself (content, as a push message: title, description, meta).
	 */
	public static class BaiduUserPushMessageWrapper implements Serializable {

		private static final long serialVersionUID = 1L;

		/** The user a message comes from. */
		public static class SendAuthor implements Serializable {
			private static final long serialVersionUID = 1L;

			public String mId;
			public String mNickName;
			public String mHeadPicUrl;

			public AccountInfo toAccountInfo() {
				AccountInfo info = new AccountInfo();
				info.mId = mId;
				info.mNickName = mNickName;
				info.mHeadPicUrl = mHeadPicUrl;
				return info;
			}
		}

		public String mMessageType;
		public String mTime;
		public boolean mIsRead;
		public SendAuthor mSendAuthor;
		public BaiduPushMessage mMessage;

		public BaiduUserPushMessageWrapper(JSONObject obj) {
			mMessageType = obj.getString("msgtype");
			mTime = obj.getString("time");
			mIsRead = "1".equals(obj.getString("isread"));
			JSONObject sender = obj.getJSONObject("sender");
			if (sender != null) {
				mSendAuthor = new SendAuthor();
				mSendAuthor.mId = sender.getString("userid");
				mSendAuthor.mNickName = sender.getString("nickname");
				mSendAuthor.mHeadPicUrl = sender.getString("headpic");
			}
			JSONObject content = obj.getJSONObject("content");
			if (content != null) {
				mMessage = new BaiduPushMessage(content);
			}
		}
	}
}

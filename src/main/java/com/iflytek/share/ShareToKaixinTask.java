/*
 * Posts text with an optional photo to Kaixin as one queued share task. The constructor configures
 * the Kaixin singleton from ShareConstants. doTask reports the start, then checks for a saved
 * token, uploads, and reports exactly one of: token expired, failed or succeeded.
 */
package com.iflytek.share;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.share.kaixin.Kaixin;
import com.iflytek.share.kaixin.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到开心Task
 *
 */
public class ShareToKaixinTask extends ShareTask {
	private Kaixin mKaixin;
	
	public ShareToKaixinTask(Context context) {
		super(context);
		mKaixin = Kaixin.getInstance();
		mKaixin.initAppConfig(ShareConstants.KAIXIN_API_KEY, ShareConstants.KAIXIN_SECRET_KEY, ShareConstants.KAIXIN_AUTHORIZE_CALLBACK_URL);
		mShareId = ShareConstants.SHARE_ITEM_KAIXIN;
	}
	@Override
	public void doTask() {
		shareContentStart();
		// Without saved credentials no upload is tried; the task reports an expired token instead.
		if (!mKaixin.loadStorage(mContext)) {
			shareAccessTokenExpired();
			return;
		}
		try {
			Bundle parameters = new Bundle();
			parameters.putString("content", mShareContent);
			Map fileparams = new HashMap();
			if (mPhotoInputStream != null) {
				// The photo stream is sent under the form field "filename"; text-only shares send
				// an empty file map.
				fileparams.put("filename", mPhotoInputStream);
			}
			String result = mKaixin.uploadContent(mContext, "/records/add.json",parameters, fileparams);
			if (result == null) {
				shareContentFailed();
			} else {
				// Success needs both no parsed request error and a positive rid. For example, a
				// reply without rid gives 0 and counts as failed.
				if (Util.parseRequestError(result) == null) {
					if (getRecordID(result) > 0) {
						shareContentSuccess();
					} else {
						shareContentFailed();
					}
				} else {
					shareContentFailed();
				}
			}
		} catch (Exception e) {
			shareContentFailed();
		}
	}
	
	/**
	 * Returns 0 for a null or blank reply or a reply with no rid, because optLong defaults to 0.
	 * Malformed JSON throws, and doTask catches that as failure.
	 */
	private long getRecordID(String jsonString) throws JSONException {
		long rid = 0;
		if (jsonString != null && !"".equals(jsonString.trim())) {
			JSONObject jsonObject = new JSONObject(jsonString);
			rid = jsonObject.optLong("rid");
		}
		return rid;
	}
}

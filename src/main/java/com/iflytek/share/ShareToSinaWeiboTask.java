/*
 * Posts mShareContent as a status under the Sina Weibo login that Weibo.loadStorage restores,
 * reporting an expired token, success or failure.
 */
package com.iflytek.share;

import android.content.Context;

import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboException;
import com.iflytek.share.sina.WeiboParameters;

/**
 * 分享到新浪微博Task：以绑定的账号发一条微博
 *
 */
public class ShareToSinaWeiboTask extends ShareTask {

	public ShareToSinaWeiboTask(Context context) {
		super(context);
		mShareId = ShareConstants.SHARE_ITEM_SINA_WEIBO;
	}

	@Override
	public void doTask() {
		shareContentStart();
		Weibo weibo = Weibo.getInstance();
		if (!weibo.loadStorage(mContext)) {
			shareAccessTokenExpired();
			return;
		}
		WeiboParameters params = new WeiboParameters();
		params.add("status", mShareContent);
		params.add("access_token", weibo.getAccessTokenStr());
		try {
			String result = weibo.request(mContext, Weibo.SERVER + "statuses/update.json", params, "POST",
					weibo.getAccessToken());
			// Success needs a non-null idstr in the response; a null or non-JSON response counts
			// as failed.
			if (ShareTaskHelper.getValueFromJson(result, "idstr") != null) {
				shareContentSuccess();
			} else {
				shareContentFailed();
			}
		} catch (WeiboException e) {
			// String.valueOf turns a null message into "null", so this test cannot throw; a
			// message carrying 21332 is reported as an expired token.
			if (String.valueOf(e.getMessage()).contains("21332")) {
				shareAccessTokenExpired();
			} else {
				shareContentFailed();
			}
		}
	}
}

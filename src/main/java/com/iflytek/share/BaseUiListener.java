/*
 * Routes one QQ SDK callback by the action it was made for. A "login" stores the token and reports
 * to the authorize listener, and "get_simple_userinfo" builds a ShareAccountInfo through the
 * invoker. Any other action counts as a share whose outcome goes to the QQ share listener. It
 * reads and writes the invoker's Tencent instance and listeners directly.
 */
package com.iflytek.share;

import com.iflytek.share.qq.QQConfigCache;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ请求（登录、获取用户信息、分享）的回调，按请求类型把结果交给ShareInvoker的监听器
 *
 */
class BaseUiListener implements IUiListener {

	private final ShareInvoker mInvoker;

	private final String mAction;

	BaseUiListener(ShareInvoker invoker, String action) {
		mInvoker = invoker;
		mAction = action;
	}

	@Override
	public void onComplete(Object response) {
		// A response that is not a JSONObject is read as an empty one, so each optString below
		// falls back to its default.
		JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
		if ("login".equals(mAction)) {
			// 保存登录得到的token，下次无需再登录
			mInvoker.mTencent.getQQToken().setAccessToken(json.optString("access_token", null), json.optString("expires_in", "0"));
			mInvoker.mTencent.getQQToken().setOpenId(json.optString("openid", null));
			// QQConfigCache stores its own 90-day expiry rather than the expires_in given here.
			QQConfigCache.saveStorage(mInvoker.mContext, mInvoker.mTencent);
			if (mInvoker.mAuthorizeResultListener != null) {
				mInvoker.mAuthorizeResultListener.onAuthorizeComplete(ShareConstants.SHARE_ITEM_QQ);
			}
		} else if ("get_simple_userinfo".equals(mAction)) {
			// A missing ret reads as -1 and fails like any nonzero code.
			if (json.optInt("ret", -1) != 0) {
				mInvoker.getUserNameFailed(ShareConstants.SHARE_ITEM_QQ);
				return;
			}
			ShareAccountInfo info = new ShareAccountInfo();
			// The uid is the openid held by the shared token, from this login or from one restored
			// by QQConfigCache.
			info.setUid(mInvoker.mTencent.getQQToken().getOpenId());
			info.setName(json.optString("nickname"));
			// Name and nickname both take the nickname field.
			info.setNickName(json.optString("nickname"));
			info.setHeadImageUrl(json.optString("figureurl_qq_1", null));
			info.setHeadLargeImageUrl(json.optString("figureurl_qq_2", null));
			info.setAccessToken(mInvoker.mTencent.getQQToken().getAccessToken());
			mInvoker.getUserNameSuccess(ShareConstants.SHARE_ITEM_QQ, info);
		} else if (mInvoker.mShareToQQListener != null) {
			mInvoker.mShareToQQListener.onShareToQQResult(ShareConstants.WEIXINSHARE_OK);
		}
	}

	@Override
	public void onError(UiError error) {
		if ("login".equals(mAction)) {
			if (mInvoker.mAuthorizeResultListener != null) {
				mInvoker.mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_QQ);
			}
		} else if ("get_simple_userinfo".equals(mAction)) {
			mInvoker.getUserNameFailed(ShareConstants.SHARE_ITEM_QQ);
		} else if (mInvoker.mShareToQQListener != null) {
			mInvoker.mShareToQQListener.onShareToQQResult(ShareConstants.WEIXINSHARE_FAILED);
		}
	}

	@Override
	public void onCancel() {
		// A cancelled login reports nothing; a cancelled user-info request counts as failed.
		if ("get_simple_userinfo".equals(mAction)) {
			mInvoker.getUserNameFailed(ShareConstants.SHARE_ITEM_QQ);
		} else if (!"login".equals(mAction) && mInvoker.mShareToQQListener != null) {
			mInvoker.mShareToQQListener.onShareToQQResult(ShareConstants.WEIXINSHARE_USER_CANCEL);
		}
	}
}

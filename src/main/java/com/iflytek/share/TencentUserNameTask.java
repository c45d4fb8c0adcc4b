/*
 * Fetches the Tencent Weibo account on the thread that runs it, using the login restored by
 * TencentWeibo.loadStorage, and hands the result or a failure to the invoker.
 */
package com.iflytek.share;

import com.iflytek.share.tencent.TencentWeibo;

/**
 * 获取腾讯微博用户名的任务（在工作线程中运行）：读取保存的授权，请求用户信息
 *
 */
class TencentUserNameTask implements Runnable {

	private final ShareInvoker mInvoker;

	TencentUserNameTask(ShareInvoker invoker) {
		mInvoker = invoker;
	}

	@Override
	public void run() {
		TencentWeibo tencentWeibo = new TencentWeibo();
		if (!tencentWeibo.loadStorage(mInvoker.mContext)) {
			mInvoker.getUserNameFailed(ShareConstants.SHARE_ITEM_TENCENT_WEIBO);
			return;
		}
		String userInfo = tencentWeibo.requestUserInfo(tencentWeibo.getTencentWeiboUserInfo().getOAuth());
		String name = ShareTaskHelper.getValueFromJson(userInfo, "name");
		// A null name covers a null response, text that is not JSON and a missing name key alike.
		if (name == null) {
			mInvoker.getUserNameFailed(ShareConstants.SHARE_ITEM_TENCENT_WEIBO);
			return;
		}
		ShareAccountInfo info = new ShareAccountInfo();
		info.setUid(ShareTaskHelper.getValueFromJson(userInfo, "openid"));
		info.setName(name);
		info.setNickName(ShareTaskHelper.getValueFromJson(userInfo, "nick"));
		info.setHeadImageUrl(ShareTaskHelper.getValueFromJson(userInfo, "head"));
		// The large avatar url is not set and stays null.
		info.setAccessToken(tencentWeibo.getTencentWeiboUserInfo().getOAuth().getAccessToken());
		mInvoker.getUserNameSuccess(ShareConstants.SHARE_ITEM_TENCENT_WEIBO, info);
	}
}

/*
 * Receives the stages of fetching a platform account; AuthorizeBaseInvoker reports a timeout as a
 * failure.
 */
package com.iflytek.share;

/**
 * 获取分享平台用户信息的监听器，shareId为分享平台标识
 *
 */
public interface GetUserInfoListener {

	void onGetUserInfoStart(String shareId);

	void onGetUserInfoSuccess(ShareAccountInfo shareAccountInfo, String shareId);

	void onGetUserInfoFailed(String shareId);
}

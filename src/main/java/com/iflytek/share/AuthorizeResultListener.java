/*
 * Receives a platform login's outcome; BaseUiListener reports QQ's with
 * ShareConstants.SHARE_ITEM_QQ.
 */
package com.iflytek.share;

/**
 * 授权结果监听器，参数为分享平台标识
 *
 */
public interface AuthorizeResultListener {

	void onAuthorizeComplete(String shareId);

	void onAuthorizeError(String shareId);
}

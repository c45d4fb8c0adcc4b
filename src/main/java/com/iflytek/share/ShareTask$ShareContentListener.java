package com.iflytek.share;

/**
 * 分享结果监听器，参数为分享平台标识（ShareConstants.SHARE_ITEM_*）
 *
 */
public interface ShareTask$ShareContentListener {

	void onShareContentStart(String shareId);

	void onShareContentSuccess(String shareId);

	void onShareContentFailed(String shareId);

	void onShareAccessTokenExpired(String shareId);
}

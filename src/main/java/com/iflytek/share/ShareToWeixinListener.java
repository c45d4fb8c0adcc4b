/*
 * Receives one result code when a WeChat share finishes.
 */
package com.iflytek.share;

/**
 * 分享到微信的结果监听器，结果码见ShareConstants.WEIXINSHARE_*
 *
 */
public interface ShareToWeixinListener {

	void onShareToWeixinResult(int result);
}

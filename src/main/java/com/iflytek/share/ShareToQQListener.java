/*
 * BaseUiListener passes the ShareConstants.WEIXINSHARE codes here for QQ shares.
 */
package com.iflytek.share;

/**
 * 分享到QQ、QQ空间的结果监听器：0成功，-1用户取消，-2失败
 *
 */
public interface ShareToQQListener {

	void onShareToQQResult(int result);
}

/*
 * Holds the listeners for a platform login and for fetching its account. A fetch ends in one of
 * two ways: a subclass calls getUserInfoSuccess or getUserInfoFailed, or a GETUSERINFO_TIMEOUT_ID
 * message reaches mMyHandler and becomes getUserInfoFailed. Both endings first drop any pending
 * timeout, so the listener does not also hear a late failure.
 */
package com.iflytek.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 授权调用基类：保存授权与获取用户信息的监听器，获取用户信息超时时报告失败
 *
 */
public class AuthorizeBaseInvoker {

	/**
	 * 获取用户信息超时消息
	 */
	protected static final int GETUSERINFO_TIMEOUT_ID = 1;

	/**
	 * 获取用户信息超时时间
	 */
	protected static final long GETUSERINFO_TIMEOUT_TIME = 20000;

	protected Context mContext;

	protected AuthorizeResultListener mAuthorizeResultListener;

	protected GetUserInfoListener mGetUserInfoListener;

	/**
	 * 在构造线程的looper上处理超时消息（what为1，obj为平台标识）
	 */
	protected MyHandler mMyHandler;

	public AuthorizeBaseInvoker(Context context) {
		mContext = context;
		// The handler binds to the Looper of the constructing thread, so the invoker must be built
		// on a thread that has one, and timeout failures are delivered there.
		mMyHandler = new MyHandler(this);
	}

	public void setAuthorizeResultListener(AuthorizeResultListener authorizeResultListener) {
		mAuthorizeResultListener = authorizeResultListener;
	}

	public void setGetUserInfoListener(GetUserInfoListener getUserInfoListener) {
		mGetUserInfoListener = getUserInfoListener;
	}

	/**
	 * 获取用户信息成功
	 */
	protected final void getUserInfoSuccess(String shareId, ShareAccountInfo shareAccountInfo) {
		mMyHandler.removeMessages(GETUSERINFO_TIMEOUT_ID);
		if (mGetUserInfoListener != null) {
			mGetUserInfoListener.onGetUserInfoSuccess(shareAccountInfo, shareId);
		}
	}

	/**
	 * 获取用户信息失败
	 */
	protected final void getUserInfoFailed(String shareId) {
		mMyHandler.removeMessages(GETUSERINFO_TIMEOUT_ID);
		if (mGetUserInfoListener != null) {
			mGetUserInfoListener.onGetUserInfoFailed(shareId);
		}
	}

	protected static class MyHandler extends Handler {
		private final WeakReference<AuthorizeBaseInvoker> mInvoker;

		MyHandler(AuthorizeBaseInvoker invoker) {
			// A weak reference, so a queued timeout does not keep the invoker alive; if the
			// invoker is gone, the message is ignored.
			mInvoker = new WeakReference<AuthorizeBaseInvoker>(invoker);
		}

		@Override
		public void handleMessage(Message msg) {
			AuthorizeBaseInvoker invoker = mInvoker.get();
			if (invoker != null && msg.what == GETUSERINFO_TIMEOUT_ID) {
				invoker.getUserInfoFailed((String) msg.obj);
			}
		}
	}
}

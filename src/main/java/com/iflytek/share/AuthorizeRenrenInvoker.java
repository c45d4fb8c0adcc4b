/*
 * Drives Renren login and account lookup for the share module. authorizeRenren builds a Renren
 * client and starts its login flow, and mRenrenAuthlistener passes the outcome to the inherited
 * authorize-result listener. getRenrenUserInfo posts a delayed handler message, reports the start,
 * and requests the user's profile on a background thread; mRenrenGetUserInfolistener turns the
 * reply into a ShareAccountInfo, or clears the binding and reports failure. Every method shares
 * the mRenren field and builds it whenever it is null, and clearRenrenBindInfo logs out and nulls
 * it so the next call starts from a fresh client.
 */
package com.iflytek.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.iflytek.share.renren.AbstractRequestListener;
import com.iflytek.share.renren.AsyncRenren;
import com.iflytek.share.renren.Renren;
import com.iflytek.share.renren.RenrenAuthError;
import com.iflytek.share.renren.RenrenAuthListener;
import com.iflytek.share.renren.RenrenError;
import com.iflytek.share.renren.ResponseBean;
import com.iflytek.share.renren.UserInfo;
import com.iflytek.share.renren.UsersGetInfoResponseBean;
import com.iflytek.share.renren.UsersRequestParam;

/**
 * 人人授权调用类
 * 
 */
public class AuthorizeRenrenInvoker extends AuthorizeBaseInvoker {

	/**
	 * 人人网Renren
	 */
	Renren mRenren;
	
	public AuthorizeRenrenInvoker(Context context) {
		super(context);
	}
	
	/**
	 * 人人授权
	 */
	public void authorizeRenren() {
		// A new client is built on every authorize, so credentials changed in ShareConstants since
		// the last build are picked up here.
		mRenren = new Renren(ShareConstants.RENREN_API_KEY, ShareConstants.RENREN_APP_SECRET, ShareConstants.RENREN_APP_ID,mContext);
		// The cast requires mContext to be an Activity; any other Context throws
		// ClassCastException before login starts.
		mRenren.authorize((Activity) mContext, mRenrenAuthlistener);
	}
	
	/**
	 * 获取人人分享用户ID
	 */
	public long getRenrenUserId() {
		if (mRenren == null){
			mRenren = new Renren(ShareConstants.RENREN_API_KEY, ShareConstants.RENREN_APP_SECRET, ShareConstants.RENREN_APP_ID,mContext);
		}
		long userId = mRenren.getUserId();
		return userId;
	}
	
	/**
	 * 获取人人分享账户信息
	 */
	public void getRenrenUserInfo() {
		// The delayed message (what 1, obj the Renren id) is posted before any work starts, and
		// nothing in this class removes it when the request finishes.
		mMyHandler.sendMessageDelayed(Message.obtain(mMyHandler, 1, ShareConstants.SHARE_ITEM_RENREN),GETUSERINFO_TIMEOUT_TIME);
		mGetUserInfoListener.onGetUserInfoStart(ShareConstants.SHARE_ITEM_RENREN);
		// The client is created lazily, as in getRenrenUserId. The request runs on its own thread
		// and the catch reports failure.
		if (mRenren == null){
			mRenren = new Renren(ShareConstants.RENREN_API_KEY, ShareConstants.RENREN_APP_SECRET, ShareConstants.RENREN_APP_ID,mContext);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UsersRequestParam request = new UsersRequestParam();
					// The long id is turned into a String and parsed back, so setUids receives the
					// same value getUserId returned.
					request.setUids(Long.parseLong(String.valueOf(mRenren.getUserId())));
					new AsyncRenren(mRenren).getUsersInfo(request,mRenrenGetUserInfolistener, true);
				} catch (Throwable e) {
					getUserInfoFailed(ShareConstants.SHARE_ITEM_RENREN);
				}
			}
		}).start();
	}
	
	/**
	 * 清除人人帐号绑定用户信息
	 */
	public void clearRenrenBindInfo() {
		if (mRenren == null){
			mRenren = new Renren(ShareConstants.RENREN_API_KEY, ShareConstants.RENREN_APP_SECRET, ShareConstants.RENREN_APP_ID,mContext);
		}
		mRenren.logout(mContext);
		mRenren = null;
	}
	
	/**
	 * 人人用户信息获取请求监听器
	 */
	AbstractRequestListener mRenrenGetUserInfolistener = new AbstractRequestListener() {
		@Override
		public void onRenrenError(RenrenError renrenError) {
			// 获取失败时清除绑定信息
			clearRenrenBindInfo();
			getUserInfoFailed(ShareConstants.SHARE_ITEM_RENREN);
		}
		
		@Override
		public void onFault(Throwable fault) {
			// A transport fault is handled like a Renren error: the binding is cleared before
			// failure is reported.
			clearRenrenBindInfo();
			getUserInfoFailed(ShareConstants.SHARE_ITEM_RENREN);
		}
		
		@Override
		public void onComplete(ResponseBean bean) {
			onComplete((UsersGetInfoResponseBean) bean);
		}
		
		public void onComplete(UsersGetInfoResponseBean bean) {
			// Only the first entry of the returned list is read; the request named a single uid.
			UserInfo userInfo = (UserInfo) bean.getUsersInfo().get(0);
			ShareAccountInfo shareAccountInfo = new ShareAccountInfo();
			shareAccountInfo.setUid(""+userInfo.getUid());
			shareAccountInfo.setName(userInfo.getName());
			shareAccountInfo.setName(userInfo.getName());
			shareAccountInfo.setHeadImageUrl(userInfo.getTinyurl());
			shareAccountInfo.setHeadLargeImageUrl(userInfo.getHeadurl());
			// mRenren may have been nulled by clearRenrenBindInfo while the request was in flight,
			// so a client is rebuilt before the token is read from it.
			if (mRenren == null) {mRenren = new Renren(ShareConstants.RENREN_API_KEY, ShareConstants.RENREN_APP_SECRET, ShareConstants.RENREN_APP_ID,mContext);}
			shareAccountInfo.setAccessToken(mRenren.getAccessToken());
			getUserInfoSuccess(ShareConstants.SHARE_ITEM_RENREN, shareAccountInfo);
		}
	};

	/**
	 * 人人授权的对话框回调
	 */
	private RenrenAuthListener mRenrenAuthlistener = new RenrenAuthListener() {
		@Override
		public void onComplete(Bundle values) {
			// The returned Bundle is ignored; listeners get only the platform id.
			mAuthorizeResultListener.onAuthorizeComplete(ShareConstants.SHARE_ITEM_RENREN);
		}
		
		@Override
		public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
			mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_RENREN);
		}
		
		// Cancelling at login or at the permission step reports nothing, so the result listener
		// gets neither complete nor error.
		@Override
		public void onCancelLogin() {
		}
		
		@Override
		public void onCancelAuth(Bundle values) {
		}
	};
}

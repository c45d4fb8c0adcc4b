package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.ui.viewentity.MyFriendsEntity;
import com.iflytek.ui.viewentity.SettingsViewEntity;
import com.iflytek.playnotification.RingPlayNotificationReceiver;

/**
 * The home's broadcasts: a sign-in or sign-out reloads the user's unread count and asks; friends'
 * news light the "mine" tip; the notification's play button goes to the tab shown; a found
 * update is offered.
 */
class HomeStateReceiver extends BroadcastReceiver {

	private final HomeTabFragmentActivity mActivity;

	HomeStateReceiver(HomeTabFragmentActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (SettingsViewEntity.BROADCAST_LOGIN.equals(action) || SettingsViewEntity.BROADCAST_LOGOUT.equals(action)) {
			mActivity.loadUnreadCount();
			mActivity.loadMyAsk();
			mActivity.updateNewTip();
		} else if (MyFriendsEntity.ACITON_HAS_NEW_FRIENDS_DYNAMIC.equals(action)) {
			mActivity.updateNewTip();
		} else if (RingPlayNotificationReceiver.BROADCAST_PLAY_STATE.equals(action)) {
			mActivity.onClickNotificationPlay();
		} else if (HomeTabFragmentActivity.broadcastUpdateAction.equals(action)) {
			HomeTabFragmentActivity.showUpgradeIfNeeded(mActivity);
		}
	}
}

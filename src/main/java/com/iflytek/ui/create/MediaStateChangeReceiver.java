package com.iflytek.ui.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.ringdiyclient.phonerings.R;

/** The storage card is going away: recording and playing of the record screen stop. */
class MediaStateChangeReceiver extends BroadcastReceiver {

	private final RecordRingFragment mFragment;

	MediaStateChangeReceiver(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mFragment.mCurRecordStatus == RecordStatus.RECORDING) {
			mFragment.onStopRecord();
		}
		mFragment.stopPlay();
		mFragment.toast(R.string.sd_invalid_tips);
	}
}

package com.iflytek.ui.create;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** A call comes in or goes out: the record screen stops recording and playing. */
class PhoneStateListenerImpl extends PhoneStateListener {

	private final RecordRingFragment mFragment;

	PhoneStateListenerImpl(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state != TelephonyManager.CALL_STATE_IDLE) {
			if (mFragment.mCurRecordStatus == RecordStatus.RECORDING) {
				mFragment.onStopRecord();
			}
			mFragment.stopPlay();
		}
	}
}

package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.phonerings.R;

import java.util.ArrayList;

/**
 * The waveform of a voice (changed or modelled) of the recording is computed: it is kept for the
 * selected voicer and the voice is played (on the UI thread).
 */
class ProcessListenerImpl implements ComputeWaveHelper.ProcessListener {

	private final RecordRingFragment mFragment;
	private final String mFile;

	ProcessListenerImpl(RecordRingFragment fragment, String file) {
		mFragment = fragment;
		mFile = file;
	}

	@Override
	public void onProcessComplete(final ArrayList<Integer> frameGains) {
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFragment.dismissWaitDialog();
				mFragment.mPcmFrameGains.put(mFragment.mSelectVoicePos, frameGains);
				// 1: a voice other than the original; its waveform is known now
				mFragment.play(1, mFile, true);
			}
		});
	}

	@Override
	public void onProcessError() {
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFragment.dismissWaitDialog();
				mFragment.onPlayerError(null);
				mFragment.toast(R.string.create_voice_change_failed);
			}
		});
	}
}

/*
 * Confirming stops recording and playback, then closes the host activity. Cancelling leaves the
 * screen as it is.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.ConfirmClickListener;

/** Leave the record screen without saving: confirmed, it closes. */
class ExitConfirmListener implements ConfirmClickListener {

	private final RecordRingFragment mFragment;

	ExitConfirmListener(RecordRingFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onClickOk() {
		mFragment.stopRecord();
		mFragment.stopPlay();
		// The fragment may already be detached, and then there is nothing to close.
		if (mFragment.getActivity() != null) {
			mFragment.getActivity().finish();
		}
	}

	@Override
	public void onClickCancel() {
	}
}

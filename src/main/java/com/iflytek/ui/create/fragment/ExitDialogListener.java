/*
 * On OK the hosting activity is finished, which closes the page; cancel does nothing.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.control.dialog.ConfirmClickListener;

/** Leave the text-to-speech page without saving: confirmed, it closes. */
class ExitDialogListener implements ConfirmClickListener {

	private final TTSFragment mFragment;

	ExitDialogListener(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onClickOk() {
		// getActivity() is null once the fragment is detached, so a late tap does not throw.
		if (mFragment.getActivity() != null) {
			mFragment.getActivity().finish();
		}
	}

	@Override
	public void onClickCancel() {
	}
}

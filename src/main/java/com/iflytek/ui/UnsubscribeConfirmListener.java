/*
 * Passes the confirm dialog's choice to the activity: OK calls the static requestUnsubscribe with
 * the held activity, and cancel is left empty.
 */
package com.iflytek.ui;

import com.iflytek.control.dialog.ConfirmClickListener;

/** The unsubscribe question of UpgradeDiyringLvZuanActivity: confirming sends the request. */
class UnsubscribeConfirmListener implements ConfirmClickListener {

	private final UpgradeDiyringLvZuanActivity mActivity;

	UnsubscribeConfirmListener(UpgradeDiyringLvZuanActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClickOk() {
		UpgradeDiyringLvZuanActivity.requestUnsubscribe(mActivity);
	}

	@Override
	public void onClickCancel() {
	}
}

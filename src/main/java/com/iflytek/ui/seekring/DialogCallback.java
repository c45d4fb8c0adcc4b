/*
 * One instance serves both confirmations. confirm stores the action code in mAction, and onClickOk
 * reads it later to pick the request and its checks, so a second confirm before OK replaces the
 * first action. The ask comes from the fragment's selectedAsk when OK is pressed, not when the
 * dialog opened.
 */
package com.iflytek.ui.seekring;

import com.iflytek.control.dialog.ConfirmClickListener;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.DialogListener;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.askringaboutme.AcceptAnswerRequest;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringaboutme.RemoveAskRequest;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;

/**
 * Asks the user to confirm accepting the selected answer (0) or removing the selected ask (1) of
 * "my asks", and on OK sends the request; MoreRequestCallback hears the answer.
 */
class DialogCallback implements DialogListener, ConfirmClickListener {

	private final SeekringAboutmeFragment mFragment;
	private int mAction;

	DialogCallback(SeekringAboutmeFragment fragment) {
		mFragment = fragment;
	}

	void confirm(int action) {
		mAction = action;
		ConfirmDialog dialog = new ConfirmDialog(mFragment.getActivity(), null,
				mFragment.getString(action == 0 ? R.string.myask_accept_confirm : R.string.myask_remove_confirm), true);
		dialog.setOnConfirmListener(this);
		dialog.show();
	}

	@Override
	public void onClickOk() {
		MyAsk ask = mFragment.selectedAsk;
		// Accepting needs the answer's id, so action 0 stops here when there is no answer info;
		// removing needs only the ask id.
		if (ask == null || ask.mAskRingItem == null || (mAction == 0 && ask.mAnswerInfo == null)) {
			return;
		}
		String userId = AppContext.getInstance().getConfigInfo().getUserId();
		BaseRequest request = mAction == 0
				? new AcceptAnswerRequest(userId, ask.mAskRingItem.mId, ask.mAnswerInfo.mId)
				: new RemoveAskRequest(userId, ask.mAskRingItem.mId);
		// MoreRequestCallback clears ringRequest when the reply arrives. The wait dialog is opened
		// with the request's type id (181 or 180), which that callback also uses to pick the
		// outcome.
		mFragment.ringRequest = ProtocolSender.send(request, new MoreRequestCallback(mFragment),
				request.getRequestTag(), null);
		mFragment.showWaitDialog(true, 0, request.mRequestTypeId);
	}

	@Override
	public void onClickCancel() {
	}
}

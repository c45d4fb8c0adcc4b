/*
 * Hands a delayed answer-post message back to a SeekRingDetailFragment held only through a
 * WeakReference, so a pending message does not keep the fragment alive; if the fragment is gone
 * the message is dropped, otherwise its obj goes to requestAddAnswer.
 */
package com.iflytek.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.iflytek.http.protocol.answerseekring.AnswerSeekRingRequest;

import java.lang.ref.WeakReference;

class PostHandler extends Handler
{
	private WeakReference mRef;

	public PostHandler(SeekRingDetailFragment seekringdetailfragment)
	{
		super();
		mRef = new WeakReference(seekringdetailfragment);
	}

	public void handleMessage(Message message)
	{
		SeekRingDetailFragment seekringdetailfragment = (SeekRingDetailFragment) mRef.get();
		super.handleMessage(message);
		if (seekringdetailfragment == null)
		{
			return;
		}
		AnswerSeekRingRequest postRequest = (AnswerSeekRingRequest) message.obj;

		seekringdetailfragment.requestAddAnswer(postRequest);
	}
}

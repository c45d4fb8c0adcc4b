/*
 * Receives the result of the set-local-ring dialog, reaching the fragment through the
 * completed-download runnable that created it. Success types 1 to 4 record a ring, alarm, SMS or
 * contact-ring event for the current item, and other types record nothing. A failure goes to the
 * fragment's failure hint, and a cancel does nothing.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.stat.RingStat;

class ColumnSetLocalRingListener implements SetLocalRingListener
{
	final ColumnDownloadCompletedRunnable task;

	ColumnSetLocalRingListener(ColumnDownloadCompletedRunnable task)
	{
		this.task = task;
	}

	@Override
	public void onSetSuccess(int type)
	{
		switch (type)
		{
		case 1:
			task.fragment.analyseRingEvt(
					task.fragment.mCurPlayRingResItem,
					RingStat.OPT_SET_RING_SUCCESS);
			break;
		case 2:
			task.fragment.analyseRingEvt(
					task.fragment.mCurPlayRingResItem,
					RingStat.OPT_SET_ALRAM_SUCCESS);
			break;
		case 3:
			task.fragment.analyseRingEvt(
					task.fragment.mCurPlayRingResItem,
					RingStat.OPT_SET_SMS_SUCCESS);
			break;
		case 4:
			task.fragment.analyseRingEvt(
					task.fragment.mCurPlayRingResItem,
					RingStat.OPT_SET_CONTACT_RING);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSetFailed(int type)
	{
		task.fragment.hintSetLocalRingFaild(type);
	}

	@Override
	public void onCancelSet()
	{
	}
}

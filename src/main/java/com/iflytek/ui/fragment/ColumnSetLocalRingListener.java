package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.stat.RingStat;

class ColumnSetLocalRingListener implements SetLocalRingListener
{
	final ColumnDownloadCompletedRunnable this$1;

	ColumnSetLocalRingListener(ColumnDownloadCompletedRunnable outer)
	{
		this.this$1 = outer;
	}

	@Override
	public void onSetSuccess(int i)
	{
		// Maps the result code to a stat event: 1 is ringtone, 2 alarm, 3 SMS and 4 contact ring.
		// Other codes record nothing.
		switch (i)
		{
		case 1:
			this.this$1.this$0.analyseRingEvt(
					this.this$1.this$0.mCurPlayRingResItem,
					RingStat.OPT_SET_RING_SUCCESS);
			break;
		case 2:
			this.this$1.this$0.analyseRingEvt(
					this.this$1.this$0.mCurPlayRingResItem,
					RingStat.OPT_SET_ALRAM_SUCCESS);
			break;
		case 3:
			this.this$1.this$0.analyseRingEvt(
					this.this$1.this$0.mCurPlayRingResItem,
					RingStat.OPT_SET_SMS_SUCCESS);
			break;
		case 4:
			this.this$1.this$0.analyseRingEvt(
					this.this$1.this$0.mCurPlayRingResItem,
					RingStat.OPT_SET_CONTACT_RING);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSetFailed(int i)
	{
		// The failure code is passed on so the fragment can choose the hint.
		this.this$1.this$0.hintSetLocalRingFaild(i);
	}

	/**
	 * Cancelling records nothing.
	 */
	@Override
	public void onCancelSet()
	{
	}
}

/*
 * Reports how the set-local-ring dialog of the ranking detail page ended. It reaches the fragment
 * through the download-completed task that created it, and turns each success into a stat event on
 * the fragment's current ring; cancelling records nothing.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.stat.RingStat;

class RankTopSetLocalRingListener implements SetLocalRingListener
{
	final RankTopDownloadCompletedRunnable task;

	RankTopSetLocalRingListener(RankTopDownloadCompletedRunnable task)
	{
		this.task = task;
	}

	@Override
	public void onCancelSet()
	{
	}

	@Override
	public void onSetSuccess( int type )
	{
		// Types 1 to 4 map to ring, alarm, SMS and contact-ring events; any other success type
		// records nothing.
		switch ( type )
		{
			case 1:
				task.fragment
						.analyseRingEvt(
								task.fragment.mCurPlayRingResItem,
								RingStat.OPT_SET_RING_SUCCESS );
				break;
			case 2:
				task.fragment.analyseRingEvt(
						task.fragment.mCurPlayRingResItem,
						RingStat.OPT_SET_ALRAM_SUCCESS );
				break;
			case 3:
				task.fragment
						.analyseRingEvt(
								task.fragment.mCurPlayRingResItem,
								RingStat.OPT_SET_SMS_SUCCESS );
				break;
			case 4:
				task.fragment
						.analyseRingEvt(
								task.fragment.mCurPlayRingResItem,
								RingStat.OPT_SET_CONTACT_RING );
				break;
		}
	}

	@Override
	public void onSetFailed( int type )
	{
		// Failures of every type go to the fragment's hint, unlike successes.
		task.fragment.hintSetLocalRingFaild( type );
	}
}

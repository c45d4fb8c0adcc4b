/*
 * Opens the detail page of one ring-show activity when its view is tapped. The activity and a
 * statistics location travel in the intent. The adapter's context both builds the intent and
 * starts it.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.view.View;

import com.iflytek.http.protocol.ringshow.request.RingShowAct;

/** A tap on a ring-show activity's banner opens the activity's page. */
class ActClickListener implements View.OnClickListener {

	private final RingShowActPagerAdapter adapter;
	RingShowAct act;
	int position;

	ActClickListener(RingShowActPagerAdapter adapter, RingShowAct act, int position) {
		this.adapter = adapter;
		this.act = act;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(adapter.getContext(), RingShowActDetailActivity.class);
		it.putExtra("tag_act", act);
		it.putExtra("tag_loc", "铃声秀|活动");
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(adapter.getContext() instanceof android.app.Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		adapter.getContext().startActivity(it);
	}
}

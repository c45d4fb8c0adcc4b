/*
 * Opens RingShowActDetailActivity with a RingShowAct under "tag_act" and checks the name and
 * description it shows, then that its join view starts ReleaseRingShowActivity with the same act
 * under "ringdata", and that the page finishes when it gets no act.
 */
package com.iflytek.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A ring-show activity's page, as a banner of the recommend page opens it ("tag_act"). */
@RunWith(RobolectricTestRunner.class)
public class RingShowActPageTest {

	@Test
	public void thePageShowsTheActivityItWasOpenedWith() {
		RingShowAct act = new RingShowAct();
		act.id = "act1";
		act.name = "晒出你的铃声";
		act.desc = "用你喜欢的铃声做一个铃声秀";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingShowActDetailActivity.class);
		intent.putExtra("tag_act", act);
		// The location string travels with the act, as the recommend page's banner passes it.
		intent.putExtra("tag_loc", "推荐|精选|Banner");
		RingShowActDetailActivity activity = Robolectric.buildActivity(RingShowActDetailActivity.class, intent).setup().get();
		assertEquals("晒出你的铃声", ((TextView) activity.findViewById(R.id.ringshow_act_name)).getText().toString());
		assertEquals("用你喜欢的铃声做一个铃声秀", ((TextView) activity.findViewById(R.id.ringshow_act_desc)).getText().toString());
		// its join key opens the release page of a show in the activity
		activity.findViewById(R.id.ringshow_act_join).performClick();
		// The click is only recorded; the shadow hands back the intent it would have started.
		Intent join = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(ReleaseRingShowActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("act1", ((RingShowAct) join.getSerializableExtra("ringdata")).id);
		// The release page built from that intent must accept the act and stay open.
		assertTrue(!Robolectric.buildActivity(ReleaseRingShowActivity.class, join).setup().get().isFinishing());
	}

	@Test
	public void withoutAnActivityThePageCloses() {
		// The intent carries no extras at all.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingShowActDetailActivity.class);
		RingShowActDetailActivity activity = Robolectric.buildActivity(RingShowActDetailActivity.class, intent).setup().get();
		assertTrue(activity.isFinishing());
	}
}

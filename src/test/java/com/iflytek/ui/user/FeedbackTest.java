/*
 * Checks the feedback screen's submit path against StandInServer: blank text is stopped on the
 * screen with no request, while real text is posted as an advice record and the screen closes with
 * a toast. Each test counts the server's advice records before submitting, so it reads only the
 * record its own click added. A type extra of CALL_SHOW changes how the content is stored.
 */
package com.iflytek.ui.user;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.iflytek.ui.StandInScreens;
import com.iflytek.http.StandInServer;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sending feedback (FeedbackActivity, as the settings page opens it) to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends StandInScreens {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
	}

	private static FeedbackActivity open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its views are ready to
		// be filled and clicked.
		return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
	}

	@Test
	public void blankTextIsRefusedAndTextWithContactIsSent() throws Exception {
		FeedbackActivity a = open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
		int advices = StandInServer.data().advices.size();
		((EditText) a.findViewById(R.id.editfeedbackcontent)).setText("   ");
		a.findViewById(R.id.feedbackcommit).performClick();
		// nothing is sent: no wait dialog, the screen stays
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());
		assertEquals(advices, StandInServer.data().advices.size());

		((EditText) a.findViewById(R.id.editfeedbackcontent)).setText("希望多些钢琴铃声");
		((EditText) a.findViewById(R.id.editfeedbackaddress)).setText("13800000009");
		a.findViewById(R.id.feedbackcommit).performClick();
		// The post is answered on another thread, and the screen finishes only after that answer
		// arrives.
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.commitsuccess), ShadowToast.getTextOfLatestToast());
		// The record holds a first field, the content, and the contact typed into the address
		// field.
		assertArrayEquals(new String[] { "0", "希望多些钢琴铃声", "13800000009" }, StandInServer.data().advices.get(advices));
	}

	@Test
	public void callShowFeedbackIsMarkedAsSuch() throws Exception {
		FeedbackActivity a = open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
				.putExtra("type", "CALL_SHOW"));
		((EditText) a.findViewById(R.id.editfeedbackcontent)).setText("来电时画面卡顿");
		a.findViewById(R.id.feedbackcommit).performClick();
		waitFor(() -> a.isFinishing());
		String[] last = StandInServer.data().advices.get(StandInServer.data().advices.size() - 1);
		// With the CALL_SHOW type, the stored content gets a prefix joined to the text by an
		// underscore.
		assertEquals("来电秀_来电时画面卡顿", last[1]);
	}
}

/*
 * Drives the membership cancel flow with Robolectric against StandInServer. setUp starts the
 * server and installs a signed-in account marked as a member. unsubscribe opens the upgrade screen
 * and confirms the cancel dialog, and waitForStart waits for whichever screen the server's answer
 * leads to. Whether the server lists u0001 among its members decides the path: if listed, the
 * success screen opens and collects reasons; if not, the failure screen opens and its result
 * closes the upgrade screen. The assertions read the shared account state in AppContext after each
 * answer.
 */
package com.iflytek.ui.settings;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.ui.StandInScreens;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.UnsubscribeFailActivity;
import com.iflytek.ui.UnsubscribeSucActivity;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The membership page, cancelling the membership, and the reasons asked after it. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest extends StandInScreens {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		AccountInfo account = new AccountInfo();
		account.mId = "u0001";
		account.mCaller = "13800000001";
		// Marks the account as a member locally, so isDiyRingUser2 reads true; the refusal test
		// checks that this flag is left set.
		account.setUserDIYRingStatus2("1", true, null);
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	/** Idles the main looper until an activity is started from a (the stand-in answers on other threads). */
	static Intent waitForStart(Activity a) throws Exception {
		// Peek rather than get, so the started intent stays queued and the return line can read it
		// again.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).peekNextStartedActivity();
	}

	static UpgradeDiyringLvZuanActivity unsubscribe() {
		UpgradeDiyringLvZuanActivity a = Robolectric.buildActivity(UpgradeDiyringLvZuanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UpgradeDiyringLvZuanActivity.class)).setup().get();
		TextView button = (TextView) a.findViewById(R.id.ph20_diy_view);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("退订VIP", button.getText().toString());
		button.performClick();
		// The cancel click only opens a confirmation dialog; the request goes out once its OK
		// button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		return a;
	}

	@Test
	public void aMemberCancelsAndIsAskedWhy() throws Exception {
		// The server accepts the cancel only when u0001 is in its member list; the refusal test
		// leaves it out.
		StandInServer.data().diyMembers.add("u0001");
		UpgradeDiyringLvZuanActivity a = unsubscribe();
		Intent next = waitForStart(a);
		assertEquals(UnsubscribeSucActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// A successful cancel clears the local member flag as well as the server's member list.
		assertFalse(AppContext.getInstance().getConfigInfo().isDiyRingUser2());
		assertFalse(StandInServer.data().diyMembers.contains("u0001"));

		UnsubscribeSucActivity reasons = Robolectric.buildActivity(UnsubscribeSucActivity.class, next).setup().get();
		TextView commit = (TextView) reasons.findViewById(R.id.comit);
		// Commit is disabled on the empty form and enabled once two reasons and a text are given.
		assertFalse(commit.isEnabled());
		reasons.findViewById(R.id.reason1_layout).performClick();
		reasons.findViewById(R.id.reason3_layout).performClick();
		((EditText) reasons.findViewById(R.id.edit)).setText("换了手机");
		assertTrue(commit.isEnabled());
		// Index of the next advice record, so the record this commit adds is read whatever records
		// came before.
		int before = StandInServer.data().advices.size();
		commit.performClick();
		waitFor(() -> reasons.isFinishing());
		String[] advice = StandInServer.data().advices.get(before);
		assertEquals("4", advice[0]);
		// The chosen reasons' texts come first and the typed text follows, all in one string.
		assertEquals("资费太贵，铃声太少。换了手机", advice[1]);
	}

	@Test
	public void aRefusedCancelShowsTheFailureScreen() throws Exception {
		UpgradeDiyringLvZuanActivity a = unsubscribe();
		Intent next = waitForStart(a);
		assertEquals(UnsubscribeFailActivity.class.getName(), next.getComponent().getClassName());
		// A refused cancel leaves the member flag set and the upgrade screen open until the
		// failure screen returns RESULT_OK.
		assertTrue(AppContext.getInstance().getConfigInfo().isDiyRingUser2());
		assertFalse(a.isFinishing());
		shadowOf(a).receiveResult(next, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
	}
}

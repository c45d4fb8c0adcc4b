package com.iflytek.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.adapter.Album;
import com.iflytek.utility.RingtoneSetterTest;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The ring suits from the stand-in: a whole suit set in one step, or one of its rings. */
@RunWith(RobolectricTestRunner.class)
public class SuitActivityTest {

	private Context context;
	/**
	 * Static because the static openSuits assigns it. Clearing it in the teardown keeps a later
	 * test from destroying it a second time.
	 */
	private static org.robolectric.android.controller.ActivityController<SuitActivity> screen;

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		context = RuntimeEnvironment.getApplication();
		// Setting a ringtone goes through these providers. Without them, the media and contacts
		// writes would have no provider to reach.
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, ContactsContract.AUTHORITY);
	}

	/** The screen goes away, so that nothing of it hears the next test's player. */
	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
			screen = null;
		}
	}

	/**
	 * Polls the condition and idles the main looper between checks, so answers delivered from
	 * other threads get applied. The test fails after 20 s, naming what it waited for.
	 */
	private static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Opens the suits page and waits for the stand-in's four suits. */
	private static ExpandableListView openSuits() throws Exception {
		screen = Robolectric.buildActivity(SuitActivity.class).setup();
		SuitActivity activity = screen.get();
		// The id finds the pull-to-refresh wrapper; the expandable list inside it is what holds
		// the adapter.
		final ExpandableListView list = (ExpandableListView) ((PullToRefreshExpandableListView) activity
				.findViewById(R.id.suit_list)).getRefreshableView();
		await("the suits", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == 4);
		return list;
	}

	@Test
	public void oneStepSetsTheSuitsRingtoneAlarmAndMessageSoundAndTellsTheColourRingIsNotOrdered() throws Exception {
		ExpandableListView list = openSuits();
		final Album suits = (Album) list.getExpandableListAdapter();
		// Group 1 is the second suit. The test keeps this object, because the screen writes each
		// ring's status onto it.
		final SuitItem suit = (SuitItem) suits.getGroup(1);

		// getGroupView builds the suit's header row, with the button wired to the screen's
		// handler. The button is clicked on that row.
		suits.getGroupView(1, true, null, list).findViewById(R.id.suit_set_one_step).performClick();

		// Waits only for the message sound to leave 0, then checks all four. Per the test's name,
		// 1 goes with a sound that was set and 2 with the colour ring not being ordered.
		await("the suit's sounds", () -> suit.getSms().mSetStatus != 0);
		assertEquals(2, suit.getColorring().mSetStatus);
		assertEquals(1, suit.getPhoneRing().mSetStatus);
		assertEquals(1, suit.getAlarm().mSetStatus);
		assertEquals(1, suit.getSms().mSetStatus);
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
		Uri sms = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		assertNotNull(ringtone);
		assertNotNull(alarm);
		assertNotNull(sms);
		// Only adjacent pairs are compared: ringtone against alarm, and alarm against message
		// sound.
		assertTrue(!ringtone.equals(alarm) && !alarm.equals(sms));
	}

	@Test
	public void aSuitWithoutAMessageSoundIsSetInOneStepAndTheWaitDialogGoes() throws Exception {
		ExpandableListView list = openSuits();
		final Album suits = (Album) list.getExpandableListAdapter();
		final SuitItem suit = (SuitItem) suits.getGroup(2);
		// The message sound is dropped from the suit's rings before the click, so the one-step set
		// has only the ringtone and the alarm to do.
		suit.mRings.remove(suit.getSms());

		suits.getGroupView(2, true, null, list).findViewById(R.id.suit_set_one_step).performClick();

		// the ringtone and the alarm are set, and the user is no longer kept waiting
		await("the suit's alarm", () -> suit.getAlarm().mSetStatus != 0);
		assertEquals(1, suit.getPhoneRing().mSetStatus);
		assertEquals(1, suit.getAlarm().mSetStatus);
		// Every dialog shown so far is checked: none may be a WaitDialog that is still showing.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof com.iflytek.control.WaitDialog && dialog.isShowing());
		}
	}

	@Test
	public void aSingleRingOfASuitIsDownloadedThenOfferedToBeSet() throws Exception {
		ExpandableListView list = openSuits();
		Album suits = (Album) list.getExpandableListAdapter();

		// Each getChildView call builds a new view for child 1 of suit 0. The second click is
		// therefore made on a fresh row, after the first click has gone through the screen's
		// handler.
		suits.getChildView(0, 1, false, null, list).findViewById(R.id.suit_ring_open).performClick();
		suits.getChildView(0, 1, false, null, list).findViewById(R.id.suit_set_local).performClick();

		await("the set dialog", () -> ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog
				&& ShadowDialog.getLatestDialog().isShowing());
	}
}

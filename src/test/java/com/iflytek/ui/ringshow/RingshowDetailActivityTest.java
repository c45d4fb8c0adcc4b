/*
 * Drives a ring show's detail page under Robolectric against StandInServer, with the player
 * service started in setUp so that a tap on a photo can be checked against what the player took.
 * open builds the page from a show id and polls until the ring name is filled, and both tests wait
 * on it before they tap anything. One test walks a signed-in visitor through play, share, comment,
 * flower, the back key's result and the present-record page. The other has the show's owner delete
 * it and checks the result intent and the server's data.
 */
package com.iflytek.ui.ringshow;

import static com.iflytek.ui.ringshow.RingShowTests.signIn;
import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ui.StandInScreens;
import com.iflytek.http.StandInServer;
import com.iflytek.ringdiyclient.phonerings.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A ring show's page (RingshowDetailActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RingshowDetailActivityTest extends StandInScreens {

	/**
	 * Kept from setUp so the first test can read the item the page handed to the player.
	 */
	private com.iflytek.player.PlayerService player;

	@Before
	public void setUp() throws Exception {
		player = RingShowTests.startStandInAndPlayer();
	}

	static RingshowDetailActivity open(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingshowDetailActivity.class)
				.putExtra("ringshow_id", id);
		final RingshowDetailActivity a = Robolectric.buildActivity(RingshowDetailActivity.class, intent).setup().get();
		// A non-empty rsd_ring_name is taken as the sign that the show's data is bound; asserting
		// earlier could read blank views.
		waitFor(() -> text(a, R.id.rsd_ring_name).length() > 0);
		return a;
	}

	static String text(RingshowDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aShowIsCommentedGetsAFlowerAndTellsItsCaller() throws Exception {
		signIn("u0001", "铃友一号");
		final RingshowDetailActivity a = open("rs2");
		assertEquals("夏夜旋律", text(a, R.id.rsd_ring_name));
		// For rs2 the delete key stays hidden from this user, while for rs4 in
		// theOwnerDeletesHisShow it shows.
		assertEquals(View.GONE, a.findViewById(R.id.rsd_delete).getVisibility());

		// a tap on the photo plays the show's ring
		android.support.v4.view.ViewPager photos = (android.support.v4.view.ViewPager) a.findViewById(R.id.rsd_photos);
		((View) photos.getAdapter().instantiateItem(photos, 0)).performClick();
		// The tapped photo is expected to start the show's ring: the player's current item is a
		// URL item whose address ends in the ring's audio file.
		assertTrue(((com.iflytek.player.item.UrlPlayableItem) player.currentItem).url.endsWith("/audio/r003.wav"));

		a.findViewById(R.id.share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.iflytek.control.dialog.RingShareDialog);
		ShadowDialog.getLatestDialog().dismiss();

		((EditText) a.findViewById(R.id.edit_text)).setText("好听");
		a.findViewById(R.id.post_btn).performClick();
		final ListView comments = (ListView) a.findViewById(R.id.rsd_comments);
		// The comment goes to the server and back before the list fills, so the row count is
		// polled; the server's copy must then hold the same text.
		waitFor(() -> comments.getAdapter().getCount() == 1);
		assertEquals("好听", StandInServer.data().commentsOf("rs2").get(0).content);

		a.findViewById(R.id.send_flower).performClick();
		// The count and the senders line change only after the server answers, so each is polled
		// rather than asserted at once.
		waitFor(() -> text(a, R.id.rsd_flowers).startsWith("5"));
		waitFor(() -> text(a, R.id.rsd_senders).contains("铃友一号"));

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key is expected to leave the new count in the page's result under
		// ringshow_flowers.
		assertEquals("5", shadowOf(a).getResultIntent().getStringExtra("ringshow_flowers"));

		a.findViewById(R.id.rsd_flowers).performClick();
		Intent records = shadowOf(a).getNextStartedActivity();
		// A tap on the count starts the present-record page, which is then built from that very
		// intent.
		assertEquals(RingshowPresentRecordActivity.class.getName(), records.getComponent().getClassName());
		final RingshowPresentRecordActivity r = Robolectric.buildActivity(RingshowPresentRecordActivity.class, records)
				.setup().get();
		final ListView list = (ListView) r.findViewById(R.id.rsp_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// After the one flower sent above, the page reports the number left for today.
		assertEquals("今天还可以送4朵鲜花", ((TextView) r.findViewById(R.id.rsp_left)).getText().toString());
	}

	@Test
	public void theOwnerDeletesHisShow() throws Exception {
		signIn("u0001", "铃友一号");
		final RingshowDetailActivity a = open("rs4");
		assertEquals(View.VISIBLE, a.findViewById(R.id.rsd_delete).getVisibility());
		a.findViewById(R.id.rsd_delete).performClick();
		// The delete is confirmed in its dialog and then sent to the server, so the test waits for
		// the page to finish.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		waitFor(() -> a.isFinishing());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("ringshow_delete_result_ok", false));
		// The show must also be gone from the server's own map, not just from the page.
		assertNull(StandInServer.shows().showsById.get("rs4"));
	}
}

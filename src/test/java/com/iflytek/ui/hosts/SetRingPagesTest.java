package com.iflytek.ui.hosts;

import static com.iflytek.ui.StandInScreens.waitFor;
import static com.iflytek.ui.ringshow.RingShowSelectActivityTest.page;
import static com.iflytek.ui.ringshow.RingShowSelectActivityTest.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.StandInScreens;
import com.iflytek.ui.ringshow.RingShowSelectActivity;
import com.iflytek.ui.search.SearchResultForSettingActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.RingtoneSetterTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's ring setting: a ring of one's own or found by search (SelectRingActivity), and the contacts' rings. */
@RunWith(RobolectricTestRunner.class)
public class SetRingPagesTest extends StandInScreens {

	/**
	 * Title of r005, the ring setUp adds to u0001's likes; saved file names and contact rows are
	 * matched against it.
	 */
	private String liked;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StandInScreens.bindPlayerService();
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, ContactsContract.AUTHORITY);
		AccountInfo me = new AccountInfo();
		me.mId = "u0001";
		AppContext.getInstance().getConfigInfo().setAccountInfo(me);
		// Exactly one like, so the liked-ring list on the picker holds one row, which pickLiked
		// waits for.
		StandInServer.data().likesOf("u0001").add("r005");
		liked = StandInServer.data().ringsById.get("r005").title;
	}

	private static <T extends Activity> T start(Intent intent, Class<T> type) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Picks the liked ring on the picker that page opened, and hands it back to page. */
	private static void pickLiked(SelectRingActivity page) throws Exception {
		// Nothing is clicked before this, so SelectRingActivity must start the picker for a result
		// as soon as it is created.
		IntentForResult toPicker = shadowOf(page).getNextStartedActivityForResult();
		RingShowSelectActivity picker = start(toPicker.intent, RingShowSelectActivity.class);
		picker.findViewById(R.id.like_layout).performClick();
		// Waits for the list at index 1, shown after tapping like_layout, to hold the single liked
		// ring.
		waitFor(() -> page(picker, 1).getAdapter() != null && page(picker, 1).getAdapter().getCount() == 1);
		// use builds the picker's result for row 0, which is delivered to page as if the picker
		// had returned it.
		shadowOf(page).receiveResult(toPicker.intent, Activity.RESULT_OK, use(picker, page(picker, 1), 0));
		// page finishes only after the chosen ring has been downloaded and set.
		waitFor(page::isFinishing);
	}

	/**
	 * The type extra selects the target; as used here, 0 is the colour ring, 2 the alarm and 3 the
	 * SMS sound (the system notification ringtone).
	 */
	private static SelectRingActivity selectRing(int type) {
		return start(new Intent(RuntimeEnvironment.getApplication(), SelectRingActivity.class).putExtra("type", type),
				SelectRingActivity.class);
	}

	private static String path(Uri media) {
		// Reads the DATA column, the file path that the media row records for the ringtone URI.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(media,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		c.moveToFirst();
		String path = c.getString(0);
		c.close();
		return path;
	}

	private static Uri system(int type) {
		// Returns null when no default of that type is set, which the colour-ring case asserts.
		return RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type);
	}

	@Test
	public void aRingOfOnesOwnAndOneFoundBySearchAreSetAndTheColourRingAnswersUnpaid() throws Exception {
		// the alarm, from one's liked rings: downloaded, then set
		SelectRingActivity alarm = selectRing(2);
		pickLiked(alarm);
		assertEquals(Activity.RESULT_OK, shadowOf(alarm).getResultCode());
		// The ring is saved as a file named after its title with a .wav extension, for example
		// ".../<liked>.wav".
		assertTrue(path(system(RingtoneManager.TYPE_ALARM)).endsWith("/" + liked + ".wav"));

		// the SMS sound, from a search on the picker
		SelectRingActivity sms = selectRing(3);
		IntentForResult toPicker = shadowOf(sms).getNextStartedActivityForResult();
		RingShowSelectActivity picker = start(toPicker.intent, RingShowSelectActivity.class);
		picker.findViewById(R.id.title_content_layout).performClick();
		Intent toSearch = shadowOf(picker).getNextStartedActivity();
		TextSearchActivity typed = start(toSearch, TextSearchActivity.class);
		((TextView) typed.findViewById(R.id.search_edit)).setText("星空");
		typed.findViewById(R.id.search_btn).performClick();
		Intent toResults = shadowOf(typed).getNextStartedActivity();
		SearchResultForSettingActivity results = start(toResults, SearchResultForSettingActivity.class);
		ListView found = (ListView) results.findViewById(R.id.ring_listview);
		waitFor(() -> found.getAdapter().getCount() > 0);
		String title = ((RingResItem) found.getAdapter().getItem(0)).getTitle();
		found.performItemClick(null, 0, 0);
		// Results are fed back innermost first: search results to the text search, text search to
		// the picker, then picker to the SMS page.
		shadowOf(typed).receiveResult(toResults, Activity.RESULT_OK, shadowOf(results).getResultIntent());
		shadowOf(picker).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(typed).getResultIntent());
		shadowOf(sms).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		waitFor(sms::isFinishing);
		assertTrue(path(system(RingtoneManager.TYPE_NOTIFICATION)).endsWith("/" + title + ".wav"));

		// the colour ring is the operator's paid service
		SelectRingActivity colour = selectRing(0);
		pickLiked(colour);
		// The colour ring is not set: the unpaid toast is shown, the page returns RESULT_CANCELED
		// and no system ringtone is written.
		assertEquals(colour.getString(R.string.colorring_unavailable), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(colour).getResultCode());
		assertNull(system(RingtoneManager.TYPE_RINGTONE));
	}

	private static void contact(String name, String number, String id) {
		// Inserts one row with name, number and contact id into Contacts.CONTENT_URI, where the
		// registered test provider stores it.
		ContentValues row = new ContentValues();
		row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
		row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		row.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, row);
	}

	private static String row(ListView list, int index, int text) {
		// Renders a fresh row view (null convertView) so the text reflects the adapter's current
		// data.
		return ((TextView) list.getAdapter().getView(index, null, list).findViewById(text)).getText().toString();
	}

	/** Searches the contacts, picks the only one found and sets the liked ring for it. */
	private static void setRingFor(SetRingForContactsActivity page, ListView list, String query, String name)
			throws Exception {
		((EditText) page.findViewById(R.id.contacts_search)).setText(query);
		// The count is checked right after setText, so the contact filter must apply
		// synchronously.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(name, row(list, 0, android.R.id.text1));
		list.performItemClick(null, 0, 0);
		IntentForResult toSelect = shadowOf(page).getNextStartedActivityForResult();
		SelectRingActivity select = start(toSelect.intent, SelectRingActivity.class);
		pickLiked(select);
		// Forwards only the result code of SelectRingActivity, with no data intent.
		shadowOf(page).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), null);
	}

	@Test
	public void contactsAreFoundByNameAndPinyinInitialsAndTwoGetARing() throws Exception {
		contact("张三", "13800000001", "1");
		contact("李四", "13900000002", "2");
		contact("王五", "13700000003", "3");
		AudioInfo ringtone = new AudioInfo();
		ringtone.mName = "Morning.ogg";
		// as MineTabFragment.onSetContactsRing sends it
		SetRingForContactsActivity page = start(new Intent(RuntimeEnvironment.getApplication(),
				SetRingForContactsActivity.class).putExtra("key_default_ring", ringtone), SetRingForContactsActivity.class);
		ListView list = (ListView) page.findViewById(R.id.contacts_list);
		assertEquals(3, list.getAdapter().getCount());
		// Before any ring is set, each contact shows the default ring passed as key_default_ring.
		assertEquals("Morning.ogg", row(list, 0, android.R.id.text2));

		setRingFor(page, list, "李", "李四");
		// "zs" finds 张三 by the pinyin initials of its name.
		setRingFor(page, list, "zs", "张三");
		assertEquals(liked, row(list, 0, android.R.id.text2));

		((EditText) page.findViewById(R.id.contacts_search)).setText("");
		// An empty query restores all three contacts.
		assertEquals(3, list.getAdapter().getCount());
		// ordered by pinyin: 李四, 王五, 张三
		assertEquals(liked, row(list, 0, android.R.id.text2));
		assertEquals("Morning.ogg", row(list, 1, android.R.id.text2));
		assertEquals(liked, row(list, 2, android.R.id.text2));
	}
}

/*
 * Drives the ring-making screen's text-to-speech page end to end under Robolectric, checking what
 * reaches the player, dialogs, toasts, the permanent cache and the data StandInServer records.
 * Each test builds CreateWorkActivity or TTSContextEditActivity through its lifecycle, acts on the
 * views, then waits on the background work that the action started. runServiceIntent hands
 * recorded service starts to a real KuRingManagerService. parceled copies intents through a
 * Parcel, so their extras cross screens as they would between processes. The app, player and
 * waitFor members come from the base class, and later steps read player.currentItem as earlier
 * steps leave it.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.HorizontalListView;
import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.control.dialog.WebShareDialog;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.act.TTSContextEditActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.CreateData;

/** The text-to-speech page of the ring-making screen (its first page), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TTSFragmentTest extends CreateWorkTestBase {

	/**
	 * Set by openPage. Later steps look up this screen's views and feed results back into it, so
	 * openPage must run first.
	 */
	private CreateWorkActivity activity;

	/** Runs what a static helper of the background service started. */
	private void runServiceIntent() {
		// The service is created before the search so that the matching intent can go straight to
		// onStartCommand. Robolectric only records startService calls and does not run them.
		ServiceController<KuRingManagerService> service = Robolectric.buildService(KuRingManagerService.class).create();
		Intent intent;
		// Pops recorded starts in order and discards those aimed at other services, so the first
		// start addressed to KuRingManagerService is the one that runs.
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (!KuRingManagerService.class.getName().equals(intent.getComponent().getClassName()));
		// Runs with flags 0 and startId 1, as for a first start of the service.
		service.withIntent(intent).startCommand(0, 1);
	}

	/** The intent as another screen gets it: its extras copied through a parcel. */
	private static Intent parceled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		// Writing and then re-reading sends every extra through serialization, so the copy shares
		// no object references with the original.
		intent.writeToParcel(parcel, 0);
		// Rewinds so that createFromParcel reads from the first byte that was written.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		// Returns the parcel to its pool once the copy has been built.
		parcel.recycle();
		return copy;
	}

	private HorizontalListView openPage() throws Exception {
		activity = Robolectric.buildActivity(CreateWorkActivity.class, new Intent(app, CreateWorkActivity.class))
				.setup().get();
		HorizontalListView anchors = (HorizontalListView) activity.findViewById(R.id.anchor_listview);
		// The page counts as ready once the anchor strip's adapter holds four entries. The tests
		// below use the anchor at position 1.
		waitFor(() -> anchors.getAdapter() != null && anchors.getAdapter().getCount() == 4);
		return anchors;
	}

	@Test
	public void templatesKeptAtStartShowAndAnAnchorPlaysItsSample() throws Exception {
		// The template query is queued and run before the page opens, so the cache already holds
		// key_tts_template_1000 when the page starts.
		KuRingManagerService.queryTtsTemplate(app);
		runServiceIntent();
		waitFor(() -> CacheForEverHelper.get("key_tts_template_1000") instanceof TTSTemplateResult);
		HorizontalListView anchors = openPage();

		// The adapter builds a fresh cell for the second anchor, and clicking it should play that
		// anchor's sample. The pattern allows exactly one digit after t2s.
		anchors.getAdapter().getView(1, null, anchors).performClick();
		waitFor(() -> player.currentItem instanceof UrlPlayableItem);
		assertTrue(((UrlPlayableItem) player.currentItem).url.matches(".*/ringapi/tts/xiaofeng/t2s\\d\\.wav"));
	}

	@Test
	public void anEditedTextIsReadOnTheStandInSetAsRingtoneAndListedInTheUsersWorks() throws Exception {
		// Sets an account before saving, because the saved work is later looked up in this user's
		// own works list (isme true).
		AccountInfo me = new AccountInfo();
		me.mId = "u0001";
		AppContext.getInstance().getConfigInfo().setAccountInfo(me);
		openPage();
		activity.findViewById(R.id.edit_text_view).performClick();
		// The editor is started for a result. Its intent is kept so that receiveResult can route
		// the answer back to the page.
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TTSContextEditActivity.class.getName(), edit.intent.getComponent().getClassName());

		TTSContextEditActivity editor = Robolectric.buildActivity(TTSContextEditActivity.class, parceled(edit.intent))
				.setup().get();
		EditText text = (EditText) editor.findViewById(R.id.tts_edit_text);
		// A text of blanks only counts as empty, so the editor stays open and toasts
		// tts_edit_empty.
		text.setText("  ");
		editor.findViewById(R.id.tts_edit_done).performClick();
		assertFalse("an empty text is refused", editor.isFinishing());
		assertEquals(editor.getString(R.string.tts_edit_empty), ShadowToast.getTextOfLatestToast());
		text.setText("今天天气很好，出去走走");
		editor.findViewById(R.id.tts_edit_done).performClick();
		assertTrue(editor.isFinishing());
		// Delivers the editor's result to the page as the system would, copied through a parcel.
		// The page then has the text read and plays the returned file.
		shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK,
				parceled(shadowOf(editor).getResultIntent()));

		waitFor(() -> player.currentItem instanceof UrlPlayableItem
				&& ((UrlPlayableItem) player.currentItem).url.contains("/ringapi/file/tts"));
		activity.findViewById(R.id.save_work_Layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SaveWorkDialog);
		assertEquals("取消", ((TextView) dialog.findViewById(R.id.save_work_cancel)).getText().toString());
		// Choosing to set the ringtone saves the work and closes the dialog. Only after that are
		// the default ringtone and the server's stored work checked.
		dialog.findViewById(R.id.save_work_set).performClick();
		waitFor(() -> !dialog.isShowing());

		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		// Takes the first entry of the server's works map as the work saved here.
		CreateData.Work work = StandInServer.createData().works.values().iterator().next();
		assertEquals("今天天气很好，出去走走", work.info.get("text"));
		// The stored URL must equal the one being played, which shows that the played file is the
		// one that was saved.
		assertEquals(((UrlPlayableItem) player.currentItem).url, work.url);

		// the mine tab's works (as MineTabFragment.gotoMyMake opens them) list it first
		UserWorkActivity works = Robolectric.buildActivity(UserWorkActivity.class, new Intent(app, UserWorkActivity.class)
				.putExtra("isme", true).putExtra("isstorepage", false).putExtra("type", 0)).setup().get();
		ListView list = (ListView) ((PullToRefreshListView) works.findViewById(R.id.list_view)).getRefreshableView();
		// Counts data rows only, by subtracting header and footer views. The first data position,
		// right after the headers, must hold the new work.
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
		assertEquals(work.name, ((RingResItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle());
	}

	@Test
	public void shareHasTheTextReadAndOffersItsPage() throws Exception {
		openPage();
		activity.findViewById(R.id.share_work_Layout).performClick();
		// The share is recorded on the server under sh1, with type 1, the synthesised file's URL
		// and the share_tts title.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebShareDialog);
		Map<String, String> share = StandInServer.createData().shares.get("sh1");
		assertEquals("1", share.get("type"));
		assertTrue(share.get("url").contains("/ringapi/file/tts"));
		assertEquals(activity.getString(R.string.share_tts), share.get("title"));
		assertTrue(share.get("text").length() > 0);
	}

	@Test
	public void theEditorShowsExampleTextsAPageAtATime() throws Exception {
		// The examples query runs through the service first, so record_examples is in the cache
		// when the editor opens.
		KuRingManagerService.queryRecordExamples(app);
		runServiceIntent();
		waitFor(() -> CacheForEverHelper.get("record_examples") != null);
		TTSContextEditActivity editor = Robolectric.buildActivity(TTSContextEditActivity.class,
				new Intent(app, TTSContextEditActivity.class)).setup().get();
		LinearLayout examples = (LinearLayout) editor.findViewById(R.id.tts_edit_examples);
		// Four example views make one page. tts_edit_next replaces them, and clicking an example
		// copies its text into the edit box.
		assertEquals(4, examples.getChildCount());
		String first = ((TextView) examples.getChildAt(0)).getText().toString();

		editor.findViewById(R.id.tts_edit_next).performClick();
		assertNotEquals(first, ((TextView) examples.getChildAt(0)).getText().toString());
		examples.getChildAt(1).performClick();
		assertEquals(((TextView) examples.getChildAt(1)).getText().toString(),
				((EditText) editor.findViewById(R.id.tts_edit_text)).getText().toString());
	}
}

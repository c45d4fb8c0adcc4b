package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.SaveAndSetDialog;
import com.iflytek.control.dialog.WebShareDialog;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.player.item.PcmPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.KuRingManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import stubserver.CreateData;

/** The record page of the ring-making screen, from its tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordRingFragmentTest extends CreateWorkTestBase {

	private CreateWorkActivity activity;
	private RecordRingFragment page;

	private void openRecordPage() throws Exception {
		openRecordPage(new Intent(app, CreateWorkActivity.class));
	}

	/**
	 * The fragment is added asynchronously. The first wait finds it by its "record" tag, and the
	 * second waits for its voice array to load, which the voice tests index into.
	 */
	private void openRecordPage(Intent intent) throws Exception {
		activity = Robolectric.buildActivity(CreateWorkActivity.class, intent).setup().get();
		activity.findViewById(R.id.create_tab_record).performClick();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("record") != null);
		page = (RecordRingFragment) activity.getSupportFragmentManager().findFragmentByTag("record");
		waitFor(() -> page.mArray != null);
	}

	/**
	 * One event with the same down and event time; y is fixed at 10, so only x matters to the
	 * views touched.
	 */
	private void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}

	/** Holds the record button until a second is recorded, then lets go. */
	private void recordASecond() throws Exception {
		View record = activity.findViewById(R.id.record);
		touch(record, MotionEvent.ACTION_DOWN, 10);
		// Each frame gain covers 20 ms, so 50 gains are one second of recording.
		waitFor(() -> page.mCurRecordStatus == RecordStatus.RECORDING && page.mFrameGains.size() >= 50);
		touch(record, MotionEvent.ACTION_UP, 10);
	}

	@Test
	public void holdingTheButtonRecordsWithTheLevelShownUntilLetGoOrFiveMinutes() throws Exception {
		openRecordPage();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.record_tips).getVisibility());
		recordASecond();
		assertEquals(RecordStatus.IDLE, page.mCurRecordStatus);
		assertTrue("the level of a tone", Collections.max(page.mFrameGains) > 20);
		assertEquals(View.GONE, activity.findViewById(R.id.record_tips).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.set_layout).getVisibility());
		// One frame is 320 samples of 2 bytes, so the raw recording file grows by 640 bytes for
		// each gain recorded.
		assertEquals(page.mFrameGains.size() * 640L, new File(com.iflytek.ui.helper.CacheDirHelper.getCacheDir() + "record").length());

		// holding again goes on with the same recording; at 300 s it stops and takes no more
		View record = activity.findViewById(R.id.record);
		touch(record, MotionEvent.ACTION_DOWN, 10);
		waitFor(() -> page.mCurRecordStatus == RecordStatus.RECORDING);
		// Calls the timer directly with 300 s instead of waiting five minutes of real time.
		page.onTimer(300);
		waitFor(() -> page.mCurRecordStatus == RecordStatus.IDLE);
		assertEquals("05:00", ((TextView) activity.findViewById(R.id.time)).getText().toString());
		// At the limit, the button stops taking clicks, and a further press leaves the page idle.
		assertFalse(record.isClickable());
		touch(record, MotionEvent.ACTION_DOWN, 10);
		assertEquals(RecordStatus.IDLE, page.mCurRecordStatus);
	}

	@Test
	public void aTapOnTheWavePlaysFromThereAndAVoicerPlaysItsVoice() throws Exception {
		openRecordPage();
		recordASecond();
		View wave = activity.findViewById(R.id.waveform);
		touch(wave, MotionEvent.ACTION_DOWN, 25);
		touch(wave, MotionEvent.ACTION_UP, 25);
		assertTrue(player.currentItem instanceof PcmPlayableItem);
		// 50 frames a second: the 25th pixel is half a second in
		assertEquals(500, player.currentItem.getStartTime());

		// The voicer grid is the first child of the container's second child.
		GridView voicers = (GridView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity
				.findViewById(R.id.voice_change_container_layout)).getChildAt(1)).getChildAt(0);
		// Position 1 is the second voice. Its converted file path is stored at the same index in
		// mArray.
		voicers.performItemClick(null, 1, 1);
		// Waits until that file is playing as 16 kHz mono 16-bit PCM, which shows the voice was
		// made and then played.
		waitFor(() -> page.mArray.get(1) != null && player.currentItem instanceof PcmPlayableItem
				&& player.currentItem.isSameItem(new PcmPlayableItem(new String[] { (String) page.mArray.get(1) },
						16000, 1, 16)));
		assertTrue(((String) page.mArray.get(1)).endsWith("大叔"));
		assertTrue(new File((String) page.mArray.get(1)).length() > 0);
		// A voice plays from its start, unlike a tap on the wave.
		assertEquals(0, player.currentItem.getStartTime());
	}

	@Test
	public void aVoiceModelTurnsTheRecordingOnTheServerAndPlaysIt() throws Exception {
		// Running the service with method "voice_model" fetches the server's models into the
		// cache. The page reads them from there when it opens.
		ServiceController<KuRingManagerService> service = Robolectric.buildService(KuRingManagerService.class,
				new Intent(app, KuRingManagerService.class).putExtra("method", "voice_model")).create();
		service.startCommand(0, 1);
		waitFor(() -> CacheForEverHelper.get("voice_model") != null);
		openRecordPage();
		recordASecond();
		GridView voicers = (GridView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity
				.findViewById(R.id.voice_change_container_layout)).getChildAt(1)).getChildAt(0);
		// each name shows once: the server's models are named apart from the local voices
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (int i = 0; i < voicers.getAdapter().getCount(); i++) {
			assertTrue(names.add(((TextView) voicers.getAdapter().getView(i, null, voicers).findViewById(R.id.voicer_title))
					.getText().toString()));
		}
		// after the seven local voices: the server's first model (萝莉, higher and faster)
		voicers.performItemClick(null, 7, 7);
		waitFor(() -> page.mArray.get(7) != null && player.currentItem instanceof PcmPlayableItem
				&& player.currentItem.isSameItem(new PcmPlayableItem(new String[] { (String) page.mArray.get(7) },
						16000, 1, 16)));
		long recorded = new File(com.iflytek.ui.helper.CacheDirHelper.getCacheDir() + "record").length();
		// Conversion at 1.25 times the speed shortens the data by that factor, within 4 bytes. For
		// example, 32000 recorded bytes give about 25600.
		assertEquals(recorded / 1.25, new File((String) page.mArray.get(7)).length(), 4);
	}

	@Test
	public void aRecordingMadeForAThemeIsSavedForItThenSetAsRingtone() throws Exception {
		DiyTheme theme = new DiyTheme();
		theme.id = "th1";
		// The theme passed in should come back in the result and be stored with the work.
		openRecordPage(new Intent(app, CreateWorkActivity.class).putExtra("key_save_theme", theme));
		recordASecond();
		activity.findViewById(R.id.set).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SaveAndSetDialog);
		Dialog save = ShadowDialog.getLatestDialog();
		save.findViewById(R.id.save_work_save).performClick();
		waitFor(() -> !save.isShowing());
		CreateData.Work work = StandInServer.createData().works.get("w1");
		assertEquals(page.mWorkName, work.name);
		assertEquals("th1", work.info.get("themeid"));
		assertEquals("4", work.info.get("voicetype"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("th1", ((DiyTheme) shadowOf(activity).getResultIntent().getSerializableExtra("key_save_theme")).id);

		activity.findViewById(R.id.set).performClick();
		// The second set press must open a new dialog rather than reuse the save dialog that was
		// already dismissed.
		waitFor(() -> ShadowDialog.getLatestDialog() != save && ShadowDialog.getLatestDialog().isShowing());
		Dialog set = ShadowDialog.getLatestDialog();
		set.findViewById(R.id.save_work_set).performClick();
		waitFor(() -> !set.isShowing());
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		// Setting after saving must mark the same work as set ("set" is "1") rather than upload a
		// second one. Nothing is left unsaved afterwards.
		assertEquals("the same work", 1, StandInServer.createData().works.size());
		assertEquals("1", work.info.get("set"));
		assertFalse(page.needSaveData());
	}

	@Test
	public void shareUploadsTheRingAndOffersItsPage() throws Exception {
		openRecordPage();
		recordASecond();
		activity.findViewById(R.id.share).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebShareDialog);
		Map<String, String> share = StandInServer.createData().shares.get("sh1");
		assertEquals("2", share.get("type"));
		assertTrue(share.get("url").contains("/file/f"));
		assertEquals(page.mWorkName, share.get("name"));
	}
}

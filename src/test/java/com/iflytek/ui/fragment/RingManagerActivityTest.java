package com.iflytek.ui.fragment;

import static com.iflytek.ui.StandInScreens.bindPlayerService;
import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.ui.StandInScreens;
import com.iflytek.control.dialog.BindAccountDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingManagerActivity;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.utility.RingtoneSetterTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The ring manager (RingManagerActivity): a user's downloads, works, colour rings and likes, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RingManagerActivityTest extends StandInScreens {

	/**
	 * The bound player service; tests read its current item and play state after play taps.
	 */
	private PlayerService player;
	private RingManagerActivity activity;
	/**
	 * The fragment inside the activity; tests read its adapters, results and package-visible
	 * fields directly.
	 */
	private RingManagerFragment page;
	/**
	 * Static, so the count grows across every test the JVM runs and each test signs in with a
	 * different number.
	 */
	private static int sUser;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		player = bindPlayerService().get();
		// a fresh user of the stand-in for each test: its lists start as the data set has them
		AccountInfo account = new AccountInfo();
		// The phone number is "1390000" followed by 1000 plus the counter: the first test uses
		// 13900001000, the second 13900001001.
		account.mId = StandInServer.data().login("1", "1390000" + (1000 + sUser++), null).id;
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
		// The screen takes the account and the "isme" flag from a bundle stored under
		// "account_item".
		Bundle bundle = new Bundle();
		bundle.putSerializable("account_info", account);
		bundle.putBoolean("isme", true);
		activity = Robolectric.buildActivity(RingManagerActivity.class,
				new Intent(app, RingManagerActivity.class).putExtra("account_item", bundle)).setup().get();
		page = (RingManagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// The download adapter is created only after the first page has loaded.
		waitFor(() -> page.mDownloadAdapter != null);
	}

	/** The row view the adapter draws for position, with its real listeners. */
	private View row(BaseAdapter adapter, int position) {
		// A fresh FrameLayout parent and a null convert view give a newly built row each time, not
		// the one on screen.
		return adapter.getView(position, null, new FrameLayout(activity));
	}

	private String title(BaseAdapter adapter, int position) {
		return ((RingResItem) adapter.getItem(position)).getTitle();
	}

	private File localFile(RingResItem item) {
		String url = page.getDownloadUrl(item);
		// The download directory and the fragment's file title are joined as they stand, with no
		// separator added.
		return new File(CacheDirHelper.getDownloadDir() + page.getRingTitle(item, url));
	}

	private static File write(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Eight bytes starting with the RIFF marker, enough for the file to exist with a non-zero
		// length.
		out.write(new byte[] { 'R', 'I', 'F', 'F', 0, 0, 0, 0 });
		out.close();
		return file;
	}

	@Test
	public void theDownloadsShowPageByPage() throws Exception {
		// The first page holds 10 rows; pulling up loads the last 2, after which hasMore is false.
		assertEquals(10, page.mDownloadAdapter.getCount());
		assertEquals(StandInServer.data().rings.get(0).title, title(page.mDownloadAdapter, 0));
		page.onPullUpToRefresh(null);
		waitFor(() -> page.mDownloadAdapter.getCount() == 12);
		assertFalse(page.mDownloadResult.hasMore());
	}

	@Test
	public void myWorksShowOnTheirTab() throws Exception {
		activity.findViewById(R.id.tab_make).performClick();
		waitFor(() -> page.mMakeAdapter != null);
		assertEquals(3, page.mMakeAdapter.getCount());
		assertEquals(StandInServer.data().rings.get(20).title, title(page.mMakeAdapter, 0));
	}

	@Test
	public void colourRingsAskForTheNumberFirstAndCanBeDeleted() throws Exception {
		activity.findViewById(R.id.tab_cr).performClick();
		// The colour-ring tab first asks for the phone number in a BindAccountDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindAccountDialog);
		BindAccountDialog bind = (BindAccountDialog) ShadowDialog.getLatestDialog();
		((EditText) bind.findViewById(R.id.bind_phone)).setText("13912345678");
		bind.findViewById(R.id.dlg_ok).performClick();
		waitFor(() -> page.mCRAdapter2 != null);
		// Confirming stores the number as the caller before the number's colour rings load.
		assertEquals("13912345678", AppContext.getInstance().getConfigInfo().getCaller());
		assertEquals(2, page.mCRAdapter2.getCount());

		row(page.mCRAdapter2, 0).findViewById(R.id.ring_delete).performClick();
		waitFor(() -> page.mCRAdapter2.getCount() == 1);
		assertEquals(StandInServer.data().rings.get(2).title, title(page.mCRAdapter2, 0));
	}

	@Test
	public void aLikeOnADownloadShowsOnTheLikesTabAndRemovingItThereUnlikes() throws Exception {
		String ringId = ((RingResItem) page.mDownloadAdapter.getItem(1)).getId();
		row(page.mDownloadAdapter, 1).findViewById(R.id.ring_like).performClick();
		assertTrue(((RingResItem) page.mDownloadAdapter.getItem(1)).isLike());
		waitFor(() -> StandInServer.data().likesOf(AppContext.getInstance().getConfigInfo().getUserId()).contains(ringId));

		activity.findViewById(R.id.tab_love).performClick();
		waitFor(() -> page.mLoveAdapter != null);
		assertEquals(1, page.mLoveAdapter.getCount());
		row(page.mLoveAdapter, 0).findViewById(R.id.ring_delete).performClick();
		waitFor(() -> !StandInServer.data().likesOf(AppContext.getInstance().getConfigInfo().getUserId()).contains(ringId));
	}

	@Test
	public void aLikeTheServerRefusesIsTurnedBack() throws Exception {
		RingResItem ring = (RingResItem) page.mDownloadAdapter.getItem(0);
		int count = ring.getLikeCount();
		StandInServer.data().usersById.remove(AppContext.getInstance().getConfigInfo().getUserId());
		row(page.mDownloadAdapter, 0).findViewById(R.id.ring_like).performClick();
		// The like shows at once; after the failure toast, both the flag and the count go back.
		assertTrue(ring.isLike());
		waitFor(() -> String.format("由于网络原因，喜欢\"%s\"失败", ring.getTitle()).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ring.isLike());
		assertEquals(count, ring.getLikeCount());
	}

	@Test
	public void playingARowPlaysItsRingAndASecondTapStopsIt() throws Exception {
		String url = page.getDownloadUrl((RingResItem) page.mDownloadAdapter.getItem(0));
		// Registers media info for the ring's URL so the shadow media player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		row(page.mDownloadAdapter, 0).findViewById(R.id.ring_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((UrlPlayableItem) player.currentItem).url.endsWith("/audio/r001.wav"));
		// The adapter marks row 0 as playing; the second tap stops it, giving READY and a playing
		// index of -1.
		assertEquals(0, page.mDownloadAdapter.playingIndex);
		row(page.mDownloadAdapter, 0).findViewById(R.id.ring_play).performClick();
		assertEquals(PlayState.READY, player.player.getPlayState());
		assertEquals(-1, page.mDownloadAdapter.playingIndex);
	}

	@Test
	public void sharingARowOpensTheShareDialog() {
		row(page.mDownloadAdapter, 2).findViewById(R.id.ring_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog3);
	}

	@Test
	public void settingADownloadedRingOffersItAsRingtone() throws Exception {
		// Installs a MediaStore provider so setting a ringtone can insert the file.
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
		write(localFile((RingResItem) page.mDownloadAdapter.getItem(0)));
		row(page.mDownloadAdapter, 0).findViewById(R.id.ring_set_local).performClick();
		SetLocalRingDialog dialog = (SetLocalRingDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.set_ring_ringtone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Setting it as ringtone writes the system ringtone setting.
		assertTrue(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE) != null);
	}

	@Test
	public void settingARingNotYetDownloadedDownloadsItFirst() throws Exception {
		RingResItem item = (RingResItem) page.mDownloadAdapter.getItem(3);
		// With no local file, tapping set downloads the ring before offering it.
		localFile(item).delete();
		row(page.mDownloadAdapter, 3).findViewById(R.id.ring_set_local).performClick();
		waitFor(() -> activity.getString(R.string.set_local_ring_download_complete).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(localFile(item).length() > 0);
	}

	/** Deletes download row 0 through its confirm dialog, ticking "also the local file" or not. */
	private File deleteFirstDownload(boolean withFile) throws Exception {
		File file = write(localFile((RingResItem) page.mDownloadAdapter.getItem(0)));
		row(page.mDownloadAdapter, 0).findViewById(R.id.ring_delete).performClick();
		ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
		((CheckBox) confirm.findViewById(R.id.dlg_check)).setChecked(withFile);
		confirm.findViewById(R.id.dlg_ok).performClick();
		// The first page held 10 rows, so 9 means the delete has landed.
		waitFor(() -> page.mDownloadResult.mResItems.size() == 9);
		return file;
	}

	@Test
	public void deletingADownloadWithItsFileRemovesBoth() throws Exception {
		File file = deleteFirstDownload(true);
		assertFalse(file.exists());
		assertEquals(StandInServer.data().rings.get(1).title, title(page.mDownloadAdapter, 0));
	}

	@Test
	public void deletingADownloadWithoutItsFileKeepsTheFile() throws Exception {
		assertTrue(deleteFirstDownload(false).exists());
	}

	@Test
	public void deletingTheLastWorkShowsTheEmptyTip() throws Exception {
		activity.findViewById(R.id.tab_make).performClick();
		waitFor(() -> page.mMakeAdapter != null);
		// i is the number of works left after each delete: 2, 1, then 0.
		for (int i = 2; i >= 0; i--) {
			row(page.mMakeAdapter, 0).findViewById(R.id.ring_delete).performClick();
			((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dlg_ok).performClick();
			final int left = i;
			// After the last delete the result may be null rather than empty, so either ends the
			// wait.
			waitFor(() -> page.mMakeResult == null || page.mMakeResult.mResItems.size() == left);
		}
		waitFor(() -> page.mMakeResult == null);
		List<View> tips = new java.util.ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) tips, "你还没有创作过铃声呢…",
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, tips.size());
		// The tip's parent is shown, so the empty state is visible.
		assertEquals(View.VISIBLE, ((View) tips.get(0).getParent()).getVisibility());
	}
}

/*
 * Exercises KuRingDetailActivity, the album video page, against StandInServer. Each test opens an
 * album by id using the same nested bundle as the entry points, waits until the ring list fills,
 * and then drives network changes, download progress or setting a ring. setUp binds a
 * Robolectric-built PlayerService to the application before anything asks for it. The server is
 * started before each test but stopped only once, after the class. The static helpers are shared
 * with other tests in the package. videoState and progressOf read private fields by reflection, so
 * renaming those fields breaks them.
 */
package com.iflytek.ui.detail;

import static com.iflytek.ui.detail.RingDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.http.StandInServer;
import com.iflytek.http.WebMusicItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.VideoPlayer;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.KuRingDetailFragment;
import com.iflytek.utility.RingtoneSetterTest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The detail video page of an album (KuRingDetailActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KuRingDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		// Started before every test, while the matching stop runs only after the whole class.
		StandInServer.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		// Registers this service's binder, so a bindService call from the application connects to
		// this instance rather than creating another.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		// Triggers the application's bind. Idling the main looper then delivers the connection, so
		// the player is ready before a page opens.
		app.getPlayerService();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@AfterClass
	public static void tearDownClass() {
		StandInServer.stop();
	}

	/** Opens the page of an album as the home's album entries do, and waits for its rings. */
	static KuRingDetailActivity open(String albumId) throws Exception {
		// The page reads the resource id, the type, the source page id and the tag from this
		// bundle, which goes under key_item.
		Bundle bundle = new Bundle();
		bundle.putString("kuring_res_id", albumId);
		bundle.putString("kuring_res_type", "3");
		bundle.putString("from_pid", "17");
		bundle.putString("tag_loc", "精选 专辑");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KuRingDetailActivity.class)
				.putExtra("key_item", bundle);
		// The variable is final so that the anonymous condition can read it.
		final KuRingDetailActivity a = Robolectric.buildActivity(KuRingDetailActivity.class, intent).setup().get();
		waitFor(new RingDetailActivityTest.Condition() {
			public boolean holds() {
				ListView rings = (ListView) a.findViewById(R.id.kd_rings);
				return rings.getAdapter().getCount() > 0;
			}
		});
		return a;
	}

	static void setNetwork(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each transport is set separately, so all four on/off combinations can be reported. The
		// detailed state and the coarse state are always set to agree.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		// The connectivity broadcast makes registered receivers re-read the manager, and idling
		// runs them before the caller asserts.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static KuRingDetailFragment fragment(KuRingDetailActivity a) {
		// The page's content is the fragment placed in kd_container. findFragmentById gives null
		// if none is attached there.
		return (KuRingDetailFragment) a.getSupportFragmentManager().findFragmentById(R.id.kd_container);
	}

	@Test
	public void anAlbumOpensWithItsRings() throws Exception {
		KuRingDetailActivity a = open("c02");
		assertEquals("经典怀旧", ((TextView) a.findViewById(R.id.kd_name)).getText().toString());
		// Album c02 must list twelve rings from the server's data.
		assertEquals(12, ((ListView) a.findViewById(R.id.kd_rings)).getAdapter().getCount());
	}

	@Test
	public void networkChangesWhileTheVideoStartsAreToldAndNoNetworkStopsIt() throws Exception {
		// Both networks are up before the page opens, so the page starts out connected.
		setNetwork(true, true);
		KuRingDetailActivity a = open("c03");
		// the video stays preparing (its stream answers only after a minute)
		String video = "http://127.0.0.1:" + android.net.Uri.parse(com.iflytek.config.AppConfig.getDefaultBaseUrl()).getPort()
				+ "/ringapi/audio/r021.wav";
		// The first MediaInfo argument is the duration and the second the preparation delay, both
		// in milliseconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 60000));
		a.findViewById(R.id.kd_play).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.kd_loading).getVisibility());

		setNetwork(true, true); // the first broadcast after registering only arms the receiver
		setNetwork(false, true);
		// Losing wifi while mobile stays up shows cur_network_mobile_net. The toast count is saved
		// to show that repeating the same states adds no toast.
		assertEquals(a.getString(R.string.cur_network_mobile_net), ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		setNetwork(false, true); // the same states again: nothing new
		assertEquals(toasts, ShadowToast.shownToastCount());

		// With neither network, the video returns to IDLE and the page shows the play layout and
		// the network error in place of the loading view.
		setNetwork(false, false);
		assertEquals(a.getString(R.string.cur_network_no_net), ShadowToast.getTextOfLatestToast());
		assertEquals(VideoPlayer.VideoPlayState.IDLE, videoState(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.kd_play_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.kd_net_error).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.kd_loading).getVisibility());

		// Wifi coming back alone gets its own toast.
		setNetwork(true, false);
		assertEquals(a.getString(R.string.cur_network_wifi), ShadowToast.getTextOfLatestToast());
	}

	static VideoPlayer.VideoPlayState videoState(KuRingDetailActivity a) throws Exception {
		// Reads the fragment's private mVideoPlayer by reflection, then its playState field.
		java.lang.reflect.Field f = KuRingDetailFragment.class.getDeclaredField("mVideoPlayer");
		f.setAccessible(true);
		return ((VideoPlayer) f.get(fragment(a))).playState;
	}

	@Test
	public void aDownloadsProgressIsShownOnEveryFifthCallback() throws Exception {
		KuRingDetailActivity a = open("c04");
		ListView rings = (ListView) a.findViewById(R.id.kd_rings);
		KuRingDetailFragment f = fragment(a);
		WebMusicItem item = new WebMusicItem();
		// A length of 100 with sizes 10 to 60 steps the download through 10% to 60%.
		item.setFileLength(100);
		// Index 0 is left unused so that shown[i] matches callback i.
		String[] shown = new String[7];
		for (int i = 1; i <= 6; i++) {
			item.setCurrentDownloadingSize(i * 10);
			f.onProgress(item);
			shadowOf(Looper.getMainLooper()).idle();
			// A fresh row, built without a recycled view, reflects what the adapter holds now.
			View row = rings.getAdapter().getView(0, null, rings);
			shown[i] = ((TextView) row.findViewById(R.id.kd_ring_singer)).getText().toString()
					+ "|" + progressOf(rings);
		}
		// callbacks 1 and 6 redraw; 2 to 5 keep what 1 showed
		assertEquals(shown[1], shown[5]);
		// Callback 6 is the next redraw after callback 1 in steps of five, so its text must differ
		// from callback 5's.
		assertTrue(!shown[5].equals(shown[6]));
	}

	/** The progress the list holds for its download (what the downloading row shows). */
	static String progressOf(ListView rings) throws Exception {
		Object adapter = rings.getAdapter();
		// getDeclaredField finds mCurSize only if it is declared on the adapter's own class, not
		// on a superclass.
		java.lang.reflect.Field cur = adapter.getClass().getDeclaredField("mCurSize");
		cur.setAccessible(true);
		return String.valueOf(cur.get(adapter));
	}

	@Test
	public void aRingOfTheAlbumIsDownloadedThenSetAsAContactsRing() throws Exception {
		// Registers the same TableProvider class under both the media store and contacts
		// authorities, so the downloaded file and the contact's ring can be written and read back.
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, ContactsContract.AUTHORITY);
		// Reports external storage as mounted before the download starts.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		KuRingDetailActivity a = open("c01");
		ListView rings = (ListView) a.findViewById(R.id.kd_rings);
		// Uses the third ring of album c01.
		View row = rings.getAdapter().getView(2, null, rings);
		row.findViewById(R.id.kd_ring_set).performClick();
		waitFor(new RingDetailActivityTest.Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog;
			}
		});
		// A non-null custom ringtone on the new contact shows that the downloaded ring was set.
		assertNotNull(RingDetailActionsTest.setForAContact(a, (SetLocalRingDialog) ShadowDialog.getLatestDialog()));
	}
}

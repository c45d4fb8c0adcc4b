package com.iflytek.ui.ringshow;

import static com.iflytek.ui.ringshow.RingShowTests.signIn;
import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.StandInScreens;
import com.iflytek.utility.AudioInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The ring picker of a ring show (RingShowSelectActivity): my works, liked works, the phone's rings. */
@RunWith(RobolectricTestRunner.class)
public class RingShowSelectActivityTest extends StandInScreens {

	/** The phone's media library: two audio files. */
	public static class Media extends StandInScreens.QueryOnlyProvider {
		/**
		 * Shared by every query, and set by the test before the provider is registered.
		 */
		static String[][] audio;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each row's three values, name, singer and path, fill the caller's projection in
			// order, so the query must ask for exactly three columns; MatrixCursor rejects a row
			// of another length. The uri, selection and sort are ignored.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] a : audio) {
				c.addRow(new Object[] { a[0], a[1], a[2] });
			}
			return c;
		}
	}

	@Before
	public void setUp() throws Exception {
		RingShowTests.startStandInAndPlayer();
		// Every test here runs as u0001.
		signIn("u0001", "铃友一号");
	}

	static RingShowSelectActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingShowSelectActivity.class);
		return Robolectric.buildActivity(RingShowSelectActivity.class, intent).setup().get();
	}

	/** The list of the picker's page (0 my works, 1 liked, without campaign rings). */
	public static ListView page(RingShowSelectActivity a, int index) throws Exception {
		ViewPager pager = (ViewPager) a.findViewById(R.id.list_pager);
		// MyPagerAdapter keeps its page views in a private "views" array; index 2 is the phone's
		// page, as the tests use it.
		java.lang.reflect.Field views = com.iflytek.ui.MyPagerAdapter.class.getDeclaredField("views");
		views.setAccessible(true);
		View page = ((View[]) views.get(pager.getAdapter()))[index];
		View list = page.findViewById(R.id.ring_list);
		// A pull-to-refresh list is unwrapped to its inner ListView; a plain list is returned as
		// is.
		return list instanceof PullToRefreshListView ? (ListView) ((PullToRefreshListView) list).getRefreshableView()
				: (ListView) list;
	}

	public static Intent use(RingShowSelectActivity a, ListView list, int row) {
		// A fresh row view is built and its use key clicked; the picker must finish at once.
		list.getAdapter().getView(row, null, list).findViewById(R.id.sm_use).performClick();
		assertTrue(a.isFinishing());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void myWorkOrALikedWorkIsChosen() throws Exception {
		StandInServer.data().likesOf("u0001").add("r005");
		final RingShowSelectActivity a = open();
		waitFor(() -> page(a, 0).getAdapter() != null && page(a, 0).getAdapter().getCount() > 0);
		ListAdapter works = page(a, 0).getAdapter();
		RingResItem first = (RingResItem) works.getItem(0);
		Intent chosen = use(a, page(a, 0), 0);
		assertEquals("5", chosen.getStringExtra("wksrc"));
		assertEquals(first.getId(), ((RingResItem) chosen.getSerializableExtra("ring_res")).getId());

		final RingShowSelectActivity b = open();
		b.findViewById(R.id.like_layout).performClick();
		// Page 1 is awaited only after its tab is clicked.
		waitFor(() -> page(b, 1).getAdapter() != null && page(b, 1).getAdapter().getCount() == 1);
		chosen = use(b, page(b, 1), 0);
		assertEquals("7", chosen.getStringExtra("wksrc"));
		assertEquals("r005", ((RingResItem) chosen.getSerializableExtra("ring_res")).getId());
	}

	@Test
	public void aPhoneRingIsFoundByPinyinOrSingerAndChosen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Media.audio = new String[][] { { "海边的风", "江海", file("wind.mp3") }, { "夏夜", "周南", file("night.mp3") } };
		Robolectric.setupContentProvider(Media.class, "media");
		final RingShowSelectActivity a = open();
		a.findViewById(R.id.local_layout).performClick();
		final ListView local = page(a, 2);
		waitFor(() -> local.getAdapter() != null && local.getAdapter().getCount() == 2);

		((EditText) a.findViewById(R.id.edit)).setText("xiaye");
		waitFor(() -> local.getAdapter().getCount() == 1 && "夏夜".equals(((AudioInfo) local.getAdapter().getItem(0)).mName));
		((EditText) a.findViewById(R.id.edit)).setText("江海");
		waitFor(() -> local.getAdapter().getCount() == 1 && "海边的风".equals(((AudioInfo) local.getAdapter().getItem(0)).mName));
		Intent chosen = use(a, local, 0);
		assertEquals("6", chosen.getStringExtra("wksrc"));
		assertEquals("海边的风", ((AudioInfo) chosen.getSerializableExtra("audioinfo")).mName);
	}

	static String file(String name) throws Exception {
		// Creates or overwrites a 64-byte file of zeros in the app's cache folder and returns its
		// absolute path for the media rows.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[64]);
		out.close();
		return f.getAbsolutePath();
	}
}

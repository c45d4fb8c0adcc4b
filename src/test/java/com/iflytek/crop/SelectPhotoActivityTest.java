/*
 * Runs SelectPhotoActivity against Media, a provider that serves the files in PHOTOS as rows of
 * one album. setUp writes two blank PNGs of different shapes to the cache folder and registers
 * Media under the "media" authority. The test starts the activity through its static start, opens
 * the album and selects both photos. It waits for the automatic crops, crops the second photo by
 * hand, then checks that the result intent lists two paths. waitFor is used wherever the
 * activity's lists, crops and finish show up only some time after the action.
 */
package com.iflytek.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.iflytek.ui.StandInScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.StandInScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Picking photos from the phone's albums and cropping one (SelectPhotoActivity). */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {

	/** The phone's media library: two photos of the album "Camera". */
	public static class Media extends StandInScreens.QueryOnlyProvider {
		/**
		 * Static, so the provider instance Robolectric creates reads the paths setUp added; setUp
		 * clears it first so paths never pile up.
		 */
		static final List<String> PHOTOS = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
				// Any uri outside external images gets an empty cursor that still has the
				// requested columns.
				return c;
			}
			for (int i = 0; i < PHOTOS.size(); i++) {
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					String col = projection[k];
					// _ID is the 1-based position; every row shares bucket "b1" named "Camera",
					// which makes one album; DATE_TAKEN differs by i; DATE_TAKEN and SIZE are
					// given as strings.
					row[k] = col.equals(MediaStore.Images.Media._ID) ? (Object) (i + 1)
							: col.equals(MediaStore.Images.Media.DATA) ? PHOTOS.get(i)
							: col.equals(MediaStore.Images.Media.BUCKET_ID) ? "b1"
							: col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera"
							: col.equals(MediaStore.Images.Media.DATE_TAKEN) ? String.valueOf(1765000000000L + i)
							: col.equals(MediaStore.Images.Media.DISPLAY_NAME) ? new File(PHOTOS.get(i)).getName()
							: col.equals(MediaStore.Images.Media.SIZE) ? String.valueOf(new File(PHOTOS.get(i)).length())
							: null;
				}
				c.addRow(row);
			}
			return c;
		}
	}

	static String photo(String name, int w, int h) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// A blank bitmap of the given size saved as PNG; the quality argument does not affect PNG
		// output.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getAbsolutePath();
	}

	@Before
	public void setUp() throws Exception {
		Media.PHOTOS.clear();
		// One wide and one tall photo, so a square cut has to trim each along a different side.
		Media.PHOTOS.add(photo("wide.png", 200, 100));
		Media.PHOTOS.add(photo("tall.png", 100, 300));
		// "media" is MediaStore.AUTHORITY, so the activity's media queries reach Media.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	@Test
	public void twoPhotosArePickedCroppedAndHandedBack() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SelectPhotoActivity.start(host, 5, null);
		// The activity is built from the intent that start() launched from the host.
		Intent start = shadowOf(host).getNextStartedActivity();
		final SelectPhotoActivity a = Robolectric.buildActivity(SelectPhotoActivity.class, start).setup().get();

		waitFor(() -> a.findViewById(R.id.album_list) != null
				&& ((ListView) a.findViewById(R.id.album_list)).getAdapter().getCount() == 1);
		ListView albums = (ListView) a.findViewById(R.id.album_list);
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		waitFor(() -> a.findViewById(R.id.list) != null && ((ListView) a.findViewById(R.id.list)).getAdapter().getCount() == 2);

		ListView photos = (ListView) a.findViewById(R.id.list);
		// Row 1 of the photo list holds the two cells photo1 and photo2 clicked below.
		View row = photos.getAdapter().getView(1, null, photos);
		row.findViewById(R.id.photo1).performClick();
		row.findViewById(R.id.photo2).performClick();
		final RecyclerView strip = (RecyclerView) a.findViewById(R.id.photos_recycler_view);
		// Both photos are in the selected strip and their automatic crops have finished.
		waitFor(() -> strip.getAdapter().getItemCount() == 2 && a.allPhotosProcessed());
		// each copy is cut square (the default config) and at most 640 wide
		Bitmap copy = BitmapFactory.decodeFile(((PhotoItem) a.selectedPhotos.get(0)).croppedPath);
		// Equal width and height confirm the square default cut.
		assertEquals(copy.getWidth(), copy.getHeight());

		// the second photo cropped by hand
		SelectPhotoActivity.showCropAt(a, 1);
		// Idling runs pending main-looper work so the crop fragment has built its cropView.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(a.cropFragment.cropView);
		a.findViewById(R.id.custom_confirm).performClick();
		// cropping turns false once the hand crop has been applied.
		waitFor(() -> !a.cropFragment.cropping);

		a.findViewById(R.id.btnComplete).performClick();
		waitFor(() -> a.isFinishing());
		// The result extra "data" is a String[] of cropped file paths in selection order; index 1
		// is the hand-cropped photo.
		String[] picked = shadowOf(a).getResultIntent().getStringArrayExtra("data");
		assertEquals(2, picked.length);
		assertTrue(new File(picked[1]).exists());
	}
}

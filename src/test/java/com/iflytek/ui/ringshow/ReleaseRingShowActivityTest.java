package com.iflytek.ui.ringshow;

import static com.iflytek.ui.ringshow.RingShowTests.choose;
import static com.iflytek.ui.ringshow.RingShowTests.signIn;
import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ui.StandInScreens;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.location.LocationInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.LoginAndBindActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.ShowData;

/** Publishing a ring show (ReleaseRingShowActivity and the pages it opens) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseRingShowActivityTest extends StandInScreens {

	@Before
	public void setUp() throws Exception {
		RingShowTests.startStandInAndPlayer();
		RingShowTests.resetReleases();
	}

	static RingResItem ring(String id, String title) {
		JSONObject o = new JSONObject();
		o.put("id", id);
		o.put("title", title);
		// The audio URL ends in "/audio/<id>.wav", the shape the tests later match with endsWith.
		o.put("audiourl", "http://127.0.0.1/ringapi/audio/" + id + ".wav");
		return new RingResItem(o);
	}

	/** A campaign with two rings of its own. */
	static Intent campaignIntent() {
		RingShowAct act = new RingShowAct();
		act.id = "act1";
		act.name = "晒出你的铃声";
		act.defrings = new ArrayList<RingResItem>();
		act.defrings.add(ring("r001", "清晨旋律"));
		act.defrings.add(ring("r002", "雨后旋律"));
		// The campaign's own rings, r001 and r002, are the two that the ring picker lists below.
		return ReleaseRingShowActivity.newRingShowIntent(RuntimeEnvironment.getApplication(), act);
	}

	@Test
	public void aShowWithACampaignRingAndAPickedPhotoIsPublished() throws Exception {
		signIn("u0001", "铃友一号");
		// Counting the user's shows first lets the wait below look for exactly one more.
		final int before = StandInServer.shows().of("u0001").size();
		ReleaseRingShowActivity a = Robolectric.buildActivity(ReleaseRingShowActivity.class, campaignIntent()).setup().get();

		// another of the campaign's rings, from the ring picker
		a.findViewById(R.id.select_other_ringtone).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		final RingShowSelectActivity picker = Robolectric.buildActivity(RingShowSelectActivity.class, pick).setup().get();
		ListView rings = (ListView) ((PullToRefreshListView) picker.findViewById(R.id.list_pager)
				.findViewById(R.id.ring_list)).getRefreshableView();
		// The picker lists just the campaign's two rings; using row 1 chooses r002, "雨后旋律".
		assertEquals(2, rings.getAdapter().getCount());
		rings.getAdapter().getView(1, null, rings).findViewById(R.id.sm_use).performClick();
		assertTrue(picker.isFinishing());
		// The picker's result intent goes back to the release screen, which writes the ring's
		// title into the name field.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("雨后旋律", ((EditText) a.findViewById(R.id.ring_name_et)).getText().toString());

		// a photo from an album
		a.findViewById(R.id.default_photo_layout).performClick();
		// choose(1) takes the album branch of the photo dialog; the intent it starts allows up to
		// five pictures.
		choose(1);
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals("com.iflytek.crop.SelectPhotoActivity", album.getComponent().getClassName());
		assertEquals(5, album.getIntExtra("maxPicnum", 0));
		shadowOf(a).receiveResult(album, Activity.RESULT_OK,
				new Intent().putExtra("data", new String[] { RingShowTests.photoFile("p1.png") }));
		// four more through the add key; with five the key goes
		a.findViewById(R.id.add_diy_pic).performClick();
		choose(1);
		Intent more = shadowOf(a).getNextStartedActivity();
		// One photo is already in, so the add key offers 5 − 1 = 4 more.
		assertEquals(4, more.getIntExtra("maxPicnum", 0));
		shadowOf(a).receiveResult(more, Activity.RESULT_OK, new Intent().putExtra("data", new String[] {
				RingShowTests.photoFile("p5.png"), RingShowTests.photoFile("p6.png"),
				RingShowTests.photoFile("p7.png"), RingShowTests.photoFile("p8.png") }));
		// With five photos, the maximum, the add key is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.add_diy_pic).getVisibility());

		((EditText) a.findViewById(R.id.a_mood)).setText("今天心情不错");

		// the location shown: switched on, the phone's place (as the location service names it)
		a.findViewById(R.id.location_layout).performClick();
		// choose(0) switches the location on; the location result is then fed in directly.
		choose(0);
		LocationInfo place = new LocationInfo();
		place.province = "安徽省";
		place.city = "合肥市";
		a.onLocationResult(place);
		assertEquals("安徽·合肥", ((TextView) a.findViewById(R.id.location)).getText().toString());

		a.findViewById(R.id.release_layout).performClick();
		if (!a.isFinishing()) {
			// on mobile data: "继续上传"
			ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();
		}
		// Either way the screen finishes and hands back the release item, named after the chosen
		// ring's title.
		assertTrue(a.isFinishing());
		RingShowReleaseItem released = (RingShowReleaseItem) shadowOf(a).getResultIntent().getSerializableExtra("ringshow");
		assertEquals("雨后旋律", released.rsname);

		RingShowTests.runReleaseService();
		waitFor(() -> StandInServer.shows().of("u0001").size() == before + 1);
		ShowData.Show show = StandInServer.shows().of("u0001").get(0);
		assertEquals("今天心情不错", show.cnt);
		// The stored show carries the mood text, the chosen ring r002, the campaign id, all five
		// photos, the place and the device model.
		assertEquals("r002", show.wkno);
		assertEquals("act1", show.actno);
		assertEquals(5, show.bims.size());
		assertEquals("安徽·合肥", show.loc);
		assertEquals(android.os.Build.MODEL, show.pmodel);
	}

	@Test
	public void aLibraryRingPickedAfterACalledOffReleaseIsTheOneReleased() throws Exception {
		signIn("u0001", "铃友一号");
		// Mounted external storage lets the picker's phone page query the media library.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RingShowSelectActivityTest.Media.audio = new String[][] { { "海边的风", "江海", RingShowSelectActivityTest.file("wind.mp3") } };
		// One phone file is listed, served by the media provider registered under the "media"
		// authority.
		Robolectric.setupContentProvider(RingShowSelectActivityTest.Media.class, "media");
		final int before = StandInServer.shows().of("u0001").size();
		// The screen starts with ring r001 given as ringtype 2 data, not through a campaign.
		ReleaseRingShowActivity a = Robolectric.buildActivity(ReleaseRingShowActivity.class, new Intent(RuntimeEnvironment
				.getApplication(), ReleaseRingShowActivity.class).putExtra("ringtype", 2).putExtra("ringdata", ring("r001", "清晨旋律")))
				.setup().get();
		a.findViewById(R.id.default_photo_layout).performClick();
		choose(1);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", new String[] { RingShowTests.photoFile("p9.png") }));

		// a ring of the phone, then the release called off on mobile data: "取消"
		a.findViewById(R.id.select_other_ringtone).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		RingShowSelectActivity phone = Robolectric.buildActivity(RingShowSelectActivity.class, pick).setup().get();
		phone.findViewById(R.id.local_layout).performClick();
		final ListView local = RingShowSelectActivityTest.page(phone, 2);
		waitFor(() -> local.getAdapter() != null && local.getAdapter().getCount() == 1);
		// The phone ring's result goes back first, so the release screen holds a local file when
		// release is clicked.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, RingShowSelectActivityTest.use(phone, local, 0));
		a.findViewById(R.id.release_layout).performClick();
		// In this dialog dlg_ok calls the release off, so the screen must stay open; dlg_cancel
		// goes on with it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		assertTrue(!a.isFinishing());

		// then one of my works from the library, released: the show plays that ring, not the phone's file
		a.findViewById(R.id.select_other_ringtone).performClick();
		pick = shadowOf(a).getNextStartedActivity();
		final RingShowSelectActivity works = Robolectric.buildActivity(RingShowSelectActivity.class, pick).setup().get();
		waitFor(() -> RingShowSelectActivityTest.page(works, 0).getAdapter() != null
				&& RingShowSelectActivityTest.page(works, 0).getAdapter().getCount() > 0);
		// The work's id is taken before it is used, so the stored show can be checked against it.
		String id = ((RingResItem) RingShowSelectActivityTest.page(works, 0).getAdapter().getItem(0)).getId();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				RingShowSelectActivityTest.use(works, RingShowSelectActivityTest.page(works, 0), 0));
		a.findViewById(R.id.release_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();
		RingShowTests.runReleaseService();
		waitFor(() -> StandInServer.shows().of("u0001").size() == before + 1);
		ShowData.Show show = StandInServer.shows().of("u0001").get(0);
		assertEquals(id, show.wkno);
		// The show's source must be the work's audio, not the phone file picked before; wksrc is
		// passed as the assert message so a failure shows it.
		assertTrue(show.wksrc, show.wksrc.endsWith("/audio/" + id + ".wav"));
	}

	@Test
	public void signedOutTheReleaseGoesThroughSignInAndThenOn() throws Exception {
		ReleaseRingShowActivity a = Robolectric.buildActivity(ReleaseRingShowActivity.class, campaignIntent()).setup().get();
		a.findViewById(R.id.release_layout).performClick();
		// Signed out, the release click starts sign-in instead of releasing.
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginAndBindActivity.class.getName(), login.getComponent().getClassName());

		signIn("u0001", "铃友一号");
		// Signing in before handing back RESULT_OK lets the release carry on until the missing
		// photo stops it.
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent());
		// the release goes on: without a photo it is refused
		assertEquals("配一张美图才能发布哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedUploadIsResumedFromTheNextRelease() throws Exception {
		// the stand-in does not know this user: the upload fails
		signIn("u0099", "无名");
		ReleaseRingShowActivity a = Robolectric.buildActivity(ReleaseRingShowActivity.class, campaignIntent()).setup().get();
		a.findViewById(R.id.default_photo_layout).performClick();
		choose(1);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", new String[] { RingShowTests.photoFile("p2.png") }));
		a.findViewById(R.id.release_layout).performClick();
		if (!a.isFinishing()) {
			ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();
		}
		RingShowTests.runReleaseService();
		// The manager singleton's current task is polled until it reports FAILED.
		waitFor(() -> com.iflytek.http.releaseringshow.RingShowReleaseManager.getInstance().currentTask.getState()
				== com.iflytek.http.releaseringshow.TaskState.FAILED);

		// signed in properly, the next release offers to go on with the failed one: "继续上传"
		signIn("u0001", "铃友一号");
		final int before = StandInServer.shows().of("u0001").size();
		ReleaseRingShowActivity b = Robolectric.buildActivity(ReleaseRingShowActivity.class, campaignIntent()).setup().get();
		// The second screen gets no photo yet still finishes: going on through dlg_cancel resumes
		// the failed upload and brings no photo refusal.
		b.findViewById(R.id.release_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();
		assertTrue(b.isFinishing());
		RingShowTests.runReleaseService();
		// The resumed upload lands under u0001, now signed in.
		waitFor(() -> StandInServer.shows().of("u0001").size() == before + 1);
	}

	@Test
	public void aCameraPhotoIsCroppedSquareIntoTheShow() throws Exception {
		signIn("u0001", "铃友一号");
		ReleaseRingShowActivity a = Robolectric.buildActivity(ReleaseRingShowActivity.class, campaignIntent()).setup().get();
		a.findViewById(R.id.default_photo_layout).performClick();
		choose(0);
		Intent camera = shadowOf(a).getNextStartedActivity();
		// Option 0 of the photo dialog starts the camera with an output Uri.
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera leaves its photo (300 x 200) where it was asked to
		android.net.Uri shot = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The test writes a real 300 × 200 PNG to the path the intent names, creating its folder
		// first.
		java.io.File file = new java.io.File(shot.getPath());
		file.getParentFile().mkdirs();
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// No data intent is given, so the screen has only the output file to go on before it
		// starts the crop page.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

		Intent cropIntent = shadowOf(a).getNextStartedActivity();
		com.iflytek.crop.CropImageActivity crop = Robolectric.buildActivity(com.iflytek.crop.CropImageActivity.class,
				cropIntent).setup().get();
		crop.findViewById(R.id.crop_ok).performClick();
		Intent cropped = shadowOf(crop).getResultIntent();
		// The crop result carries the cropped file's path as its action; the 300 × 200 picture
		// comes out 640 × 640.
		android.graphics.Bitmap photo = android.graphics.BitmapFactory.decodeFile(cropped.getAction());
		assertEquals(640, photo.getWidth());
		assertEquals(640, photo.getHeight());
		shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
		// Once a photo is in, the default photo area is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.default_photo_layout).getVisibility());
	}

	@Test
	public void aReleaseIsRefusedWithoutARingAndWhileTheLastShowStillUploads() throws Exception {
		signIn("u0001", "铃友一号");
		// no ring given and none on the phone: the system default is shown, and it is no ring to show
		ReleaseRingShowActivity a = Robolectric.buildActivity(ReleaseRingShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReleaseRingShowActivity.class)).setup().get();
		// Running the main looper's queued work lets the screen finish looking for a ring before
		// the system ring row is checked.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.system_ring).getVisibility());
		a.findViewById(R.id.default_photo_layout).performClick();
		choose(1);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", new String[] { RingShowTests.photoFile("p4.png") }));
		a.findViewById(R.id.release_layout).performClick();
		// A photo is present, so the refusal comes from the missing ring alone.
		assertEquals("选一首铃声才能发布哦", ShadowToast.getTextOfLatestToast());

		// the last show is still uploading
		com.iflytek.http.releaseringshow.RingShowReleaseManager m = com.iflytek.http.releaseringshow.RingShowReleaseManager
				.getInstance();
		RingShowReleaseItem uploading = new RingShowReleaseItem();
		uploading.mReleaseStatus = RingShowReleaseItem.STATUS_RELEASING;
		// A task whose item is marked STATUS_RELEASING becomes the manager's current task, which
		// the next screen treats as an upload in progress.
		m.currentTask = new com.iflytek.http.releaseringshow.RingShowReleaseTask(m.context, uploading, m, 1);
		ReleaseRingShowActivity b = Robolectric.buildActivity(ReleaseRingShowActivity.class, campaignIntent()).setup().get();
		b.findViewById(R.id.release_layout).performClick();
		// The screen stays open and shows the wait message in a dialog rather than a toast.
		assertTrue(!b.isFinishing());
		assertEquals("您的上一个秀还在上传，请耐心等待",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_msg)).getText().toString());
	}
}

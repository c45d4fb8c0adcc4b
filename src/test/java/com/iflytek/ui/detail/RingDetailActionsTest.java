/*
 * Drives RingDetailActivity's actions on a ring against StandInServer with a signed-in user:
 * liking, reporting, sharing to Tencent Weibo, setting a contact's ring, and attaching a ring or a
 * picture to a comment. setUp starts the server, binds a Robolectric-built PlayerService to the
 * application and signs in. It uses helpers from RingDetailActivityTest, which also open pages,
 * read text, post comments and wait for conditions. Each test works on its own ring id, from r006
 * to r012. setForAContact is shared with KuRingDetailActivityTest, and it inserts into the
 * contacts provider, so a provider must be registered under ContactsContract.AUTHORITY first.
 */
package com.iflytek.ui.detail;

import static com.iflytek.ui.detail.RingDetailActivityTest.commentsList;
import static com.iflytek.ui.detail.RingDetailActivityTest.detailIntent;
import static com.iflytek.ui.detail.RingDetailActivityTest.open;
import static com.iflytek.ui.detail.RingDetailActivityTest.post;
import static com.iflytek.ui.detail.RingDetailActivityTest.signIn;
import static com.iflytek.ui.detail.RingDetailActivityTest.text;
import static com.iflytek.ui.detail.RingDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.config.AppConfig;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.dialog.DialogChoiceTest;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.share.tencent.TencentWeibo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.setring.SelectContactActivity;
import com.iflytek.ui.viewentity.SelectCamaraOrPicBrowserDialog;
import com.iflytek.utility.RingtoneSetterTest;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a ring's detail page does with the ring: like, share, report, download and set it, attach a ring to a comment. */
@RunWith(RobolectricTestRunner.class)
public class RingDetailActionsTest {

	@Before
	public void setUp() throws Exception {
		// Started before every test, while the matching stop runs only after the whole class.
		StandInServer.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		// Registers this service's binder, so the application's bindService connects to this
		// instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		app.getPlayerService();
		// Delivers the service connection before signIn runs, so every test starts with a bound
		// player and a signed-in user.
		shadowOf(Looper.getMainLooper()).idle();
		signIn();
	}

	@AfterClass
	public static void tearDownClass() {
		StandInServer.stop();
	}

	@Test
	public void aLikeIsKeptByTheServer() throws Exception {
		final RingDetailActivity a = open(detailIntent("r006")).get();
		// A fresh ring starts at zero likes, and one click must raise the count to 1.
		assertEquals("0", text(a, R.id.rd_like));
		a.findViewById(R.id.rd_like).performClick();
		waitFor(new RingDetailActivityTest.Condition() {
			public boolean holds() {
				return "1".equals(text(a, R.id.rd_like));
			}
		});
		// opened again, the page reads the like from the server
		RingDetailActivity again = open(detailIntent("r006")).get();
		assertEquals("1", text(again, R.id.rd_like));
		assertTrue(again.findViewById(R.id.rd_like).isSelected());
	}

	@Test
	public void theTitleBarsButtonReportsTheRingForTheReasonPicked() throws Exception {
		RingDetailActivity a = open(detailIntent("r007")).get();
		assertEquals("举报", text(a, R.id.ph20_diy_view));
		a.findViewById(R.id.ph20_diy_view).performClick();
		// The report button opens a list of reasons, and the third one (index 2) is picked. The
		// success toast only appears after the server answers, hence the wait.
		AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(reasons).clickOnItem(2);
		waitFor(new RingDetailActivityTest.Condition() {
			public boolean holds() {
				return RuntimeEnvironment.getApplication().getString(R.string.rd_report_success)
						.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void sharingToTencentWeiboSignsInFirstThenPostsTheRingAndKeepsTheSignIn() throws Exception {
		RingDetailActivity a = open(detailIntent("r008")).get();
		a.findViewById(R.id.rd_share).performClick();
		// With no saved sign-in, choosing the weibo item starts the sign-in screen for a result.
		DialogChoiceTest.choose(ShadowDialog.getLatestDialog(), "腾讯微博");
		// the sign-in screen, asked with the app's key, hands its answer back to the page, which keeps it
		Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, signIn).setup().get();
		// The first recorded authorisation request must carry the app's client key.
		assertEquals("ringdiy_tencent_key", OAuthV2AuthorizeWebView.REQUESTS.get(0).getClientId());
		// The sign-in screen's own result code and intent are passed back to the page unchanged.
		shadowOf(a).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		waitFor(() -> TencentWeibo.ASKED.size() == 1);
		// The post request holds the account's openid, the ring's name and its audio URL under the
		// default base URL, separated by spaces.
		assertEquals("t/add " + TencentWeibo.ACCOUNT_OPENID + " " + text(a, R.id.rd_ring_name) + " "
				+ AppConfig.getDefaultBaseUrl() + "audio/r008.wav", TencentWeibo.ASKED.get(0));

		// A second share reuses the kept sign-in: a second post is made and no sign-in screen is
		// started.
		a.findViewById(R.id.rd_share).performClick();
		DialogChoiceTest.choose(ShadowDialog.getLatestDialog(), "腾讯微博");
		waitFor(() -> TencentWeibo.ASKED.size() == 2);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void theRingIsDownloadedAndSetAsAContactsRing() throws Exception {
		// Registers the same TableProvider class under both the media store and contacts
		// authorities, so the download and the contact's ring can be stored and read back.
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, ContactsContract.AUTHORITY);
		final RingDetailActivity a = open(detailIntent("r009")).get();
		a.findViewById(R.id.rd_set_ring).performClick();
		waitFor(new RingDetailActivityTest.Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog;
			}
		});
		// The business layout is visible while the set dialog is up.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rd_biz_layout).getVisibility());
		assertNotNull(setForAContact(a, (SetLocalRingDialog) ShadowDialog.getLatestDialog()));
		// The success toast shows, and then a ShareDialog3 takes the place of the latest dialog.
		assertEquals(a.getString(R.string.rd_set_ring_success), ShadowToast.getTextOfLatestToast());
		// then it is offered for sharing
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog3);
	}

	/** Picks the phone's one contact through the dialog's contact choice; the contact's ring then. */
	static String setForAContact(Activity a, SetLocalRingDialog dialog) {
		// Inserts exactly one contact, so the picker's list has a single row, at position 0.
		ContentValues person = new ContentValues();
		person.put(ContactsContract.Contacts.DISPLAY_NAME, "张三");
		Uri contact = a.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, person);
		dialog.findViewById(R.id.set_ring_contact).performClick();
		// The picker is built from the intent that the dialog started, and its result is fed back
		// to the page below.
		Intent pick = shadowOf(a).getNextStartedActivity();
		SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
		ListView names = (ListView) picker.findViewById(R.id.select_contact_list);
		names.performItemClick(names.getChildAt(0), 0, 0);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Idling lets the page apply the ring before the contact row is read back.
		shadowOf(Looper.getMainLooper()).idle();
		// Reads CUSTOM_RINGTONE of the inserted contact. The column is null when no ring was set.
		Cursor c = a.getContentResolver().query(contact, new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, null, null, null);
		c.moveToFirst();
		String ring = c.getString(0);
		c.close();
		return ring;
	}

	@Test
	public void aRingPickedForACommentIsPostedWithIt() throws Exception {
		RingDetailActivity a = open(detailIntent("r010")).get();
		KuRingCommentView bar = (KuRingCommentView) a.findViewById(R.id.rd_comment_view);
		Intent picked = new Intent().putExtra("ring_id", "r011").putExtra("ring_name", "星空旋律")
				.putExtra("ring_url", "http://127.0.0.1/ringapi/audio/r011.wav");
		// Calls the bar's result handler directly with request code 10001 and the ring's id, name
		// and url extras, without going through a ring-picking screen.
		bar.onActivityResult(10001, Activity.RESULT_OK, picked);
		assertEquals("星空旋律", ((TextView) a.findViewById(R.id.ring_name)).getText().toString());
		post(a, bar, "配上这首");
		ListView comments = commentsList(a);
		// The new comment is read at adapter position 1, and its attached ring must be r011.
		CommentItem first = (CommentItem) comments.getAdapter().getItem(1);
		assertEquals("r011", first.mRingItem.getId());
		View row = comments.getAdapter().getView(1, null, comments);
		assertEquals("星空旋律", ((TextView) row.findViewById(R.id.rd_comment_ring_name)).getText().toString());
		// the bar is empty again
		assertEquals(View.GONE, a.findViewById(R.id.ring_layout).getVisibility());
	}

	@Test
	public void aPictureChosenForACommentIsUploadedAndPostedWithIt() throws Exception {
		final RingDetailActivity a = open(detailIntent("r012")).get();
		final KuRingCommentView bar = (KuRingCommentView) a.findViewById(R.id.rd_comment_view);
		// Writes a 40x30 PNG to the cache directory to be returned as the album pick.
		File photo = new File(a.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// the bar's add button opens the choices; "图片" opens the picture dialog, which picks from the album
		a.findViewById(R.id.add_pic_ring_btn).performClick();
		GridView choices = (GridView) a.findViewById(R.id.select_ring_grid);
		// The first cell of the grid is the picture choice.
		choices.getAdapter().getView(0, null, choices).performClick();
		SelectCamaraOrPicBrowserDialog dialog = (SelectCamaraOrPicBrowserDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.select_pic_album).performClick();
		Intent asked = shadowOf(a).getNextStartedActivity();
		// Choosing the album sends ACTION_GET_CONTENT, and the answer is a file URI pointing to
		// the PNG.
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// the picture is uploaded to the server before it can go with a comment
		waitFor(new RingDetailActivityTest.Condition() {
			public boolean holds() {
				// red_point reads 1 once the single picture has been uploaded and attached.
				return "1".equals(((TextView) a.findViewById(R.id.red_point)).getText().toString());
			}
		});
		post(a, bar, "看图");
		CommentItem first = (CommentItem) commentsList(a).getAdapter().getItem(1);
		// The comment's image URL must point to a file the server stored under /ringapi/file/. The
		// URL itself is the failure message.
		assertTrue(first.mSImgUrl, first.mSImgUrl.contains("/ringapi/file/"));
	}
}

/*
 * Opens FreeSendActivity, a card that sends a ring as a gift, under Robolectric, using the intent
 * giftIntent builds: two themes, one ring and from type 1. setUp starts StandInServer and binds
 * the PlayerService. The class extends StandInScreens and uses its bindPlayerService and waitFor.
 * Tests pick another theme, swap the picture through the camera, send, and share the link to QQ
 * through the recorded Tencent requests. They also serve a cut-short theme picture from a local
 * socket, and reach the card from RingDetailActivity's send button.
 */
package com.iflytek.ui.gift;

import static com.iflytek.ui.StandInScreens.bindPlayerService;
import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.StandInScreens;
import com.iflytek.control.dialog.DialogChoiceTest;
import com.iflytek.control.dialog.ShareDialog;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.StandInScreens.Condition;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

/** A ring sent as a gift card (FreeSendActivity), opened as the search results open it. */
@RunWith(RobolectricTestRunner.class)
public class FreeSendActivityTest extends StandInScreens {

	/**
	 * The bound PlayerService; its currentItem shows that opening the card starts the ring.
	 */
	private PlayerService player;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		player = bindPlayerService().get();
		// Runs main-looper work left by start-up and binding before any test opens the card.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets only id, words and text colour; mBackgoundUrl stays unset unless a test sets it.
	 */
	static FreeSendTheme theme(String id, String desc, String color) {
		FreeSendTheme t = new FreeSendTheme();
		t.mThemeId = id;
		t.mDesc = desc;
		t.mTextColor = color;
		return t;
	}

	/** The intent of the search results' "send as a gift": the themes, the ring, from type 1. */
	static Intent giftIntent() {
		FreeSendThemeResult themes = new FreeSendThemeResult();
		themes.mFreeSendThemeList.add(theme("th1", "送你一首歌，祝你生日快乐", "#c2185b"));
		themes.mFreeSendThemeList.add(theme("th2", "这首歌送给想念的你", "#1565c0"));
		JSONObject ring = new JSONObject();
		ring.put("id", "r001");
		ring.put("title", "清晨旋律");
		// The audio URL is built on AppConfig's default base URL, and the shared page is later
		// checked to contain "audio/r001.wav".
		ring.put("audiourl", com.iflytek.config.AppConfig.getDefaultBaseUrl() + "audio/r001.wav");
		// The class is named by string, and the extra keys are the ones the card reads;
		// "share_work_is_playing" false says the ring is not already playing.
		return new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.iflytek.ui.FreeSendActivity")
				.putExtra("share_work_theme_result", themes).putExtra("share_work_item", new RingResItem(ring))
				.putExtra("share_work_from_type", 1).putExtra("share_work_is_playing", false);
	}

	/**
	 * Sends a down and an up at one point, 50 ms apart, through dispatchTouchEvent, so the view's
	 * own touch handling sees the tap and not only a click listener.
	 */
	static void tap(android.view.View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aCardGetsAThemeAPictureIsUploadedTheRecordSavedAndItsLinkShared() throws Exception {
		final FreeSendActivity a = Robolectric.buildActivity(FreeSendActivity.class, giftIntent()).setup().get();
		final EditText words = (EditText) a.findViewById(R.id.sending_words_et);
		assertEquals("清晨旋律", ((TextView) a.findViewById(R.id.ring_name_tv)).getText().toString());
		assertEquals("送你一首歌，祝你生日快乐", words.getText().toString());
		// Opening the card starts the ring on the shared player.
		assertTrue(((UrlPlayableItem) player.currentItem).url.endsWith("/audio/r001.wav"));

		// pick the second theme: its words replace the first's
		a.findViewById(R.id.change_theme_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView themes = (ListView) a.findViewById(R.id.theme_list);
		// Position 1 is the second theme, th2.
		themes.performItemClick(themes.getChildAt(1), 1, 1);
		waitFor(new Condition() {
			public boolean holds() {
				return "这首歌送给想念的你".equals(words.getText().toString());
			}
		});
		// th2's "#1565c0" with full alpha added gives 0xff1565c0.
		assertEquals(0xff1565c0, words.getCurrentTextColor());

		// replace the picture: tap the card's picture, take a photo
		tap(a.findViewById(R.id.cover_pic_iv), 100, 150);
		((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.select_pic_camera).performClick();
		// A 40 by 40 bitmap in the "data" extra has the form of a camera's thumbnail result.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff00ff00);
		Intent shot = new Intent().putExtra("data", photo);
		// Hands the bitmap back as the result of the camera intent that the dialog's choice
		// started.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, shot);
		// Once a picture is set, the add-picture button is hidden.
		assertEquals(android.view.View.GONE, a.findViewById(R.id.sending_pic_btn).getVisibility());

		// send: the picture is uploaded, the record saved, and its link offered for sharing
		words.setText("生日快乐！");
		// Sending uploads the picture and saves the record; the ShareDialog shows only after both
		// steps.
		a.findViewById(R.id.diy).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// the card's link goes to QQ with the ring's title; once QQ reports it sent, the page closes,
		// telling the caller it was sent
		DialogChoiceTest.choose(ShadowDialog.getLatestDialog(), "QQ好友");
		// The latest Tencent request is this QQ share.
		Tencent.Request qq = Tencent.REQUESTS.get(Tencent.REQUESTS.size() - 1);
		assertEquals("清晨旋律", qq.params.getString("title"));
		String link = qq.params.getString("targetUrl");
		// Fetches the page the link leads to; a Scanner with the "\A" delimiter reads the whole
		// stream as one token.
		String page = new Scanner(new URL(link).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The page shows the new words, an uploaded file path and the ring's audio; the page text
		// serves as the failure message.
		assertTrue(page, page.contains("生日快乐！") && page.contains("/file/") && page.contains("audio/r001.wav"));
		assertFalse(a.isFinishing());
		// QQ's report that it sent ends the page with RESULT_OK.
		qq.listener.onComplete(new org.json.JSONObject());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void aThemePictureCutShortByTheNetworkIsNotKept() throws Exception {
		// the picture's server sends a part of it, then the connection drops
		final ServerSocket pictures = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Answers exactly one connection. The header promises 100000 bytes, only 1000 are sent,
		// and then the socket closes with a zero linger, which resets the connection.
		new Thread() {
			public void run() {
				try (Socket s = pictures.accept()) {
					OutputStream out = s.getOutputStream();
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes("US-ASCII"));
					out.write(new byte[1000]);
					out.flush();
					// The pause lets the client read the partial body before the reset.
					Thread.sleep(200);
					s.setSoLinger(true, 0);
				} catch (Exception e) {
				}
			}
		}.start();
		Intent intent = giftIntent();
		// The theme is changed and put back, so the intent carries the new background URL.
		FreeSendThemeResult themes = (FreeSendThemeResult) intent.getSerializableExtra("share_work_theme_result");
		FreeSendTheme theme = (FreeSendTheme) themes.mFreeSendThemeList.get(1);
		// Points the second theme's background picture at the local socket.
		theme.mBackgoundUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + pictures.getLocalPort() + "/th2.jpg";
		intent.putExtra("share_work_theme_result", themes);
		// Deletes any picture already cached for this theme, so the pick has to download it.
		File picture = new File(SendSongThemeManager.getInstance().getThemeImagePath(theme));
		picture.delete();

		final FreeSendActivity a = Robolectric.buildActivity(FreeSendActivity.class, intent).setup().get();
		a.findViewById(R.id.change_theme_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.findViewById(R.id.theme_list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Waits for the theme-download error toast.
		waitFor(new Condition() {
			public boolean holds() {
				return a.getString(R.string.downlload_send_theme_error).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// so the next pick fetches it again instead of showing the broken part
		assertFalse(picture.exists());
		// Closes the local server once the test is done.
		pictures.close();
	}

	@Test
	public void theRingDetailsSendButtonOpensTheCardWithTheServersThemes() throws Exception {
		// Opens the ring detail page for ring r002.
		final com.iflytek.ui.RingDetailActivity detail = Robolectric.buildActivity(com.iflytek.ui.RingDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.iflytek.ui.RingDetailActivity.class)
						.putExtra("workid", "r002")).setup().get();
		waitFor(new Condition() {
			public boolean holds() {
				return detail.findViewById(R.id.rd_content).getVisibility() == android.view.View.VISIBLE;
			}
		});
		detail.findViewById(R.id.rd_send).performClick();
		// An array holds the intent so the anonymous Condition can hand it out.
		final Intent[] card = new Intent[1];
		// The card's intent comes only after an asynchronous step, so it is polled for.
		waitFor(new Condition() {
			public boolean holds() {
				card[0] = shadowOf(detail).getNextStartedActivity();
				return card[0] != null;
			}
		});
		assertEquals(FreeSendActivity.class.getName(), card[0].getComponent().getClassName());
		FreeSendActivity a = Robolectric.buildActivity(FreeSendActivity.class, card[0]).setup().get();
		// The card shows the first of the server's themes and the name of ring r002.
		assertEquals("送你一首歌，祝你生日快乐",
				((EditText) a.findViewById(R.id.sending_words_et)).getText().toString());
		assertEquals("雨后旋律", ((TextView) a.findViewById(R.id.ring_name_tv)).getText().toString());
	}
}

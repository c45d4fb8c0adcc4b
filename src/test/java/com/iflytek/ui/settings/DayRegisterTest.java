/*
 * Opens the daily sign-in points page the way the mine tab does, with requestmainurl set and the
 * tag_loc extra. It checks which credits URL the page's WebView loads for a guest, after a login,
 * and after a failed request. Sign-in state is set directly on the app's config by signIn, and
 * setUp clears it so each test starts as a guest. Waiting goes through StandInScreens.waitFor,
 * which polls a Condition until it holds.
 */
package com.iflytek.ui.settings;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.ui.StandInScreens;
import com.iflytek.config.AppConfig;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.DayRegisterActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.StandInScreens.Condition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.net.URLEncoder;

/** The daily sign-in (points) page, opened as the mine tab opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DayRegisterTest extends StandInScreens {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
	}

	/**
	 * Sets an account holding only an id. As the URLs below show, the page's uid parameter comes
	 * from that id.
	 */
	static void signIn(String userId) {
		AccountInfo account = new AccountInfo();
		account.mId = userId;
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	static DayRegisterActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayRegisterActivity.class)
				.putExtra("requestmainurl", true).putExtra("tag_loc", "我的");
		return Robolectric.buildActivity(DayRegisterActivity.class, intent).setup().get();
	}

	static WebView webOf(Activity a) {
		// Relies on the layout order: the first child of the content view is the page, and the
		// page's first child is the WebView.
		ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return (WebView) page.getChildAt(0);
	}

	/**
	 * Compares the last loaded URL exactly, so a difference in parameter order or encoding keeps
	 * it waiting.
	 */
	static void waitForPage(final WebView web, final String url) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return url.equals(shadowOf(web).getLastLoadedUrl());
			}
		});
	}

	@Test
	public void aGuestGetsThePageAndLogsInWhenItAsks() throws Exception {
		DayRegisterActivity a = open();
		WebView web = webOf(a);
		// A guest gets the credits page with uid=not_login.
		String page = AppConfig.getDefaultBaseUrl() + "web/credits.html?uid=not_login";
		waitForPage(web, page);

		// the page's login button calls duiba_app.login()
		Object bridge = shadowOf(web).getJavascriptInterface("duiba_app");
		// The bridge's class is not named here, so login is looked up reflectively. setAccessible
		// lets the call go through whatever the class's access is.
		Method login = bridge.getClass().getMethod("login");
		login.setAccessible(true);
		login.invoke(bridge);
		shadowOf(Looper.getMainLooper()).idle();
		// Login is started for a result with login_bind_type 0.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginAndBindActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(0, asked.intent.getIntExtra("login_bind_type", -1));

		// The account is set before the result is delivered, because the page reloads from the
		// stored account when RESULT_OK arrives. It then loads uid=u0001 with the guest URL,
		// URL-encoded in UTF-8, as redirect.
		signIn("u0001");
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
		waitForPage(web, AppConfig.getDefaultBaseUrl() + "web/credits.html?uid=u0001&redirect="
				+ URLEncoder.encode(page, "UTF-8"));
	}

	@Test
	public void aRefusedAddressShowsTheFailureThatRetriesOnTap() throws Exception {
		signIn("u9999");
		final DayRegisterActivity a = open();
		waitFor(new Condition() {
			public boolean holds() {
				View tip = a.findViewById(R.id.empty_image);
				return tip != null && tip.isShown();
			}
		});
		TextView tip = (TextView) a.findViewById(R.id.empty_image);
		assertEquals("用户不存在", tip.getText().toString());
		assertEquals(View.GONE, webOf(a).getVisibility());

		// With a valid user set, tapping the failure view retries. The page loads without a
		// redirect parameter and the failure view hides.
		signIn("u0001");
		((View) tip.getParent()).performClick();
		waitForPage(webOf(a), AppConfig.getDefaultBaseUrl() + "web/credits.html?uid=u0001");
		assertEquals(View.VISIBLE, webOf(a).getVisibility());
		assertEquals(View.GONE, ((View) tip.getParent()).getVisibility());
	}
}

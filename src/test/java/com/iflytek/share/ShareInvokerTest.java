package com.iflytek.share;

import static com.iflytek.ui.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.iflytek.share.tencent.TencentWeibo;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ShareInvoker: signing in to Tencent Weibo and QQ and reading the user's name; sharing a ring to
 * QQ, Qzone and WeChat. The QQ stand-in answers nothing by itself: the test answers as QQ would.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareInvokerTest {

	private Activity mActivity;
	/**
	 * Synchronized because the Tencent Weibo name lookup may report off the test thread, which is
	 * why the test waits for this list's size instead of reading it at once.
	 */
	private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
	private final List<ShareAccountInfo> mAccounts = Collections.synchronizedList(new ArrayList<ShareAccountInfo>());

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareConstants.initTencentWeiboConfig("tw-key", "tw-secret", "http://127.0.0.1/tencent/callback");
		ShareConstants.initQQConfig("qq-app-id");
		ShareConstants.initWeixinConfig("wx-app-id", "wx-app-key");
		// REQUESTS is static and outlives a test, so it is cleared here to make get(0) the first
		// call of this test.
		Tencent.REQUESTS.clear();
	}

	/**
	 * The success path also keeps each ShareAccountInfo, so accounts can be checked by their
	 * position in mAccounts.
	 */
	private ShareInvoker invoker() {
		ShareInvoker invoker = new ShareInvoker(mActivity);
		invoker.setAuthorizeResultListener(new AuthorizeResultListener() {
			public void onAuthorizeComplete(String shareId) {
				mEvents.add("authorized " + shareId);
			}

			public void onAuthorizeError(String shareId) {
				mEvents.add("authorize error " + shareId);
			}
		});
		invoker.setGetUserInfoListener(new GetUserInfoListener() {
			public void onGetUserInfoStart(String shareId) {
				mEvents.add("name start " + shareId);
			}

			public void onGetUserInfoSuccess(ShareAccountInfo info, String shareId) {
				mAccounts.add(info);
				mEvents.add("name " + shareId);
			}

			public void onGetUserInfoFailed(String shareId) {
				mEvents.add("name failed " + shareId);
			}
		});
		return invoker;
	}

	@Test
	public void signingInToTencentWeiboAndQQYieldsTheUsersNames() throws Exception {
		// Tencent Weibo: its sign-in screen hands back the authorization, which the screen that
		// asked for it stores
		ShareInvoker invoker = invoker();
		invoker.authorizeTencentWeibo();
		// Robolectric does not run the started screen, so the test takes its intent and builds
		// that screen itself.
		Intent signIn = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, signIn).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		OAuthV2 oauth = (OAuthV2) shadowOf(screen).getResultIntent().getSerializableExtra("oauth");
		assertEquals("tw-key", oauth.getClientId());
		// The authorization is stored by hand rather than by the result callback of the asking
		// screen, so no "authorized tencent_weibo" event is logged, as the final event list
		// confirms.
		new TencentWeibo().saveTencentWeiboUserInfo(mActivity, oauth);
		assertEquals(OAuthV2AuthorizeWebView.ACCOUNT_OPENID, invoker.getTencentOAuth().getOpenid());

		invoker.getTencentUserName();
		// Size 1 means the Tencent Weibo account, and only it, has arrived.
		waitFor(() -> mAccounts.size() == 1);
		assertEquals(TencentWeibo.ACCOUNT_NAME, mAccounts.get(0).getName());
		assertEquals(TencentWeibo.ACCOUNT_NICK, mAccounts.get(0).getNickName());

		// QQ: the sign-in's token is kept, so a later invoker reads the name without signing in
		invoker.authorizeQQ();
		// authorizeQQ only records a login request, and nothing completes until the test answers
		// it with a token.
		Tencent.Request login = Tencent.REQUESTS.get(0);
		assertEquals("login", login.action);
		login.listener.onComplete(new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000")
				.put("openid", "QQOPENID1"));
		// Logging out and forgetting the login means the openid sent by the later lookup has to
		// come from what the sign-in stored.
		Tencent.createInstance("qq-app-id", mActivity).logout(mActivity);
		Tencent.REQUESTS.clear();

		// A new invoker with the same recording listeners, so its events follow the Tencent Weibo
		// ones in the same log.
		invoker().getQQUserInfo();
		Tencent.Request info = Tencent.REQUESTS.get(0);
		assertEquals("get_simple_userinfo", info.action);
		assertEquals("QQOPENID1", info.params.getString("openid"));
		// The answer is delivered on the test thread, so mAccounts.get(1) can be read without
		// waiting.
		info.listener.onComplete(new JSONObject().put("ret", 0).put("nickname", "QQ铃友"));
		assertEquals("QQ铃友", mAccounts.get(1).getName());
		assertEquals("QQOPENID1", mAccounts.get(1).getUid());
		assertEquals(Arrays.asList("name start tencent_weibo", "name tencent_weibo", "authorized qq", "name start qq",
				"name qq"), mEvents);
	}

	@Test
	public void aRingIsSharedToQQQzoneAndWeChat() throws Exception {
		// One list takes both QQ and WeChat results in call order, and the QQ results are compared
		// against the WEIXINSHARE_* codes as well.
		final List<Integer> results = new ArrayList<Integer>();
		ShareToQQListener qq = new ShareToQQListener() {
			public void onShareToQQResult(int result) {
				results.add(result);
			}
		};
		ShareInvoker invoker = invoker();
		invoker.shareToQQ("春天里", "http://127.0.0.1/pic.png", "http://127.0.0.1/ring/1001", "好听的铃声", "铃声DIY", "铃声DIY", qq);
		invoker.shareToQZone("春天里", "http://127.0.0.1/pic.png", "http://127.0.0.1/ring/1001", null, qq);
		assertEquals("share_to_qq", Tencent.REQUESTS.get(0).action);
		assertEquals("http://127.0.0.1/ring/1001", Tencent.REQUESTS.get(0).params.getString("targetUrl"));
		assertEquals("share_to_qzone", Tencent.REQUESTS.get(1).action);
		// An empty completion is expected to give WEIXINSHARE_OK for QQ, and a cancel
		// WEIXINSHARE_USER_CANCEL for Qzone.
		Tencent.REQUESTS.get(0).listener.onComplete(new JSONObject());
		Tencent.REQUESTS.get(1).listener.onCancel();

		// WeChat: without the app nothing is sent; with it, the ring goes to the timeline (scene 2)
		ShareToWeixinListener wx = new ShareToWeixinListener() {
			public void onShareToWeixinResult(int result) {
				results.add(result);
			}
		};
		WXAPIFactory.SENT_REQUESTS.clear();
		// With no WeChat package installed yet, this reports WEIXINSHARE_UNINSTALL and sends
		// nothing.
		invoker.shareToWeixinMusic("春天里", "好听", "http://127.0.0.1/a.mp3", "http://127.0.0.1/ring/1001", null, 2, wx);
		// Registered with Robolectric's package manager, metadata included, so the later calls
		// find WeChat installed.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		wechat.applicationInfo.metaData = new Bundle();
		wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x21020001);
		shadowOf(mActivity.getPackageManager()).installPackage(wechat);
		// An empty target address reports WEIXINSHARE_NOSHARECONTENT and sends nothing.
		invoker.shareToWeixinMusic("春天里", "好听", "http://127.0.0.1/a.mp3", "", null, 2, wx);
		invoker.shareToWeixinMusic("春天里", "好听", "http://127.0.0.1/a.mp3", "http://127.0.0.1/ring/1001", null, 2, wx);

		assertEquals(Arrays.asList(ShareConstants.WEIXINSHARE_OK, ShareConstants.WEIXINSHARE_USER_CANCEL,
				ShareConstants.WEIXINSHARE_UNINSTALL, ShareConstants.WEIXINSHARE_NOSHARECONTENT), results);
		// Only the last call is sent, and it reports no result of its own, which is why results
		// holds four entries.
		assertEquals(1, WXAPIFactory.SENT_REQUESTS.size());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
		// 2 was passed as the scene, yet the sent request is expected to carry 1.
		assertEquals(1, req.scene);
		assertEquals("http://127.0.0.1/ring/1001", ((WXMusicObject) req.message.mediaObject).musicUrl);
		assertEquals("春天里", req.message.title);
	}
}

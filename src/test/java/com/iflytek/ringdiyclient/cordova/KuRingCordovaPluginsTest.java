/*
 * Opens KuRingCordovaActivity on a page at AppConfig's default base URL, served by StandInServer,
 * which setUp starts and the class stops at the end. setUp then takes Cordova's ExposedJsApi from
 * the WebView's "_cordovaNative" interface and gets the bridge secret through the gap_init prompt.
 * Each test calls a plug-in through exec with that secret and the plug-in's service, action,
 * callback id and JSON arguments. A reply given at once comes back from exec; a later reply is
 * read by polling retrieveJsMessages. Replies contain the callback id followed by an 's'-prefixed
 * string payload, such as "SharePlugin1 s1", and a queued reply starts with an S (success) or F
 * (failure) code.
 */
package com.iflytek.ringdiyclient.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.iflytek.config.AppConfig;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.control.dialog.WebShareDialog;
import com.iflytek.http.StandInServer;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.cordova.userinfo.UserInfoHelper;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.share.sina.Weibo;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.apache.cordova.ExposedJsApi;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * The web screen's plug-ins, called as the page's cordova.js calls them: the bridge secret from
 * the gap_init prompt, then exec through Cordova's exposed bridge to its plug-in manager, answers
 * read from Cordova's message queue.
 */
@RunWith(RobolectricTestRunner.class)
public class KuRingCordovaPluginsTest {

    private ActivityController<KuRingCordovaActivity> controller;
    private KuRingCordovaActivity activity;
    private WebView webView;
    private ExposedJsApi bridge;
    /**
     * Set once per test by initBridge; every exec and retrieveJsMessages call passes it back.
     */
    private int secret;
    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        pageUrl = AppConfig.getDefaultBaseUrl() + "web/cordova.html";
        // link_url is the page loaded, and title is the text the title view shows; actid and
        // tag_loc are passed through as the activity receives them.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.iflytek.ringdiyclient.phonerings",
                KuRingCordovaActivity.class.getName());
        intent.putExtra("link_url", pageUrl);
        intent.putExtra("title", "推荐给朋友");
        intent.putExtra("actid", "act1");
        intent.putExtra("tag_loc", "设置");
        controller = Robolectric.buildActivity(KuRingCordovaActivity.class, intent).setup();
        activity = controller.get();
        // The WebView is the first child of the cordova_content container.
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.cordova_content)).getChildAt(0);
        bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        secret = initBridge(pageUrl);
    }

    @After
    public void tearDown() {
        // Runs the activity through pause, stop and destroy so its WebView and plug-ins do not
        // outlive the test.
        controller.pause().stop().destroy();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** The page's bridge start: cordova.js prompts "gap_init:<mode>" (0: the page polls) and gets the secret. */
    private int initBridge(String origin) {
        // A one-element array, because the anonymous receiver can only write through a final
        // reference.
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        // Calls the chrome client's onJsPrompt as cordova.js does; mode 0 means the page polls for
        // replies, and the prompt answers with the secret as decimal text.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, origin, "", "gap_init:0", result);
        return Integer.parseInt(answer[0]);
    }

    private String exec(String service, String action, String callbackId, String args) throws Exception {
        return bridge.exec(secret, service, action, callbackId, args);
    }

    private void loggedIn() {
        AccountInfo account = new AccountInfo();
        account.mId = "u1";
        account.mAccType = "1";
        account.mAccount = "listener01";
        account.mNickName = "铃声迷";
        AppContext.getInstance().getConfigInfo().setAccountInfo(account);
    }

    @Test
    public void thePageIsShownUnderItsTitleAndItsOriginReachesThePlugins() {
        assertEquals(pageUrl, shadowOf(webView).getLastLoadedUrl());
        assertEquals("推荐给朋友", ((android.widget.TextView) activity.findViewById(R.id.cordova_title)).getText().toString());
        assertTrue(secret != 0);
    }

    @Test
    public void shareWithoutATypeShowsTheChooserForThePageOrTheRing() throws Exception {
        // With no shareType, the plug-in answers "1" at once and shows WebShareDialog.
        String answer = exec("SharePlugin", "cdv_share", "SharePlugin1",
                "{\"title\":\"铃声DIY\",\"description\":\"自己做的手机铃声\",\"webUrl\":\"" + pageUrl + "\"}");
        assertTrue(answer, answer.contains("SharePlugin1 s1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // shareType "0" with a workId shows RingShareDialog instead, and the title gets " - 铃声"
        // appended, so "夏天" becomes "夏天 - 铃声".
        answer = exec("SharePlugin", "cdv_share", "SharePlugin2", "{\"shareType\":\"0\",\"title\":\"夏天\",\"workId\":\"7\","
                + "\"audioUrl\":\"" + AppConfig.getDefaultBaseUrl() + "audio/1.wav\",\"webUrl\":\"" + pageUrl + "\"}");
        assertTrue(answer, answer.contains("SharePlugin2 s1"));
        RingShareDialog ring = (RingShareDialog) ShadowDialog.getLatestDialog();
        assertEquals("7", ring.workId);
        assertEquals("夏天 - 铃声", ring.title);
    }

    @Test
    public void shareByTypeSendsStraightToWeChat() throws Exception {
        // Installs a package under the WeChat package name so the share path finds the app
        // present; SENT_REQUESTS is cleared so get(0) is this test's request.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        WXAPIFactory.SENT_REQUESTS.clear();

        String answer = exec("SharePlugin", "cdv_share", "SharePlugin3",
                "{\"shareType\":\"1\",\"title\":\"铃声DIY\",\"webUrl\":\"" + pageUrl + "\"}");

        assertTrue(answer, answer.contains("SharePlugin3 s1"));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
        assertEquals(0, req.scene);
        // The request carries the page URL as a web-page object.
        assertEquals(pageUrl, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // an unknown type shares nothing and fails
        answer = exec("SharePlugin", "cdv_share", "SharePlugin4", "{\"shareType\":\"9\",\"title\":\"x\"}");
        assertTrue(answer, answer.contains("SharePlugin4 s0"));
    }

    @Test
    public void shareToSinaWeiboSignsInFirstThenPostsTheStatus() throws Exception {
        // Clearing the stored session and ASKED makes the sign-in the first recorded request and
        // the status update the second.
        Weibo.getInstance().clearStorage(activity);
        Weibo.ASKED.clear();
        String answer = exec("SharePlugin", "cdv_share", "SharePlugin5",
                "{\"shareType\":\"4\",\"title\":\"铃声DIY\",\"description\":\"自己做的手机铃声\",\"webUrl\":\"" + pageUrl + "\"}");
        assertTrue(answer, answer.contains("SharePlugin5 s1"));

        // The post finishes asynchronously, so the test polls the looper for up to 5 s until a
        // toast appears.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Weibo.ASKED.toString(), Weibo.ASKED.get(0).startsWith("oauth2/authorize"));
        assertTrue(Weibo.ASKED.toString(), Weibo.ASKED.get(1).startsWith("POST statuses/update.json status=自己做的手机铃声 " + pageUrl));
    }

    @Test
    public void isLoginAnswersWhetherSomeoneIsSignedIn() throws Exception {
        // With no account set, cdv_isLogin answers "0"; after loggedIn() it answers "1".
        AppContext.getInstance().getConfigInfo().setAccountInfo(null);
        assertTrue(exec("UserInfoPlugin", "cdv_isLogin", "UserInfoPlugin1", "{}").contains("UserInfoPlugin1 s0"));
        loggedIn();
        assertTrue(exec("UserInfoPlugin", "cdv_isLogin", "UserInfoPlugin2", "{}").contains("UserInfoPlugin2 s1"));
    }

    @Test
    public void getTokenGivesTheStoredTokenWhileItIsValid() throws Exception {
        loggedIn();
        UserInfoHelper.saveToken(activity, "tk-stored");
        // An expiry one hour ahead keeps the stored token valid, so exec returns it at once.
        UserInfoHelper.saveExpireTime(activity, System.currentTimeMillis() + 3600 * 1000L);
        String answer = exec("UserInfoPlugin", "cdv_getToken", "UserInfoPlugin3", "{}");
        assertTrue(answer, answer.contains("UserInfoPlugin3 stk-stored"));
    }

    @Test
    public void getTokenSignsInAgainWhenTheTokenHasExpired() throws Exception {
        loggedIn();
        UserInfoHelper.saveToken(activity, "tk-old");
        // An expiry 1 s in the past makes the token stale: exec returns no answer, and the reply
        // comes later through the message queue after a fresh sign-in.
        UserInfoHelper.saveExpireTime(activity, System.currentTimeMillis() - 1000);
        String answer = exec("UserInfoPlugin", "cdv_getToken", "UserInfoPlugin4", "{}");
        assertEquals("", answer == null ? "" : answer);

        String messages = "";
        long end = System.currentTimeMillis() + 10000;
        // Each retrieveJsMessages call hands over the replies pending then, so the results are
        // concatenated and polled for up to 10 s until this callback id appears.
        while (!messages.contains("UserInfoPlugin4") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            String m = bridge.retrieveJsMessages(secret, false);
            messages += m == null ? "" : m;
        }
        String token = UserInfoHelper.getToken(activity);
        assertNotNull(token);
        // the stand-in's token for the account it signed in, now the config's account
        assertTrue(token.startsWith("tk" + AppContext.getInstance().getUserId() + "-"));
        assertEquals("listener01", AppContext.getInstance().getConfigInfo().getAccountInfo().mAccount);
        // S01 is a success reply that keeps no callback with Cordova's OK status, carrying the
        // newly saved token.
        assertTrue(messages, messages.contains("S01 UserInfoPlugin4 s" + token));
    }

    @Test
    public void getTokenFailsWhenTheSignInDoesNotAnswerIn15Seconds() throws Exception {
        loggedIn();
        // An expiry of 0 is always in the past, so cdv_getToken must sign in again.
        UserInfoHelper.saveExpireTime(activity, 0L);
        // the server takes the request and never answers
        StandInServer.stop();
        int port = Uri.parse(AppConfig.getDefaultBaseUrl()).getPort();
        // Binds a plain socket on the server's port so the sign-in request connects, then waits
        // with no answer; accept gives up after 10 s.
        try (ServerSocket silent = new ServerSocket(port)) {
            silent.setSoTimeout(10000);
            exec("UserInfoPlugin", "cdv_getToken", "UserInfoPlugin5", "{}");
            Socket held = silent.accept();
            // The timeout runs on the main looper's clock: after 14 s there is no reply yet, and
            // after one more second, 15 s in all, an F09 failure arrives, Cordova's failure code
            // with its ERROR status.
            shadowOf(Looper.getMainLooper()).idleFor(14, TimeUnit.SECONDS);
            String m = bridge.retrieveJsMessages(secret, false);
            assertTrue(m == null || !m.contains("UserInfoPlugin5"));
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            m = bridge.retrieveJsMessages(secret, false);
            assertTrue(m, m.contains("F09 UserInfoPlugin5 s"));
            held.close();
        }
    }
}

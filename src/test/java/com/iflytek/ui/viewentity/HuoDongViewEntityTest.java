/*
 * Tests the campaign web page screen. CampaignActivity hosts a HuoDongViewEntity built from the
 * intent's url, title and actid, and setUp opens it signed out, then takes the WebView and the
 * KuYinExt bridge object registered on it. The tests call the bridge as the page's JavaScript
 * would: sharing through ShareDialog2 and the WeChat request list, opening a ring's detail screen,
 * and reading the login. They also check which bridge methods are exposed, that file access is
 * off, that Back walks the page history, and the signed login script loaded on resume.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.config.AppConfig;
import com.iflytek.control.dialog.DialogChoiceTest;
import com.iflytek.control.dialog.ShareDialog2;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.StandInScreens;
import com.iflytek.utility.Md5Utils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An activity's campaign page (HuoDongViewEntity): the page and its JavaScript bridge "KuYinExt"
 * (share a work or a song, open a ring, the login), the signed login given to the page, Back.
 */
@RunWith(RobolectricTestRunner.class)
public class HuoDongViewEntityTest {

    /** The host's part: a title-bar screen showing the campaign page that its intent names. */
    public static class CampaignActivity extends BasePH20Activity {
        /**
         * Passes the intent's url, title and actid straight through, so setUp controls what the
         * page loads.
         */
        @Override
        protected BaseViewEntity initViewEntity() {
            Intent it = getIntent();
            return new HuoDongViewEntity(this, getApplication(), this, it.getStringExtra("url"),
                    it.getStringExtra("title"), it.getStringExtra("actid"), "1");
        }
    }

    private ActivityController<CampaignActivity> controller;
    private CampaignActivity activity;
    private WebView webView;
    private HuoDongViewEntity.JSObject page;
    private String pageUrl;

    @Before
    public void setUp() {
        AppContext.getInstance().getConfigInfo().setAccountInfo(null);
        // the server links the page without its scheme
        pageUrl = AppConfig.getDefaultBaseUrl() + "web/huodong.html";
        Intent intent = new Intent().putExtra("url", pageUrl.substring("http://".length()))
                .putExtra("title", "铃声征集活动").putExtra("actid", "act1");
        controller = Robolectric.buildActivity(CampaignActivity.class, intent).setup();
        activity = controller.get();
        // The WebView is the first child of the webview layout.
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_layout)).getChildAt(0);
        // The bridge object is fetched under KuYinExt, the name the page's script calls it by.
        page = (HuoDongViewEntity.JSObject) shadowOf(webView).getJavascriptInterface("KuYinExt");
    }

    @Test
    public void thePageIsShownWithItsBridgeAndBackWalksItsHistory() {
        assertEquals("铃声征集活动", ((TextView) activity.findViewById(R.id.ph20_title)).getText().toString());
        assertEquals(pageUrl, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(page);
        // a device's WebView lets the page call only the marked methods, and no page reads the phone's files
        for (Method m : HuoDongViewEntity.JSObject.class.getDeclaredMethods()) {
            // Every public method must carry JavascriptInterface; non-public methods pass without
            // it.
            assertTrue(m.getName(), !Modifier.isPublic(m.getModifiers()) || m.isAnnotationPresent(JavascriptInterface.class));
        }
        assertFalse(webView.getSettings().getAllowFileAccess());

        shadowOf(webView).pushEntryToHistory(pageUrl);
        shadowOf(webView).pushEntryToHistory(AppConfig.getDefaultBaseUrl() + "web/rules.html");
        // With two history entries, Back returns to the previous page and the key is consumed, so
        // the screen stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(pageUrl, webView.getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePageSharesAWorkOrASong() {
        page.shareWork("我的铃声作品", "快来听听", pageUrl, "", "1", "");
        // The bridge call posts the dialog to the main looper, and idling it runs that post.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog work = ShadowDialog.getLatestDialog();
        assertTrue(work instanceof ShareDialog2);
        assertTrue(work.isShowing());
        // its audio address is empty: WeChat gets the page, not music
        StandInScreens.installWeChat();
        DialogChoiceTest.choose(work, "微信好友");
        // The last request sent through the WeChat API is the one this choice produced.
        SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(WXAPIFactory.SENT_REQUESTS.size() - 1);
        assertEquals(pageUrl, ((WXWebpageObject) wx.message.mediaObject).webpageUrl);

        // The two-argument shareWork is the song share, taking the page url and a text.
        page.shareWork(pageUrl, "这首活动铃声很好听");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog song = ShadowDialog.getLatestDialog();
        assertTrue(song instanceof ShareDialog2);
        assertTrue(song.isShowing());
        // a second song share replaces the first dialog
        page.shareWork(pageUrl, "再分享一次");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(song.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePageOpensARing() {
        // An empty ring id starts nothing; a non-empty id opens the detail screen with that id as
        // workid.
        page.setRing("");
        assertNull(shadowOf(activity).getNextStartedActivity());
        page.setRing("7");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("workid"));
    }

    @Test
    public void thePageGetsTheLoginSignedWithThePagesKey() {
        // Signed out, getLogin returns null; signed in, it returns the user id.
        assertNull(page.getLogin());
        AccountInfo account = new AccountInfo();
        account.mId = "u9";
        account.mCaller = "13800001111";
        AppContext.getInstance().getConfigInfo().setAccountInfo(account);
        assertEquals("u9", page.getLogin());

        // back on the screen: the page hears the login, with the number encrypted and the time signed
        controller.pause().resume();
        String js = shadowOf(webView).getLastLoadedUrl();
        // Captures the script's arguments: group 2 is the number, group 4 the page id, group 5 a
        // 17-digit time and group 6 a 32-digit hex MD5.
        Matcher m = Pattern.compile("javascript:KuYin\\.ine\\.setLogin\\((.*),'(.+)','(.+)','','(.+)','(\\d{17})','([0-9a-f]{32})'\\)")
                .matcher(js);
        assertTrue(js, m.matches());
        // The number is sent encrypted, so the plain caller number must not appear in it.
        assertFalse(m.group(2).contains("13800001111"));
        String h5Id = activity.getString(R.string.h5_id);
        assertEquals(h5Id, m.group(4));
        // The signature is the MD5 of the page id, the time and the page key, joined in that
        // order.
        assertEquals(Md5Utils.md5(h5Id + m.group(5) + activity.getString(R.string.h5key)), m.group(6));
    }
}

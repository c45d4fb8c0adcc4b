package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.config.AppConfig;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.BasePH20Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A plain web page (WebViewEntity) in a title-bar screen: shown with its title; Back walks its history. */
@RunWith(RobolectricTestRunner.class)
public class WebViewEntityTest {

    /** The host's part: a title-bar screen showing the page that its intent names. */
    public static class PlainPageActivity extends BasePH20Activity {
        @Override
        protected BaseViewEntity initViewEntity() {
            return new WebViewEntity(this, getApplication(), this, getIntent().getStringExtra("url"),
                    getIntent().getStringExtra("title"));
        }
    }

    @Test
    public void thePageIsShownUnderItsTitleAndBackWalksItsHistory() {
        String page = AppConfig.getDefaultBaseUrl() + "web/plain.html";
        Intent intent = new Intent().putExtra("url", page).putExtra("title", "用户调查");
        PlainPageActivity activity = Robolectric.buildActivity(PlainPageActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_layout)).getChildAt(0);

        assertEquals("用户调查", ((TextView) activity.findViewById(R.id.ph20_title)).getText().toString());
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // the browser's history as the pages load: the page, then a link followed in it
        shadowOf(webView).pushEntryToHistory(page);
        String rules = AppConfig.getDefaultBaseUrl() + "web/rules.html";
        webView.loadUrl(rules);
        shadowOf(webView).pushEntryToHistory(rules);
        // Back: the page before it, the screen stays
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(page, webView.getUrl());
        assertFalse(activity.isFinishing());

        // no history left: Back leaves the screen
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

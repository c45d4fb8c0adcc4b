/*
 * Reads every setting from the intent once in onCreate. After that the screen's only state is the
 * WebView and its history, which onBackPressed checks before it closes the screen.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.ActivityUtil;

/**
 * Shows a web page ("url") inside the app under a title bar ("key_title", else "title"; none with
 * "hide_title"); links open in the same view, back goes back a page first.
 */
public class WebViewActivity extends AnimationActivity implements View.OnClickListener {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setup(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);
        String title = getIntent().getStringExtra("key_title");
        // "key_title" wins, and "title" is read only when it is absent; with neither, the title is
        // empty.
        if (title == null) {
            title = getIntent().getStringExtra("title");
        }
        ((TextView) findViewById(R.id.web_title)).setText(title);
        findViewById(R.id.web_title_layout).setVisibility(
                getIntent().getBooleanExtra("hide_title", false) ? View.GONE : View.VISIBLE);
        findViewById(R.id.web_back).setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain client keeps link navigation inside this view instead of handing it to
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url nothing loads and the view stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's back button closes the screen directly and skips the page history that
        // the back key walks.
        if (v.getId() == R.id.web_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

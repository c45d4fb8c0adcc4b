package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * A points (credits) web page: shows url (the intent's extra "url", or set by a subclass) in a web
 * view that fills mLinearLayout. The page talks to the app through the JavaScript object
 * "duiba_app" (login, share, copyCode, localRefresh), which hands each call to creditsListener on
 * the main thread.
 */
public class CreditActivity extends Activity {

	/** What the page asks the app to do. */
	public interface CreditsListener {
		void onShareClick(WebView webView, String title, String summary, String url, String icon);

		/** The page needs a logged-in user; redirect: the page to come back to. */
		void onLoginClick(WebView webView, String redirect);

		/** The user's points changed to credits. */
		void onLocalRefresh(WebView webView, String credits);

		void onCopyCode(WebView webView, String code);
	}

	protected String url;
	protected WebView mWebView;
	protected LinearLayout mLinearLayout;
	/** Set by a subclass when a login has just succeeded. */
	protected boolean mLogin = false;
	protected CreditsListener creditsListener;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		mLinearLayout = new LinearLayout(this);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.addJavascriptInterface(new Bridge(), "duiba_app");
		mLinearLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mLinearLayout);
		if (url != null) {
			mWebView.loadUrl(url);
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

	/** The page's calls come on a background thread; the listener hears them on the main thread. */
	final class Bridge {

		@JavascriptInterface
		public void login() {
			runOnUiThread(new Runnable() {
				public void run() {
					if (creditsListener != null) {
						creditsListener.onLoginClick(mWebView, mWebView.getUrl());
					}
				}
			});
		}

		@JavascriptInterface
		public void share(final String title, final String summary, final String shareUrl, final String icon) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (creditsListener != null) {
						creditsListener.onShareClick(mWebView, title, summary, shareUrl, icon);
					}
				}
			});
		}

		@JavascriptInterface
		public void copyCode(final String code) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (creditsListener != null) {
						creditsListener.onCopyCode(mWebView, code);
					}
				}
			});
		}

		@JavascriptInterface
		public void localRefresh(final String credits) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (creditsListener != null) {
						creditsListener.onLocalRefresh(mWebView, credits);
					}
				}
			});
		}
	}
}

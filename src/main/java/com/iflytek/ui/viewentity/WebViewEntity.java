/*
 * Shows a given URL in a WebView that is built in code and added to a layout from the webview
 * resource. createView builds and configures the WebView, then loads the URL. The back key steps
 * back through the page history, and onDestroy detaches and destroys the WebView.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.iflytek.control.WaitDialog;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;

public class WebViewEntity extends BaseViewEntity
{
    
    /**
     * Reference width for the initial page scale in buildWebView.
     */
    private static final float WEB_WIDTH = 480;
    
    private static final String SACLE_PARAM = "mDefaultScale";
    
    private String mUrl;
    
    private String mTitle;
    
    WebView mWebView;
    
    private RelativeLayout mWebViewLayout;
    
    /**
     * Holds the last client returned by getWebViewClient.
     */
    private WebViewClient mWebClient = null;
    
    public WebViewEntity(Context context, Application application, AnimationActivity activity, String url, String title)
    {
        super(context, application, activity);
        mUrl = url;
        mTitle = title;
    }
    
    @Override
    public void onTimeout(WaitDialog dialog, int timeoutCode)
    {
        
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        
    }
    
    @Override
    protected View createView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.webview, null);
        mWebViewLayout = (RelativeLayout)view.findViewById(R.id.webview_layout);
        buildWebView(mWebViewLayout);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mUrl);
        return view;
    }
    
    /**
     * Each call makes a new default client, stores it in mWebClient and returns it.
     */
    protected WebViewClient getWebViewClient()
    {
        mWebClient = new WebViewClient();
        return mWebClient;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The WebView is taken out of its parent layout before destroy is called.
        mWebViewLayout.removeAllViews();
        if (mWebView != null)
        {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void buildWebView(RelativeLayout webViewLayout)
    {
        mWebView = new WebView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        
        webViewLayout.addView(mWebView, layoutParams);
        
        // Returning false leaves every touch to the WebView's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        
        mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
            }
        });
        
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setCacheMode(-1);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDatabaseEnabled(true);
        // Web databases are kept in the app-private "database" directory.
        String dir = mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setDatabasePath(dir);
        mWebSettings.setGeolocationEnabled(true);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        
        // 按屏幕宽度相对 480 的比例缩放页面
        int scale = (int) (MyApplication.getInstance().getActivityHelper(mActivity).width / WEB_WIDTH * 100);
        // For example, a width of 720 gives 720 / 480 * 100 = 150 percent. A width of 540 gives
        // 112, since the cast drops the fraction.
        mWebView.setInitialScale(scale);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Back goes to the previous page while history exists. Otherwise it returns false so the
        // host handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
        {
            mWebView.goBack();
            handled = true;
        }
        return handled;
    }
    
    @Override
    public CharSequence getTitle()
    {
        return mTitle;
    }
    
    @Override
    public String getMenuTip()
    {
        return null;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
    }
    
}

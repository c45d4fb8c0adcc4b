/*
 * Shows a web page inside a WebView and connects it to the app in both directions. The constructor
 * fixes up the URL, and createView builds and configures the WebView, loads the page and sends the
 * login state to it. notifyJSLogin runs again on resume and after a successful DIY result, each
 * time calling page functions under KuYin.ine through javascript: URLs, while onPause stops the
 * page's audio and video. The page calls back through the KuYinExt bridge object, which is only
 * registered on API 17 and above. Its share methods post runnables to the main-thread handler, and
 * the ring-share dialog is kept in a field so it can be replaced or dismissed on destroy.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.iflytek.bli.ByteDecoder;
import com.iflytek.control.dialog.ShareDialog2;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.Md5Utils;
import com.iflytek.utility.Base64Utils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.AesUtils;

import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 *  查看程序活动信息
 *
 */
public class HuoDongViewEntity extends BaseViewEntity{
    /**
     * Intent extra key that the DIY result must carry; onActivityResult reads the work number from
     * it and passes it to the page.
     */
    public static final String WORKNO = "workNO";
	private static final int REQUEST_DIY = 1000;
	private static final String SACLE_PARAM = "mDefaultScale";
	/**
	 * Page width the scaling is based on; buildWebView divides the screen width by this to get the
	 * initial zoom.
	 */
	private static final float WEB_WIDTH = 480.0f;
	
	WebView mWebView;
	private WebViewClient mWebClient = null;
	private RelativeLayout mWebViewLayout;
	
	//活动id
	private String mActId;
	private String mUrl;
	String mTitle;
	private String mFromType;
	ShareDialog2 mShareHuoDongRingDialog;
	/**
	 * Bound to the main looper so bridge calls, which WebView delivers on a background thread, can
	 * post their dialog work to the UI thread.
	 */
	Handler mUIHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * webUrl must not be null, since startsWith is called on it.
	 */
	public HuoDongViewEntity(Context context, Application application, AnimationActivity activity, String webUrl, String title, String actId, String fromType){
	    super(context, application, activity);
		if(!webUrl.startsWith("http://") && !webUrl.startsWith("https://")){
			mUrl = "http://"+webUrl;
		}else{
			mUrl = webUrl;
		}
		mTitle = title;
		mActId = actId;
		mFromType = fromType;
	}

	@Override
	protected View createView() {
        LayoutInflater layoutInflater= LayoutInflater.from(mContext);//取得一个布局生成器对象
        View view = layoutInflater.inflate(R.layout.webview, null);
        mWebViewLayout = (RelativeLayout) view.findViewById(R.id.webview_layout);
        buildWebView(mWebViewLayout);
        mWebView.setVisibility(View.VISIBLE);
		mWebView.loadUrl(mUrl);
		// Runs right after the load is queued, so the login calls are issued without waiting for
		// the page to finish loading; onResume sends them again later.
		notifyJSLogin();
		return view;
	}

	/**
	 * 获取WebViewClient
	 */
	protected  WebViewClient getWebViewClient(){
	   mWebClient = new WebViewClient();
	   return mWebClient;
	}

	private WebChromeClient mWebChromeClient = new WebChromeClient(){

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

    };

	@SuppressLint("SetJavaScriptEnabled")
	private void buildWebView(RelativeLayout webViewParent){
		mWebView = new WebView(mContext);
		RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webViewParent.addView(mWebView, webViewParam);
		// Returns false so every touch event still reaches the WebView's own handling.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

		mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
            public void onFocusChange(View view, boolean isFocus) {
				// Clears focus on every focus change, including when the view gains focus.
				view.clearFocus();
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.requestFocus(View.FOCUS_DOWN);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setDatabaseEnabled(true);
        // Keeps the page's web databases in the app's private "database" directory.
        String dir = mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); 
        settings.setDatabasePath(dir);
        settings.setGeolocationEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
        });

		mWebView.setWebChromeClient(mWebChromeClient);
        
		// 按屏幕宽度相对网页宽度缩放
        float sacle = MyApplication.getInstance().getActivityHelper(mActivity).width/WEB_WIDTH;
        mWebView.setInitialScale((int)(100*sacle));
        // before 4.2 a page could reach any method of the bridge by reflection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(new JSObject(this), "KuYinExt");
        }
	}

	/**
	 * Linear scan that returns the first non-null field whose name matches exactly. Returns null
	 * when the array is null or empty, when the name is empty, or when nothing matches.
	 */
	final Field getField(Field[] fields, String name){
	      int i = 0;
	      if ((fields != null) &&
	        (fields.length > 0) && 
	        (!StringUtils.isEmpty(name)))
	      {
	        int j = fields.length;
	        for(i =0 ; i < j;i++){ 
	          if ((fields[i] != null) && 
	            (name.equals(fields[i].getName()))){
	        	 return fields[i];
	          }
	        }
	      }
	      return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back steps through the WebView history first; false is returned once there is no
		// history, so the host can handle Back itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			consumed = true;
		} 
		return consumed;
	}

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result that has data is handled, and only REQUEST_DIY among request
		// codes.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
			case REQUEST_DIY:
			// Without config info there is no user id for the call below, so the result is
			// dropped.
			if(AppContext.getInstance().getConfigInfo() == null){
				return;
			}
			notifyJSLogin();
			String workNO = data.getStringExtra(WORKNO);
			String uid = AppContext.getInstance().getConfigInfo().getUserId();
			try {
				// Tells the page the DIY work is made, passing the user id and the work number
				// read from the WORKNO extra.
				mWebView.loadUrl("javascript:KuYin.ine.showMakeResult(1, "+uid+", "+workNO+")");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		notifyJSLogin();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		try {
			// Each call is a separate javascript: load, so the audio stop is sent before the video
			// stop.
			mWebView.loadUrl("javascript:KuYin.ine.stopMp3()");
			mWebView.loadUrl("javascript:KuYin.ine.stopMp4()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog only exists after the page asked to share a ring, so it may be null here.
		if(mShareHuoDongRingDialog != null){
			mShareHuoDongRingDialog.dismiss();
		}
	}

	@Override
	public void onTimeout(WaitDialog dialog, int flag) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * 登录成功，通知JS端
	 */
	private void notifyJSLogin(){
		ConfigInfo info = AppContext.getInstance().getConfigInfo();
		// Does nothing unless a config is present and reports a logged-in user; the page then gets
		// no login call at all.
		if(info==null || !info.isLogin()){
			return;
		}
		try {
			mWebView.loadUrl("javascript:KuYin.ine.setLogin("+info.getInnerAppId()+","+info.getUserId()+")");
			mWebView.loadUrl("javascript:KuYin.ine.useClientBrowser()");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A second setLogin call follows the first, this time with an encrypted caller, the ring
		// user, the h5 id, a timestamp and a sign.
		if (info.hasCaller()){
			String caller = info.getCaller();
			if (!StringUtils.isEmpty(caller)) {
				// The 17-digit timestamp runs down to milliseconds, so the key derived from it
				// changes with every call.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");  
				Date date = new Date(System.currentTimeMillis());
				String currentTime = format.format(date);
				if (!StringUtils.isEmpty(currentTime)) {
					String tempKey = mContext.getString(R.string.h5key);
					// For a timestamp ending in "45678", fillKey is "45678" (seconds plus
					// milliseconds). Together with the last three characters of the h5key
					// resource, this gives an eight-character AES key.
					String fillKey = currentTime.substring(currentTime.length()-5);
					String fillStr = tempKey.substring(tempKey.length()-3);
					String realKey = fillStr+fillKey;
					// Encrypts the caller with the derived key, passes the result through
					// ByteDecoder, then Base64-encodes it for use inside the JavaScript string.
					caller = Base64Utils.encode(ByteDecoder.decode(AesUtils.encrypt(caller.getBytes(), realKey.getBytes())).getBytes());
					String h5Id = mContext.getString(R.string.h5_id);
					// The sign is the MD5 of the h5 id, the timestamp and the full h5key resource.
					// The same timestamp is sent to the page next to it.
					String sign = Md5Utils.md5(h5Id + currentTime + tempKey);
					try {
						mWebView.loadUrl("javascript:KuYin.ine.setLogin("+info.getInnerAppId()+",'"+caller+"','"+info.getAccountInfo().getRingUser2()+"','','"+h5Id+"','"+currentTime+"','"+sign+"')");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Performs the same key derivation and encryption as notifyJSLogin. Returns null when callerId
	 * is empty.
	 */
	private String codeCaller(String callerId){
		String caller = null;
		if(StringUtils.isNotEmpty(callerId)){
			SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmssSSS");  
			Date date=new Date(System.currentTimeMillis());
			String currentTime =format.format(date);
			if(StringUtils.isNotEmpty(currentTime)){
				String tempKey= mContext.getString(R.string.h5key);
				String fillKey=currentTime.substring(currentTime.length()-5);
				String fillStr=tempKey.substring(tempKey.length()-3);
				String realKey=fillStr+fillKey;
				caller =Base64Utils.encode(ByteDecoder.decode(AesUtils.encrypt(callerId.getBytes(), realKey.getBytes())).getBytes());
			}
		}
		return caller;
		
	}

	public static class JSObject {
	    final HuoDongViewEntity owner;

	    public JSObject(HuoDongViewEntity owner) {
	        this.owner = owner;
	    }

	     @JavascriptInterface
	     public void makeRing(String workId){
	   	 }

	   	 @JavascriptInterface
	   	 public void shareWork(final String title, final String desc, final String link, final String imgUrl, final String type, final String dataUrl){
	   		// The dialog must be created on the UI thread, so the arguments are captured in a
	   		// runnable rather than used here.
	   		owner.mUIHandler.post(new ShareWorkRunnable(this, link, type, desc, title, imgUrl, dataUrl));
	   	 }

	   	 /**
	   		 * 分享歌曲
	   		 * @param shareUrl
	   		 * @param content
	   		 */
	   		@JavascriptInterface
	   		public void shareWork(final String shareUrl, final String content){
	   			  owner.mUIHandler.post(new ShareRingRunnable(this, shareUrl, content));
	   		}

	   		/**
	   		 * 设为彩铃
	   		 * @param workId
	   		 */
	   		@JavascriptInterface
	   		public void setRing(String workId){
	   			// An empty work id opens nothing.
	   			if(StringUtils.isEmpty(workId)){
	   				return;
	   			}
	   			Intent intent = new Intent(owner.mContext, RingDetailActivity.class);
	   			intent.putExtra("workid", workId);
	   			// Uses AnimationActivity's startActivity overload, which takes enter and exit
	   			// animations.
	   			owner.mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	   		}

	   	 /**
	   	 * 获取登录userId，未登录时返回null
	   	 */
	   	@JavascriptInterface
	   	public String getLogin(){
	   		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
	           if (configInfo != null && configInfo.isLogin()) {
	           	return configInfo.getUserId();
	           }else{
	           	return null;
	           }
	    }

	    static class ShareWorkRunnable implements Runnable {
	        final JSObject jsObject;
	        final String link;
	        final String type;
	        final String desc;
	        final String title;
	        final String imgUrl;
	        final String dataUrl;

	        ShareWorkRunnable(final JSObject jsObject, final String link, final String type, final String desc, final String title, final String imgUrl, final String dataUrl) {
	            this.jsObject = jsObject;
	            this.link = link;
	            this.type = type;
	            this.desc = desc;
	            this.title = title;
	            this.imgUrl = imgUrl;
	            this.dataUrl = dataUrl;
	        }

	        @Override
	        public void run() {
	            // The dialog opens when either the link or the type is non-empty, even if the
	            // other one is empty.
	            if(!StringUtils.isEmpty(this.link) || !StringUtils.isEmpty(this.type)) {
	                new ShareDialog2(this.jsObject.owner.mActivity, this.link, this.desc, this.title, this.imgUrl, this.dataUrl, this.jsObject.owner.mAuthorizeManager).show();
	            }
	        }
	    }

	    static class ShareRingRunnable implements Runnable {
	        final JSObject jsObject;
	        final String shareUrl;
	        final String content;

	        ShareRingRunnable(final JSObject jsObject, final String shareUrl, final String content) {
	            this.jsObject = jsObject;
	            this.shareUrl = shareUrl;
	            this.content = content;
	        }

	        @Override
	        public void run() {
	            // Nothing happens when the share URL is empty, and any dialog that is already open
	            // stays open.
	            if(!StringUtils.isEmpty(this.shareUrl)) {
	                // Dismisses any earlier dialog before replacing the field, so only the newest
	                // one is kept for onDestroy to close.
	                if(this.jsObject.owner.mShareHuoDongRingDialog != null) {
	                    this.jsObject.owner.mShareHuoDongRingDialog.dismiss();
	                }
	                // The dialog title comes from the title given to the entity, not from anything
	                // the page sent.
	                this.jsObject.owner.mShareHuoDongRingDialog = new ShareDialog2(this.jsObject.owner.mContext, this.shareUrl, this.content, this.jsObject.owner.mTitle, new RingShareListener(this), this.jsObject.owner.mAuthorizeManager);
	                this.jsObject.owner.mShareHuoDongRingDialog.show();
	            }
	        }
	    }

	    /**
	     * Receives share results for the ring dialog; onShareSuccess takes no action.
	     */
	    static class RingShareListener implements ShareListener {
	        final ShareRingRunnable runnable;

	        RingShareListener(ShareRingRunnable runnable) {
	            this.runnable = runnable;
	        }

	        @Override
	        public void onShareSuccess(int platformType) {
	        }
	    }
	}
}

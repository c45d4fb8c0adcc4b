/*
 * Loads a sign-in page into the inherited web view after asking the server for its address. A wait
 * dialog shows while the request runs, and a failure layout or toast appears when it fails. With
 * the REQUEST_FOR_MAINURL extra set, onCreate sends the request at once and the result replaces
 * the inherited url. Without it, requests come only from the page's login callback, the login
 * activity's result or a tap on the failure layout. All requests go through requestDayRegisterUrl,
 * and the cancel, timeout and response callbacks act on request id 286 only. After a login,
 * onActivityResult re-requests with the saved redirect and sets mLogin so the next onResume
 * reloads the page once in main-URL mode.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.TimeoutListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ShareDialog;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.c_duiba_url.C_duiba_gurl_Result;
import com.iflytek.http.protocol.c_duiba_url.DuibaUrlRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.sharehelper.AuthorizeManager;
import com.iflytek.utility.StringUtils;

public class DayRegisterActivity extends CreditActivity implements
		DialogInterface.OnCancelListener, View.OnClickListener, ShareListener,
		TimeoutListener, ResponseListener {
    /**
     * Boolean intent extra; when true the page address is requested on create and stat events are
     * sent on create and destroy.
     */
    public static final String REQUEST_FOR_MAINURL = "requestmainurl";
    /**
     * Request code for the login activity, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    private WaitDialog mWaitDialog;
    private ViewStub mFailedViewStub;  		//请求失败
    private View mFailedLayout;        		//请求失败布局
    private TextView mFailedTv;
    
    private boolean mRequestMainUrl = false;
    
    /**
     * Created lazily on the first share click and then kept, so onActivityResult can forward
     * authorization results to it; null until a share happens.
     */
    AuthorizeManager mAuthorizeManager;

    
    /**
     * mLoc and mLocName feed the share and analyse stats and are only set in main-URL mode;
     * mRedirect keeps the redirect from the page's last login click so it can be reused once login
     * succeeds.
     */
    String mLoc, mLocName, mRedirect;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// 失败视图
    	mFailedViewStub = new ViewStub(this);
    	mFailedViewStub.setLayoutResource(R.layout.empty_image_layout);
    	mFailedViewStub.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The stub sits in the inherited layout and stays empty until initFailedLayout inflates it
        // on the first failure.
        mLinearLayout.addView(mFailedViewStub);
        
        mRequestMainUrl = getIntent().getBooleanExtra(REQUEST_FOR_MAINURL, false);
		if (mRequestMainUrl) {
			mLoc = getIntent().getStringExtra("tag_loc");
			// A missing tag_loc extra gives null, and Java string concatenation turns it into
			// "null|签到".
			mLoc += "|签到";
			mLocName = "签到";
			mRequestMainUrl = true;			
			// Asks for the page address with no redirect as soon as the activity starts.
			requestDayRegisterUrl(null);
			analyse("1");
		}
		
		creditsListener = new CreditsListener() {
			
			@Override
			public void onShareClick(WebView webView, String title, String summary,
					String url, String icon) {
				if (mAuthorizeManager == null)
					mAuthorizeManager = new AuthorizeManager();
				ShareDialog shareDialog = new ShareDialog(DayRegisterActivity.this, title,
						icon, url, summary, DayRegisterActivity.this, mAuthorizeManager);
				StatInfo statInfo = new StatInfo(mLoc, "", mLocName, 
						NewStat.LOCTYPE_SIGNEDIN, url, NewStat.OBJTYPE_DAYREGISTER, 0);
				shareDialog.setStatInfo(statInfo);
				shareDialog.show();
			}
			
			@Override
			public void onLoginClick(WebView webView, String redirect) {
				mRedirect = redirect;
				ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
				// A logged-in user gets the address re-requested with the page's redirect;
				// otherwise the redirect stays in mRedirect and is reused in onActivityResult
				// after login returns RESULT_OK.
				if(configInfo.isLogin()) {
					requestDayRegisterUrl(mRedirect);
				} else {
					login();
				}
			}
			
			@Override
			public void onLocalRefresh(WebView webView, String class1) {
				return;
			}
			
			@Override
			public void onCopyCode(WebView webView, String code) {
				Context ctx = DayRegisterActivity.this;
				if (code != null){
					ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(CLIPBOARD_SERVICE);
					cmb.setText(code);
				}
				// The toast is shown even when code is null and nothing was copied.
				toast("已复制到粘贴板");
			}
		};
	}
	
	private void initFailedLayout() {
		if (mFailedLayout == null) {
			// A ViewStub can be inflated only once, so the stub reference is dropped and the now
			// non-null mFailedLayout guards every later call.
			mFailedLayout = mFailedViewStub.inflate();
    		mFailedTv = (TextView)mFailedLayout.findViewById(R.id.empty_image);
    		// Tapping the failure layout retries the request through onClick.
    		mFailedLayout.setOnClickListener(this);
    		mFailedViewStub = null;
		} 
	}
	
	/**
	 * 显示加载失败的布局
	 * @param show
	 */
	private void showFailedLayout(boolean show, String errorMsg) {
		if (show) {
			initFailedLayout();
			mWebView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
			// A null or empty message falls back to the net_fail_tip text.
			if (StringUtils.isEmpty((CharSequence) errorMsg)) {
				mFailedTv.setText(R.string.net_fail_tip);
			} else {
				mFailedTv.setText(errorMsg);
			}
		} else {
			mWebView.setVisibility(View.VISIBLE);
			// The layout may never have been inflated if no failure has happened yet.
			if (mFailedLayout != null) {
				mFailedLayout.setVisibility(View.GONE);
			}
		}
	}
    
	final void login() {
		Intent intent = new Intent(this, LoginAndBindActivity.class);
		intent.putExtra("login_bind_type", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The result comes back to onActivityResult under REQUEST_CODE_LOGIN.
		startActivityForResult(intent, REQUEST_CODE_LOGIN);					
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		// Reloads only once after a login in main-URL mode; clearing mLogin stops later resumes
		// from reloading again.
		if (mRequestMainUrl && mLogin) {
			mWebView.reload();
			mLogin = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestMainUrl) {
			// Paired with analyse("1") in onCreate; both are sent only in main-URL mode.
			analyse("15");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share authorization results are forwarded first, whatever the request code.
		if(mAuthorizeManager != null)
			mAuthorizeManager.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case REQUEST_CODE_LOGIN:
				// Set before the request so onResume reloads the page when this activity comes
				// back to the front.
				mLogin = true;
				requestDayRegisterUrl(mRedirect);
				break;
			default :
				break;
			}
		}
	}
	
	final void requestDayRegisterUrl(String redirect) {
		String userId = AppContext.getInstance().getConfigInfo().getUserId();
		DuibaUrlRequest duibaUrlRequest = new DuibaUrlRequest(userId, redirect);
		RequestManager.addRequest(RequestFactory.createRequest(duibaUrlRequest, this));
		// Cancelable dialog with a 30000 ms (30 s) timeout, tagged with the request id so onCancel
		// and onTimeout can cancel the matching request.
		showWaitDialog(true, 30000, duibaUrlRequest.requestId);
	}
	
	private void onRequestDayRgUrlResult(C_duiba_gurl_Result result, StatInfo2 info) {
		// Three outcomes: no result, a success with a non-empty URL, or an error whose server
		// description is shown.
		dismissWaitDialog();
		if (result == null) {
			// 请求失败
			if(mRequestMainUrl)
				showFailedLayout(true, null);
			else
				toast(R.string.network_exception_retry_later);
		} else if (result.requestSuccess() && StringUtils.isNotEmpty((CharSequence) result.mUrl)) {
			if (mRequestMainUrl) {
				showFailedLayout(false, null);
				// Only in main-URL mode does the new address become the inherited url.
				url = result.mUrl;
			}
			mWebView.loadUrl(result.mUrl);
		} else {
			if(mRequestMainUrl)
				showFailedLayout(true, result.getReturnDesc());
			else
				toast(result.getReturnDesc());
		}		
	}
	
    protected void showWaitDialog(boolean cancelable, int timeout, int requestID) {
        try {
            // Any earlier dialog is dismissed first, so only one dialog is tracked in mWaitDialog.
            dismissWaitDialog();
            mWaitDialog = new WaitDialog(this);
            mWaitDialog.requestId = requestID;
            mWaitDialog.setCancelable(cancelable);
            mWaitDialog.timeout = timeout;
            mWaitDialog.setOnCancelListener(this);
            mWaitDialog.timeoutListener = this;
            mWaitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissWaitDialog() {
        try {
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void toast(String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    
    public final void toast(int resid) {
    	Toast.makeText(this, resid, Toast.LENGTH_LONG).show();
    }
	
	@Override
	public void onCancel(DialogInterface arg0) {
		WaitDialog dialog = (WaitDialog) arg0;
		switch (dialog.requestId) {
		// Only request id 286 is cancelled; a dialog with any other id closes without cancelling
		// anything.
		case 286:
			RequestManager.cancelRequest(dialog.requestId);
			break;
		}
	}

	@Override
	public void onTimeout(WaitDialog dialog, int requestId) {
		switch (requestId) {
		// A timeout on request 286 cancels it in RequestManager; other ids are ignored.
		case 286:
			RequestManager.cancelRequest(requestId);
			break;
		}
	}

	@Override
	public void onVolleyResponse(BaseResult request, int requestId,
			boolean isSucess, StatInfo2 statInfo) {
		switch (requestId) {
		case 286:
			// A null result object is passed on as null, which onRequestDayRgUrlResult shows as a
			// network failure.
			if (isSucess || request == null) {
				onRequestDayRgUrlResult(null, statInfo);
			} else {
				C_duiba_gurl_Result rqDRUrlResult = (C_duiba_gurl_Result) request;
				onRequestDayRgUrlResult(rqDRUrlResult, statInfo);
			}
			break;
		}
	}
	
	private void analyse(String opt) {
		// Sends a user-action stat for the sign-in location; opt is the action code, "1" on create
		// and "15" on destroy.
		StatHelper.getInstance()
		.analyseUserOptStat(mLoc,
		"",
				mLocName, NewStat.LOCTYPE_SIGNEDIN, mLocName,
				NewStat.OBJTYPE_DAYREGISTER, opt, 0, null);
	}

	@Override
	public void onClick(View view) {
		if (view == mFailedLayout) {
			// A retry from the failure layout requests again with no redirect.
			requestDayRegisterUrl(null);
		}
	}

	@Override
	public void onShareSuccess(int arg0) {
		
	}

}

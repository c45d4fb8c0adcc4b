/*
 * Lets the user type feedback and a contact, then submits both as a UserAdviceRequest. createView
 * builds the form, fills the contact with the caller when the config shows a login, caps the
 * content length, and shows a survey link only when the query configs carry one. A commit click
 * sends the request and opens a wait dialog. The completion and error callbacks close that dialog
 * and toast the outcome, and a success finishes the activity. onDestroy cancels whatever request
 * mRequestHandler still holds.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult$FeedBackConfig;
import com.iflytek.ui.MyApplication;
import com.iflytek.http.protocol.useradvice.UserAdviceRequest;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.WebViewActivity;
import com.iflytek.utility.LengthLimitFilter;
import com.iflytek.utility.WebUtil;
import com.iflytek.utility.EmptyInputAlert;
import com.iflytek.utility.SoftInputHelper;

public class FeedBackFragment extends BaseFragment implements
View.OnClickListener, HttpRequestListener
{

	private EditText mAddressText=null;
	private EditText mFeedContent=null;
	private ImageView mGobackIV;
	private View mCommit;
	
	/**
	 * Null whenever no dialog is open; dismissWaitDlg resets it so the next show builds a fresh
	 * one.
	 */
	private WaitDialog mWaitDlg = null;
	protected TextView mTitleTv = null;
	private boolean isCallShow;
	
	/**
	 * Handle of the submit in flight, kept so onDestroy can cancel it; null when nothing is
	 * pending.
	 */
	private HttpRequestHandler mRequestHandler = null;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState){
		View myView = LayoutInflater.from(mActivity).inflate(
				R.layout.feedback, null);
		
		// The fragment must be given arguments before its view is built, or this call throws; the
		// flag changes the hint here and prefixes the submitted text in commit.
		isCallShow = getArguments().getBoolean("call_show", false);
		mTitleTv = (TextView)myView.findViewById(R.id.menu_act_title);
		mTitleTv.setText(R.string.feedback);
		
		mGobackIV = (ImageView) myView.findViewById(R.id.title_goback);
		mGobackIV.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});
		
		mAddressText=(EditText)myView.findViewById(R.id.editfeedbackaddress);	

		mFeedContent=(EditText)myView.findViewById(R.id.editfeedbackcontent);
		
		// May be null; the contact prefill below checks this before use.
		ConfigInfo ci = AppContext.getInstance().getConfigInfo();
		
		if (isCallShow) {
			mFeedContent.setHint(R.string.feedback_call_show_hint);
		}
		
		LengthLimitFilter mLimitEditText = new LengthLimitFilter(mActivity);
		// Content input goes through LengthLimitFilter with its length set to 100.
		mLimitEditText.setMaxLength(100);
		mFeedContent.requestFocus();
		// setFilters replaces any filters the layout declared, so only the length limit applies to
		// the content field.
		mFeedContent.setFilters(new InputFilter[]{mLimitEditText});
		
		mCommit=myView.findViewById(R.id.feedbackcommit);
		mCommit.setOnClickListener(this);

		// Only a logged-in config prefills the contact; otherwise the field keeps what the layout
		// gives it.
		if (ci != null && ci.isLogin() ) {
			mAddressText.setText(ci.getCaller());
		}
		
		SoftInputHelper.setup(mActivity);
		
		mSurveyTv = (TextView) myView.findViewById(R.id.survey);
		mSurveyTv.setOnClickListener(this);
		// The survey link shows only when the server's configs name one.
		mFeedBackConfig = MyApplication.getInstance().getQueryConfigs() == null ? null : MyApplication.getInstance().getQueryConfigs().mFeedBackConfig;
		// A null or empty texturl hides the link, so gotoSurvey can only be reached with
		// mFeedBackConfig set.
		if (mFeedBackConfig != null && mFeedBackConfig.texturl != null && mFeedBackConfig.texturl.length() > 0) {
			mSurveyTitle = mFeedBackConfig.text;
			mSurveyUrl = mFeedBackConfig.texturl;
			mSurveyTv.setText(mSurveyTitle);
		} else {
			mSurveyTv.setVisibility(View.GONE);
		}
		
		return myView;
	}
	
	private TextView mSurveyTv;
	/**
	 * Stay empty until the feedback config supplies a title and URL.
	 */
	private String 	mSurveyTitle = "";
	private String  mSurveyUrl = "";
	private QueryConfigsResult$FeedBackConfig mFeedBackConfig;
	
	public void onClick(View v) {
		if (v == mCommit) {
			commit();
		} else if (v == mSurveyTv ) {
			gotoSurvey();
		}
	}
	
	/**
	 * The config decides whether the survey opens in the in-app WebViewActivity, with the URL
	 * passed as the "url" extra, or through WebUtil.openUrl.
	 */
	private void gotoSurvey() {
		
		if (mFeedBackConfig.isOpenInnerWeb()) {
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("url", mSurveyUrl);
			mActivity.startActivity(intent);
		} else {
			WebUtil.openUrl(mActivity, mSurveyUrl);	
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		cancelRequest();
	}

	private void cancelRequest() {
		
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	/**
	 * Blank or whitespace-only content shows EmptyInputAlert and sends nothing. Otherwise the
	 * untrimmed text is sent, so "  hi " goes out with its spaces, or as "来电秀_  hi " in call-show
	 * mode. The title is empty, the type is "0", and the handler is stored for cancelRequest.
	 */
	private void commit(){
		String mAddress = mAddressText.getText().toString();
		String mContent = mFeedContent.getText().toString();
		UserAdviceRequest req=new UserAdviceRequest();;
		if (!mContent.trim().equals("")) {
			if (isCallShow) {
				mContent = "来电秀_" + mContent;
			}
			req.title="";
			req.type="0";
			req.content=mContent;
			req.contact=mAddress;

			mRequestHandler = ProtocolSender.send(req, this, req.getPostContent(), null);
			showWaitDlg();
		} else if (mContent.trim().equals("")) {
			EmptyInputAlert.show(mFeedContent);
		}
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId,
			StatInfo2 statInfo) {

		dismissWaitDlg();
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A success toasts only for request type 107 but finishes the activity in every
				// success case; a failed result toasts the server's description and leaves the
				// form open.
				if (result.requestSuccess()) {
					if (requestTypeId == 107 ) {
						toast(R.string.commitsuccess);
					}
					
					mActivity.finish();	
				} else if (result.requestFailed()) {
					toast(result.getReturnDesc());
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId,
			String requestPara, StatInfo2 statInfo) {
		
		// Any transport error closes the dialog and shows the same generic retry-later message,
		// whatever the error code.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				toast(R.string.network_exception_retry_later);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
	
	/**
	 * A new dialog is built only when none exists or the current one is hidden; a dialog already
	 * showing is reused. The fragment listens for both cancel and timeout.
	 */
	protected void showWaitDlg(int dlgTitle, boolean canBeCancel)
	{
		if (mWaitDlg == null 
				|| (mWaitDlg != null && !mWaitDlg.isShowing())) {
			mWaitDlg = new WaitDialog(mActivity, dlgTitle);
			mWaitDlg.setCancelable(canBeCancel);
			mWaitDlg.setOnCancelListener(this);
			
			mWaitDlg.timeoutListener = this;
		} 
		
		mWaitDlg.show();
	}
	
	/**
	 * By default the dialog can be cancelled, and its title resource is 0.
	 */
	protected void showWaitDlg()
	{
		showWaitDlg(true);
	}
	
	protected void showWaitDlg(boolean canBeCancel) {
		showWaitDlg(0, canBeCancel);
	}
	
	protected void dismissWaitDlg()
	{
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}
}

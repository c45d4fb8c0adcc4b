/*
 * Hosts the VIP upgrade screen and lets a DIY-ring user unsubscribe through a confirm dialog on
 * the right-hand navigation button. onCreate shows that button only when the config says the user
 * is a DIY-ring user and the query configs allow it. refreshDiyButton can show it later.
 * requestUnsubscribe queues the request, stores its handle and shows a wait dialog.
 * onVolleyResponse handles request type 256: success clears the stored DIY status and opens
 * UnsubscribeSucActivity, and failure opens UnsubscribeFailActivity under request code 200.
 * onActivityResult closes this screen too when that failure screen returns RESULT_OK.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.cache.AudioInfoCache;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.unsubscribe.UnsubscribeRequest;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UpgradeDiyringLvzuanEntity;
import com.iflytek.utility.StringUtils;

public class UpgradeDiyringLvZuanActivity extends BasePH20Activity implements ResponseListener{

	/**
	 * Set by requestUnsubscribe; timeout, dialog cancel and destroy use its tag to cancel the
	 * request.
	 */
	RequestHandle unsubscribeRequest;

	// 发起退订请求并显示等待框
	static void requestUnsubscribe(UpgradeDiyringLvZuanActivity activity) {
		// The wait dialog gets a timeout of 0, and the handle is stored on the activity so the
		// cancel paths can find it.
		UnsubscribeRequest request = new UnsubscribeRequest();
		RequestHandle handle = RequestFactory.createRequest(request, activity);
		RequestManager.addRequest(handle);
		activity.unsubscribeRequest = handle;
		activity.showWaitDialog(0, true, request.requestId);
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		BaseViewEntity entity = new UpgradeDiyringLvzuanEntity(this, MyApplication.getInstance(), this);
		return entity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		
		// 若为非DIYRING用户，或为DIYRING用户却设置为不显示退订按钮时，不显示右下导航
		QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigs();
		// Null query configs count as allowing the button; null config info, or a user who is not
		// a DIY-ring user, hides the right-hand buttons.
		if(configInfo != null && configInfo.isDiyRingUser2() && (configs == null || configs.isShowUnsubscribe()) ){
			setDiyBtnVisibility(true);
			mDiyView.setText("退订VIP");
		}else{
			hideRightBtns();
		}
	}
	
	public final void refreshDiyButton(){
		// 配置允许时显示退订按钮
		QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigs();
		// Unlike onCreate, this does not check DIY-user status and never hides the button.
		if(configs == null || configs.isShowUnsubscribe() ){
			setDiyBtnVisibility(true);
			mDiyView.setText("退订VIP");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
	

	@Override
	public void onRightNav() {
		super.onRightNav();
		
		FlowerCollector.onEvent(this, "click_unsubscribe");
		
		final ConfirmDialog confrimDialog = new ConfirmDialog((Context) this, getString(R.string.unsubscribe_title),
				(CharSequence) getString(R.string.unsubscribe_content),
				getString(R.string.unsubscribe_cancel), getString(R.string.unsubscribe_confirm),
				true);

		// The confirm listener is given this activity.
		confrimDialog.setOnConfirmListener(new UnsubscribeConfirmListener(this));
		
		confrimDialog.show();
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId,
			boolean responseWithSessionTimeout, StatInfo2 info) {
		dismissWaitDialog();
		switch (requestId) {
		// Only request type 256 is handled; other types just have the dialog dismissed.
		case 256:
			
			dismissWaitDialog();
			if (result == null || responseWithSessionTimeout) {
				// 网络请求错误
				showUnsubscribeFail();
				return;
			}

			boolean success = result.requestSuccess();

			if (success) {

				// 清空 保存标识
				ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
				if (configInfo != null) {
					configInfo.setUserDIYRingStatus2("0", true, this);
					AudioInfoCache.saveDiyStatus("0", configInfo.getCaller());
					if(MyApplication.getInstance().isLoggedIn() && MyApplication.getInstance().hasRingStatus()){
						if(StringUtils.isNotEmpty(configInfo.getCaller())
								&& configInfo.getCaller().equalsIgnoreCase(MyApplication.getInstance().callerByImsiResult.phoneno)){
							MyApplication.getInstance().userRingStatus.mDiyStatus = "2";
						}
					}
				}
				
				
				
				// 转向退订成功界面
				Intent intent = new Intent(
						UpgradeDiyringLvZuanActivity.this,
						UnsubscribeSucActivity.class);
				// This screen finishes right after launching the success screen, so back does not
				// return to it.
				startActivity(intent, R.anim.alpha_in, R.anim.alpha_out);
				
				finish();
				
			} else {
				//退订失败界面
				showUnsubscribeFail();
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onTimeout(WaitDialog waitDlg, int type) {
		super.onTimeout(waitDlg, type);
		dismissWaitDialog();
		if (unsubscribeRequest != null) {
			RequestManager.cancelRequest(unsubscribeRequest.requestTag);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog){
		super.onCancel(dialog);
		if (unsubscribeRequest != null) {
			RequestManager.cancelRequest(unsubscribeRequest.requestTag);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (unsubscribeRequest != null) {
			RequestManager.cancelRequest(unsubscribeRequest.requestTag);
		}
	}
	
	private void showUnsubscribeFail(){
		// 退订失败界面
		startActivityForResult(new Intent(this, UnsubscribeFailActivity.class), 200, R.anim.alpha_in, R.anim.alpha_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes only when the failure screen returns RESULT_OK for request code 200.
		if(resultCode == RESULT_OK && requestCode == 200) {
			finish();
		}
	}
	
}

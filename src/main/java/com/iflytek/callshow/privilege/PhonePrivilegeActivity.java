/*
 * Shows a tip text, passed through the launching intent, in a portrait screen with two buttons.
 * Both buttons remove the phone permission pop window through PhonePrivileges and finish the
 * screen. A package-level helper opens a permission manager when RomUtils reports a particular ROM
 * whose float-window operation is not allowed.
 */
package com.iflytek.callshow.privilege;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.utils.RomUtils;
import com.iflytek.ringdiyclient.phonerings.R;

public class PhonePrivilegeActivity extends FragmentActivity {

	private String tipString = "";
	private static final String TIP_TEXT = "TipText";
	private TextView tipTextView = null;
	private Button noTipButton = null;
	private Button closeBtn = null;

	public static void startActivity(Context context, String tipString) {
		Intent intent = new Intent(context, PhonePrivilegeActivity.class);
		// With REORDER_TO_FRONT an existing instance is brought forward instead of a new one being
		// created, and onCreate does not run again to read a new tip.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle bundle = new Bundle();
		bundle.putString(TIP_TEXT, tipString);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_privilege_layout);
		// Null when started without the TipText extra, which leaves the text view empty.
		tipString = getIntent().getStringExtra(TIP_TEXT);
		initView();
		// Taps outside the window are kept from finishing the screen only on API 16 and above.
		if (Build.VERSION.SDK_INT >= 16) {
			setFinishOnTouchOutside(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// getRequestedOrientation方法获取当前的方向
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// 设置屏幕不跟随手机方向
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void initView() {
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		tipTextView.setText(tipString);

		noTipButton = (Button) findViewById(R.id.NoTipBtn);

		noTipButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the close button, this also sets the no-remind flag before removing the
				// window.
				PhonePrivileges.bClickNoRemindBtn = true;
				PhonePrivileges.removePhonePermissionPopWindow(CallShowApplication.appContext);
				finish();
			}
		});

	    closeBtn = (Button) findViewById(R.id.closeBtn);
	    closeBtn.setOnClickListener(new OnClickListener(){

	        @Override
	        public void onClick(View v) {
	        	PhonePrivileges.removePhonePermissionPopWindow(CallShowApplication.appContext);
	        	finish();
	        }
	    });
	}

	/**
	 * 显示权限设置界面
	 */
	/* package */final void showPriliege() {
		// Opens the permission manager only when both checks hold; otherwise the method does
		// nothing.
		if (RomUtils.isMiuiRom() && !RomUtils.isMiuiFloatWindowOpAllowed(this)) {
			PermissionGuidanceUtil.openMiuiPermissionMgr(this);
		}
	}
}

package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;

/**
 * Binds a phone number (the caller) to the signed-in account, as colour-ring services need one.
 * accountType: 1 the number is typed in, 4 the phone may also send an SMS uplink (setTip tells
 * how). A well-formed number (11 digits) is bound at once; callback hears it.
 */
public class BindAccountDialog extends Dialog implements View.OnClickListener {

	public BindCallerCallback callback;

	private final Activity mActivity;
	private final EditText mPhone;
	private final TextView mTip;

	public BindAccountDialog(Activity activity, int accountType, String phone) {
		super(activity, R.style.dialog_style);
		mActivity = activity;
		setContentView(R.layout.dlg_bind_account);
		mPhone = (EditText) findViewById(R.id.bind_phone);
		mTip = (TextView) findViewById(R.id.bind_tip);
		if (phone != null) {
			mPhone.setText(phone);
		}
		findViewById(R.id.dlg_ok).setOnClickListener(this);
		findViewById(R.id.dlg_cancel).setOnClickListener(this);
	}

	public void setTip(String tip) {
		mTip.setText(tip);
		mTip.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.dlg_ok) {
			dismiss();
			return;
		}
		String phone = mPhone.getText().toString().trim();
		if (!phone.matches("1\\d{10}")) {
			Toast.makeText(mActivity, R.string.bind_phone_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (config.getAccountInfo() != null) {
			config.getAccountInfo().mCaller = phone;
		}
		config.setCaller(phone);
		ConfigInfo.save(mActivity, config);
		dismiss();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}

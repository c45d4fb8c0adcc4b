package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.iflytek.config.ConfigEditor;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;

/**
 * The signed-in user's own words shown before the phone model in ring shows (e.g. "我的爱机 ").
 * Saving keeps them on the account, turns the phone model on and closes with RESULT_OK. Whether
 * ring shows show the phone model at all is kept in the settings.
 */
public class ModifyPhoneNameActivity extends AnimationActivity implements View.OnClickListener {

	private static final String CONFIG_NAME = "ring_config";
	private static final String KEY_SHOW_MODEL = "show_phone_model";

	private EditText mDescEdit;

	public static boolean isPhoneModelVisible() {
		ConfigEditor edit = new ConfigEditor();
		edit.open(CONFIG_NAME);
		return edit.getBoolean(KEY_SHOW_MODEL, true);
	}

	public static void setPhoneModelVisible(boolean visible) {
		ConfigEditor edit = new ConfigEditor();
		edit.open(CONFIG_NAME);
		edit.putBoolean(KEY_SHOW_MODEL, visible);
		edit.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_phone_name);
		mDescEdit = (EditText) findViewById(R.id.phone_desc_et);
		AccountInfo account = account();
		if (account != null) {
			mDescEdit.setText(account.mDiyPhoneDesc);
		}
		findViewById(R.id.phone_desc_save).setOnClickListener(this);
		findViewById(R.id.phone_desc_back).setOnClickListener(this);
	}

	private static AccountInfo account() {
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		return config != null && config.isLogin() ? config.getAccountInfo() : null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.phone_desc_save) {
			AccountInfo account = account();
			if (account != null) {
				account.mDiyPhoneDesc = mDescEdit.getText().toString().trim();
			}
			setPhoneModelVisible(true);
			setResult(Activity.RESULT_OK);
		}
		finish();
	}
}

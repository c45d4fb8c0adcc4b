package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.login.LoginListener;
import com.iflytek.ui.login.LoginManager;
import com.iflytek.utility.ActivityUtil;

/**
 * Signs the user in with a phone number through the app's own server (LoginManager, account type
 * "1"). Started for a result: RESULT_OK once signed in, so the caller goes on with what needed the
 * sign-in. login_bind_type 0 is a plain sign-in, the only kind its callers ask for.
 */
public class LoginAndBindActivity extends AnimationActivity implements View.OnClickListener {

    private final LoginManager mLoginManager = new LoginManager();

    private EditText mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setup(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_and_bind_layout);
        mPhone = (EditText) findViewById(R.id.login_phone);
        findViewById(R.id.login_back).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_back) {
            finish();
        } else if (v.getId() == R.id.login_btn) {
            String phone = mPhone.getText().toString().trim();
            if (!phone.matches("1\\d{10}")) {
                toast(R.string.login_phone_invalid);
                return;
            }
            mLoginManager.login(this, "1", phone, null, null, null, mLoginListener);
        }
    }

    @Override
    protected void onDestroy() {
        mLoginManager.cancel();
        super.onDestroy();
    }

    /** The sign-in's outcome: RESULT_OK and close on success, a tip otherwise. */
    private final LoginListener mLoginListener = new LoginListener() {
        @Override
        public void onStart() {
            showWaitDialog(0, true, 0);
        }

        @Override
        public void onSuccess(LoginResult result, String key) {
            dismissWaitDialog();
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onFailed(LoginResult result) {
            dismissWaitDialog();
            toast(result != null && result.getReturnDesc() != null ? result.getReturnDesc() : getString(R.string.login_failed));
        }

        @Override
        public void onError() {
            dismissWaitDialog();
            toast(R.string.login_failed);
        }
    };
}

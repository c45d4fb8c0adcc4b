/*
 * Reads the account from AppContext's config and fills the form from it. On save it sends the
 * trimmed nickname, trimmed signature and chosen sex in one ModifyUserInfoRequest, with this
 * activity as the response listener. A wait dialog tied to the request id is shown, so onTimeout
 * gets that id and can cancel the request. On success, the values the server returns, not the
 * typed ones, are copied into the account, and the whole config is persisted.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.helper.ViewHelper.Gender;
import com.iflytek.utility.FrescoUtil;

/**
 * One's own profile (账号管理): the signed-in account's head picture, nickname, signature, sex and
 * bound number; the nickname, signature and sex are saved to the server in one request, then to the
 * local account, and the page closes.
 */
public class MyAccountManagerActivity extends AnimationActivity implements View.OnClickListener, ResponseListener {

    /**
     * The account read at creation; the response handler writes the server's values into it before
     * the config is saved.
     */
    private AccountInfo mAccount;
    private EditText mNickName;
    private EditText mSign;
    private RadioGroup mGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_manager_layout);
        mAccount = AppContext.getInstance().getConfigInfo().getAccountInfo();
        // With no account the page closes before any view is bound or listener set, so onClick
        // never runs against a null account.
        if (mAccount == null) {
            finish();
            return;
        }
        mNickName = (EditText) findViewById(R.id.account_nickname);
        mSign = (EditText) findViewById(R.id.account_sign);
        mGender = (RadioGroup) findViewById(R.id.account_gender);
        FrescoUtil.loadImage((SimpleDraweeView) findViewById(R.id.account_head), mAccount.mHeadPicUrl);
        mNickName.setText(mAccount.mNickName);
        mSign.setText(mAccount.getSign());
        Gender gender = mAccount.getGender();
        // Gender.None leaves both buttons unchecked; saving without a choice then sends None's
        // value.
        if (gender != Gender.None) {
            mGender.check(gender == Gender.Male ? R.id.account_male : R.id.account_female);
        }
        // A null or empty bound number shows the "no caller" text; any other is formatted into the
        // account_caller string.
        String caller = mAccount.getCaller();
        ((TextView) findViewById(R.id.account_caller)).setText(caller == null || caller.length() == 0
                ? getString(R.string.account_no_caller) : getString(R.string.account_caller, caller));
        findViewById(R.id.account_back).setOnClickListener(this);
        findViewById(R.id.account_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back and save views get this listener, so anything past here is a save.
        if (v.getId() == R.id.account_back) {
            finish();
            return;
        }
        String name = mNickName.getText().toString().trim();
        // A blank nickname after trimming stops the save; the signature may be empty.
        if (name.length() == 0) {
            toast(R.string.account_nickname_empty);
            return;
        }
        // When no button is checked this is -1, which falls through to None, e.g. checking
        // account_female sends Female.value.
        int checked = mGender.getCheckedRadioButtonId();
        String sex = checked == R.id.account_male ? Gender.Male.value
                : checked == R.id.account_female ? Gender.Female.value : Gender.None.value;
        ModifyUserInfoRequest request = new ModifyUserInfoRequest(mAccount.mId, name, mSign.getText().toString().trim(), sex);
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
        showWaitDialog(30000, false, request.requestId);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
        dismissWaitDialog();
        // A null result counts as a failure. The server's description is preferred, else the
        // service_exception text, and the page stays open for another try.
        if (result == null || !result.requestSuccess()) {
            toast(result != null && result.getReturnDesc() != null ? result.getReturnDesc()
                    : getString(R.string.service_exception));
            return;
        }
        // The cast relies on the modify request being the only request this listener sends.
        AccountInfo saved = ((ModifyUserInfoResult) result).mAccountInfo;
        mAccount.mNickName = saved.mNickName;
        mAccount.setSign(saved.getSign());
        mAccount.setGender(saved.mSex);
        // Saves the whole config so the edited account outlives the process.
        ConfigInfo.save(this, AppContext.getInstance().getConfigInfo());
        toast(R.string.account_saved);
        finish();
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestId) {
        // Cancels the request the dialog was waiting on and keeps the page open.
        RequestManager.cancelRequest(Integer.valueOf(requestId));
        toast(R.string.network_timeout);
    }
}

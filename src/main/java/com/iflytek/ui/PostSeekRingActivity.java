/*
 * Takes the ask text, refuses it when blank or when no user is signed in, and otherwise sends a
 * OneAskReq for the config's user id, with this activity as listener. A 30-second wait dialog
 * keyed by the request id covers the wait. A successful response shows a tip and closes the page.
 * Any other response shows the server's description, or a generic retry tip, and leaves the text
 * in place for another try.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.addoneask.OneAskReq;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;

/**
 * Asking for a ring ("求铃"): the user writes which ring they look for and posts the ask to the
 * ring square, where other users can answer it. Posting needs a signed-in user and some text.
 */
public class PostSeekRingActivity extends AnimationActivity implements View.OnClickListener, ResponseListener {

    private EditText mContentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_seekring);
        mContentEdit = (EditText) findViewById(R.id.seekring_content);
        findViewById(R.id.seekring_cancel).setOnClickListener(this);
        findViewById(R.id.seekring_post).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only cancel and post have this listener, so anything past here is a post.
        if (v.getId() == R.id.seekring_cancel) {
            finish();
            return;
        }
        String content = mContentEdit.getText().toString().trim();
        // The text is checked before sign-in, so a blank ask gets the empty tip even when signed
        // out.
        if (content.length() == 0) {
            toast(R.string.seekring_empty_tip);
            return;
        }
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        // A missing config is treated the same as being signed out, so no request is built without
        // a user id.
        if (config == null || config.isNotLogin()) {
            toast("请先登录");
            return;
        }
        OneAskReq request = new OneAskReq(config.getUserId(), 0, content, "0");
        // The request id ties the wait dialog to this one request.
        showWaitDialog(30000, true, request.requestId);
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
        dismissWaitDialog();
        // A null result takes the failure branch, where the retry text stands in for a missing
        // description.
        if (result != null && result.requestSuccess()) {
            toast(R.string.seekring_posted);
            finish();
        } else {
            toast(result != null && result.getReturnDesc() != null ? result.getReturnDesc()
                    : getString(R.string.network_exception_retry_later));
        }
    }
}

/*
 * Embeds a UserWorkViewEntity's view under a title chosen from "type". It keeps the last count the
 * entity reports and returns that count each time the screen closes. Pause and destroy are passed
 * on to the entity.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.viewentity.NotifyNumberListener;
import com.iflytek.ui.viewentity.UserWorkViewEntity;

/**
 * Host of one of the signed-in user's ring lists (UserWorkViewEntity): "type" 0 the rings made, 2
 * downloaded, 3 liked. On closing it hands the list's count back under MineTabFragment.KEY_RING_COUNT.
 */
public class UserWorkActivity extends AnimationActivity implements NotifyNumberListener {

    private UserWorkViewEntity mEntity;

    private int mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_work_activity);
        Intent intent = getIntent();
        // A missing "type" means 0, and any value other than 2 or 3 gets the made-rings title.
        int type = intent.getIntExtra("type", 0);
        ((TextView) findViewById(R.id.user_work_page_title)).setText(type == 2 ? R.string.user_work_title_download
                : type == 3 ? R.string.user_work_title_like : R.string.host_title_userwork);
        findViewById(R.id.user_work_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // "isme" defaults to true, and the account passed in is always the signed-in one from the
        // app's config.
        mEntity = new UserWorkViewEntity(this, getApplication(), this, null, type, intent.getBooleanExtra("isme", true),
                false, AppContext.getInstance().getConfigInfo().getAccountInfo(), true, false, null);
        mEntity.setNumberListener(this);
        ((ViewGroup) findViewById(R.id.user_work_content)).addView(mEntity.getView());
        mEntity.switchMakeWork();
    }

    @Override
    public void onNotifyNumber(Object entity, int size) {
        // Each report overwrites the last, so only the latest size is returned; the count stays 0
        // if the entity never reports.
        mCount = size;
    }

    @Override
    public void finish() {
        // The result is set here, before super.finish, so the back button and the back key both
        // return the count; a result set after finishing would not reach the caller.
        setResult(RESULT_OK, new Intent().putExtra(MineTabFragment.KEY_RING_COUNT, mCount));
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEntity.onPause();
    }

    @Override
    protected void onDestroy() {
        // The entity is destroyed before the activity's own teardown.
        mEntity.onDestroy();
        super.onDestroy();
    }
}

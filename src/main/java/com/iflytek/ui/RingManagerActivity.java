/*
 * Hosts a RingManagerFragment in the base fragment activity, passing the "account_item" bundle
 * from the activity's own launch intent, not the intent parameter, as the fragment's arguments.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RingManagerFragment;

public class RingManagerActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.ring_manager_activity;
    }

    @Override
    protected BaseFragment getFragment(Intent intent) {
        BaseFragment fragment = new RingManagerFragment();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("account_item");
            fragment.setArguments(bundle);
        }
        return fragment;
    }

}

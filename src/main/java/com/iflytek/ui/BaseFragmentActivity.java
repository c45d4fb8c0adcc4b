package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * A screen that shows one fragment: it sets the layout from getLayoutID (which must hold a
 * fragment_container) and puts the fragment that getFragment builds from the intent into it. A
 * null fragment leaves the container empty (the subclass usually finishes then).
 */
public abstract class BaseFragmentActivity extends AnimationActivity {

    protected BaseFragment mFragment;

    protected abstract BaseFragment getFragment(Intent intent);

    protected int getLayoutID() {
        return R.layout.base_fragment_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        if (savedInstanceState == null) {
            mFragment = getFragment(getIntent());
            if (mFragment != null && !isFinishing()) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, mFragment).commit();
            }
        } else {
            mFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

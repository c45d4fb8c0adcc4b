package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.fragment.BaseFragment;

/**
 * A one-fragment page whose fragment takes the caller's arguments (getArguments, by default the
 * intent's extras) and hears the keys before the page does. Arguments without a value under
 * requiredKey close the page.
 */
public abstract class ArgumentsFragmentActivity extends BaseFragmentActivity {

    protected abstract String requiredKey();

    protected abstract BaseFragment newFragment();

    protected Bundle getArguments(Intent intent) {
        return intent.getExtras();
    }

    @Override
    protected BaseFragment getFragment(Intent intent) {
        Bundle args = getArguments(intent);
        if (args == null || args.getSerializable(requiredKey()) == null) {
            finish();
            return null;
        }
        BaseFragment fragment = newFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFragment != null) {
            mFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}

package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ShortCutDetailFragment;

/**
 * A topic page of the featured tab's shortcuts (ui.fragment.ShortCutDetailFragment): its tabs are
 * the ranks and columns of the topic. Callers put the topic ("colres") in a bundle under
 * "key_bundle", which becomes the fragment's arguments.
 */
public class ShortCutDetailActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        Bundle args = intent.getBundleExtra("key_bundle");
        if (args == null || args.getSerializable("colres") == null) {
            finish();
            return null;
        }
        ShortCutDetailFragment fragment = new ShortCutDetailFragment();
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

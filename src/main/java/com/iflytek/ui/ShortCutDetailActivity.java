package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ShortCutDetailFragment;

/**
 * A topic page of the featured tab's shortcuts (ui.fragment.ShortCutDetailFragment): its tabs are
 * the ranks and columns of the topic. Callers put the topic ("colres") in a bundle under
 * "key_bundle", which becomes the fragment's arguments.
 */
public class ShortCutDetailActivity extends ArgumentsFragmentActivity {

    @Override
    protected Bundle getArguments(Intent intent) {
        return intent.getBundleExtra("key_bundle");
    }

    @Override
    protected String requiredKey() {
        return "colres";
    }

    @Override
    protected BaseFragment newFragment() {
        return new ShortCutDetailFragment();
    }
}

/*
 * Hosts a SearchResultFragment whose arguments are the Bundle passed under
 * SEATCH_RESULT_FOR_SETTING_BUNDLE. Without that bundle, getFragment finishes the activity and
 * returns null.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

public class SearchResultForSettingActivity extends BaseFragmentActivity {
    public static final String SEATCH_RESULT_FOR_SETTING_BUNDLE = "search_result_for_setting_bundle";

    @Override
    protected BaseFragment getFragment(Intent intent) {
        BaseFragment fragment = new SearchResultFragment();
        if (intent == null) {
            finish();
        }
        Bundle bundle = intent.getBundleExtra(SEATCH_RESULT_FOR_SETTING_BUNDLE);
        if (bundle == null) {
            finish();
            return null;
        } else {
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}

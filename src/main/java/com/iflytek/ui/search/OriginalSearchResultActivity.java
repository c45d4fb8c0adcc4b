package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * The page of a voice search whose answer is one colour ring ("取色铃"): it hosts
 * OriginalSearchResultFragment with the "SEARCH_ORIGINAL" bundle (the SearchRingResult under
 * "original_search_result"); without the bundle it closes.
 */
public class OriginalSearchResultActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        Bundle bundle = intent.getBundleExtra("SEARCH_ORIGINAL");
        if (bundle == null) {
            finish();
            return null;
        }
        OriginalSearchResultFragment fragment = new OriginalSearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFragment instanceof OriginalSearchResultFragment
                && ((OriginalSearchResultFragment) mFragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

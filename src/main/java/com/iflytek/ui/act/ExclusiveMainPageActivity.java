package com.iflytek.ui.act;

import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ExclusiveMainPageFragment;

/**
 * An author's page (ui.fragment.ExclusiveMainPageFragment). Callers put the page ("excid") or the
 * author ("userid"), and "from_type", "formsg_requesturl", "tag_loc"; these become the fragment's
 * arguments. Without a page or an author the screen closes.
 */
public class ExclusiveMainPageActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        if (intent.getStringExtra("excid") == null && intent.getStringExtra("userid") == null) {
            finish();
            return null;
        }
        BaseFragment fragment = new ExclusiveMainPageFragment();
        fragment.setArguments(intent.getExtras());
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

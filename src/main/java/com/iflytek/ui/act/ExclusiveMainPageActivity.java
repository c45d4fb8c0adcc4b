package com.iflytek.ui.act;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * An author's page (ui.fragment.ExclusiveMainPageFragment). Callers put the page ("excid") or the
 * author ("userid"), and "from_type", "formsg_requesturl", "tag_loc"; these become the fragment's
 * arguments. Without a page or an author the screen closes.
 */
public class ExclusiveMainPageActivity extends BaseFragmentActivity {

    /** The page's fragment, made by name (Fragment.instantiate) from the arguments. */
    static final String PAGE_FRAGMENT = "com.iflytek.ui.fragment.ExclusiveMainPageFragment";

    @Override
    protected BaseFragment getFragment(Intent intent) {
        if (intent.getStringExtra("excid") == null && intent.getStringExtra("userid") == null) {
            finish();
            return null;
        }
        return (BaseFragment) Fragment.instantiate(this, PAGE_FRAGMENT, intent.getExtras());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFragment != null) {
            mFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}

package com.iflytek.ui.act;

import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RankTopDetailFragment;

/**
 * The page of a rank's rings (ui.fragment.RankTopDetailFragment). Callers put the rank under
 * "ranktop" and the page they come from under "from_pid"; these become the fragment's arguments.
 */
public class RankTopDetailActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        if (intent.getExtras() == null || intent.getSerializableExtra("ranktop") == null) {
            finish();
            return null;
        }
        RankTopDetailFragment fragment = new RankTopDetailFragment();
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

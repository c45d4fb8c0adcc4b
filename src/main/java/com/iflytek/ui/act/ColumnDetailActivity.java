package com.iflytek.ui.act;

import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ColumnDetailFragment;

/**
 * The page of a column's rings (ui.fragment.ColumnDetailFragment). Callers put the column under
 * "category" and the page they come from under "from_pid"; these become the fragment's arguments.
 */
public class ColumnDetailActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        if (intent.getExtras() == null || intent.getSerializableExtra("category") == null) {
            finish();
            return null;
        }
        ColumnDetailFragment fragment = new ColumnDetailFragment();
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

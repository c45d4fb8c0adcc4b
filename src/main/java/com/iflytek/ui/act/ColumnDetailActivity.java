package com.iflytek.ui.act;

import com.iflytek.ui.ArgumentsFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ColumnDetailFragment;

/**
 * The page of a column's rings (ui.fragment.ColumnDetailFragment). Callers put the column under
 * "category" and the page they come from under "from_pid"; these become the fragment's arguments.
 */
public class ColumnDetailActivity extends ArgumentsFragmentActivity {

    @Override
    protected String requiredKey() {
        return "category";
    }

    @Override
    protected BaseFragment newFragment() {
        return new ColumnDetailFragment();
    }
}

package com.iflytek.ui.act;

import com.iflytek.ui.ArgumentsFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RankTopDetailFragment;

/**
 * The page of a rank's rings (ui.fragment.RankTopDetailFragment). Callers put the rank under
 * "ranktop" and the page they come from under "from_pid"; these become the fragment's arguments.
 */
public class RankTopDetailActivity extends ArgumentsFragmentActivity {

    @Override
    protected String requiredKey() {
        return "ranktop";
    }

    @Override
    protected BaseFragment newFragment() {
        return new RankTopDetailFragment();
    }
}

package com.iflytek.ui.search;

import android.view.View;

/** A keyword cell's click listener in SearchLabelAdapter: hands its word to the adapter's listener. */
class KeywordClickListener implements View.OnClickListener {

    private final SearchLabelAdapter mAdapter;
    private String mWord;

    KeywordClickListener(SearchLabelAdapter adapter, String word) {
        mAdapter = adapter;
        mWord = word;
    }

    void setParam(String word) {
        mWord = word;
    }

    @Override
    public void onClick(View v) {
        if (mAdapter.mListener != null) {
            mAdapter.mListener.onClickKeyWord(mWord);
        }
    }
}

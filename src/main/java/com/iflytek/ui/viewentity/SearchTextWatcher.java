package com.iflytek.ui.viewentity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The search box's watcher on the search result page: the clear button shows while the box holds
 * text, and the button beside the box reads "搜索" then, "取消" when the box is blank.
 */
class SearchTextWatcher implements TextWatcher {

    private final SearchResultViewEntity mEntity;

    SearchTextWatcher(SearchResultViewEntity entity) {
        mEntity = entity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean blank = s == null || s.toString().trim().length() == 0;
        mEntity.mClearBtn.setVisibility(blank ? View.INVISIBLE : View.VISIBLE);
        mEntity.mSearchBtn.setText(blank ? "取消" : "搜索");
    }
}

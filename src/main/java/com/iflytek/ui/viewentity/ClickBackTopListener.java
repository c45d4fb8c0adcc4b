package com.iflytek.ui.viewentity;

import com.handmark.pulltorefresh.library.OnClickBackTopListener;

/** The search result list's back-to-top tap: the keyboard goes away with the list at its top. */
class ClickBackTopListener implements OnClickBackTopListener {

    private final SearchResultViewEntity mEntity;

    ClickBackTopListener(SearchResultViewEntity entity) {
        mEntity = entity;
    }

    @Override
    public void onClickBackTop() {
        mEntity.hideInputMethod();
    }
}

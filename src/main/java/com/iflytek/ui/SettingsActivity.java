package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SettingsViewEntity;

/**
 * The 设置 page: the app's title bar over SettingsViewEntity (switches, cache, the recommended
 * apps, feedback, about, logout).
 */
public class SettingsActivity extends BasePH20Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideRightBtns();
    }

    @Override
    protected BaseViewEntity initViewEntity() {
        return new SettingsViewEntity(this, getApplication(), this);
    }
}

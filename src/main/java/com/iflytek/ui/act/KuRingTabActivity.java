package com.iflytek.ui.act;

import android.os.Bundle;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.KuRingTabEntity;

/** The albums and activities: an album opens its page, an activity its web page. */
public class KuRingTabActivity extends BasePH20Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle.setText(R.string.kuring_tab_title);
		hideRightBtns();
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		return new KuRingTabEntity(this, getApplication(), this);
	}
}

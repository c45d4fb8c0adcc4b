package com.iflytek.ui.act;

import android.os.Bundle;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SuitEntity;

/** The ring suits: set a whole suit in one step, or its rings one by one. */
public class SuitActivity extends BasePH20Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle.setText(R.string.suit_title);
		hideRightBtns();
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		return new SuitEntity(this, getApplication(), this);
	}
}

package com.iflytek.ui.act;

import android.os.Bundle;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.RecommendColorRingEntity;

/**
 * The colour ring recommended to the user, one at a time from the recommended pool: shake for
 * another, play, like, set it as colour ring, or leave it for next time.
 */
public class RecommendColorRingActivity extends BasePH20Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle.setText(R.string.shake_title);
		hideRightBtns();
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		return new RecommendColorRingEntity(this, getApplication(), this);
	}
}

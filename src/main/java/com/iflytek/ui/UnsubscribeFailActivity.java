package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Tells that the membership could not be cancelled. Its button closes it with RESULT_OK, which
 * closes the upgrade screen behind it too; the back key returns to the upgrade screen.
 */
public class UnsubscribeFailActivity extends AnimationActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unsubscribe_fail_layout);
		findViewById(R.id.unsubscribe_fail_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK);
		finish();
	}
}

/*
 * Hosts MineTabFragment in the base fragment activity and paints the fragment container light
 * grey. The container is looked up after super.onCreate.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.MineTabFragment;

public class MyPageActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.fragment_container).setBackgroundColor(Color.parseColor("#f0f0f0"));
	}
	
	@Override
	protected BaseFragment getFragment(Intent intent) {
		// A new fragment is created on each call.
		MineTabFragment fragment = new MineTabFragment();
		return fragment;
	}

}

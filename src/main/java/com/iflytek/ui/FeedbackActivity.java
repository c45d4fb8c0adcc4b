/*
 * Opens FeedBackFragment with a "call_show" argument that is true only when the intent's "type"
 * extra equals "call_show" ignoring case, e.g. "CALL_SHOW"; a null or empty type gives false, and
 * a null intent gives the fragment no arguments.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.FeedBackFragment;
import com.iflytek.utility.StringUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseFragmentActivity{

	@Override
	protected BaseFragment getFragment(Intent intent) {
		BaseFragment fragment = new FeedBackFragment();
		if(intent != null){
			Bundle bundle = new Bundle();
			String type  = intent.getStringExtra("type");
			boolean isCallShow = !StringUtils.isEmpty((CharSequence) type) && type.equalsIgnoreCase("call_show");
			bundle.putBoolean("call_show", isCallShow);
			fragment.setArguments(bundle);
		}
		
		return fragment;
	}
}

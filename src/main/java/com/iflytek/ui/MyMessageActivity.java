/*
 * Message screen limited to the current user. When the intent carries a userid that differs from
 * AppContext's, the activity finishes and returns no view entity; otherwise it builds a
 * MyMessageEntity. Page start and end are reported on resume and pause.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.MyMessageEntity;

public class MyMessageActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {

		MyMessageEntity viewEntity = null;

		Intent intent = getIntent();
		String userID = intent.getStringExtra("userid");
		String standardUid = AppContext.getInstance().getUserId();

		// A missing userid is treated as the current user.
		if (null != userID && !userID.equals(standardUid)) {
			finish();
		} else {
			viewEntity = new MyMessageEntity(this, MyApplication.getInstance(), this, null);
		}

		return viewEntity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

}

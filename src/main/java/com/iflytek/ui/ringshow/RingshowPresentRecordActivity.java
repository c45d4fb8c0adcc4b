/*
 * Shows the present record of one ring show through a RingshowPresentRecordViewEntity built from
 * the "ringshow_id" extra and other intent strings. initViewEntity finishes the activity and
 * returns null when the intent or the id is missing.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.StringUtils;

public class RingshowPresentRecordActivity extends BasePH20Activity {
	private RingshowPresentRecordViewEntity viewEntity;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return null;
		} else {
			// The id is required; the other extras are passed on as they are, even when absent.
			String ringShowId = intent.getStringExtra("ringshow_id");
			if (StringUtils.isEmpty((CharSequence) ringShowId)) {
				finish();
				return null;
			} else {
				viewEntity = new RingshowPresentRecordViewEntity(this, getApplication(), this, ringShowId, intent.getStringExtra("actid"), intent.getStringExtra("locname"), intent.getStringExtra("fromtype"), intent.getStringExtra("tag_loc"));
			}
		}
		return viewEntity;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

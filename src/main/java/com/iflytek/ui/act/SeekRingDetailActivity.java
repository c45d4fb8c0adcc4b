package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * The page of one ask (seek ring) with its answers. Callers put the page's arguments in a bundle
 * under "come_from_seekringtab": the ask ("askring_item") or its id ("askring_id"), the accepted
 * answer to pin ("answer_info"), "from_type", "formsg_requesturl" and "tag_loc"; they become the
 * arguments of the detail fragment (ui.fragment.SeekRingDetailFragment). Without them the page
 * closes.
 */
public class SeekRingDetailActivity extends BaseFragmentActivity {

	/** The detail fragment, made by name (Fragment.instantiate) from the arguments. */
	static final String DETAIL_FRAGMENT = "com.iflytek.ui.fragment.SeekRingDetailFragment";

	@Override
	protected BaseFragment getFragment(Intent intent) {
		Bundle args = intent.getBundleExtra("come_from_seekringtab");
		if (args == null) {
			finish();
			return null;
		}
		return (BaseFragment) Fragment.instantiate(this, DETAIL_FRAGMENT, args);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mFragment != null && mFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

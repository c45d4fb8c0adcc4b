package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.SeekRingDetailFragment;

/**
 * The page of one ask (seek ring) with its answers. Callers put the page's arguments in a bundle
 * under "come_from_seekringtab": the ask ("askring_item") or its id ("askring_id"), the accepted
 * answer to pin ("answer_info"), "from_type", "formsg_requesturl" and "tag_loc"; they become the
 * arguments of the detail fragment (ui.fragment.SeekRingDetailFragment). Without them the page
 * closes.
 */
public class SeekRingDetailActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		Bundle args = intent.getBundleExtra("come_from_seekringtab");
		if (args == null) {
			finish();
			return null;
		}
		SeekRingDetailFragment fragment = new SeekRingDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/** The answer panel's ring pickers answer to this page: their choice goes to the panel. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mFragment != null) {
			((SeekRingDetailFragment) mFragment).onCommentActivityResult(requestCode, resultCode, data);
		}
	}

	/** Back first closes an open answer panel. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mFragment != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK && ((SeekRingDetailFragment) mFragment).onClickBackKeyDown()) {
				return true;
			}
			if (mFragment.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

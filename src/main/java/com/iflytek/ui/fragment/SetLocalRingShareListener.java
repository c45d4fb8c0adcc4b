/*
 * Logs a sharesuccess_after_setlocalring event with FlowerCollector each time a share made after
 * setting a local ring succeeds; the share type is not used.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.sunflower.FlowerCollector;

class SetLocalRingShareListener implements ShareListener {
	
	final KuRingDetailFragment fragment;
	
	SetLocalRingShareListener(KuRingDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onShareSuccess(int type) {
		
		FlowerCollector.onEvent(
				fragment.mActivity, "sharesuccess_after_setlocalring");
	}

}

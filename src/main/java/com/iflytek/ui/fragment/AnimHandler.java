/*
 * Runs delayed UI steps for a KuRingDetailFragment: message 0 shows the Wi-Fi tip, 1 hides it, and
 * 2 changes the screen configuration; any other code is ignored.
 */
package com.iflytek.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class AnimHandler extends Handler {
		
	/**
	 * Holding the fragment only weakly means a queued message does not keep it alive;
	 * handleMessage drops the message once the fragment has been collected.
	 */
	private WeakReference mRef;
	
	public AnimHandler(KuRingDetailFragment fragment)
	{
		mRef = new WeakReference<KuRingDetailFragment>(fragment);
	}
	
	public void handleMessage(Message msg)
	{
		KuRingDetailFragment fragment = (KuRingDetailFragment)mRef.get();
		super.handleMessage(msg);
		if (fragment == null) {
			return;
		}
		switch(msg.what)
		{
			case 0:
				fragment.showWifiTip();
				break;
			case 1:
				if(fragment.mWifiTip != null)
				{
					fragment.mWifiTip.setVisibility(View.GONE);
				}
				break;
			case 2:
				fragment.changeScreenConfig();
				break;
			default:
				break;	
		}
	}
}

/*
 * Records share results for one ring item as statistics events on the fragment. Each known target
 * code maps to one event, while code 5 and any other unmapped code record nothing. When afterSet
 * is true, an extra analytics event is also sent, marking a share made after setting a local ring,
 * whatever the target code was.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.stat.RingStat;
import com.iflytek.sunflower.FlowerCollector;

/**
 * 分享成功的情况
 */
class ColumnShareListener implements ShareListener
{
	final ColumnDetailFragment fragment;
	final RingResItem item;
	final boolean afterSet;

	ColumnShareListener(ColumnDetailFragment fragment, RingResItem item, boolean afterSet)
	{
		this.fragment = fragment;
		this.item = item;
		this.afterSet = afterSet;
	}

	@Override
	public void onShareSuccess(int target)
	{
		switch (target)
		{
		case 0:
			fragment.analyseRingEvt(item, RingStat.OPT_SHARE_WX);
			break;
		case 1:
			fragment.analyseRingEvt(item, RingStat.OPT_SHARE_WX_CIRCLE);
			break;
		case 2:
			fragment.analyseRingEvt(item, RingStat.OPT_SHARE_SINA);
			break;
		case 3:
			fragment.analyseRingEvt(item, RingStat.OPT_SHARE_TX_WB);
			break;
		case 4:
			fragment.analyseRingEvt(item, RingStat.OPT_SHARE_SMS);
			break;
		case 6:
			fragment.analyseRingEvt(item, RingStat.OPT_SHARE_QQ);
			break;
		case 7:
			fragment.analyseRingEvt(item, RingStat.OPT_SHARE_QZONE);
			break;
		default:
			break;
		}
		// This runs after the switch, so it fires even for unmapped target codes.
		if (afterSet)
			FlowerCollector.onEvent(fragment.mActivity, "sharesuccess_after_setlocalring");
	}
}

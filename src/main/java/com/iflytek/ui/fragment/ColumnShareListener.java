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
	final ColumnDetailFragment this$0;
	final RingResItem val$item;
	final boolean val$afterSet;

	ColumnShareListener(ColumnDetailFragment fragment, RingResItem item, boolean afterSet)
	{
		this.this$0 = fragment;
		this.val$item = item;
		this.val$afterSet = afterSet;
	}

	@Override
	public void onShareSuccess(int i)
	{
		// Maps the share target code to a stat event. Code 5 and unknown codes record nothing.
		switch (i)
		{
		case 0:
			this.this$0.analyseRingEvt(this.val$item, RingStat.OPT_SHARE_WX);
			break;
		case 1:
			this.this$0.analyseRingEvt(this.val$item, RingStat.OPT_SHARE_WX_CIRCLE);
			break;
		case 2:
			this.this$0.analyseRingEvt(this.val$item, RingStat.OPT_SHARE_SINA);
			break;
		case 3:
			this.this$0.analyseRingEvt(this.val$item, RingStat.OPT_SHARE_TX_WB);
			break;
		case 4:
			this.this$0.analyseRingEvt(this.val$item, RingStat.OPT_SHARE_SMS);
			break;
		case 6:
			this.this$0.analyseRingEvt(this.val$item, RingStat.OPT_SHARE_QQ);
			break;
		case 7:
			this.this$0.analyseRingEvt(this.val$item, RingStat.OPT_SHARE_QZONE);
			break;
		default:
			break;
		}
		// Counted for any code, including unmapped ones, whenever the share followed setting a
		// local ring.
		if (this.val$afterSet)
			FlowerCollector.onEvent(this.this$0.mActivity, "sharesuccess_after_setlocalring");
	}
}

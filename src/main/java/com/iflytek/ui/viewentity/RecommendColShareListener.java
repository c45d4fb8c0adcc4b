package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.stat.RingStat;
import com.iflytek.sunflower.FlowerCollector;

	class RecommendColShareListener
	  implements ShareListener
	{
	  final RecommendColEntity this$0;
	  final RingResItem val$item;
	  final boolean val$afterSet;

	  RecommendColShareListener(RecommendColEntity entity, RingResItem item, boolean afterSet)
	  {
	    this.this$0 = entity;
	    this.val$item = item;
	    this.val$afterSet = afterSet;
	  }

	  @Override
	  public void onShareSuccess(int shareType)
	  {
	    // Types 5 and any unlisted type record no share stat.
	    switch (shareType)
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
	    // This event is recorded for every share type, including ones with no stat above.
	    if (this.val$afterSet)
	      FlowerCollector.onEvent(this.this$0.mActivity, "sharesuccess_after_setlocalring");
	  }
	}

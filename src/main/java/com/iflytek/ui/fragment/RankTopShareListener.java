/*
 * Records an analytics event for a ring share that succeeded by mapping the share type code to a
 * RingStat operation. When afterSet is true, it also reports a collector event marking a share
 * made after setting a local ring.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.stat.RingStat;
import com.iflytek.sunflower.FlowerCollector;

class RankTopShareListener implements ShareListener
{
	final RankTopDetailFragment fragment;
	final RingResItem item;
	final boolean afterSet;

	RankTopShareListener( RankTopDetailFragment fragment, RingResItem item,
			boolean afterSet )
	{
		this.fragment = fragment;
		this.item = item;
		this.afterSet = afterSet;
	}

	@Override
	public void onShareSuccess( int shareType )
	{
		// Code 5 and any code outside 0 to 7 match no case, so no ring event is logged for them,
		// but the afterSet event still fires.
		switch ( shareType )
		{
			case 0:
				fragment.analyseRingEvt( item, RingStat.OPT_SHARE_WX );
				break;
			case 1:
				fragment.analyseRingEvt( item, RingStat.OPT_SHARE_WX_CIRCLE );
				break;
			case 2:
				fragment.analyseRingEvt( item, RingStat.OPT_SHARE_SINA );
				break;
			case 3:
				fragment.analyseRingEvt( item, RingStat.OPT_SHARE_TX_WB );
				break;
			case 4:
				fragment.analyseRingEvt( item, RingStat.OPT_SHARE_SMS );
				break;
			case 6:
				fragment.analyseRingEvt( item, RingStat.OPT_SHARE_QQ );
				break;
			case 7:
				fragment.analyseRingEvt( item, RingStat.OPT_SHARE_QZONE );
				break;
		}
		if ( afterSet )
		{
			FlowerCollector.onEvent( fragment.mActivity,
					"sharesuccess_after_setlocalring" );
		}
	}
}

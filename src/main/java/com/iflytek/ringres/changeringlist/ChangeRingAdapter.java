/*
 * Supplies the ring list with ChangeRingItem rows, each given the set mode passed at construction.
 */
package com.iflytek.ringres.changeringlist;

import android.content.Context;
import android.view.View;

import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.ringres.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 换铃音列表adapter
 */
public class ChangeRingAdapter extends AbstractRingListAdapter {

	public int mSetMode;

	public ChangeRingAdapter(Context context, List<?> data,
	                         ChangeRingListPresenter basePresenter, XRecyclerView recyclerView, int setMode) {
		super(context, data, basePresenter, recyclerView);
		mSetMode = setMode;
	}

	@Override
	public RingItem createRingItem() {
		// Inflated with no parent; the adapter itself serves as the row's play-status listener,
		// and the page presenter is attached so row clicks can reach it.
		RingItem ringItem = new ChangeRingItem(View.inflate(mContext, R.layout.biz_rb_item_ring, null), this, mSetMode);
		ringItem.setPresenter(mPagePresenter);
		return ringItem;
	}

}

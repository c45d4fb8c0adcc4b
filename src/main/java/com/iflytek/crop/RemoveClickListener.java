package com.iflytek.crop;

import android.view.View;

/** A tap on a picked photo's remove mark. */
class RemoveClickListener implements View.OnClickListener {

	private final PhotoSelectAdapter.ViewHolder holder;
	private final PhotoSelectAdapter adapter;

	RemoveClickListener(PhotoSelectAdapter.ViewHolder holder, PhotoSelectAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null && holder.getAdapterPosition() >= 0) {
			adapter.listener.onRemove(holder.getAdapterPosition());
		}
	}
}

package com.iflytek.ui.ringshow;

import android.view.View;

/** A tap on a photo's remove mark takes the photo out. */
class RemoveClickListener implements View.OnClickListener {

	private final PhotoListAdapter.ViewHolder holder;
	private final PhotoListAdapter adapter;

	RemoveClickListener(PhotoListAdapter.ViewHolder holder, PhotoListAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null && holder.getAdapterPosition() >= 0) {
			adapter.listener.onRemovePhoto(holder.getAdapterPosition());
		}
	}
}

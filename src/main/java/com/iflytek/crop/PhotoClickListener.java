package com.iflytek.crop;

import android.view.View;

/** A tap on a picked photo of the strip. */
class PhotoClickListener implements View.OnClickListener {

	private final PhotoSelectAdapter.ViewHolder holder;
	private final PhotoSelectAdapter adapter;

	PhotoClickListener(PhotoSelectAdapter.ViewHolder holder, PhotoSelectAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null && holder.getAdapterPosition() >= 0) {
			adapter.listener.onPhotoClick(holder.getAdapterPosition());
		}
	}
}

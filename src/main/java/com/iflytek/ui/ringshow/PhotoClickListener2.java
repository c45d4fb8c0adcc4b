package com.iflytek.ui.ringshow;

import android.view.View;

/** A tap on a photo of the strip selects it and shows it. */
class PhotoClickListener2 implements View.OnClickListener {

	private final PhotoListAdapter.ViewHolder holder;
	private final PhotoListAdapter adapter;

	PhotoClickListener2(PhotoListAdapter.ViewHolder holder, PhotoListAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		PhotoListAdapter.ViewHolder.selectHolder(holder);
		if (adapter.listener != null) {
			adapter.listener.onPhotoClick(holder.getAdapterPosition());
		}
	}
}

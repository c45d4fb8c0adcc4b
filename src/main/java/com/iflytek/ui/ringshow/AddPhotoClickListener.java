package com.iflytek.ui.ringshow;

import android.view.View;

/** A tap on the strip's add cell asks for more photos. */
class AddPhotoClickListener implements View.OnClickListener {

	private final PhotoListAdapter.AddViewHolder holder;
	private final PhotoListAdapter adapter;

	AddPhotoClickListener(PhotoListAdapter.AddViewHolder holder, PhotoListAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onAddPhoto();
		}
	}
}

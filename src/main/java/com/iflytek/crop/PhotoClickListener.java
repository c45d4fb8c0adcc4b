/*
 * Forwards a tap on a row of the picked-photo strip to the adapter's listener. It calls onRemove
 * when built with remove true, as RemoveClickListener does, and onPhotoClick otherwise.
 */
package com.iflytek.crop;

import android.view.View;

/** A tap on a picked photo of the strip (or, through RemoveClickListener, on its remove mark). */
class PhotoClickListener implements View.OnClickListener {

	private final PhotoSelectAdapter.ViewHolder holder;
	private final PhotoSelectAdapter adapter;
	private final boolean remove;

	PhotoClickListener(PhotoSelectAdapter.ViewHolder holder, PhotoSelectAdapter adapter) {
		this(holder, adapter, false);
	}

	PhotoClickListener(PhotoSelectAdapter.ViewHolder holder, PhotoSelectAdapter adapter, boolean remove) {
		this.holder = holder;
		this.adapter = adapter;
		this.remove = remove;
	}

	@Override
	public void onClick(View v) {
		// The position is read at tap time. A negative position, for a row no longer in the
		// adapter, drops the tap, as does a missing listener.
		if (adapter.listener != null && holder.getAdapterPosition() >= 0) {
			if (remove) {
				adapter.listener.onRemove(holder.getAdapterPosition());
			} else {
				adapter.listener.onPhotoClick(holder.getAdapterPosition());
			}
		}
	}
}

package com.iflytek.crop;

/** A tap on a picked photo's remove mark. */
class RemoveClickListener extends PhotoClickListener {

	RemoveClickListener(PhotoSelectAdapter.ViewHolder holder, PhotoSelectAdapter adapter) {
		super(holder, adapter, true);
	}
}

/*
 * Shows a PhotoTitle's date as a day heading. MultiTypeAdapter routes PhotoTitle items here
 * through itemClass and builds this holder with only the row view.
 */
package com.iflytek.crop;

import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/** A day heading of the photo list. */
class TitleViewHolder implements MultiTypeAdapter.Holder {

	private final TextView title;

	TitleViewHolder(View view) {
		title = (TextView) view.findViewById(R.id.photos_title);
	}

	@Override
	public Class itemClass() {
		return PhotoTitle.class;
	}

	@Override
	public void bind(Object item, int position) {
		title.setText(((PhotoTitle) item).date);
	}
}

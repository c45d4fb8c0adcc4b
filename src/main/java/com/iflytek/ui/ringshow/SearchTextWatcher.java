package com.iflytek.ui.ringshow;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Searches the local tab's files as the text changes; the clear button shows while there is text. */
class SearchTextWatcher implements TextWatcher {

	private final RingShowSelectViewEntity entity;

	SearchTextWatcher(RingShowSelectViewEntity entity) {
		this.entity = entity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (entity.clearButton != null) {
			entity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
		if (entity.searchFilter != null) {
			entity.searchFilter.filter(s.toString());
		}
	}
}

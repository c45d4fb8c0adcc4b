/*
 * Watches the comment field and, after each edit, lets RingshowCommentView decide whether the post
 * button shows; only afterTextChanged acts.
 */
package com.iflytek.ui.ringshow;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows the post button while the comment field holds text. */
class CommentTextWatcher implements TextWatcher {

	private final RingshowCommentView view;

	CommentTextWatcher(RingshowCommentView view) {
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs once the edit is applied, so updatePostButton sees the field's new text.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		view.updatePostButton();
	}
}

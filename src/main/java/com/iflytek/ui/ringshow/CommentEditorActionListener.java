package com.iflytek.ui.ringshow;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's send key posts the comment, as the post button does while it shows. */
class CommentEditorActionListener implements TextView.OnEditorActionListener {

	private final RingshowCommentView view;

	CommentEditorActionListener(RingshowCommentView view) {
		this.view = view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (view.postButton.getVisibility() == android.view.View.VISIBLE) {
			view.onClick(view.postButton);
			return true;
		}
		return false;
	}
}

package com.iflytek.ui.ringshow;

import android.view.ViewTreeObserver;

/** Keeps the post button in step with the field after each layout (text set without typing, e.g. cleared after a post). */
class CommentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final RingshowCommentView view;

	CommentLayoutListener(RingshowCommentView view) {
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		boolean empty = view.commentEdit.getText().toString().trim().length() == 0;
		if (empty == (view.postButton.getVisibility() == android.view.View.VISIBLE)) {
			view.updatePostButton();
		}
	}
}

package com.iflytek.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Hides the home's bottom tabs while the soft keyboard takes the lower part of the window (the
 * search tab's text box), and shows them again when it goes.
 */
class BottomTabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final HomeTabFragmentActivity mActivity;

	BottomTabLayoutListener(HomeTabFragmentActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onGlobalLayout() {
		View root = mActivity.getWindow().getDecorView();
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		int height = root.getHeight();
		boolean keyboardShown = height > 0 && height - visible.bottom > height / 4;
		int wanted = keyboardShown ? View.GONE : View.VISIBLE;
		if (mActivity.bottomTabLayout.getVisibility() != wanted) {
			mActivity.bottomTabLayout.setVisibility(wanted);
		}
	}
}

package com.iflytek.ui.guide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.ringdiyclient.phonerings.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide's pages (layouts guide_page_1..4); the last page's "start" key calls
 * listener.
 */
public class GuidePageHelper {

	private static final int[] PAGES = { R.layout.guide_page_1, R.layout.guide_page_2, R.layout.guide_page_3,
			R.layout.guide_page_4 };

	public final List<View> views = new ArrayList<View>();

	public View.OnClickListener listener;

	public GuidePageHelper(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int page : PAGES) {
			views.add(inflater.inflate(page, null));
		}
		views.get(PAGES.length - 1).findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
}

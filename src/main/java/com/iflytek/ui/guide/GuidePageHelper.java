/*
 * Inflates the four guide layouts once, in order, into views for the owner to show. The
 * guide_start key of each page goes through one shared listener, which forwards to the public
 * listener field. The field is read at tap time, so the owner may set it after construction; while
 * it is null, taps do nothing.
 */
package com.iflytek.ui.guide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.ringdiyclient.phonerings.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide's pages (layouts guide_page_1..4); each page's key (skip, on the last page
 * start) calls listener.
 */
public class GuidePageHelper {

	private static final int[] PAGES = { R.layout.guide_page_1, R.layout.guide_page_2, R.layout.guide_page_3,
			R.layout.guide_page_4 };

	public final List<View> views = new ArrayList<View>();

	public View.OnClickListener listener;

	public GuidePageHelper(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View.OnClickListener key = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
		for (int page : PAGES) {
			View view = inflater.inflate(page, null);
			view.findViewById(R.id.guide_start).setOnClickListener(key);
			views.add(view);
		}
	}
}

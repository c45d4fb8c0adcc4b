/*
 * Shows one image page per URL in photoUrls inside a ViewPager, inflating a new view for each page
 * and loading it through FrescoUtil.loadPhoto.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.FrescoUtil;

import java.util.ArrayList;

public class PhotosPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Callers fill this list with URL strings directly, and getCount reads its size, so each
	 * element becomes one page.
	 */
	public ArrayList photoUrls = new ArrayList<String>();

	public PhotosPagerAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {

		return photoUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int currentPosition = position;
		SimpleDraweeView imageView = (SimpleDraweeView)LayoutInflater.from(context).inflate(R.layout.simple_drawee_view, null);
		FrescoUtil.loadPhoto(imageView, ((String) photoUrls.get(currentPosition)).toString());

		try {
			// An exception from addView is swallowed, so the view is returned even if it was never
			// attached.
			container.addView(imageView);
		} catch (Exception e) {
		}

		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((View) object).setTag(R.id.ic__uri, null);
		container.removeView((View)object);
	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// edits to photoUrls appear.
		return POSITION_NONE;
	}
}

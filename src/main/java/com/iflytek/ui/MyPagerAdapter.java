/*
 * Pager adapter over a fixed array of ready-made views. instantiateItem adds the view at a
 * position to the container and returns it as the page key, destroyItem removes it, and
 * isViewFromObject matches by identity. Saving and restoring state do nothing.
 */
package com.iflytek.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter
{
	protected View[] views;
	
	/**
	 * Copies the list into a View array of the same size; toArray throws ArrayStoreException if an
	 * element is not a View.
	 */
	public MyPagerAdapter(List lists)
	{
		int length = lists.size();
		views = new View[length];
		views = (View[])lists.toArray(views);
	}
	
	public MyPagerAdapter(View[] views)
	{
		this.views = views;
	}
	
	@Override
	public int getCount()
	{
		if(views != null)
			return views.length;
		
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	
	/**
	 * POSITION_NONE makes notifyDataSetChanged rebuild every page.
	 */
	@Override
	public int getItemPosition(Object object){
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object)
	{
		View lv = (View)object;
		((ViewPager)container).removeView(lv);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// A null container, no views or an out-of-range position returns null without adding a
		// view.
		if(container == null || views == null || position >= views.length)
			return null;
		
		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void finishUpdate(View container) {	
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}

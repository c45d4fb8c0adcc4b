/*
 * Pages a fixed list of prebuilt Views in a ViewPager. instantiateItem adds the view at the given
 * position to the container and returns that view as the page key, and destroyItem removes the
 * same view again.
 */
package com.iflytek.ui.viewentity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

//分页适配器类
public class GuideActivityAdapter extends PagerAdapter {
	/**
	 * Nothing in the adapter sets this field, so it must be assigned before the pager calls
	 * getCount.
	 */
	List pageViews;
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return (view == object);
	}
	
	@Override
	public int getCount() {
		return pageViews.size();
	}
	
	@Override
	public int getItemPosition(Object object) 
	{
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)pageViews.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View)pageViews.get(position), 0);
		return pageViews.get(position);
		
	}
}

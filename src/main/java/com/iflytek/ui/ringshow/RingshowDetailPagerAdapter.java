/*
 * Pages a ring show's photo URLs in a ViewPager and loops endlessly when there is more than one
 * photo. Positions wrap onto list indexes, and views are reused through weak references kept per
 * index. Each view holds a PhotoClickListener bound to its URL, and its list index is stored in a
 * tag. The RingshowDetailListener passed to the constructor is kept in a package-visible field.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.FrescoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RingshowDetailPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList photoUrls;
	private int realCount;
	private SparseArray viewCache;
	private int currentPosition;
	RingshowDetailListener listener;

	public RingshowDetailPagerAdapter(Context context, ArrayList photoUrls, RingshowDetailListener listener) {
		this.context = context;
		this.photoUrls = photoUrls;
		this.realCount = photoUrls.size();
		this.viewCache = new SparseArray();
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		int count = photoUrls.size();
		if (count > 1) {
			// More than one photo gives an effectively endless count so that swiping wraps around;
			// zero or one photo gives the real count.
			return Integer.MAX_VALUE;
		}
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// For example, with 4 photos, page 10 gives index 2. realCount is the size taken at
		// construction.
		currentPosition = position % realCount;
		
		WeakReference<SimpleDraweeView> weakRef = currentPosition <= viewCache.size() - 1 ? (WeakReference<SimpleDraweeView>) viewCache.get(currentPosition) : null;
	
		SimpleDraweeView view;
		
		if (weakRef == null) {
			view = (SimpleDraweeView)LayoutInflater.from(context).inflate(R.layout.simple_drawee_view, null);
			viewCache.put(currentPosition, new WeakReference<SimpleDraweeView>(view));
		} else {
			view = weakRef.get();
			if (view == null) {
				view = (SimpleDraweeView)LayoutInflater.from(context).inflate(R.layout.simple_drawee_view, null);
				viewCache.put(currentPosition, new WeakReference<SimpleDraweeView>(view));
			}
		}
		
		if (currentPosition <= photoUrls.size() - 1) {
		    // A reused view keeps its listener, which is retargeted to the new URL rather than
		    // replaced.
		    PhotoClickListener listener = (PhotoClickListener) view.getTag(R.id.adapter_clike_listener_tag);
		    if (listener == null) {
		        listener = new PhotoClickListener(this, (String) photoUrls.get(currentPosition));
		        view.setTag(R.id.adapter_clike_listener_tag, listener);
		    } else {
		        listener.url = (String) photoUrls.get(currentPosition);
		    }
		    view.setOnClickListener(listener);

			// Stores the list index on the view so that code reading the view can tell which photo
			// it shows.
			view.setTag(R.id.adapter_item_position, currentPosition);
			FrescoUtil.loadImage(view, (String) photoUrls.get(currentPosition));
		}


		try {
			container.addView(view);
		} catch (Exception e) {
		}

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are cleared of their ic__uri tag and detached only when there are more than three
		// photos; otherwise they stay in the container.
		if (realCount > 3) {
			((View) object).setTag(R.id.ic__uri, null);
			container.removeView((View)object);
		}
	}

	@Override
	public Parcelable saveState() {

		return null;
	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the pager rebuild its pages after notifyDataSetChanged.
		return POSITION_NONE;
	}

}

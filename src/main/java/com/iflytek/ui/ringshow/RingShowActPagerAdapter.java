/*
 * Feeds a ViewPager with one banner image per RingShowAct and wraps around endlessly when there is
 * more than one act. A modulo folds page positions onto act indexes. Views are kept per index as
 * weak references in a SparseArray, so a view that is still alive can be reused. Each view holds
 * an ActClickListener in a tag, which is retargeted to the act it shows, and its image is loaded
 * from that act's burl through FrescoUtil.loadImage.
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
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.FrescoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RingShowActPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList acts;
	/**
	 * Fixed at construction from the list size, so later changes to the list do not update it.
	 */
	private int realCount;
	private SparseArray viewCache;
	private int currentPosition;

	public RingShowActPagerAdapter(Context context, ArrayList acts) {
		this.context = context;
		this.acts = acts;
		this.realCount = acts.size();
		this.viewCache = new SparseArray();
	}

	final Context getContext() {
		return context;
	}
	
	@Override
	public int getCount() {
		int count = acts.size();
		if (count > 1) {
			// Returning Integer.MAX_VALUE lets the user keep swiping; zero or one act returns the
			// plain count.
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
		
		// Maps the virtual page onto an act index; for example, with 3 acts, position 7 gives 7 %
		// 3 = 1.
		currentPosition = position % realCount;
		
		WeakReference<SimpleDraweeView> weakRef = currentPosition <= viewCache.size() - 1 ? (WeakReference<SimpleDraweeView>) viewCache.get(currentPosition) : null;
	
		SimpleDraweeView view;
		
		// When there is no cached entry, or its view has been collected, a new view is inflated
		// and its weak reference is stored under the index.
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
		
		if (currentPosition <= acts.size() - 1) {
		    
            // A view that already has a listener keeps it and only retargets its act and position,
            // so no new object is created per bind.
            ActClickListener listener = (ActClickListener) view.getTag(R.id.adapter_clike_listener_tag);
            if (listener == null) {
                listener = new ActClickListener(this, (RingShowAct) acts.get(currentPosition), currentPosition);
                view.setTag(R.id.adapter_clike_listener_tag, listener);
            } else {
                listener.act = (RingShowAct) acts.get(currentPosition);
                listener.position = currentPosition;
            }
            view.setOnClickListener(listener);
            
            FrescoUtil.loadImage(view, ((RingShowAct) acts.get(currentPosition)).burl);
		}

		try {
			container.addView(view);
		} catch (Exception e) {
		}

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are detached only when there are more than three acts; with three or fewer, pages
		// stay in the container.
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

		return POSITION_NONE;
	}

}

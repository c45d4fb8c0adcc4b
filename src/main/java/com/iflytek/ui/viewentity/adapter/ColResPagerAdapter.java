/*
 * Supplies a ViewPager with image pages built from a list of Colres items, and pages endlessly
 * when there is more than one item. instantiateItem maps each page position onto an item index and
 * takes a SimpleDraweeView from a weakly referenced cache or inflates a new one. It then attaches
 * a click listener that points at that item and loads the item's fimg through FrescoUtil.
 * destroyItem detaches the view again. realCount is set only in the constructor and is not updated
 * if the list later changes size.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.FrescoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ColResPagerAdapter extends PagerAdapter {

    public ArrayList colResList;
    private Context context;
    ColResItemListener listener;
    /**
     * Maps each item index to a WeakReference of its view, so the garbage collector can still
     * reclaim cached views.
     */
    private SparseArray viewCache = new SparseArray();
    private int currentPosition = 0;

    public ColResPagerAdapter(ArrayList colResList, Context context, ColResItemListener listener) {
        super();
        this.colResList = colResList;
        this.context = context;
        this.listener = listener;
        realCount = colResList.size();
    }

    /**
     * Item count taken once in the constructor; instantiateItem reduces page positions modulo this
     * value.
     */
    public int realCount = 0;

    @Override
    public int getCount() {
        // more than one item pages endlessly
        return colResList.size() > 1 ? Integer.MAX_VALUE : colResList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale, so notifyDataSetChanged destroys and re-creates
        // all pages.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 items, page 7 shows item 7 % 3 = 1.
        currentPosition = position % realCount;

        WeakReference v = null;
        // Views are cached per item index through weak references. Pages mapping to the same item
        // reuse one view unless it is still attached, and a view that has been collected is
        // inflated again.
        if (currentPosition <= viewCache.size() - 1) {
            v = (WeakReference) viewCache.get(currentPosition);
        }
        SimpleDraweeView view;
        if (v == null) {
            view = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.simple_drawee_view, null);
            viewCache.put(currentPosition, new WeakReference(view));
        } else {
            view = (SimpleDraweeView) v.get();
            if (view == null) {
                view = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.simple_drawee_view, null);
                viewCache.put(currentPosition, new WeakReference(view));
            }
        }
        // A cached view that is still attached belongs to another page with the same item index,
        // as with adjacent pages over two items. A fresh view is inflated for it, and that view is
        // not put in the cache.
        if (view.getParent() != null) {
            view = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.simple_drawee_view, null);
        }
        int tempPos = currentPosition;
        if (tempPos <= colResList.size() - 1) {
            // The click listener is kept as a view tag and pointed at the current Colres when the
            // view is reused, instead of being created again.
            ColResClickListener listener = (ColResClickListener) view.getTag(R.id.adapter_clike_listener_tag);
            if (listener == null) {
                listener = new ColResClickListener(this, (Colres) colResList.get(tempPos));
                view.setTag(R.id.adapter_clike_listener_tag, listener);
            } else {
                listener.colRes = (Colres) colResList.get(tempPos);
            }

            view.setOnClickListener(listener);
            view.setTag(R.id.adapter_item_position, tempPos);
            FrescoUtil.loadImage(view, ((Colres) colResList.get(tempPos)).fimg);
        }
        // Any exception from addView is swallowed, and the view is still returned to the pager as
        // its page key.
        try {
            container.addView(view);
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are detached from the container when their page is destroyed.
        if (((View) object).getParent() == container) {
            ((View) object).setTag(R.id.ic__uri, null);
            container.removeView((View) object);
        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no adapter state across save and restore.
        return null;
    }
}

package com.iflytek.crop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for items of several kinds: each layout is registered with its holder class
 * (and extra constructor arguments); an item's kind is the n-th registration whose holder accepts
 * the item's class (MultiTypeAdapter.Holder.itemClass). Holders are built as (View, args...) and
 * kept in the row's tag.
 */
public class MultiTypeAdapter extends BaseAdapter {

	/** A row's holder: the item class it shows, and how it shows one. */
	public interface Holder {
		Class itemClass();

		void bind(Object item, int position);
	}

	private final Context mContext;
	private final List mItems;
	private final List<int[]> mLayouts = new ArrayList<int[]>();
	private final List<Class> mHolders = new ArrayList<Class>();
	private final List<Object[]> mArgs = new ArrayList<Object[]>();
	private final List<Class> mItemClasses = new ArrayList<Class>();

	public MultiTypeAdapter(Context context, List items) {
		mContext = context;
		mItems = items;
	}

	public void register(int layout, Class holderClass, Object... args) {
		mLayouts.add(new int[] { layout });
		mHolders.add(holderClass);
		mArgs.add(args);
		mItemClasses.add(newHolder(mHolders.size() - 1, new View(mContext)).itemClass());
	}

	@Override
	public int getViewTypeCount() {
		return Math.max(1, mHolders.size());
	}

	@Override
	public int getItemViewType(int position) {
		Object item = mItems.get(position);
		for (int i = 0; i < mItemClasses.size(); i++) {
			if (mItemClasses.get(i).isInstance(item)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Holder newHolder(int type, View view) {
		try {
			Object[] extra = mArgs.get(type);
			Class[] types = new Class[extra.length + 1];
			Object[] values = new Object[extra.length + 1];
			types[0] = View.class;
			values[0] = view;
			for (int i = 0; i < extra.length; i++) {
				values[i + 1] = extra[i];
			}
			for (Constructor c : mHolders.get(type).getDeclaredConstructors()) {
				if (c.getParameterTypes().length == values.length) {
					c.setAccessible(true);
					return (Holder) c.newInstance(values);
				}
			}
			throw new IllegalArgumentException("no holder constructor for " + mHolders.get(type));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayouts.get(type)[0], parent, false);
			convertView.setTag(newHolder(type, convertView));
		}
		((Holder) convertView.getTag()).bind(mItems.get(position), position);
		return convertView;
	}
}

/*
 * Turns a list of Colres into tab views and reports a tapped tab's Colres and index to an
 * OnColresTabClickListener. selectedIndex is public and read on each bind, so the owner changes it
 * and then refreshes the adapter to move the mark. A tap does not change it here.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.phonerings.R;

import java.util.List;

/** The tab strip of a topic page: a tab per Colres (rank or column), the selected one marked. */
public class ColresTabAdapter extends BaseAdapter implements View.OnClickListener {

	private final Context mContext;
	private final List mColresList;
	private final OnColresTabClickListener mListener;
	/**
	 * Position drawn as selected; it starts at 0, so the first tab is marked until the owner
	 * changes it.
	 */
	public int selectedIndex;

	public ColresTabAdapter(Context context, List colresList, OnColresTabClickListener listener) {
		mContext = context;
		mColresList = colresList;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mColresList.size();
	}

	@Override
	public Object getItem(int position) {
		return mColresList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tab = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.colres_tab_item, parent, false));
		tab.setText(((Colres) mColresList.get(position)).name);
		tab.setSelected(position == selectedIndex);
		// Selected state and colour are set on every bind, so a recycled tab loses the mark of the
		// position it showed before.
		tab.setTextColor(mContext.getResources().getColor(position == selectedIndex ? R.color.recommend_ring_set_color : R.color.title));
		tab.setTag(Integer.valueOf(position));
		tab.setOnClickListener(this);
		return tab;
	}

	@Override
	public void onClick(View v) {
		// The position comes from the plain tag set in getView; a null listener makes the tap do
		// nothing.
		int position = ((Integer) v.getTag()).intValue();
		if (mListener != null) {
			mListener.onClickTab((Colres) mColresList.get(position), position);
		}
	}
}

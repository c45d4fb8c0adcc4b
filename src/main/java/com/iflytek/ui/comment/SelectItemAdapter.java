/*
 * Shows each SelectItem as a recycled text row with its name and a top icon found by drawable
 * name. A tap on an enabled item passes its id to the AddChoiceListener.
 */
package com.iflytek.ui.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

import java.util.List;

/** The attach choices of the comment bar: a tap on one that can be chosen goes to the listener. */
public class SelectItemAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    private final List mItems;
    private final AddChoiceListener mListener;

    public SelectItemAdapter(Context context, List items, AddChoiceListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.comment_select_item, parent, false));
        SelectItem item = (SelectItem) getItem(position);
        view.setText(item.name);
        view.setEnabled(item.enabled);
        // Looks the icon up by name at runtime, using selectedPic for an enabled item. An unknown
        // name yields 0, which leaves the row without an icon.
        int icon = mContext.getResources().getIdentifier(item.enabled ? item.selectedPic : item.unselectedPic,
                "drawable", mContext.getPackageName());
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        // The tag carries the item, so onClick does not need the position. A recycled view gets a
        // fresh tag each time it is bound.
        view.setTag(item);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        SelectItem item = (SelectItem) v.getTag();
        // Clicks on disabled items are ignored.
        if (item.enabled && mListener != null) {
            mListener.onAddChoice(item.id);
        }
    }
}

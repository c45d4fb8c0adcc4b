/*
 * Fills a grid with column resources. getView reuses or inflates a cell, sets the name, an
 * optional description and an optional picture, and binds a click that hands the resource and its
 * position to the ProcessTask. The list given at construction is read directly, so changes to it
 * show once the host calls notifyDataSetChanged.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.FrescoUtil;

import java.util.ArrayList;

/**
 * Cells of a grid of column resources (albums, categories): each shows the resource's name and,
 * when asked for, its picture; a tap goes to the listener with the cell's position.
 */
public class ColResGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList mItems;
    private final ProcessTask mListener;
    /**
     * When set, a description shows only for resources that have one.
     */
    private final boolean mShowDesc;
    private final boolean mShowImage;

    /** A grid of names only (categories). */
    public ColResGridAdapter(Context context, ArrayList items, ProcessTask listener) {
        this(context, items, listener, false, false);
    }

    public ColResGridAdapter(Context context, ArrayList items, ProcessTask listener, boolean showDesc, boolean showImage) {
        mContext = context;
        mItems = items;
        mListener = listener;
        mShowDesc = showDesc;
        mShowImage = showImage;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.reccol_grid_item, parent, false);
        }
        final Colres colres = (Colres) mItems.get(position);
        ((TextView) view.findViewById(R.id.colres_name)).setText(colres.name);
        TextView desc = (TextView) view.findViewById(R.id.colres_desc);
        // Visibility is set on every bind because a reused cell may still carry the state of an
        // earlier resource.
        desc.setVisibility(mShowDesc && colres.desc != null ? View.VISIBLE : View.GONE);
        desc.setText(colres.desc);
        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.colres_img);
        img.setVisibility(mShowImage ? View.VISIBLE : View.GONE);
        if (mShowImage) {
            // simg is used when present, otherwise fimg.
            FrescoUtil.loadImage(img, colres.simg != null ? colres.simg : colres.fimg);
        }
        // A new listener on each bind captures this cell's resource and position, replacing the
        // one a reused cell carried.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickColresItem(colres, position);
                }
            }
        });
        return view;
    }
}

/*
 * Lists up to five photo paths in a RecyclerView, followed by an add button while fewer than five
 * are present. One photo is marked as selected by a themed border. selectedPosition and
 * selectedHolder track that selection, and ViewHolder.selectHolder moves the border from one
 * holder to another. Clicks on a photo, on its remove icon and on the add button are handled by
 * separate listener classes built with the holder and this adapter.
 */
package com.iflytek.ui.ringshow;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.FrescoUtil;

import java.util.ArrayList;

public class PhotoListAdapter extends RecyclerView.Adapter {
    /**
     * Computed once when the class loads and shared by every holder.
     */
    static int borderWidth = ViewHelper.getDimensionPixelSize(R.dimen.d_1);
    static int selectedBorderColor = ViewHelper.getThemeColor();
    ViewHolder selectedHolder;
    public int selectedPosition = 0;
    /**
     * Holds path strings, read as String in onBindViewHolder; the capacity of 5 matches the limit
     * used by getItemCount and getItemViewType.
     */
    public final ArrayList photoList = new ArrayList(5);
    PhotoSelectListener listener;

    public PhotoListAdapter(ArrayList photos, PhotoSelectListener listener) {
        // The given entries are copied into this adapter's own list, so later changes to the
        // photos list do not alter it.
        photoList.addAll(photos);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Any type other than 0, including -1, gets the add-button layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringshow_photo_item, parent, false);
            holder = new ViewHolder(this, view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringshow_photo_item_add, parent, false);
            holder = new AddViewHolder(this, view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // 0: photo item, 1: add button, -1: invalid position
        int viewType = 1;
        if (position < 0) {
            viewType = -1;
        } else {
            // Example: with 3 photos, positions 0 to 2 are photos and position 3 is the add
            // button; with 5 photos every position is a photo.
            if ((photoList.size() == 5) || (photoList.size() > position)) {
                viewType = 0;
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add button has nothing to bind.
        if (getItemViewType(position) == 0) {
            ViewHolder myHolder = (ViewHolder) holder;
            FrescoUtil.loadPhoto(myHolder.photoView, (String) photoList.get(position));
            // A recycled holder may now show the selected photo, so selectedHolder is reassigned
            // whenever the selected position is bound.
            if (position == selectedPosition) {
                ViewHolder.setSelectedBorder(myHolder, true);
                selectedHolder = myHolder;
            } else {
                ViewHolder.setSelectedBorder(myHolder, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = photoList.size();
        // While fewer than five photos exist, one extra slot is counted for the add button; at
        // five there is none.
        if (size != 5) {
            size++;
        }
        return size;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final PhotoListAdapter owner;
        SimpleDraweeView photoView;
        ImageView removeView;

        // Moves the selection border from the previously selected holder to this one
        static boolean selectHolder(ViewHolder holder) {
            // setSelectedBorder ignores null, so this also works before anything was selected.
            setSelectedBorder(holder.owner.selectedHolder, false);
            setSelectedBorder(holder, true);
            holder.owner.selectedHolder = holder;
            // The position is read from the holder, so it reflects the holder's current place in
            // the adapter.
            holder.owner.selectedPosition = holder.owner.selectedHolder.getAdapterPosition();
            return true;
        }

        public ViewHolder(PhotoListAdapter adapter, View itemView) {
            super(itemView);
            owner = adapter;
            photoView = (SimpleDraweeView) itemView.findViewById(R.id.photo);
            removeView = (ImageView) itemView.findViewById(R.id.remove);
            photoView.setOnClickListener(new PhotoClickListener2(this, adapter));
            removeView.setOnClickListener(new RemoveClickListener(this, adapter));
        }

        public static void setSelectedBorder(ViewHolder holder, boolean selected) {
            if (holder != null) {
                if (selected) {
                    RoundingParams params = holder.photoView.getHierarchy().getRoundingParams();
                    params.setBorder(PhotoListAdapter.selectedBorderColor, PhotoListAdapter.borderWidth);
                    holder.photoView.getHierarchy().setRoundingParams(params);
                } else {
                    RoundingParams params2 = holder.photoView.getHierarchy().getRoundingParams();
                    // Deselecting keeps the border width but sets color 0, a transparent border,
                    // so the frame size stays the same.
                    params2.setBorder(0, PhotoListAdapter.borderWidth);
                    holder.photoView.getHierarchy().setRoundingParams(params2);
                }
            }
        }
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder {
        final PhotoListAdapter owner;
        ImageView addPhotoView;

        public AddViewHolder(PhotoListAdapter adapter, View itemView) {
            super(itemView);
            owner = adapter;
            addPhotoView = (ImageView) itemView.findViewById(R.id.add_photo);
            addPhotoView.setOnClickListener(new AddPhotoClickListener(this, adapter));
        }
    }
}

package com.iflytek.ui.ringshow;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.FrescoUtil;

import java.util.ArrayList;

/**
 * Holds up to 5 photos. While there are fewer than 5, an extra add cell follows them. For example,
 * 3 photos give 4 cells (positions 0–2 are photos, 3 is add), and 5 photos give 5 cells with no
 * add cell.
 */
public class PhotoListAdapter extends RecyclerView.Adapter {
    static int borderWidth = ViewHelper.getDimensionPixelSize(R.dimen.d_1);
    static int selectedBorderColor = ViewHelper.getThemeColor();
    PhotoListAdapter$ViewHolder selectedHolder;
    /**
     * Index of the photo drawn with the border; the first photo is selected at start.
     */
    public int selectedPosition = 0;
    public final ArrayList photoList = new ArrayList(5);
    PhotoSelectListener listener;

    public PhotoListAdapter(ArrayList photos, PhotoSelectListener listener) {
        photoList.addAll(photos);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringshow_photo_item, parent, false);
            holder = new PhotoListAdapter$ViewHolder(this, view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringshow_photo_item_add, parent, false);
            holder = new PhotoListAdapter$AddViewHolder(this, view);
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
            // With 5 photos every position is a photo; otherwise only positions past the last
            // photo are the add cell.
            if ((photoList.size() == 5) || (photoList.size() > position)) {
                viewType = 0;
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            PhotoListAdapter$ViewHolder myHolder = (PhotoListAdapter$ViewHolder) holder;
            FrescoUtil.loadPhoto(myHolder.photoView, (String) photoList.get(position));
            // Holders are recycled, so the holder bound to the selected position is recorded again
            // each time. This lets the next selection clear its border.
            if (position == selectedPosition) {
                PhotoListAdapter$ViewHolder.setSelectedBorder(myHolder, true);
                selectedHolder = myHolder;
            } else {
                PhotoListAdapter$ViewHolder.setSelectedBorder(myHolder, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = photoList.size();
        if (size != 5) {
            size++;
        }
        return size;
    }
}

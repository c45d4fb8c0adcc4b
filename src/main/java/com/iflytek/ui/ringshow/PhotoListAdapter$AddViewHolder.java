package com.iflytek.ui.ringshow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Holder for the trailing add cell. Only the add button gets a click listener; no photo is bound
 * here.
 */
public class PhotoListAdapter$AddViewHolder extends RecyclerView.ViewHolder {
    final PhotoListAdapter owner;
    ImageView addPhotoView;

    public PhotoListAdapter$AddViewHolder(PhotoListAdapter adapter, View itemView) {
        super(itemView);
        owner = adapter;
        addPhotoView = (ImageView) itemView.findViewById(R.id.add_photo);
        addPhotoView.setOnClickListener(new AddPhotoClickListener(this, adapter));
    }
}

package com.iflytek.ui.ringshow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.phonerings.R;

public class PhotoListAdapter$ViewHolder extends RecyclerView.ViewHolder {
    final PhotoListAdapter owner;
    SimpleDraweeView photoView;
    ImageView removeView;

    // Moves the selection border from the previously selected holder to this one
    static boolean selectHolder(PhotoListAdapter$ViewHolder holder) {
        setSelectedBorder(holder.owner.selectedHolder, false);
        setSelectedBorder(holder, true);
        holder.owner.selectedHolder = holder;
        holder.owner.selectedPosition = holder.owner.selectedHolder.getAdapterPosition();
        return true;
    }

    public PhotoListAdapter$ViewHolder(PhotoListAdapter adapter, View itemView) {
        super(itemView);
        owner = adapter;
        photoView = (SimpleDraweeView) itemView.findViewById(R.id.photo);
        removeView = (ImageView) itemView.findViewById(R.id.remove);
        photoView.setOnClickListener(new PhotoClickListener2(this, adapter));
        removeView.setOnClickListener(new RemoveClickListener(this, adapter));
    }

    /**
     * A null holder is ignored. Deselecting sets color 0, which is fully transparent, so the
     * border disappears while keeping its width. The rounding params are set back on the hierarchy
     * so the change takes effect.
     */
    public static void setSelectedBorder(PhotoListAdapter$ViewHolder holder, boolean selected) {
        if (holder != null) {
            if (selected) {
                RoundingParams params = ((GenericDraweeHierarchy) holder.photoView.getHierarchy()).getRoundingParams();
                params.setBorder(PhotoListAdapter.selectedBorderColor, PhotoListAdapter.borderWidth);
                ((GenericDraweeHierarchy) holder.photoView.getHierarchy()).setRoundingParams(params);
            } else {
                RoundingParams params2 = ((GenericDraweeHierarchy) holder.photoView.getHierarchy()).getRoundingParams();
                params2.setBorder(0, PhotoListAdapter.borderWidth);
                ((GenericDraweeHierarchy) holder.photoView.getHierarchy()).setRoundingParams(params2);
            }
        }
    }
}

/*
 * Binds a list of PhotoItem entries to RecyclerView rows, each showing one photo with a remove
 * button and a progress overlay. Each ViewHolder gets the adapter and gives it to the
 * PhotoClickListener and RemoveClickListener it attaches to the photo and remove views. The
 * adapter's selectedPath, compared with each item's original album path, decides which row gets
 * the themed border. While selectedPath is non-blank, every row hides its remove button.
 */
package com.iflytek.crop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.callshow.utils.string.StringUtil;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.FrescoUtil;

import java.util.ArrayList;

public class PhotoSelectAdapter extends RecyclerView.Adapter {

    /**
     * Read once when the class loads and shared by every holder, so a theme change after that is
     * not picked up by these two values.
     */
    static int borderWidth = ViewHelper.getDimensionPixelSize(R.dimen.d_1);
    static int borderColor = ViewHelper.getThemeColor();
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final PhotoSelectAdapter adapter;
        SimpleDraweeView photoView;
        ImageView removeView;
        public View progressLayout;
        public View progressBar;

        public ViewHolder(PhotoSelectAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            photoView = (SimpleDraweeView) view.findViewById(R.id.photo);
            removeView = (ImageView) view.findViewById(R.id.remove);
            this.progressLayout = view.findViewById(R.id.progressLy);
            this.progressBar = view.findViewById(R.id.progressBar);
            photoView.setOnClickListener(new PhotoClickListener(this, adapter));
            removeView.setOnClickListener(new RemoveClickListener(this, adapter));
        }

        /**
         * Reads the hierarchy's current rounding params, changes only the border, and writes them
         * back. Both branches keep the same width, so deselecting just sets the colour to 0, which
         * is fully transparent in ARGB.
         */
        public final void updateBorder(boolean selected) {
            if (this != null) {
                if (selected) {
                    RoundingParams roundingParams = ((GenericDraweeHierarchy) (photoView.getHierarchy())).getRoundingParams();
                    roundingParams.setBorder(borderColor, borderWidth);
                    ((GenericDraweeHierarchy) (photoView.getHierarchy())).setRoundingParams(roundingParams);
                } else {
                    RoundingParams roundingParams = ((GenericDraweeHierarchy) (photoView.getHierarchy())).getRoundingParams();
                    roundingParams.setBorder(0, borderWidth);
                    ((GenericDraweeHierarchy) (photoView.getHierarchy())).setRoundingParams(roundingParams);
                }
            }
        }
    }

    /**
     * Expected to hold PhotoItem objects, which onBindViewHolder casts to. The list passed to the
     * constructor is kept by reference.
     */
    final ArrayList items;
    /**
     * Empty means no item is selected; the value is compared with item.album.getPath(), not with
     * the cropped path.
     */
    String selectedPath = "";
    PhotoSelectListener listener;

    public PhotoSelectAdapter(ArrayList items, PhotoSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_photo_item, parent, false);
        // The holder keeps this adapter so its click listeners can reach the adapter's items and
        // selection.
        PhotoSelectAdapter.ViewHolder holder = new PhotoSelectAdapter.ViewHolder(this, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final PhotoItem item = (PhotoItem) items.get(position);
        // Three states: cropped and selected shows the border and the overlay without its spinner;
        // cropped but unselected hides the overlay; not yet cropped loads the original path and
        // shows the overlay with its spinner.
        if (StringUtil.isNotBlank(item.croppedPath)) {
            FrescoUtil.loadImage(viewHolder.photoView, item.croppedPath);
            if (selectedPath.equals(item.album.getPath())) {
                viewHolder.updateBorder(true);
                viewHolder.progressLayout.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
            } else {
                viewHolder.updateBorder(false);
                viewHolder.progressLayout.setVisibility(View.GONE);
            }
        } else {
            FrescoUtil.loadImage(viewHolder.photoView, item.album.getPath());
            viewHolder.updateBorder(false);
            viewHolder.progressLayout.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        // The remove button is hidden on every row while any item is selected, whatever the item's
        // own state.
        if (StringUtil.isNotBlank(selectedPath)) {
            viewHolder.removeView.setVisibility(View.GONE);
        } else {
            viewHolder.removeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}

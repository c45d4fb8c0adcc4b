/*
 * Lets the user choose up to five photos for a ring show, showing them in a square pager with dot
 * indicators and in a horizontal list, or a default photo when none are chosen. Results come back
 * through onActivityResult. Code 3382 starts CropImageActivity, and a crop result (3383) or a
 * multi-pick result (3380) is handed to the PhotoPickerHelper's callback. addPhotos appends paths
 * to both adapters. The list adapter's photoList drives the count, the add button, the
 * placeholder, the dots and the saved state. createView must run first, because it builds every
 * view and adapter the other methods use.
 */
package com.iflytek.ui.ringshow.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.control.MyViewPager;
import com.iflytek.control.dialog.SelectDialog;
import com.iflytek.crop.CropImageActivity;
import com.iflytek.crop.CropTempState;
import com.iflytek.crop.PhotoPickerHelper;
import com.iflytek.crop.PhotoSourceClickListener;
import com.iflytek.crop.ToastUtil;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.ringshow.PhotoListAdapter;
import com.iflytek.ui.ringshow.PhotosPagerAdapter;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;
import com.iflytek.utility.FrescoUtil;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StringUtils;
import com.lg.lrcview_master.DisplayUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RingShowPhotosFragment extends BaseFragment {
    MyViewPager viewPager;
    private RecyclerView photosRecyclerView;
    PhotoListAdapter photoListAdapter;
    PhotosPagerAdapter pagerAdapter;
    PhotoPickerHelper cropHelper;

    private View defaultPhotoLayout;
    private View addDiyPicView;
    private SimpleDraweeView defaultPhoto;

    private View photoLayout;
    private LinearLayout photoDots;
    /**
     * Recreated on every updateIndicator call; holds one view per photo when dots are shown.
     */
    private ImageView[] dotViews;
    private int screenWidth;
    /**
     * Set equal to screenWidth so the photo area is square.
     */
    private int photoHeight;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ringshow_photos, null);
        photoLayout = view.findViewById(R.id.photo_layout);
        defaultPhotoLayout = view.findViewById(R.id.default_photo_layout);
        viewPager = (MyViewPager) view.findViewById(R.id.vp_photos);
        photosRecyclerView = (RecyclerView) view.findViewById(R.id.photos_recycler_view);
        photoDots = (LinearLayout) view.findViewById(R.id.photo_dots);

        screenWidth = ScreenUtil.getScreenWidth(mActivity);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A 1080 px wide screen gives a 1080 px tall photo area.
        photoHeight = screenWidth;
        lp.height = photoHeight;

        photoLayout.setLayoutParams(lp);

        photosRecyclerView.setItemAnimator(new DefaultItemAnimator());
        pagerAdapter = new PhotosPagerAdapter(mActivity);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new PhotoPageChangeListener(this));
        ArrayList<String> photos = new ArrayList<>();
        // Both adapters start empty; they are only filled through addPhotos.
        photoListAdapter = new PhotoListAdapter(photos, new PhotoListListener(this));
        photosRecyclerView.setAdapter(photoListAdapter);
        defaultPhotoLayout = view.findViewById(R.id.default_photo_layout);
        defaultPhotoLayout.setOnClickListener(new DefaultPhotoClickListener(this));
        defaultPhoto = (SimpleDraweeView) view.findViewById(R.id.default_photo);
        Bundle arg = getArguments();
        if (arg != null) {
            // When the argument or key is absent, the default photo is left unloaded.
            String drawable = arg.getString("defimg");
            if (drawable != null)
                FrescoUtil.loadImage(defaultPhoto, drawable);
        }

        addDiyPicView = view.findViewById(R.id.add_diy_pic);
        addDiyPicView.setOnClickListener(new AddDiyPicClickListener(this));
        // Restoring goes through addPhotos so pager, list, dots and empty view stay consistent;
        // onSaveInstanceState writes this key only when at least one photo exists.
        if (savedInstanceState != null) {
            ArrayList<String> photoList = savedInstanceState.getStringArrayList("photos");
            if (photoList != null)
                addPhotos(photoList.toArray(new String[photoList.size()]));
        }
        return view;
    }

    /**
     * Shows the choice between taking a photo and picking from the album.
     */
    void showAddPhotoDialog() {
        // Created lazily and reused; onActivityResult returns early while it is still null, so
        // results arriving before this dialog was ever shown are dropped.
        if (cropHelper == null) {
            cropHelper = new PhotoPickerHelper(mActivity, new PhotoResultCallback(this));
        }
        PhotoPickerHelper helper = cropHelper;
        int count = photoListAdapter.photoList.size();
        // The cap of five matches the limit enforced in addPhotos and updateEmptyView; the current
        // count goes with it.
        helper.maxCount = 5;
        helper.selectedCount = count;
        SelectDialog.show(mActivity, new String[]{"\u62cd\u7167\u4e0a\u4f20", "\u76f8\u518c\u9009\u62e9"}, "\u53d6\u6d88",
                new PhotoSourceClickListener(helper), null);
        // The host must be a ReleaseRingShowActivity, otherwise this cast throws
        // ClassCastException.
        ReleaseRingShowActivity activity = (ReleaseRingShowActivity) mActivity;
        activity.analyseUserOptStat(activity.mLoc, "\u914d\u56fe", NewStat.OBJTYPE_RINGSHOW, "16", 0, null);
    }

    /**
     * Selects the photo at the given position and rebuilds the indicator dots.
     *
     * @param position position of the photo to select
     */
    void updateIndicator(int position) {
        PhotoListAdapter listAdapter = photoListAdapter;
        int oldSelectedPosition;
        // Positions whose view type is not 0 leave the selection unchanged; both old and new rows
        // are notified so the previous one redraws unselected.
        if (listAdapter.getItemViewType(position) == 0) {
            oldSelectedPosition = listAdapter.selectedPosition;
            listAdapter.selectedPosition = position;
            listAdapter.notifyItemChanged(oldSelectedPosition);
            listAdapter.notifyItemChanged(listAdapter.selectedPosition);
        }

        int selected = photoListAdapter.selectedPosition;
        int count = photoListAdapter.photoList.size();

        // Dots appear only for two or more photos with a selection; for example three photos with
        // selection 1 give three dots, the second using ic_dian_cur. Otherwise all dots are
        // cleared.
        if (count > 1 && selected >= 0) {
            photoDots.removeAllViews();
            dotViews = new ImageView[count];

            int widthAndHeight = DisplayUtil.getIndicatorSize(mActivity);
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(mActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);

                // Half a dot of margin on each side leaves one dot's width between neighbours.
                params.setMargins(widthAndHeight / 2, 0, widthAndHeight / 2, 0);
                imageView.setLayoutParams(params);
                dotViews[i] = imageView;
                photoDots.addView(dotViews[i]);
                if (i == selected)
                    dotViews[i].setBackgroundResource(R.drawable.ic_dian_cur);
                else
                    dotViews[i].setBackgroundResource(R.drawable.ic_dian_nomal);
            }
        } else {
            photoDots.removeAllViews();
        }
    }

    /**
     * Appends the paths to the pager first, then to the list, and then refreshes the dots and
     * empty view.
     */
    void addPhotos(String... photos) {
        PhotosPagerAdapter pagerAdapter = this.pagerAdapter;
        for (String path : photos) {
            pagerAdapter.photoUrls.add(path);
        }
        pagerAdapter.notifyDataSetChanged();

        PhotoListAdapter listAdapter = this.photoListAdapter;
        int oldSize = listAdapter.photoList.size();
        // Throws when the list already holds five photos, so callers must check the count before
        // adding.
        if (oldSize == 5)
            throw new IllegalStateException("insert cannnot > 5");

        int insertCount = photos.length;

        for (String s : photos) {
            listAdapter.photoList.add(s);
        }

        // Reaching five triggers a full refresh; below five only the new range is announced, e.g.
        // two existing plus one new inserts one item at position 2.
        if (listAdapter.photoList.size() == 5) {
            listAdapter.notifyDataSetChanged();
        } else {
            listAdapter.notifyItemRangeInserted(oldSize, insertCount);
        }
        // Re-applies the current selection so the dot count follows the new photo count.
        updateIndicator(photoListAdapter.selectedPosition);
        updateEmptyView();
    }

    final void updateEmptyView() {
        // The add button is visible while fewer than five photos are chosen; the placeholder
        // appears only with zero photos, and visibility is set only when it changes.
        addDiyPicView.setVisibility(photoListAdapter.photoList.size() < 5 ? View.VISIBLE : View.GONE);
        if (photoListAdapter.photoList.size() == 0) {
            if (defaultPhotoLayout.getVisibility() != View.VISIBLE) {
                defaultPhotoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (defaultPhotoLayout.getVisibility() != View.GONE) {
                defaultPhotoLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * get the photos the user has chosen
     *
     * @return ArrayList photoList, or null when there are none
     */
    public final ArrayList getPhotos() {
        // Returns the adapter's own list, not a copy; null when empty or before createView has
        // run.
        return (photoListAdapter != null && photoListAdapter.photoList.size() > 0) ? photoListAdapter.photoList : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (cropHelper == null)
            return;
        PhotoPickerHelper h = cropHelper;
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (3382 == requestCode) {
                // The source URI must have been stored in CropTempState beforehand; without it a
                // toast is shown and no crop starts.
                if (CropTempState.sourceUri == null) {
                    Context mContext = MyApplication.getInstance().getApplicationContext();
                    String info = mContext.getResources().getString(R.string.start_crop_failed);
                    ToastUtil.show(mContext, info);
                    return;
                }
                Activity activity = h.activity;
                Uri sourceUri = CropTempState.sourceUri;
                // A fresh file name in the image cache directory; the directory is created if
                // missing and any existing file with that name is replaced by a new empty one.
                CropTempState.outputPath = CacheDirHelper.getInstance().getImageDir() + CropTempState.newFileName();
                String dirPath = CacheDirHelper.getInstance().getImageDir();
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String outputPath = CropTempState.outputPath;
                File outputFile = new File(outputPath);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                try {
                    outputFile.createNewFile();
                } catch (IOException e) {
                    // A failure to create the file is only printed; the crop is still launched.
                    e.printStackTrace();
                }
                try {
                    CropTempState.outputUri = Uri.fromFile(outputFile);
                    Intent cropIntent = new Intent(activity, CropImageActivity.class);
                    cropIntent.setData(sourceUri);
                    // Requests a 640 by 640 JPEG with rotation handling, launched from the
                    // helper's activity under request code 3383.
                    cropIntent.putExtra("outputX", 640);
                    cropIntent.putExtra("outputY", 640);
                    cropIntent.putExtra("output", outputFile.getAbsolutePath());
                    cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    cropIntent.putExtra("dealRotate", true);
                    activity.startActivityForResult(cropIntent, 3383);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    if (activity instanceof Activity) {
                        ToastUtil.show("\u83b7\u53d6\u56fe\u7247\u5931\u8d25");
                    }
                }
            } else if (3383 == requestCode) {
                Logger.log().e("data action:" + data);
                // The cropped result path is read from the returned intent's action; a null intent
                // or empty action is ignored.
                if (data != null && StringUtils.isNotEmpty(data.getAction())) {
                    if (h.callback != null) {
                        String result = data.getAction();
                        h.callback.onCropped(result);
                    }
                }
            } else if (requestCode == 3380) {
                if (data != null) {
                    // Picked paths arrive as a string array under "data"; a null or empty array is
                    // ignored.
                    String photos[] = data.getStringArrayExtra("data");
                    if (photos != null && photos.length > 0) {
                        if (h.callback != null)
                            h.callback.onPhotosPicked(photos);
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when non-empty, under the same "photos" key createView reads back.
        if (getPhotos() != null && !getPhotos().isEmpty()) {
            outState.putStringArrayList("photos", getPhotos());
        }
    }
}

/*
 * Shows the photos of one album as a list of dated title rows followed by rows of up to four
 * photos. The album id comes from the arguments or the saved state. When the fragment resumes with
 * an empty adapter, it collects the host activity's already chosen photos into selectedPaths and
 * starts a PhotoQueryTask with the album id. The static buildPhotoGroups and loadThumbnails take
 * the fragment and fill its groups and photoMap from MediaStore-style cursors. groups reaches the
 * screen only when onTickTimeout copies it into displayList, the list the MultiTypeAdapter is
 * bound to. deselectPhoto clears a photo's selection both in photoMap and in whichever visible row
 * shows it.
 */
package com.iflytek.crop;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iflytek.callshow.utils.string.StringUtil;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.BaseFragment;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotosFragment extends BaseFragment {
    String albumId;

    /**
     * Reads the photos from the cursor into dated sections, each split into rows of at most four photos.
     * Returns the ids of the photos read, or null when the cursor has no rows.
     */
    static List buildPhotoGroups(PhotosFragment fragment, Cursor cursor) {
        // Cursor columns as read here: 0 id, 1 path, 2 time, 3 name, 4 size.
        if (cursor != null && cursor.moveToFirst()) {
            List ids = new ArrayList();
            long startTime = System.currentTimeMillis();
            String lastDate = null;
            PhotoRow row = new PhotoRow();
            List rowPhotos = new ArrayList();
            int count = 0;
            while (true) {
                PhotoInfo photo = new PhotoInfo();
                photo.id = cursor.getInt(0);
                photo.name = cursor.getString(3);
                photo.path = cursor.getString(1);
                // A null time column falls back to the file's last-modified time, or 0 when the
                // file is missing.
                if (cursor.getString(2) == null) {
                    File file = new File(photo.path);
                    photo.time = file.exists() ? file.lastModified() : 0L;
                } else {
                    photo.time = Long.parseLong(cursor.getString(2));
                }
                String size = cursor.getString(4);
                // A null or "0" size column falls back to the file length; a non-numeric size
                // would throw NumberFormatException.
                if (size != null && Integer.parseInt(size) != 0) {
                    photo.size = Long.parseLong(cursor.getString(4));
                } else {
                    File file = new File(photo.path);
                    photo.size = file.exists() ? file.length() : 0L;
                }
                // selectedPaths is keyed by the original path, so photos picked earlier come back
                // marked as selected.
                if (fragment.selectedPaths != null && fragment.selectedPaths.containsKey(photo.path)) {
                    photo.selected = true;
                }
                fragment.photoMap.put(photo.id, photo);
                ids.add(String.valueOf(photo.id));
                // The time is in milliseconds and is cut to whole seconds before formatting; only
                // the resulting day string decides grouping.
                long seconds = photo.time / 1000L;
                String date = new SimpleDateFormat("MM\u6708dd\u65e5,yyyy\u5e74").format(new Timestamp(seconds * 1000L));
                // Example for days A,A,A,A,A,B: the first photo adds title A; the fifth finds
                // count 4, so it closes a row of four; the sixth closes a row of one and adds
                // title B, giving title A, row of four, row of one, title B, row of one. Sections
                // follow cursor order, so a day gets one title only if the rows arrive ordered by
                // date.
                if (lastDate != null && !lastDate.equals(date)) {
                    // the date changed: close the current row and start a new titled section
                    count = 0;
                    row.photos = rowPhotos;
                    fragment.groups.add(row);
                    row = new PhotoRow();
                    rowPhotos = new ArrayList();
                    fragment.groups.add(new PhotoTitle(date));
                } else if (count > 3) {
                    // the current row is full
                    count = 0;
                    row.photos = rowPhotos;
                    fragment.groups.add(row);
                    row = new PhotoRow();
                    rowPhotos = new ArrayList();
                }
                count++;
                row.date = date;
                rowPhotos.add(photo);
                if (lastDate == null) {
                    // The title for the first day is added before its row, because a row enters
                    // groups only when it is closed.
                    fragment.groups.add(new PhotoTitle(date));
                }
                // The last row is closed only here, when the cursor runs out.
                if (!cursor.moveToNext()) {
                    row.photos = rowPhotos;
                    fragment.groups.add(row);
                    Log.i("time", "query bucket photos cost=" + (System.currentTimeMillis() - startTime));
                    return ids;
                }
                lastDate = date;
            }
        }
        // Also returned for a null cursor; groups and photoMap are then left untouched.
        return null;
    }

    /**
     * Looks up the thumbnails of the given photo ids and stores their paths on the grouped photos.
     */
    static void loadThumbnails(PhotosFragment fragment, List ids) {
        // Does nothing before buildPhotoGroups has filled groups.
        if (fragment.groups != null && !fragment.groups.isEmpty()) {
            long startTime = System.currentTimeMillis();
            Map thumbs = new HashMap();
            Cursor cursor = PhotoQueryHelper.queryThumbnails(fragment.mActivity, ids);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Maps column 2, the photo id as a string, to column 1, the thumbnail path;
                    // for a duplicate id the later row wins.
                    thumbs.put(cursor.getString(2), cursor.getString(1));
                } while (cursor.moveToNext());
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // Title entries are skipped; a photo with no thumbnail entry keeps its previous
                // thumbPath.
                for (Object group : fragment.groups) {
                    if (group instanceof PhotoRow) {
                        PhotoRow row = (PhotoRow) group;
                        int size = row.photos.size();
                        for (int i = 0; i < size; i++) {
                            PhotoInfo photo = (PhotoInfo) row.photos.get(i);
                            String id = String.valueOf(photo.id);
                            if (!StringUtil.isBlank((String) thumbs.get(id))) {
                                String thumbPath = (String) thumbs.get(id);
                                if (StringUtil.isNotBlank(thumbPath)) {
                                    photo.thumbPath = thumbPath;
                                    row.photos.set(i, photo);
                                }
                            }
                        }
                    }
                }
                Log.i("time", "query thumb cost=" + (System.currentTimeMillis() - startTime));
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static PhotosFragment newInstance(String albumId) {
        Bundle args = new Bundle();
        // The key matches the one written by onSaveInstanceState and read by restoreState.
        args.putString("albumId", albumId);
        PhotosFragment fragment = new PhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.containsKey("albumId")) {
            albumId = args.getString("albumId");
        }
        View root = inflater.inflate(R.layout.fragment_photos, container, false);
        this.listView = ((ListView) root.findViewById(R.id.list));

        // With no album id, the host, assumed to be a SelectPhotoActivity, is asked to show the
        // album list instead.
        if (StringUtil.isBlank(albumId)) {
            ((SelectPhotoActivity) mActivity).showAlbums();
        }
        this.groups = new ArrayList();
        this.displayList = new ArrayList();
        this.photoMap = new HashMap();
        // The adapter shows displayList, not groups; displayList is filled only in onTickTimeout.
        this.adapter = new MultiTypeAdapter(mActivity, displayList);
        this.adapter.register(R.layout.list_item_photos_title, TitleViewHolder.class);
        MultiTypeAdapter multiTypeAdapter = this.adapter;
        int resId = R.layout.list_item_4photos;
        Object[] adapterArgs = new Object[1];
        // The helper is created once and reused; each four-photo row holder receives it as its
        // constructor argument.
        if (this.helper == null) {
            this.helper = new PhotoPickerCallback(this);
        }
        adapterArgs[0] = this.helper;
        multiTypeAdapter.register(resId, FourPhotosViewHolder.class, adapterArgs);
        this.listView.setAdapter(this.adapter);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("albumId", this.albumId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void restoreState(Bundle savedState) {
        if (savedState != null) {
            this.albumId = savedState.getString("albumId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter-empty check means a resume after the data has been shown does not query
        // again.
        if (StringUtil.isNotBlank(this.albumId) &&
                this.adapter != null &&
                this.adapter.isEmpty()) {
            SelectPhotoActivity activity = ((SelectPhotoActivity) this.mActivity);
            if (activity.selectedPhotos != null && !activity.selectedPhotos.isEmpty()) {
                // Maps each chosen photo's original path to its cropped path; null when nothing is
                // chosen, which buildPhotoGroups checks before using it.
                this.selectedPaths = new HashMap();
                Iterator iterator = activity.selectedPhotos.iterator();
                while (iterator.hasNext()) {
                    PhotoItem photoItem = (PhotoItem) iterator.next();
                    selectedPaths.put(photoItem.album.path, photoItem.croppedPath);
                }
            } else {
                this.selectedPaths = null;
            }
            new PhotoQueryTask(this).execute(new String[]{this.albumId});
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Drops every pending message and callback on mHandler, so nothing queued there runs
            // after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private PhotoSelectHelper helper;
    private MultiTypeAdapter adapter;
    private ListView listView;
    /**
     * Clears selected on the PhotoInfo held in photoMap, then scans only the currently visible
     * rows. In the first row whose slot is tagged with the same id, it copies the flag to that
     * slot's PhotoInfo and sets the remove view from it, which is GONE after the clear. Rows off
     * screen are not touched here.
     */
    public final void deselectPhoto(PhotoInfo photoInfo) {
        if (photoInfo != null && this.photoMap != null &&
                !this.photoMap.isEmpty() && this.photoMap.containsKey(photoInfo.id)) {
            PhotoInfo photoInfo2 = (PhotoInfo) this.photoMap.get(photoInfo.id);
            photoInfo2.selected = false;
            if ((this.listView != null) &&
                    (this.listView.getChildCount() > 0)) {
                for (int i = 0; i < this.listView.getChildCount(); i++) {
                    Object tag = this.listView.getChildAt(i).getTag();
                    if (tag instanceof FourPhotosViewHolder) {
                        FourPhotosViewHolder holder = (FourPhotosViewHolder) tag;
                        boolean flag = false;
                        if (photoInfo2 != null) {
                            PhotoInfo photoInfo3;
                            PhotoInfo photoInfo4;
                            PhotoInfo photoInfo5;
                            if ((holder.photoView1.getTag() != null) &&
                                    ((photoInfo3 = (PhotoInfo) holder.photoView1.getTag()).id == photoInfo2.id)) {
                                photoInfo3.selected = photoInfo2.selected;
                                holder.photoView1.setTag(photoInfo3);
                                holder.removeView1.setVisibility(photoInfo2.selected ? View.VISIBLE : View.GONE);
                                flag = true;
                            } else if ((holder.photoView2.getTag() != null) &&
                                    ((photoInfo4 = (PhotoInfo) holder.photoView2.getTag()).id == photoInfo2.id)) {
                                photoInfo4.selected = photoInfo2.selected;
                                holder.photoView2.setTag(photoInfo4);
                                holder.removeView2.setVisibility(photoInfo2.selected ? View.VISIBLE : View.GONE);
                                flag = true;
                            } else if ((holder.photoView3.getTag() != null) &&
                                    ((photoInfo4 = (PhotoInfo) holder.photoView3.getTag()).id == photoInfo2.id)) {
                                photoInfo4.selected = photoInfo2.selected;
                                holder.photoView3.setTag(photoInfo4);
                                holder.removeView3.setVisibility(photoInfo2.selected ? View.VISIBLE : View.GONE);
                                flag = true;
                            } else if ((holder.photoView4.getTag() != null) &&
                                    ((photoInfo5 = (PhotoInfo) holder.photoView4.getTag()).id == photoInfo2.id)) {
                                photoInfo5.selected = photoInfo2.selected;
                                holder.photoView4.setTag(photoInfo5);
                                holder.removeView4.setVisibility(photoInfo2.selected ? View.VISIBLE : View.GONE);
                                flag = true;
                            }
                        }
                        if (flag) break;
                    }
                }
            }
        }
    }

    /**
     * photoMap maps photo id to PhotoInfo; groups holds PhotoTitle and PhotoRow entries in display
     * order; displayList is the adapter's data.
     */
    Map photoMap;
    List groups;
    List displayList;
    HashMap selectedPaths;

    @Override
    protected void onTickTimeout(int messageID) {
        // Acts only on message id 4098 and only while the activity is alive. It replaces
        // displayList with the current groups, so the whole list redraws at once.
        if (mActivity != null && !mActivity.isFinishing() && messageID == 4098 && adapter != null) {
            if (this.displayList != null) {
                this.displayList.clear();
            }
            if (this.groups != null && !this.groups.isEmpty()) {
                this.displayList.addAll(this.groups);
            }
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Lets the user pick photos from the device's albums, crop each one and hand the cropped files
 * back to the calling activity. start() packs the limits and a PhotoProcessConfig into the intent;
 * onCreate reads them, wires the views, a Handler, a PhotoProcessor with its listener and the
 * selection adapter, then loads albums in a background task. Album, photo-grid and crop fragments
 * take turns in one frame, and each back-stack entry is named after its fragment class so
 * getTopFragmentName() can steer onConfirm() and onBackPressed(). The static helpers reach the
 * activity's fields for listener and task classes, and UI updates travel through handler messages
 * 4099 to 4104. Completion waits until every selected PhotoItem has a croppedPath, then moves the
 * files into the photo directory and returns their paths.
 */
package com.iflytek.crop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.callshow.utils.string.StringUtil;
import com.iflytek.config.ConfigEditor;
import com.iflytek.control.dialog.Dialog2;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.CustomBaseActivity;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.utility.FileUtil2;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class SelectPhotoActivity extends CustomBaseActivity {
    /**
     * Album names that readAlbums() compares, ignoring case, to collect camera albums.
     */
    static String[] cameraNames =
            {"Camera", "相机"};
    /**
     * Set by finishSelection() while it waits for crops to finish; clearProcessing() resets it.
     */
    boolean processing = false;
    private int minPicNum;
    int maxPicNum;
    /**
     * Photos the caller already holds; getSelectedCount() adds it to the current selection.
     * start() never sets it, so there it stays 0.
     */
    private int hasPicNum;
    /**
     * Stays -1 when the intent carries no "startType", and onCreate then finishes the activity.
     */
    private int startType = -1;
    /**
     * True until showCropTip() has shown the animated pop-up hint once.
     */
    private boolean hintPending = true;
    /**
     * finishSelection() clears it before it completes, so a repeated confirm while it is false
     * does not start completion again.
     */
    private boolean completeAllowed = true;
    private RecyclerView photosRecyclerView;
    private TextView remainedText;
    private TextView selectedText;
    TextView popInfoText;
    private View selectTitleGroup;
    private View completeButton;
    PhotoProcessConfig config;
    PhotoSelectAdapter adapter;
    AlbumFragment albumFragment;
    PhotosFragment photosFragment;
    CropImageFragment cropFragment;
    /**
     * Subset of albums whose names match cameraNames.
     */
    ArrayList cameraAlbums;
    /**
     * PhotoItem entries; the same list is given to the adapter, so changes here show in the
     * selection strip after a refresh.
     */
    ArrayList selectedPhotos;
    ArrayList albums;
    /**
     * Created in onCreate on the main thread, so messages 4099 to 4104 are handled there by
     * MessageCallback.
     */
    Handler handler;
    PhotoProcessor processor;
    private ProcessListener processListener;
    boolean tipChecked;

    /**
     * Ignores indexes out of range, unmarks the photo in the grid if that fragment exists, then
     * lets removeItem() cancel its tasks and drop it from the selection.
     */
    static void removeSelectedAt(SelectPhotoActivity activity, int index) {
        if (activity.selectedPhotos != null && index >= 0 && index < activity.selectedPhotos.size()) {
            PhotoItem item = (PhotoItem) activity.selectedPhotos.get(index);
            if (activity.photosFragment != null) {
                activity.photosFragment.deselectPhoto(item.album);
            }
            activity.removeItem(item.album);
        }
    }

    /**
     * Wraps the crop outcome in a Bundle under "resultCode" and "data" and posts it as message
     * 4100, so it is handled on the handler's thread rather than the caller's.
     */
    static void postCropResult(SelectPhotoActivity activity, boolean success, PhotoProcessInfo info) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("resultCode", success);
        bundle.putSerializable("data", info);
        activity.handler.obtainMessage(4100, bundle).sendToTarget();
    }

    /**
     * Returns false and leaves the old list alone when the cursor is null or empty; otherwise it
     * rebuilds albums from cursor columns 0 (cover path), 1 (id), 2 (name) and 4 (count). Column 3
     * is not read.
     */
    static boolean readAlbums(SelectPhotoActivity activity, Cursor cursor) {
        boolean loaded = false;
        if (cursor != null && cursor.moveToFirst()) {
            if (!activity.albums.isEmpty()) {
                activity.albums.clear();
            }
            do {
                AlbumInfo album = new AlbumInfo();
                album.coverPath = cursor.getString(0);
                // 跳过应用自身目录下的图片
                if (!StringUtils.isEmpty(album.coverPath)
                        && !album.coverPath.startsWith(CacheDirHelper.APP_DIR)) {
                    album.albumId = cursor.getString(1);
                    album.albumName = cursor.getString(2);
                    album.photoCount = cursor.getInt(4);
                    activity.albums.add(album);
                    for (int i = 0; i < cameraNames.length; i++) {
                        if (cameraNames[i].equalsIgnoreCase(album.albumName)) {
                            activity.cameraAlbums.add(album);
                        }
                    }
                }
            } while (cursor.moveToNext());
            loaded = true;
        }
        return loaded;
    }

    /**
     * Only acts on a photo that already has a croppedPath and when a config exists. If the crop
     * screen is on top it just reloads the crop view for a different photo; otherwise it opens the
     * crop screen.
     */
    static void showCropAt(SelectPhotoActivity activity, int index) {
        PhotoSelectAdapter adapter = activity.adapter;
        PhotoItem item;
        if (index >= 0 && index < adapter.items.size()) {
            item = (PhotoItem) adapter.items.get(index);
        } else {
            item = null;
        }
        if (item != null && StringUtil.isNotBlank(item.croppedPath) && activity.config != null) {
            int maxWidth = activity.config.getMaxWidth();
            // Height follows the config's aspect ratio and is truncated: maxWidth 640 with scaleH
            // 3 and scaleW 4 gives 640 * 3 / 4 = 480.
            int maxHeight = (int) ((float) maxWidth * activity.config.getScaleH() / activity.config.getScaleW());
            String destPath = activity.config.getDestPath(item.croppedPath);
            String name = activity.getTopFragmentName();
            if (CropImageFragment.class.getSimpleName().equals(name)) {
                // Choosing the photo already in the crop view does nothing, so its current
                // adjustments are not reset.
                if (activity.cropFragment != null && !activity.adapter.selectedPath.equals(item.album.path)) {
                    activity.setSelectedPath(item.album.path);
                    activity.cropFragment.update(activity.isSingleSelection(), item.album.path, destPath, maxWidth,
                            maxHeight, item.displayMatrix, item.rotation, item.baseMatrix);
                }
            } else {
                String path = item.album.path;
                Matrix displayMatrix = item.displayMatrix;
                int rotation = item.rotation;
                Matrix baseMatrix = item.baseMatrix;
                activity.setSelectedPath(path);
                // Sets the title, toolbar and strip visibility before the fragment is shown.
                activity.switchToFragment(CropImageFragment.class.getSimpleName());
                if (activity.cropFragment == null) {
                    activity.cropFragment = CropImageFragment.newInstance(activity.isSingleSelection(), path, destPath,
                            maxWidth, maxHeight, displayMatrix, rotation, baseMatrix);
                } else {
                    activity.cropFragment.update(activity.isSingleSelection(), path, destPath, maxWidth, maxHeight,
                            displayMatrix, rotation, baseMatrix);
                }
                // The back-stack entry is named after the class so getTopFragmentName() can tell
                // the crop screen is on top.
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.sub_frame, activity.cropFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(CropImageFragment.class.getSimpleName());
                ft.commit();
            }
        }
    }

    static void refreshCompleteButton(SelectPhotoActivity activity) {
        activity.updateCompleteButton(true);
    }

    /**
     * Always returns false.
     */
    static boolean clearProcessing(SelectPhotoActivity activity) {
        activity.processing = false;
        return false;
    }

    static void resetState(SelectPhotoActivity activity) {
        activity.setState(-1, false);
    }

    /**
     * Always returns true.
     */
    static boolean markTipChecked(SelectPhotoActivity activity) {
        activity.tipChecked = true;
        return true;
    }

    /**
     * Message 4101 reports that album loading has finished.
     */
    static void notifyAlbumsLoaded(SelectPhotoActivity activity) {
        activity.handler.obtainMessage(4101).sendToTarget();
    }

    /**
     * @param context
     * @param maxPicNum 最多照片数
     * @param config    照片转换的配置
     */
    public static void start(Activity context, int maxPicNum, PhotoProcessConfig config) {
        // startType 5 keeps onCreate from finishing, and minPicnum 0 lets the user finish with
        // nothing selected and return RESULT_CANCELED. The keys must match the ones onCreate
        // reads, including the lowercase "n". The result comes back under request code 3380.
        Bundle bundle = new Bundle();
        bundle.putInt("startType", 5);
        bundle.putInt("maxPicnum", maxPicNum);
        bundle.putInt("minPicnum", 0);
        if (config != null) {
            bundle.putSerializable("config", config);
        }
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivityForResult(intent, 3380);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("startType")) {
                startType = bundle.getInt("startType");
            }
            if (bundle.containsKey("maxPicnum")) {
                maxPicNum = bundle.getInt("maxPicnum");
            }
            if (bundle.containsKey("minPicnum")) {
                minPicNum = bundle.getInt("minPicnum");
            }
            if (bundle.containsKey("hasPicnum")) {
                hasPicNum = bundle.getInt("hasPicnum");
            }
            else {
                hasPicNum = 0;
            }
            if (bundle.containsKey("config")) {
                config = (PhotoProcessConfig) bundle.getSerializable("config");
            }
        }
        setContentView(R.layout.activity_select_photo);
        photosRecyclerView = (RecyclerView) findViewById(R.id.photos_recycler_view);
        remainedText = (TextView) findViewById(R.id.tvRemained);
        selectedText = (TextView) findViewById(R.id.tvSelected);
        popInfoText = (TextView) findViewById(R.id.tvPopInfo);
        completeButton = findViewById(R.id.btnComplete);
        selectTitleGroup = findViewById(R.id.selectTitleGroup);
        // finish() only schedules closing, so the rest of onCreate still runs; the later startType
        // check keeps it from creating a default config in that case.
        if (-1 == startType) {
            finish();
        }
        String retained = String.format("选择%1$d张照片", maxPicNum);
        remainedText.setText(retained);
        albums = new ArrayList();
        cameraAlbums = new ArrayList();
        if (handler == null) {
            this.handler = new Handler(new MessageCallback(this));
        }
        PhotoProcessor.init();
        // Without a config from the caller, a default PhotoProcessConfig is used, so a processor
        // is always built when the start type is valid.
        if (-1 != startType && config == null) {
            this.config = new PhotoProcessConfig(80, 640, 1, 1);
        }
        if (config != null) {
            this.processor = new PhotoProcessor();
            PhotoProcessor processor = this.processor;
            if (processListener == null) {
                processListener = new ProcessListenerImpl(this);
            }
            ProcessListener listener = processListener;
            // The listener list is created on first use and the listener is added only once.
            if (processor.listeners == null) {
                processor.listeners = new ArrayList<>();
            }
            if (!processor.listeners.contains(listener))
                processor.listeners.add(listener);
        }
        selectedPhotos = new ArrayList();
        adapter = new PhotoSelectAdapter(selectedPhotos, new SelectAdapterListener(this));
        photosRecyclerView.setAdapter(adapter);
        // false keeps the crop tip from appearing before anything is selected.
        updateCompleteButton(false);
        // Albums load in the background; the result reaches the UI through notifyAlbumsLoaded().
        new LoadAlbumsTask(this).execute();
        completeButton.setOnClickListener(new CompleteClickListener(this));
    }

    @Override
    public final void onBackClick() {
        onBackPressed();
    }

    @Override
    public final void onConfirm() {
        String name = getTopFragmentName();
        if (CropImageFragment.class.getSimpleName().equals(name) && cropFragment != null) {
            // The cropping flag stops a second tap from starting another crop while one is
            // running.
            if (!cropFragment.cropping) {
                cropFragment.cropping = true;
                if (StringUtil.isBlank(cropFragment.srcPath)) {
                    ToastUtil.show("裁剪失败，请重试");
                    cropFragment.close();
                }
                Matrix thisMatrix = new Matrix();
                thisMatrix.set(cropFragment.mainMatrix);
                thisMatrix.postConcat(cropFragment.extraMatrix);
                Bitmap bitmap = cropFragment.cropView.getCroppedBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    ToastUtil.show("裁剪失败，请重试");
                    cropFragment.close();
                    return;
                }
                // 缩放到目标尺寸
                if (cropFragment.outWidth != 0 && cropFragment.outHeight != 0) {
                    bitmap = BitmapUtil.resize(new Matrix(), bitmap, cropFragment.outWidth,
                            cropFragment.outHeight);
                }
                // The user matrix, base matrix and rotation are copied before setImageBitmap() and
                // resetLayout() replace the view's state, so CropTask gets the adjustments that
                // produced this crop.
                Matrix prevUserM = new Matrix();
                prevUserM.set(cropFragment.cropView.getSuppMatrix());
                Matrix prevM = new Matrix();
                prevM.set(cropFragment.cropView.getBaseMatrix());
                int degree = cropFragment.cropView.getDisplayedRotation();
                cropFragment.cropView.setImageBitmap(bitmap, true);
                cropFragment.cropView.resetLayout(true, true);
                new CropTask(cropFragment, prevUserM, degree, prevM).execute(bitmap);
            }
        }
        else {
            finishSelection();
        }
    }

    /**
     * Counts only photos picked in this session, not hasPicNum. With minPicNum 2 and one photo
     * picked, it shows the "at least" toast and does nothing else.
     */
    final void finishSelection() {
        int selected = selectedPhotos == null ? 0 : selectedPhotos.size();
        if (selected == 0) {
            if (minPicNum == 0) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            else {
                ToastUtil.show("你还没有选择照片哦");
            }
        }
        else if (selected < minPicNum) {
            ToastUtil.show("至少要选择" + minPicNum);
        }
        else if (completeAllowed) {
            completeAllowed = false;
            // If every selected photo already has a cropped file the result returns at once;
            // otherwise processing is set and a progress dialog is requested through the handler.
            if (allPhotosProcessed())
                returnSelectedPhotos();
            else {
                processing = true;
                if (!isFinishing()) {
                    showProgress("图片处理中...");
                }
            }
        }
    }

    /**
     * Stores the crop view's display matrix, base matrix and rotation on each selected item whose
     * path matches, ignoring case, so reopening that photo restores the adjustment. croppedPath is
     * not changed.
     */
    public final void updateCropMatrix(final String path, Matrix displayMatrix, int degrees, Matrix cropMatrix) {
        if (selectedPhotos == null || selectedPhotos.isEmpty() ||
                !StringUtil.isNotBlank(path))
            return;
        String filePath = path.startsWith("file://") ?
                path.substring(7, path.length()) : path;
        Iterator iterator = selectedPhotos.iterator();
        while (iterator.hasNext()) {
            PhotoItem item = (PhotoItem) iterator.next();
            if (item.album.path.equalsIgnoreCase(filePath)) {
                item.displayMatrix.set(displayMatrix);
                item.baseMatrix.set(cropMatrix);
                item.rotation = degrees;
                Logger.log().i("cropMatrix update display matrix:" + displayMatrix.toShortString());
            }
        }
    }

    /**
     * Does nothing unless both paths are non-blank and the new file exists on disk. Each matching
     * item then gets the new cropped path and the matrices that produced it.
     */
    public final void updateCroppedPath(final String path, final String newPath, final Matrix displayMatrix, int degrees, Matrix cropMatrix) {
        if (selectedPhotos == null || selectedPhotos.isEmpty() ||
                !StringUtil.isNotBlank(path) || !StringUtil.isNotBlank(newPath))
            return;
        String filePath = path.startsWith("file://") ?
                path.substring(7, path.length()) : path;
        String newFilePath = newPath.startsWith("file://") ?
                newPath.substring(7, newPath.length()) : newPath;
        File file = new File(newFilePath);
        if (!file.exists())
            return;
        boolean updated = false;
        Iterator iterator = selectedPhotos.iterator();
        while (iterator.hasNext()) {
            PhotoItem item = (PhotoItem) iterator.next();
            if (item.album.path.equalsIgnoreCase(filePath)) {
                item.croppedPath = newFilePath;
                item.displayMatrix.set(displayMatrix);
                item.baseMatrix.set(cropMatrix);
                item.rotation = degrees;
                updated = true;
            }
        }
        // For a match, existing processor results are refreshed for the original path in the
        // background, and message 4099 redraws the selection.
        if (updated) {
            PhotoProcessor processor = this.processor;
            String[] paths = {filePath};
            if (processor.results != null && !processor.results.isEmpty()) {
                new ResultUpdateTask(processor).execute(paths);
            }
            handler.obtainMessage(4099).sendToTarget();
        }
    }

    /**
     * Gathers each item's croppedPath, drops repeats while keeping order, and returns the files as
     * a String array under "data" with RESULT_OK.
     */
    final void returnSelectedPhotos() {
        String[] selectedImgs = null;
        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
            selectedImgs = new String[selectedPhotos.size()];
            for (int i = 0; i < selectedPhotos.size(); i++) {
                PhotoItem item = (PhotoItem) selectedPhotos.get(i);
                selectedImgs[i] = item.croppedPath;
            }
        }

        if (selectedImgs != null) {
            if (selectedImgs.length > 0) {
                int arrySize = selectedImgs.length;
                ArrayList selectedList = new ArrayList(arrySize);
                // The first path is always kept; later ones are added only if not already present,
                // so two items pointing at one cropped file yield one result.
                selectedList.add(selectedImgs[0]);
                for (int i = 1; i < selectedImgs.length; i++) {
                    String filePath = selectedImgs[i];
                    if (!selectedList.contains(filePath))
                        selectedList.add(filePath);
                }
                // "hh" is the 12-hour clock; the index makes names unique within one call, so the
                // second file becomes the prefix followed by "1.jpg".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss_");
                String prefixName = "image_" + sdf.format(new Date());
                for (int i = 0; i < selectedList.size(); i++) {
                    String srcPath = (String) selectedList.get(i);
                    File srcFile = new File(srcPath);
                    CacheDirHelper.getInstance();
                    String dirPath = CacheDirHelper.getPhotoDir();
                    String name = prefixName + i + ".jpg";
                    File dstFile = new File(dirPath, name);
                    // The cropped file is moved into the photo directory and the list entry is
                    // replaced with its destination path.
                    srcFile.renameTo(dstFile);
                    selectedList.set(i, dstFile.getAbsolutePath());
                }
                Intent intent = new Intent();
                String[] pathList = new String[selectedList.size()];
                selectedList.toArray(pathList);
                intent.putExtra("data", pathList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * An empty selection counts as fully processed. Otherwise the loop stops at the first item
     * with a blank croppedPath, and the result is true only if it reached the end.
     */
    final synchronized boolean allPhotosProcessed() {
        int selected = selectedPhotos == null ? 0 : selectedPhotos.size();
        boolean allProcessed;
        if (selected <= 0) {
            allProcessed = true;
        }
        else {
            int i;
            for (i = 0; i < selected && !StringUtil.isBlank(((PhotoItem) selectedPhotos.get(i)).croppedPath); i++) {
            }
            allProcessed = (i == selected);
        }
        return allProcessed;
    }

    @Override
    protected synchronized void onDestroy() {
        // Listeners are cleared before stop() so no callback reaches the destroyed activity. Each
        // running task is given the processor's own task listener, cancelled and removed, then
        // results are cleared and the temporary directory is deleted.
        if (processor != null) {
            PhotoProcessor processor = this.processor;
            processor.listeners = null;
            processor.stop();
            if (processor.processTasks != null && !processor.processTasks.isEmpty()) {
                Iterator iterator = processor.processTasks.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ((ProcessTask) entry.getValue()).setListener(processor.getTaskListener());
                    ((ProcessTask) entry.getValue()).cancel(true);
                    iterator.remove();
                }
            }
            if (processor.results != null && !processor.results.isEmpty()) {
                processor.results.clear();
            }
            CacheDirHelper.getInstance();
            FileUtil2.deleteDir(CacheDirHelper.getTempDir());
        }

        if (!isFinishing()) {
            hideProgress();
        }

        // Dropping every pending message keeps MessageCallback from touching views after
        // destruction.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected final void onInitView() {
        super.onInitView();
    }

    /**
     * Example: hasPicNum 2 plus three picked photos gives 5.
     */
    final int getSelectedCount() {
        return hasPicNum + (selectedPhotos == null ? 0 : selectedPhotos.size());
    }

    /**
     * Shows "完成(n)" with the count from getSelectedCount(), or plain "完成" at 0. The crop tip is
     * offered only when hint is true and the count is positive.
     */
    private void updateCompleteButton(final boolean hint) {
        int number = getSelectedCount();
        if (number > 0) {
            if (hint)
                showCropTip();
            final String content = String.format("完成(%1$d)", number);
            selectedText.setText(content);
        }
        else {
            selectedText.setText("完成");
        }
    }

    /**
     * The first call reads "crop_photo_tip" from "ring_config". If that is false, the tip dialog
     * is shown and the method returns with hintPending still true, so a later call shows the
     * pop-up hint. Otherwise the animated hint appears once and hintPending is cleared.
     */
    final void showCropTip() {
        if (hintPending && !tipChecked) {
            tipChecked = true;
            ConfigEditor editor = new ConfigEditor();
            editor.open("ring_config");
            boolean shown = editor.getBoolean("crop_photo_tip", Boolean.valueOf(false));
            editor.close();
            if (!shown) {
                CropTipDialog dialog = new CropTipDialog(this);
                dialog.listener = new TipCancelListener(this);
                // The dialog view is built only once per CropTipDialog and can be cancelled, which
                // calls CropTipCancelListener.
                if (dialog.dialog == null) {
                    View view = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_crop_tip, null);
                    ((TextView) view.findViewById(R.id.tipdlgok)).setOnClickListener(dialog);
                    dialog.dialog = new Dialog2(dialog.context);
                    dialog.dialog.setCancelable(true);
                    dialog.dialog.setOnCancelListener(new CropTipCancelListener(dialog));
                    dialog.dialog.setContentView(view);
                }
                dialog.dialog.show();
                return;
            }
        }

        if (hintPending) {
            hintPending = false;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_up_down);
            popInfoText.startAnimation(animation);
            popInfoText.setVisibility(View.VISIBLE);
            popInfoText.setOnClickListener(new HintClickListener(this));
        }
    }

    /**
     * Reuses the grid fragment when it exists; a different non-blank album id clears its groups
     * and photo map so it reloads. A blank id keeps the current album.
     */
    public final void showPhotos(String albumId) {
        switchToFragment(PhotosFragment.class.getSimpleName());
        if (photosFragment == null) {
            photosFragment = PhotosFragment.newInstance(albumId);
        }
        else {
            PhotosFragment fragment = photosFragment;
            if (StringUtil.isNotBlank(albumId) && !fragment.albumId.equals(albumId)) {
                fragment.albumId = albumId;
                if (fragment.groups != null) {
                    fragment.groups.clear();
                }
                if (fragment.photoMap != null) {
                    fragment.photoMap.clear();
                }
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.sub_frame, photosFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(PhotosFragment.class.getSimpleName());
        ft.commit();
    }

    /**
     * True only when exactly one photo is selected; the crop screen then hides the selection
     * strip.
     */
    final boolean isSingleSelection() {
        int selected = selectedPhotos == null ? 0 : selectedPhotos.size();
        return selected == 1;
    }

    /**
     * notifyDataSetChanged() redraws the strip so the highlighted photo follows the new path.
     */
    final void setSelectedPath(String path) {
        adapter.selectedPath = path;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        String name = getTopFragmentName();
        if (CropImageFragment.class.getSimpleName().equals(name)) {
            cropFragment.close();
        }
        else if (PhotosFragment.class.getSimpleName().equals(name)) {
            showAlbums();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Restores the album-screen chrome, then pops the top entry to reveal what lies below it.
     */
    public final void showAlbums() {
        switchToFragment(AlbumFragment.class.getSimpleName());
        popBackStack();
    }

    /**
     * Popping inclusively by the top entry's id removes exactly that one entry; an empty back
     * stack is left alone.
     */
    public final void popBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        int backCount = fm.getBackStackEntryCount();
        if (backCount > 0) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(backCount - 1);
            fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Returns "" when nothing is on the back stack, which matches none of the fragment class
     * names.
     */
    final String getTopFragmentName() {
        String name = "";
        FragmentManager fm = getSupportFragmentManager();
        int backCount = fm.getBackStackEntryCount();
        if (backCount > 0) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(backCount - 1);
            name = entry.getName();
        }
        return name;
    }

    /**
     * Changes only the title, toolbar, hint and strip visibility; the callers run the fragment
     * transactions. An unknown tag changes nothing.
     */
    final void switchToFragment(String fragmentTag) {
        if (AlbumFragment.class.getSimpleName().equals(fragmentTag)) {
            setTitle("相册");
            setToolbarVisibility(View.GONE);
            if (View.GONE == selectTitleGroup.getVisibility())
                selectTitleGroup.setVisibility(View.VISIBLE);
            photosRecyclerView.setVisibility(View.VISIBLE);
        }
        else if (PhotosFragment.class.getSimpleName().equals(fragmentTag)) {
            setTitle("选择照片");
            setToolbarVisibility(View.GONE);
            if (View.GONE == selectTitleGroup.getVisibility())
                selectTitleGroup.setVisibility(View.VISIBLE);
            photosRecyclerView.setVisibility(View.VISIBLE);
        }
        else if (CropImageFragment.class.getSimpleName().equals(fragmentTag)) {
            // The crop screen shows the toolbar with a "完成" button and hides the pop-up hint and
            // the selection title.
            setTitle("裁剪图片");
            setToolbarVisibility(View.VISIBLE);
            setRightButtonText("完成");
            popInfoText.clearAnimation();
            popInfoText.setVisibility(View.GONE);
            selectTitleGroup.setVisibility(View.GONE);
            if (isSingleSelection()) {
                photosRecyclerView.setVisibility(View.GONE);
            }
            else {
                photosRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sent as message 4103 with the tip text, and skipped once the activity is finishing.
     */
    public final void showProgress(String tips) {
        if (!isFinishing()){
            Message msg = handler.obtainMessage(4103);
            msg.obj = tips;
            handler.sendMessage(msg);
        }
    }

    /**
     * Sent as message 4104, and likewise skipped while finishing.
     */
    public final void hideProgress() {
        if (!isFinishing()){
            Message msg = handler.obtainMessage(4104);
            handler.sendMessage(msg);
        }
    }

    /**
     * Cancels any unfinished pending or running task for the photo's path after giving it the
     * processor's own task listener, then removes the first selected item with that exact path.
     * Message 4099 refreshes the UI, and the pop-up hint is hidden once nothing is selected.
     */
    final void removeItem(PhotoInfo info) {
        if (processor != null) {
            PhotoProcessor processor = this.processor;
            String path = info.path;
            // 取消该照片的转换任务
            if (processor.pendingTasks.containsKey(path)) {
                ProcessTask task = (ProcessTask) processor.pendingTasks.get(path);
                if (!task.finished) {
                    task.setListener(processor.getTaskListener());
                    task.cancel(true);
                }
            }
            if (processor.processTasks.containsKey(path)) {
                ProcessTask task = (ProcessTask) processor.processTasks.get(path);
                if (!task.finished) {
                    task.setListener(processor.getTaskListener());
                    task.cancel(true);
                }
                // The running-task entry is removed here whether or not the task had finished.
                processor.processTasks.remove(path);
            }
        }

        // 移除列表中选中的照片
        if (selectedPhotos != null) {
            Iterator iterator = selectedPhotos.iterator();
            while (iterator.hasNext()) {
                PhotoItem photoItem = (PhotoItem) iterator.next();
                if (info.path.equals(photoItem.album.path)) {
                    iterator.remove();
                    break;
                }
            }
            Message msg = handler.obtainMessage(4099);
            msg.sendToTarget();

            if (selectedPhotos.isEmpty()) {
                popInfoText.clearAnimation();
                popInfoText.setVisibility(View.GONE);
            }
        }
    }

}

/*
 * Binds one tile in a grid of call-show themes: a thumbnail, a name, an optional hot or new tag, a
 * status mark and a setup button with a progress bar. showData fills the tile either for the
 * built-in default entry (resource id -1) or for a downloadable item, loading the thumbnail
 * through the shared xUtils BitmapUtils caches and marking the tile applied when its id is in the
 * ChooseCallShowDB setup list. Tapping setup either uses a resource file already present or
 * downloads it; LoadClassAsyncTask then loads the item's resources and resolves its display class
 * before saveCallShow records the choice. Each holder listens on the application event bus, so a
 * change of the applied theme made elsewhere refreshes the registered tiles.
 */
package com.iflytek.callshow.app.chooseCallShow.items;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowFragment;
import com.iflytek.callshow.app.preview.PreviewActivity;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.callshow.utils.ResourceUtil;
import com.iflytek.callshow.utils.common.FileUtil;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.StringUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.AsyncDrawable;
import com.lidroid.xutils.bitmap.core.BitmapCache;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.PriorityExecutor;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.ViewHolderBase;

import java.io.File;
import java.util.List;

public class CallShowItemViewHolder extends ViewHolderBase {

    /**
     * The four location constants are passed unchanged to every stat call made through
     * analyseUserOptStat.
     */
    private static final String mLoc = "\u6211\u7684|\u6765\u7535\u79c0";
    /* 用户操作的资源位ID */
    private static final String mLocId = null;
    private static final String mLocName = "\u6765\u7535\u79c0"; // 资源位名称
    private static final String mLocType = NewStat.LOCTYPE_CALLSHOW; // 功能类型
    ProgressBar progressBar;
    TextView setupButton;
    /**
     * Static, so it is shared by every holder: the resource id of the item whose setup tap last
     * started a download, -1 before any. A finished download applies its item only if this still
     * matches, so a slow earlier download cannot override a later choice made on another tile.
     */
    static int currentPrepareSetupNo = -1;
    /**
     * Thumbnail size in pixels, fixed in the constructor before createView uses it.
     */
    private int picWidth;
    private int picHeight;
    private TextView callShowName;// 名称
    private ImageView signImageView;// 标签（热、新）
    private ImageView statusImageView;// 状态
    private ImageView thumbnailImageView;// 资源缩略图
    /**
     * Non-null while a download started by this holder is running; getDownloadTask starts a new
     * one only when it is null, and the success and failure callbacks reset it.
     */
    HttpHandler downloadTask = null;
    /**
     * The item last bound by showData, read again when a change event arrives; null until the
     * first bind.
     */
    private CallShowItem callShowItem = null;

    /**
     * Adds the fixed location fields and the call-show object type, then forwards the object id,
     * operation code, item index and optional extra info to StatHelper.
     */
    final void analyseUserOptStat(String objId, String optCode,
            int itemIndex, Ext extInfo) {
        StatHelper.getInstance().analyseUserOptStat(mLoc, mLocId, mLocName, mLocType, objId,
                NewStat.OBJTYPE_CALLSHOW, optCode, itemIndex, extInfo);
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.call_show_item, null);
        signImageView = (ImageView) view.findViewById(R.id.signImageView);
        statusImageView = (ImageView) view.findViewById(R.id.statusImageView);
        thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnailImageView);
        // Gives the thumbnail the explicit three-column size from the constructor instead of the
        // layout's own size.
        thumbnailImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                picWidth, picHeight));
        callShowName = (TextView) view.findViewById(R.id.callShowName);
        setupButton = (TextView) view.findViewById(R.id.setupButton);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bus holds this cell only while its view is on screen.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The constructor already registers this holder, so without this check the first
                // attach would register it a second time.
                if (!CallShowApplication.getInstance().getEventBus().isRegistered(CallShowItemViewHolder.this)) {
                    CallShowApplication.getInstance().getEventBus().register(CallShowItemViewHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // After detaching, the holder gets no change events until its view is attached
                // again.
                CallShowApplication.getInstance().getEventBus().unregister(CallShowItemViewHolder.this);
            }
        });
        return view;
    }

    @Override
    public void showData(int position, Object itemData) {
        // itemData must be a CallShowItem or the cast throws ClassCastException.
        CallShowItem item = (CallShowItem) itemData;
        showData(position, item);
    }

    public CallShowItemViewHolder() {
        CallShowApplication.getInstance().getEventBus().register(this);
        // Three columns with four gaps of d_12: for example, a 1080 px screen with d_12 at 36 px
        // gives (1080 - 144) / 3 = 312 px wide, and 312 / 0.67 truncates to 465 px high.
        picWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - ViewHelper
                .getDimensionPixelSize(R.dimen.d_12) * 4) / 3;
        picHeight = (int) (picWidth / 0.67);
    }

    public void showData(int position, CallShowItem callShowItem) {
        this.callShowItem = callShowItem;
        // Id -1 marks the built-in default entry, which has no thumbnail to download and no
        // preview.
        if (callShowItem.getResourceId() == -1) {
            dealDefultResource();// 默认来电秀
        } else {
            // Tags are matched ignoring case against the three ResourceTagType values.
            if (callShowItem.getTag().equalsIgnoreCase(ResourceTagType.HOT.getTag())) {
                signImageView.setVisibility(View.VISIBLE);
                signImageView.setBackgroundResource(R.drawable.hot_tag);
            } else if (callShowItem.getTag().equalsIgnoreCase(ResourceTagType.NEW.getTag())) {
                signImageView.setVisibility(View.VISIBLE);
                signImageView.setBackgroundResource(R.drawable.new_tag);
            } else if (callShowItem.getTag().equalsIgnoreCase(ResourceTagType.NONE.getTag())) {
                signImageView.setVisibility(View.GONE);
            }
            // 加载缩略图
            BitmapUtils bitmapUtils = ChooseCallShowFragment.bitmapUtils;
            View thumbnailView = this.thumbnailImageView;
            // The thumbnail URL is the resource server address followed by the item's surface
            // path; it is also the cache and task key below.
            String uri = Const.RES_SERVER_ADDRESS + callShowItem.getSurfacePath();
            if (thumbnailView != null) {
                BitmapLoadCallBack callBack = new DefaultBitmapLoadCallBack();
                // 复制默认显示配置
                BitmapDisplayConfig defaultConfig = bitmapUtils.defaultDisplayConfig;
                // Fields are copied into a fresh BitmapDisplayConfig, so overwriting
                // displayConfig.bitmapMaxSize below for this view leaves the shared defaults in
                // bitmapUtils.defaultDisplayConfig unchanged.
                BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
                displayConfig.bitmapMaxSize = defaultConfig.bitmapMaxSize;
                displayConfig.animation = defaultConfig.animation;
                displayConfig.loadingDrawable = defaultConfig.loadingDrawable;
                displayConfig.loadFailedDrawable = defaultConfig.loadFailedDrawable;
                displayConfig.autoRotation = defaultConfig.autoRotation;
                displayConfig.showOriginal = defaultConfig.showOriginal;
                displayConfig.bitmapConfig = defaultConfig.bitmapConfig;
                displayConfig.bitmapFactory = defaultConfig.bitmapFactory;
                displayConfig.priority = defaultConfig.priority;
                BitmapSize maxSize = displayConfig.getBitmapMaxSize();
                // Replaces the default bound with one derived from the thumbnail view, so the
                // decode and the memory-cache key, which includes displayConfig, match this tile's
                // size.
                displayConfig.bitmapMaxSize = BitmapCommonUtils.optimizeMaxSizeByView(thumbnailView, maxSize.width,
                        maxSize.height);
                // Stops any animation still running from an earlier bind of this recycled view.
                thumbnailView.clearAnimation();
                if (TextUtils.isEmpty(uri)) {
                    // An empty uri shows the failure drawable without starting any load.
                    callBack.onLoadFailed(thumbnailView, displayConfig.loadFailedDrawable);
                } else {
                    // 先从内存缓存中查找
                    BitmapCache cache = bitmapUtils.globalConfig.getBitmapCache();
                    Bitmap bitmap;
                    // The memory cache is consulted only when it exists and is enabled; otherwise
                    // the code always goes on to the task path.
                    if (cache.mMemoryCache != null && cache.globalConfig.memoryCacheEnabled) {
                        BitmapCache.MemoryCacheKey cacheKey = new BitmapCache.MemoryCacheKey(cache, uri, displayConfig,
                                (byte) 0);
                        bitmap = cache.mMemoryCache.get(cacheKey);
                    } else {
                        bitmap = null;
                    }
                    if (bitmap != null) {
                        BitmapLoadFrom from = BitmapLoadFrom.MEMORY_CACHE;
                        // A memory hit is shown at once on the UI thread and starts no task.
                        callBack.onLoadCompleted(thumbnailView, bitmap, displayConfig);
                    } else {
                        // 同一地址的加载任务已存在时不再重复加载
                        BitmapUtils.BitmapLoadTask existingTask = BitmapUtils.getBitmapTaskFromContainer(thumbnailView,
                                callBack);
                        boolean taskExists;
                        // A running task for the same uri is kept. A task for any other uri has
                        // cancel() called on it, and a new task is started.
                        if (existingTask != null) {
                            // The existing task is found through the AsyncDrawable set on the view
                            // by an earlier bind, which is what lets a rebind to the same uri
                            // reuse it.
                            String existingUri = BitmapUtils.BitmapLoadTask.getUri(existingTask);
                            if (!TextUtils.isEmpty(existingUri) && existingUri.equals(uri)) {
                                taskExists = true;
                            } else {
                                existingTask.cancel();
                                taskExists = false;
                            }
                        } else {
                            taskExists = false;
                        }
                        if (!taskExists) {
                            BitmapUtils.BitmapLoadTask loadTask = new BitmapUtils.BitmapLoadTask(bitmapUtils,
                                    thumbnailView, uri, displayConfig, callBack);
                            PriorityExecutor defaultExecutor = BitmapGlobalConfig.getBitmapLoadExecutor();
                            // For example, if the default pool has core size 5 with 5 threads
                            // active and the file is in the disk cache, the disk-cache executor
                            // runs the task; with 4 active, or with no cached file, the default
                            // executor does.
                            File diskCacheFile = bitmapUtils.globalConfig.getBitmapCache()
                                    .getBitmapFileFromDiskCache(uri);
                            // 磁盘缓存存在且线程池繁忙时改用另一个线程池
                            PriorityExecutor executor = diskCacheFile != null && diskCacheFile.exists()
                                    && defaultExecutor.mThreadPoolExecutor.getActiveCount()
                                            >= defaultExecutor.mThreadPoolExecutor.getCorePoolSize()
                                    ? BitmapGlobalConfig.getDiskCacheExecutor() : defaultExecutor;
                            Drawable loadingDrawable = displayConfig.loadingDrawable;
                            // Wrapping the loading drawable and the task in an AsyncDrawable shows
                            // the placeholder and lets the next bind of this view find the task.
                            callBack.setDrawable(thumbnailView, new AsyncDrawable(loadingDrawable, loadTask));
                            // The priority must be set before execution so the priority executor
                            // can order the task.
                            loadTask.priority = displayConfig.priority;
                            loadTask.executeOnExecutor(executor, new Object[0]);
                        }
                    }
                }
            }
            callShowName.setText(callShowItem.getName());
            // The position is captured for the setup-tap stat.
            initClickable(callShowItem, position);
            // 根据记录，设置UI状态
            List<CallShowItem> list = ChooseCallShowDB.getInstance()
                    .getSetupCallShowList();
            // Every entry of the setup list is checked; one matching id is enough to show this
            // tile as applied.
            boolean usedReordBool = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getResourceId() == callShowItem.getResourceId()) {
                    usedReordBool = true;
                }
            }

            if (usedReordBool) {
                statusImageView.setVisibility(View.VISIBLE);
                setSetupBtnState(true);
            } else {
                statusImageView.setVisibility(View.GONE);
                setSetupBtnState(false);
            }
        }
    }

    /**
     * 展示默认资源
     */
    private void dealDefultResource() {
        List<CallShowItem> list = ChooseCallShowDB.getInstance()
                .getSetupCallShowList();
        // The default entry has no preview, so taps on its thumbnail are disabled; a listener left
        // by an earlier bind stays but does not fire while the view is not clickable.
        thumbnailImageView.setClickable(false);
        // The default entry counts as applied exactly when no theme is recorded in the setup list.
        if (list == null || list.size() == 0) {// 没有应用来电秀会显示默认
            statusImageView.setVisibility(View.VISIBLE);
            setSetupBtnState(true);
        } else {
            statusImageView.setVisibility(View.GONE);
            setSetupBtnState(false);
        }
        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null item clears the setup list and passes a null class, which returns to the
                // default display.
                saveCallShow(null, null);
                analyseUserOptStat(mLocName, NewStat.OPTCODE_APPLY, 0, null);
            }
        });
        signImageView.setVisibility(View.GONE);
        thumbnailImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.defult));
        callShowName
                .setText(ResourceUtil.getString(R.string.defult_calling));
    }

    /**
     * 设置状态
     * 
     * @param used
     */
    @SuppressWarnings("deprecation")
    public void setSetupBtnState(boolean used) {
        // Both states hide the progress bar; the button is enabled only when not applied, so an
        // applied item cannot be applied again from this tile.
        progressBar.setVisibility(View.INVISIBLE);
        setupButton.setVisibility(View.VISIBLE);
        ViewCompat.setBackground(setupButton,
                (used ? ResourceUtil.getDrawable(R.drawable.setup_button_drawable)
                                : ResourceUtil.getDrawable(R.drawable.unsetup_button_drawable)));
        setupButton.setTextColor(ResourceUtil.getColor(used ? R.color.setuped_color
                        : R.color.cartoon_name_color));
        setupButton.setText(used ? ResourceUtil
                        .getString(R.string.setuped) : ResourceUtil
                        .getString(R.string.setup));
        setupButton.setEnabled(!used);
    }

    /**
     * 初始化资源点击事件
     * 
     * @param item
     */
    private void initClickable(final CallShowItem item,
            final int currentPosition) {
        // Turns taps back on, which dealDefultResource may have turned off while this recycled
        // view showed the default entry.
        thumbnailImageView.setClickable(true);
        thumbnailImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计
                Ext extInfo = new Ext();
                extInfo.setClientTM(item.getPath());
                extInfo.setCallingNo("");
                analyseUserOptStat(item.getName(), NewStat.OPTCODE_PREVIEW, 0, extInfo);

                // 跳转到预览界面
                Intent intent = new Intent(CallShowItemViewHolder.this.thumbnailImageView.getContext(),
                        PreviewActivity.class);
                // CallShowItem must be Serializable or Parcelable for this putExtra overload to
                // compile.
                intent.putExtra(PreviewActivity.CALL_SHOW_ITEM_TAG, item);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                CallShowApplication.getInstance().startActivity(intent);
            }

        });

        // 应用点击事件
        setupButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // 统计
                analyseUserOptStat(item.getName(), "16", currentPosition, null);
                // A non-empty path means the resource file is already on the device, so no
                // download is needed.
                String path = CacheUtil.checkResourceIsExist(item);
                progressBar.setVisibility(View.VISIBLE);
                // The button stays disabled while the item is prepared; setSetupBtnState enables
                // it again at the end.
                setupButton.setEnabled(false);
                ViewCompat.setBackground(setupButton,
                        ResourceUtil
                                .getDrawable(R.drawable.setup_button_transparent_drawable));
                if (!StringUtils.isEmpty(path)) {// 如果已存在
                    // A bar still at 0 jumps to full to show the file is ready; a value left by an
                    // earlier download is kept.
                    if (progressBar.getProgress() == 0) {
                        progressBar.setProgress(100);
                    }
                    setDownloadSuccessedResource(item);
                } else {
                    progressBar.setProgress(0);
                    // Recorded before the download starts so that only this item is applied when
                    // its download finishes.
                    currentPrepareSetupNo = item.getResourceId();
                    getDownloadTask(item);
                }
            }
        });
    }

    /**
     * 获取下载task
     * 
     * @param item
     * @return
     */
    final HttpHandler getDownloadTask(final CallShowItem item) {
        // While a download is running, a further tap starts no second one.
        if (downloadTask == null) {
            new AsyncTask<CallShowItem, Integer, Void>() {

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    // Runs on the UI thread, so the bar can be updated here.
                    progressBar.setProgress(values[0]);
                }

                @Override
                protected Void doInBackground(CallShowItem... params) {
                    final CallShowItem callShowItem = params[0];
                    // The handler is kept in downloadTask so that later taps and the failure path
                    // can reach it.
                    downloadTask = params[0].getDownloadTask(new RequestCallBack() {
                        @Override
                        public void onSuccess(
                                ResponseInfo responseInfo) {
                            // 1、将缓存文件重命名
                            FileUtil.renameFile(
                                    CacheUtil.getFileDownloadCacheName(
                                            item.getResourceId(), item
                                                    .getPath()),
                                    CacheUtil.getFileDownloadName(item.getResourceId(),
                                            item.getPath()));
                            // 2、通知资源下载完成
                            if (currentPrepareSetupNo == callShowItem
                                    .getResourceId()) {
                                // If another item was tapped meanwhile, the file is still renamed
                                // but this item is not applied.
                                setDownloadSuccessedResource(callShowItem);
                            }
                            downloadTask = null;
                        }

                        @Override
                        public void onFailure(HttpException error,
                                String msg) {
                            // After a failure the tile returns to the unapplied state, so the user
                            // can tap setup again.
                            AppTools.toastShow(ResourceUtil.getString(R.string.download_failed_tryagain));
                            downloadTask.stop();
                            downloadTask = null;
                            setSetupBtnState(false);
                        }

                        @Override
                        @SuppressWarnings("deprecation")
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            int progress = 0;
                            if (total != 0) {
                                // Multiplying in long avoids overflow: 500,000 of 2,000,000 bytes
                                // gives 50,000,000 / 2,000,000 = 50 percent; a total of 0 leaves
                                // 0.
                                progress = (int) (current * 100 / total);
                            }
                            // publishProgress hands the value to onProgressUpdate on the UI
                            // thread.
                            publishProgress(progress);
                        }
                    });
                    return null;
                }
            }.execute(item);
        }
        return downloadTask;
    }

    /**
     * 下载完成后，设置静态资源
     * 
     * @param item
     */
    final void setDownloadSuccessedResource(final CallShowItem item) {
        // Resource loading and class lookup run off the UI thread; the result is applied in
        // onPostExecute.
        new LoadClassAsyncTask().execute(item);
    }

    /**
     * 应用来电秀
     * 
     * @param item
     * @param cls
     */
    final void saveCallShow(CallShowItem item, Class<?> cls) {
        // A null item stands for the default entry, which is recorded by clearing the setup list.
        if (item == null) {
            ChooseCallShowDB.getInstance().clearDB();
        } else {
            ChooseCallShowDB.getInstance().addCallShowItem(item);
            AppTools.tipUsePermission();// 引导给权限
        }
        // The display class is null for the default entry.
        CallShowApplication.getInstance().updateSetupClass(cls);
        setSetupBtnState(true);
        if (item != null) {
            // The phone guide is shown only when a real theme is applied.
            AppTools.showPhoneDoc();
        }
    }

    /**
     * 加载指定类型的任务
     * 
     */
    class LoadClassAsyncTask extends AsyncTask<CallShowItem, Void, Void> {
        /**
         * Both fields are set in doInBackground and read in onPostExecute; AsyncTask makes the
         * background writes visible on the UI thread.
         */
        private Class<?> cls;
        private CallShowItem item;

        @Override
        protected Void doInBackground(CallShowItem... cs) {
            item = cs[0];
            // the theme's pictures are unpacked for the call screen, as for the preview
            AppTools.loadJarResource(CallShowApplication.appContext, item);
            cls = PhoneViewFactory.getSpecifyTypeClass(item.getTypeClazz());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The theme is applied only when its type resolves to a class that has a superclass;
            // otherwise a failure toast is shown.
            if (cls != null && cls.getSuperclass() != null) {
                saveCallShow(item, cls);
            } else {
                AppTools.toastShowLong(ResourceUtil.getString(R.string.setup_callshow_failed));
            }
        }

    }

    /**
     * 来电秀切换的时候更新
     * 
     * @param event
     */
    public void onEventMainThread(CallShowItemChangeEvent event) {
        // Events flagged as set up from the preview activity are ignored by the tiles.
        if (!event.isPreviewActivitySetup()) {
            List<CallShowItem> list = ChooseCallShowDB.getInstance()
                    .getSetupCallShowList();
            // Only the first entry of the setup list is compared with this tile's item.
            if (list != null && list.size() != 0
                    && list.get(0).getResourceId() == callShowItem.getResourceId()) {
                statusImageView.setVisibility(View.VISIBLE);
                setSetupBtnState(true);
            } else {
                statusImageView.setVisibility(View.GONE);
                setSetupBtnState(false);
            }

            // The default entry follows the opposite rule: it is applied exactly when the setup
            // list is null or empty.
            if (callShowItem.getResourceId() == -1) {// 默认来电秀
                if (list != null && list.size() != 0) {
                    statusImageView.setVisibility(View.GONE);
                    setSetupBtnState(false);
                } else {
                    statusImageView.setVisibility(View.VISIBLE);
                    setSetupBtnState(true);
                }
            }
        }
    }
}

package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.s_task_sync.S_task_syncRequest;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.FilePlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.sharehelper.AuthorizeManager;
import com.iflytek.utility.BackgroundRequestPool;

import java.io.File;

/**
 * The base of the view entities that load their content in the background: onAsyncAction runs
 * the loading once the view is built (posted, so the host has attached the view by then), and UI work comes back through mUIHandler to
 * handleOtherUIMessage. Carries the statistics location (mLoc, mLocName, mLocType, mLocId) the
 * entity reports under.
 */
public abstract class BaseBLIViewEntity extends BaseViewEntity implements BackgroundRequestPool.OnBackgroundPoolRequestListener {

    protected String mLoc;
    protected String mLocName;
    protected String mLocType;
    protected String mLocId;

    protected Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleOtherUIMessage(msg);
        }
    };

    public BaseBLIViewEntity(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
    }

    private boolean mAsyncActionPosted = false;

    @Override
    public View getView() {
        View view = super.getView();
        if (!mAsyncActionPosted) {
            mAsyncActionPosted = true;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAsyncAction();
                }
            });
        }
        return view;
    }

    /** The background loading of the entity's content, run once after the view is built. */
    protected void onAsyncAction() {
    }

    /** A message sent through mUIHandler, handled on the UI thread. */
    protected void handleOtherUIMessage(Message msg) {
    }

    protected void handleOtherCommand(int command) {
    }

    /** A request timer without its own time runs this long. */
    public static final int DEFAULT_TIMEOUT = 30000;

    private final android.util.SparseArray mTimers = new android.util.SparseArray();

    /**
     * Starts the request's timer: after timeout ms (0: DEFAULT_TIMEOUT) onTimeout(null, id) is
     * called unless stopTimer(id) came first. A running timer of the same id starts again.
     */
    public void startTimer(final int id, int timeout) {
        stopTimer(id);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                mTimers.remove(id);
                onTimeout(null, id);
            }
        };
        mTimers.put(id, tick);
        mUIHandler.postDelayed(tick, timeout > 0 ? timeout : DEFAULT_TIMEOUT);
    }

    public void stopTimer(int id) {
        Runnable tick = (Runnable) mTimers.get(id);
        if (tick != null) {
            mUIHandler.removeCallbacks(tick);
            mTimers.remove(id);
        }
    }

    public void stopAllTimer() {
        for (int i = 0; i < mTimers.size(); i++) {
            mUIHandler.removeCallbacks((Runnable) mTimers.valueAt(i));
        }
        mTimers.clear();
    }

    /** The tip that a list has no more items. */
    public void toastNoMore() {
        toast(com.iflytek.ringdiyclient.phonerings.R.string.toast_no_more);
    }

    @Override
    public void onDestroy() {
        stopAllTimer();
        dismissWaitDialog();
        if (mPlayerReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayerReceiver);
            mPlayerReceiver = null;
        }
        mUIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ---- ring lists (search): playing a list's rings, downloading and setting them, signing in ----

    /** Request type id of ordering a ring as colour ring (S_task_syncRequest). */
    public static final int SET_COLORRING_REQUEST_ID = 160;

    protected AuthorizeManager mAuthorizeManager = new AuthorizeManager();
    /** False while a screen this one opened is in front. */
    protected boolean mIsActive = true;
    protected PlayableItem mCurPlayItem;
    protected int mCurPlayIndex = -1;
    protected RingResItem mCurPlayRingResItem;
    protected PlayNotificationItem mCurNotificationRingItem;
    /** The list the playing ring belongs to, handed to the detail page. */
    protected int mCurPlayCategory;
    /** What the entity keeps of the ring whose detail page it opened (the entity's own class). */
    protected Object mCurPlayDetailData;
    /** The ring being ordered as colour ring. */
    protected RingResItem mSetColoRingInfo;
    /** The command login() waits to run once the user has signed in; 0 for none. */
    private int mPendingLoginCommand;
    private BroadcastReceiver mPlayerReceiver;

    /** The cache file name of a row's audio (data is the row's item); null for none. */
    protected String formatAudioCacheFileName(Object data) {
        return null;
    }

    /** The player item of a row's audio. */
    protected PlayableItem createPlayableItem(Object data, String cacheFileName) {
        return null;
    }

    protected boolean isTheSamePlayableItem(PlayableItem oldItem, PlayableItem newItem, int oldPosition, int newPosition) {
        return oldItem == newItem && oldPosition == newPosition;
    }

    protected String formatPlayCacheFileByRingItem(RingResItem item) {
        return CacheDirHelper.getCacheFilePath(item.getAudioUrl(), ".cache");
    }

    protected PlayableItem createPlayableItemByRingItem(RingResItem item, String cacheFileName) {
        if (cacheFileName != null && new File(cacheFileName).exists()) {
            return new FilePlayableItem(cacheFileName);
        }
        UrlPlayableItem playable = new UrlPlayableItem(item.getAudioUrl());
        playable.setTempPath(cacheFileName);
        return playable;
    }

    public PlayerService getPlayer() {
        return MyApplication.getInstance().getPlayerService();
    }

    /**
     * Plays the row's ring, or stops it when it is the one playing: 1 when it started, 0 when it
     * stopped, -1 when there is no player or nothing to play.
     */
    protected int playOrStop(Object data, int position) {
        PlayerService player = getPlayer();
        if (player == null || data == null) {
            return -1;
        }
        registerPlayerReceiver();
        PlayState state = player.player.getPlayState();
        if (mCurPlayItem != null && mCurPlayIndex == position && player.currentItem == mCurPlayItem
                && state != PlayState.READY) {
            stopPlayer();
            return 0;
        }
        PlayableItem item = createPlayableItem(data, formatAudioCacheFileName(data));
        if (item == null) {
            return -1;
        }
        if (mCurPlayItem != null && isTheSamePlayableItem(mCurPlayItem, item, mCurPlayIndex, position)) {
            item = mCurPlayItem;
        }
        mCurPlayItem = item;
        mCurPlayIndex = position;
        player.play(item);
        return 1;
    }

    /** Stops the entity's ring (only when the player still plays it). */
    protected void stopPlayer() {
        PlayerService player = getPlayer();
        if (player != null && mCurPlayItem != null && player.currentItem == mCurPlayItem) {
            player.stop();
            PlayNotificationManager.getInstance().cancel();
        }
        mCurPlayItem = null;
        onPlayerStopped();
    }

    /** Stops the player whatever it plays. */
    protected void stopPlayerForce() {
        PlayerService player = getPlayer();
        if (player != null) {
            player.stop();
        }
        PlayNotificationManager.getInstance().cancel();
        mCurPlayItem = null;
    }

    protected void onPlayerStarted() {
    }

    protected void onPlayerStopped() {
    }

    protected void onPlayerError(String err) {
        mCurPlayItem = null;
        toast(err != null ? err : "播放失败");
    }

    /** Leaves the play notification to the screen below when this one closes (nothing to keep here). */
    protected void setPlayNotifiExitSecPgFlag() {
        PlayNotificationManager.getInstance().needUpdate = mCurPlayItem != null;
    }

    private void registerPlayerReceiver() {
        if (mPlayerReceiver != null) {
            return;
        }
        mPlayerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PlayerService player = getPlayer();
                if (mCurPlayItem == null || player == null || player.currentItem != mCurPlayItem) {
                    return;
                }
                String action = intent.getAction();
                if (PlayerService.ACTION_PLAYBACK_ERROR.equals(action)) {
                    onPlayerError(intent.getStringExtra(PlayerService.EXTRA_ERROR_DESC));
                } else if (PlayerService.ACTION_PLAYBACK_COMPLETE.equals(action)) {
                    mCurPlayItem = null;
                    onPlayerStopped();
                } else if (PlayState.PLAYING.name().equals(intent.getStringExtra(PlayerService.EXTRA_PLAY_STATE))) {
                    onPlayerStarted();
                }
            }
        };
        IntentFilter filter = new IntentFilter(PlayerService.ACTION_PLAY_STATE_CHANGED);
        filter.addAction(PlayerService.ACTION_PLAYBACK_COMPLETE);
        filter.addAction(PlayerService.ACTION_PLAYBACK_ERROR);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mPlayerReceiver, filter);
    }

    /** The address the ring downloads from. */
    protected String getDownloadUrl(RingResItem item) {
        return item == null ? null : item.getAudioUrl();
    }

    /** The file name the ring is saved under: its title with the address's extension. */
    protected String getRingTitle(RingResItem item, String link) {
        String ext = link.lastIndexOf('.') > link.lastIndexOf('/') ? link.substring(link.lastIndexOf('.')) : ".mp3";
        return item.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_") + ext;
    }

    /** Reports a finished download of the ring. */
    protected void updateDownloadTimes(RingResItem item) {
        StatHelper.getInstance().analyseRing(item, mLocId, mLocType, mLocId, mLocName, RingStat.OPT_DOWNLOAD_COMPLETE);
    }

    /** Starts setting the ring as a local ring (type: what for) by downloading it: onDownloadRingring gets the address. */
    protected void setLocalRing(String type, RingResItem item) {
        StatHelper.getInstance().analyseRing(item, mLocId, mLocType, mLocId, mLocName, RingStat.OPT_CLICK_DOWNLOAD);
        onDownloadRingring(getDownloadUrl(item));
    }

    /** The address of the ring setLocalRing asked for (null or blank when it has none). */
    public void onDownloadRingring(String ringLink) {
    }

    /**
     * Orders the ring as the user's colour ring (signing in first). The server answers the order;
     * a refused order (the colour ring service not opened or not paid) shows its reason.
     */
    protected void setColorRing(RingResItem item, boolean diy, int position) {
        mSetColoRingInfo = item;
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (config == null || config.isNotLogin()) {
            login(COMMAND_SET_COLORRING);
            return;
        }
        sendColorRingOrder();
    }

    private static final int COMMAND_SET_COLORRING = 160;

    private void sendColorRingOrder() {
        final RingResItem item = mSetColoRingInfo;
        if (item == null) {
            return;
        }
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        S_task_syncRequest request = new S_task_syncRequest(config.getUserId(), config.getCaller(), item.getId(),
                item.getType());
        request.requestId = SET_COLORRING_REQUEST_ID;
        showWaitDialog(true, DEFAULT_TIMEOUT, SET_COLORRING_REQUEST_ID);
        RequestManager.addRequest(RequestFactory.createRequest(request, new ResponseListener() {
            @Override
            public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
                dismissWaitDialog();
                if (result instanceof S_task_syncResult && result.requestSuccess()) {
                    onSetColorringSuccess((S_task_syncResult) result, statInfo, item.getType());
                } else {
                    toast(result != null && result.getReturnDesc() != null ? result.getReturnDesc()
                            : mContext.getString(R.string.network_exception_retry_later));
                }
            }
        }));
    }

    /** The colour ring order was taken; type is the ring's type. */
    public void onSetColorringSuccess(S_task_syncResult result, StatInfo2 statInfo, String type) {
        toast(result.getReturnDesc() != null ? result.getReturnDesc() : "彩铃设置成功");
        notifySetColorRingAdapter();
    }

    public void onSetColorringOrderDiySuccess() {
    }

    /** The colour ring state of the rows changed. */
    public void notifySetColorRingAdapter() {
    }

    /**
     * Runs command (handleOtherCommand) for a signed-in user: at once when signed in, else once the
     * user has signed in and the screen shows again; until then the tip asks to sign in.
     */
    protected void login(int command) {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (config != null && config.isLogin()) {
            onLoginCommand(command);
            return;
        }
        mPendingLoginCommand = command;
        toast("请先登录");
    }

    private void onLoginCommand(int command) {
        if (command == COMMAND_SET_COLORRING) {
            sendColorRingOrder();
        } else {
            handleOtherCommand(command);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsActive = true;
        if (mPendingLoginCommand != 0) {
            ConfigInfo config = AppContext.getInstance().getConfigInfo();
            if (config != null && config.isLogin()) {
                int command = mPendingLoginCommand;
                mPendingLoginCommand = 0;
                onLoginCommand(command);
            }
        }
    }

    /**
     * Opens the ring's detail page (result 101 back here). fromType, fromActId, fromActName and
     * fromPId tell the page where the ring was found; msgUrl the push message it came from.
     */
    protected void gotoRingDetailActivity(RingResItem item, int category, int position, boolean isPlay, String fromType,
            String fromActId, String fromActName, String fromPId, String msgUrl) {
        Intent intent = new Intent().setClassName(mActivity, "com.iflytek.ui.RingDetailActivity");
        intent.putExtra("workid", item.getId());
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_actid", fromActId);
        intent.putExtra("from_actname", fromActName);
        intent.putExtra("from_pid", fromPId);
        intent.putExtra("formsg_requesturl", msgUrl);
        intent.putExtra("is_play", isPlay);
        mIsActive = false;
        mActivity.startActivityForResult(intent, 101, R.anim.push_left_in, R.anim.push_right_out);
    }

    /** A like (or another background request) was answered. */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId, String failedMsg, Object extra) {
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestTypeId, String failedMsg, Object extra) {
    }
}

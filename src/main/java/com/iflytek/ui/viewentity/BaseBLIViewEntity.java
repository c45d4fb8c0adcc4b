package com.iflytek.ui.viewentity;

import android.app.Activity;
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

import com.iflytek.utility.UrlUtils;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.NotificationPlayListener;
import com.iflytek.utility.StringUtils;

/**
 * The base of the view entities that load their content in the background: onAsyncAction runs
 * the loading once the view is built (posted, so the host has attached the view by then), and UI work comes back through mUIHandler to
 * handleOtherUIMessage. Carries the statistics location (mLoc, mLocName, mLocType, mLocId) the
 * entity reports under. Entities that list rings play them through the app's player
 * (playOrStop), follow its state (onPlayerStarted/Stopped/Error), download a ring to set it
 * (setLocalRing, then onDownloadRingring with its address) and open a ring's detail page.
 */
public abstract class BaseBLIViewEntity extends BaseViewEntity implements NotificationPlayListener,
        BackgroundRequestPool.OnBackgroundPoolRequestListener {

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
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerService.ACTION_PLAY_STATE_CHANGED);
        filter.addAction(PlayerService.ACTION_PLAYBACK_ERROR);
        LocalBroadcastManager.getInstance(context).registerReceiver(mPlayerReceiver, filter);
    }

    /** What list (category) and row of the entity plays, and what the player was given for it. */
    protected int mCurPlayCategory;
    protected int mCurPlayIndex = -1;
    protected PlayableItem mCurPlayItem;
    protected RingResItem mCurPlayRingResItem;
    protected PlayNotificationItem mCurNotificationRingItem;
    /** Kept when a ring's detail page opens, to take the play state back on its return. */
    protected Object mCurPlayDetailData;
    /** The entity waits for a result of its own (a contact pick): the player keeps playing meanwhile. */
    protected boolean mIsActive;

    /** A next page is being asked for. */
    protected boolean mRequestMoreIng;

    /** Setting a ring on the phone: the ring (one of the two) to download, the dialog and its helper. */
    protected RingResItem mSetLocalInfo;
    protected RingResItem mSetLocalRing;
    protected com.iflytek.control.dialog.SetRingDialog mSetMyWorkWindow;
    protected com.iflytek.ui.helper.DownloadHelper mDownloadHelper;

    /** Makes the helper of the set-ring download; isWNS: the ring is the user's own work. */
    protected void createDownloadHelper(boolean isWNS) {
        mDownloadHelper = new com.iflytek.ui.helper.DownloadHelper();
        mDownloadHelper.ownWork = isWNS;
    }

    /** The set-ring dialog's OK: the dialog closes. */
    protected void onClickSetOkBtn() {
        if (mSetMyWorkWindow != null && mSetMyWorkWindow.isShowing()) {
            mSetMyWorkWindow.dismiss();
        }
    }

    /** A load was given up: its waiting mark goes. */
    protected void removeLoadingLayout() {
        dismissWaitDialog();
    }

    /** Where a friend's news item's ring is kept while it plays. */
    protected String formatPlayCacheFileByDym(com.iflytek.http.protocol.querydymlist.FriendsDymInfo item) {
        return item == null ? null : formatPlayCacheFileByRingItem(item.mResItem);
    }

    private final BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceivePlayerEvent(context, intent);
        }
    };

    protected PlayerService getPlayer() {
        return MyApplication.getInstance().getPlayerService();
    }

    /**
     * Plays item (row index of the entity's list), or stops it when it is the one playing.
     * Returns 1 when playing started, 0 when it stopped, -1 when there is nothing to play.
     */
    protected int playOrStop(Object item, int index) {
        PlayerService player = getPlayer();
        if (player == null || item == null) {
            return -1;
        }
        PlayState state = player.player.getPlayState();
        if (mCurPlayItem != null && state != PlayState.READY
                && isTheSamePlayableItem(mCurPlayItem, player.currentItem, index, mCurPlayIndex)) {
            stopPlayer();
            return 0;
        }
        PlayableItem playable = createPlayableItem(item, formatAudioCacheFileName(item));
        if (playable == null) {
            return -1;
        }
        mCurPlayItem = playable;
        mCurPlayIndex = index;
        player.play(playable);
        return 1;
    }

    /** The notification's play button, for the ring this entity put there. */
    @Override
    public void onClickNotificationPlay() {
    }

    protected void stopPlayer() {
        PlayerService player = getPlayer();
        if (player != null) {
            player.stop();
        }
        mCurPlayIndex = -1;
        mCurPlayItem = null;
    }

    /** Where the item's audio is kept while it plays; null to keep none. */
    protected String formatAudioCacheFileName(Object item) {
        return null;
    }

    protected PlayableItem createPlayableItem(Object item, String cachedPath) {
        return null;
    }

    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem curItem, int index, int curIndex) {
        return item == curItem && index == curIndex;
    }

    protected String formatPlayCacheFileByRingItem(RingResItem item) {
        return item == null || item.getId() == null ? null : CacheDirHelper.getCacheFilePath(item.getId(), ".tmp");
    }

    protected PlayableItem createPlayableItemByRingItem(RingResItem item, String cachedPath) {
        if (item == null || StringUtils.isEmpty(item.getAudioUrl())) {
            return null;
        }
        UrlPlayableItem playable = new UrlPlayableItem(item.getAudioUrl());
        playable.setTempPath(cachedPath);
        return playable;
    }

    /** A state change or error of the app's player, only while this entity has a ring playing. */
    protected void onReceivePlayerEvent(Context context, Intent intent) {
        if (mCurPlayItem == null || getPlayer() == null || getPlayer().currentItem != mCurPlayItem) {
            return;
        }
        if (PlayerService.ACTION_PLAYBACK_ERROR.equals(intent.getAction())) {
            onPlayerError(intent.getStringExtra(PlayerService.EXTRA_ERROR_DESC));
            return;
        }
        PlayState state = getPlayer().player.getPlayState();
        if (state == PlayState.PLAYING) {
            onPlayerStarted();
        } else if (state == PlayState.READY) {
            mCurPlayIndex = -1;
            onPlayerStopped();
        }
    }

    protected void onPlayerError(String error) {
        mCurPlayIndex = -1;
        mCurPlayItem = null;
        toast(R.string.play_failed_tip);
    }

    protected void onPlayerStarted() {
    }

    protected void onPlayerStopped() {
    }

    /** The user signed in with a phone number; lists redraw their per-user marks. */
    protected void onPhoneLoginSuccess() {
    }

    /** The user bound a phone number; lists redraw their per-user marks. */
    protected void bindCallerSuccess() {
    }

    protected String getDownloadUrl(RingResItem item) {
        return item == null || StringUtils.isEmpty(item.getAudioUrl()) ? null : item.getAudioUrl();
    }

    /** The file name a downloaded ring is saved under: its title and the address's extension. */
    protected String getRingTitle(RingResItem item, String url) {
        String name = item != null && StringUtils.isNotEmpty(item.getTitle()) ? item.getTitle() : String.valueOf(System.currentTimeMillis());
        return UrlUtils.audioFileName(name, url);
    }

    /** Downloads the ring to set it on the phone (type "4": its audio file); the download starts in onDownloadRingring. */
    protected void setLocalRing(String type, RingResItem item) {
        onDownloadRingring(getDownloadUrl(item));
    }

    /** The address of the ring file to download, or null when there is none. */
    protected void onDownloadRingring(String url) {
    }

    /**
     * Setting a colour ring is an operator's paid service: a ring it can't carry (or a user without
     * a bound number) gets the reason; otherwise the order stays unpaid and the user is told.
     */
    protected void setColorRing(RingResItem item, boolean afterDetail, int position) {
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        int operator = info != null && info.hasCaller() && info.isLogin() ? info.getOperator() : 0;
        if (info == null || !info.hasCaller()) {
            toast(R.string.colorring_need_caller);
        } else if (!item.isCanSetColorRing(operator)) {
            toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
        } else {
            toast(R.string.colorring_not_open);
        }
    }

    public void onSetColorringSuccess(S_task_syncResult result, StatInfo2 statInfo, String type) {
        notifySetColorRingAdapter();
    }

    public void onSetColorringOrderDiySuccess() {
    }

    public void notifySetColorRingAdapter() {
    }

    /** A downloaded ring counts for the user's downloads. */
    protected void updateDownloadTimes(RingResItem item) {
        MyApplication.getInstance().incrementCount();
    }

    /** Opens the ring's detail page; its result comes back as 101. */
    protected void gotoRingDetailActivity(RingResItem item, Object category, int index, boolean canPlay, String fromType,
            String fromId, String fromName, String fromPid, StatInfo statInfo) {
        if (item == null || mActivity == null) {
            return;
        }
        Intent it = new Intent();
        it.setClassName(mActivity, "com.iflytek.ui.RingDetailActivity");
        it.putExtra("workid", item.getId());
        it.putExtra("from_type", fromType);
        it.putExtra("from_actid", fromId);
        it.putExtra("from_actname", fromName);
        it.putExtra("from_pid", fromPid);
        it.putExtra("canplay", canPlay);
        mActivity.startActivityForResult(it, 101, R.anim.push_left_in, R.anim.push_right_out);
    }

    // ---- search: a result list's forced stop, sign-in wait, background pool answers ----

    /** The ring being ordered as colour ring. */
    protected RingResItem mSetColoRingInfo;
    /** The command login() waits to run once the user has signed in; 0 for none. */
    private int mPendingLoginCommand;

    /** Stops the player whatever it plays, and takes the play notification away. */
    protected void stopPlayerForce() {
        stopPlayer();
        PlayNotificationManager.getInstance().cancel();
    }

    /**
     * Runs command (handleOtherCommand) for a signed-in user: at once when signed in, else once the
     * user has signed in and the screen shows again; until then the tip asks to sign in.
     */
    protected void login(int command) {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (config != null && config.isLogin()) {
            handleOtherCommand(command);
            return;
        }
        mPendingLoginCommand = command;
        toast(R.string.login_first);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsActive = true;
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (mPendingLoginCommand != 0 && config != null && config.isLogin()) {
            int command = mPendingLoginCommand;
            mPendingLoginCommand = 0;
            handleOtherCommand(command);
        }
    }

    /** The outcome of a request to the server, for the statistics: result "1" success, "0" failure. */
    protected void analyseServerStat(String loc, String locId, String locName, String type, String result, String desc,
            String code, StatInfo2 statInfo, int pos, Ext ext) {
        long time = statInfo == null ? 0 : statInfo.mEndTime - statInfo.mStartTime;
        StatHelper.getInstance().recordEvent("server", loc, locId, locName, type, result, desc, code, String.valueOf(time));
    }

    /** A user's action on an object shown at loc. */
    protected void analyseUserOptStat(String loc, String objId, String objType, String opt, int pos, Ext ext) {
        StatHelper.getInstance().analyseUserOptStat(loc, mLocId, mLocName, mLocType, objId, objType, opt, pos, ext);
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

    /** The time of a list's refresh as its pull-to-refresh header shows it ("更新于 12-16 13:55"). */
    public static String formatRefreshTime() {
        return "更新于 " + new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date());
    }

    /** The tip that a list has no more items. */
    /** A request got no readable answer (errorCode: why). */
    public void toastNetworkError(int errorCode) {
        toast(R.string.network_exception_retry_later);
    }

    public void toastNoMore() {
        toast(com.iflytek.ringdiyclient.phonerings.R.string.toast_no_more);
    }

    // lists: entities whose rings stand in groups (suits): play by group and row,
    // colour ring of a suit, set-ring statistics

    /** playOrStop for a ring at row index of group category. */
    protected int playOrStop(Object item, int category, int index) {
        PlayerService player = getPlayer();
        if (player == null || item == null) {
            return -1;
        }
        if (mCurPlayItem != null && player.player.getPlayState() != PlayState.READY
                && isTheSamePlayableItem(mCurPlayItem, player.currentItem, category, index)) {
            stopPlayer();
            return 0;
        }
        PlayableItem playable = createPlayableItem(item, formatAudioCacheFileName(item));
        if (playable == null) {
            return -1;
        }
        mCurPlayItem = playable;
        mCurPlayCategory = category;
        mCurPlayIndex = index;
        player.play(playable);
        return 1;
    }

    /**
     * Ordering the colour ring of a suit (suitName, null for a single ring). Ordering is a paid step
     * and is answered unpaid: the user is told why, and an entity that handles the outcome itself
     * (getSetColorringHandleRetOut) hears it failed.
     */
    protected void setColorRing(RingResItem item, String suitName, boolean unCheck, boolean single, int position) {
        setColorRing(item, false, position);
        if (getSetColorringHandleRetOut()) {
            onSetColorringFailed(null, null, null);
        }
    }

    /** Whether the entity goes on by itself after a colour-ring order (a suit set in one step). */
    protected boolean getSetColorringHandleRetOut() {
        return false;
    }

    public void onSetColorringFailed(S_task_syncResult result, StatInfo2 statInfo, String method) {
    }

    /** The user's operator does not order this colour ring. */
    public void onSetOptColorringNotSupport() {
    }

    /** The user confirmed the order; tips is what the order dialog said. */
    public void onSetColorringOkBtn(String tips) {
    }

    /** The entity's page goes away: the player's events no longer reach it. */
    protected void setPlayNotifiExitSecPgFlag() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayerReceiver);
    }

    /** Reports an operation (opt) on a ring at position of the entity's list. */
    protected void analyseRingOptStat(RingResItem ring, String opt, int position) {
        if (ring != null) {
            analyseUserOptStat(mLoc, ring.getId(), NewStat.OBJTYPE_RING, opt, position, null);
        }
    }

    /** A request the entity gave the app's background pool was answered. */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId, String failedMsg, Object extra) {
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestTypeId, String failedMsg, Object extra) {
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayerReceiver);
        stopAllTimer();
        dismissWaitDialog();
        mUIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

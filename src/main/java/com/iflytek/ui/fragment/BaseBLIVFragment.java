package com.iflytek.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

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
import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.UrlHelper;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.NotificationPlayListener;

/**
 * The base of the fragments that load their content in the background: after the first work,
 * onAsyncAction runs the loading; cancelAllRequest drops what is still pending when the fragment
 * goes away; other commands arrive through handleOtherCommand.
 *
 * A ring list page also plays its rings here: playOrStop plays a row's ring on the app's player
 * (or stops it when the row already plays), the page hears its ring start, stop or fail
 * (onPlayerStarted, onPlayerStopped, onPlayerError) and, while it lives, the play button of the
 * play notification (NotificationPlayListener). It sets rings on the phone after a download
 * (setLocalRing), as colour ring (setColorRing), opens a ring's detail, and asks for the login a
 * step needs (login, then handleOtherCommand with the step's command).
 */
public abstract class BaseBLIVFragment extends BaseFragment implements BackgroundRequestPool.OnBackgroundPoolRequestListener {

    /** The request code of the login screen; its command goes to handleOtherCommand on success. */
    private static final int REQUEST_LOGIN = 0x4c00;

    protected int mCurPlayIndex = -1;
    protected int mCurPlayCategory;
    protected PlayableItem mCurPlayItem;
    protected RingResItem mCurPlayRingResItem;
    /** The play notification's item of the ring this page plays. */
    protected PlayNotificationItem mCurNotificationRingItem;
    /** What the page keeps when it opens a ring's detail, to catch up with its playing after. */
    protected Object mCurPlayDetailData;
    /** The share helpers' AuthorizeManager, handed to the share dialogs. */
    protected Object mAuthorizeManager;
    protected ProgressDialog mProgressBarDialog;

    /** The screens of other areas that a list page opens, by name. */
    private static final String LOGIN_ACTIVITY = "com.iflytek.ui.LoginAndBindActivity";
    private static final String RING_DETAIL_ACTIVITY = "com.iflytek.ui.RingDetailActivity";

    private int mLoginCommand;

    private final BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPlayerEvent(intent);
        }
    };

    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mCurNotificationRingItem != null && BaseBLIVFragment.this instanceof NotificationPlayListener
                    && PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
                ((NotificationPlayListener) BaseBLIVFragment.this).onClickNotificationPlay();
            }
        }
    };

    private boolean mNotificationReceiverOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(PlayerService.ACTION_PLAY_STATE_CHANGED);
        filter.addAction(PlayerService.ACTION_PLAYBACK_ERROR);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayerReceiver, filter);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mNotificationReceiver,
                new IntentFilter(RingPlayNotificationReceiver.PLAY_NOTIFICATION_ACTION));
        mNotificationReceiverOn = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onAsyncAction();
    }

    /** The background loading of the fragment's content. */
    protected void onAsyncAction() {
    }

    /** Drops the requests still pending; called when the fragment is destroyed. */
    protected void cancelAllRequest() {
    }

    protected void handleOtherCommand(int command) {
    }

    @Override
    public void onDestroy() {
        cancelAllRequest();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerReceiver);
        setPlayNotifiExitSecPgFlag();
        dismissProgressBarDialog();
        super.onDestroy();
    }

    // ---- playing the page's rings

    /** The app's player, or null while it is not connected. */
    protected PlayerService getPlayer() {
        return MyApplication.getInstance().getPlayerService();
    }

    /** The file a row's ring is cached in while it plays. */
    protected String formatAudioCacheFileName(Object dataItem) {
        return null;
    }

    /** What the player plays for a row. */
    protected PlayableItem createPlayableItem(Object dataItem, String audioLocalFile) {
        return null;
    }

    /** Whether the player's item is the row's item, so that a tap stops rather than starts. */
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem newestPlayableItem, int playIndex,
            int newestPlayIndex) {
        return item == newestPlayableItem && playIndex == newestPlayIndex;
    }

    /**
     * A tap on a row's play button: 1 when the row's ring starts, 0 when it was playing and stops,
     * -1 when nothing can play (no player, no item, no network).
     */
    protected int playOrStop(Object dataItem, int index) {
        PlayerService player = getPlayer();
        if (player == null || dataItem == null) {
            return -1;
        }
        PlayState state = player.player.getPlayState();
        if (mCurPlayItem != null && isTheSamePlayableItem(mCurPlayItem, player.currentItem, mCurPlayIndex, index)
                && state != PlayState.READY) {
            player.stop();
            mCurPlayIndex = -1;
            return 0;
        }
        if (!NetworkChecker.checkNetwork(mActivity)) {
            return -1;
        }
        PlayableItem item = createPlayableItem(dataItem, formatAudioCacheFileName(dataItem));
        if (item == null) {
            return -1;
        }
        mCurPlayItem = item;
        mCurPlayIndex = index;
        player.play(item);
        return 1;
    }

    /** Stops the player when it plays this page's ring. */
    protected void stopPlayer() {
        PlayerService player = getPlayer();
        if (player != null && mCurPlayItem != null && player.currentItem == mCurPlayItem) {
            player.stop();
        }
        mCurPlayIndex = -1;
        mCurPlayItem = null;
    }

    private void onPlayerEvent(Intent intent) {
        PlayerService player = getPlayer();
        if (player == null || mCurPlayItem == null || player.currentItem != mCurPlayItem) {
            return;
        }
        if (PlayerService.ACTION_PLAYBACK_ERROR.equals(intent.getAction())) {
            onPlayerError(intent.getStringExtra(PlayerService.EXTRA_ERROR_DESC));
            return;
        }
        String stateName = intent.getStringExtra(PlayerService.EXTRA_PLAY_STATE);
        if (stateName == null) {
            return;
        }
        PlayState state = PlayState.valueOf(stateName);
        if (state == PlayState.PLAYING) {
            onPlayerStarted();
        } else if (state == PlayState.READY || state == PlayState.PAUSED) {
            if (state == PlayState.READY) {
                mCurPlayIndex = -1;
            }
            onPlayerStopped();
        }
    }

    protected void onPlayerStarted() {
    }

    protected void onPlayerStopped() {
    }

    /** The page's ring could not be played. */
    protected void onPlayerError(String reason) {
        mCurPlayIndex = -1;
        toast(R.string.play_failed_tip);
    }

    /** The cache file of a ring: its audio address hashed, in the cache directory. */
    protected String formatPlayCacheFileByRingItem(RingResItem item) {
        String url = item != null ? item.getAudioUrl() : null;
        return url != null ? CacheDirHelper.getCacheFilePath(url, ".tmp") : null;
    }

    protected PlayableItem createPlayableItemByRingItem(RingResItem item, String audioLocalFile) {
        String url = UrlHelper.getPlayUrl(mActivity, item.getAudioUrl());
        if (url == null || url.length() == 0) {
            return null;
        }
        UrlPlayableItem playable = new UrlPlayableItem(url);
        playable.setTempPath(audioLocalFile);
        return playable;
    }

    /**
     * The page goes away: it no longer answers the play notification's button, which the home
     * then answers.
     */
    protected void setPlayNotifiExitSecPgFlag() {
        if (mNotificationReceiverOn && mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mNotificationReceiver);
            mNotificationReceiverOn = false;
        }
    }

    // ---- setting rings

    /** The address a ring is downloaded from. */
    protected String getDownloadUrl(RingResItem item) {
        return item != null ? UrlHelper.getPlayUrl(mActivity, item.getAudioUrl()) : null;
    }

    /** The file name a ring is saved under: its title with the address's extension. */
    protected String getRingTitle(RingResItem item, String url) {
        String title = item.getTitle() != null ? item.getTitle() : item.getId();
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        String ext = dot > path.lastIndexOf('/') ? path.substring(dot) : ".mp3";
        return title.replaceAll("[\\\\/:*?\"<>|]", "_") + ext;
    }

    /**
     * Download-and-set of a row's ring (type "4": from a list). Needs the storage and the network;
     * the download itself is the page's (onDownloadRingring gets the address).
     */
    protected void setLocalRing(String type, RingResItem item, int index) {
        if (item == null || !NetworkChecker.checkStorage(mActivity)) {
            return;
        }
        mCurPlayRingResItem = item;
        onDownloadRingring(getDownloadUrl(item));
    }

    /** Starts the page's download of a ring from url (null when the ring has none). */
    protected void onDownloadRingring(String url) {
    }

    /** Counts a finished download of the ring. */
    protected void updateDownloadTimes(RingResItem item) {
    }

    /**
     * Ordering a ring as colour ring: it needs the login, a number of an operator that sells the
     * ring as colour ring and the opened colour-ring service. Ordering is a paid step: this build
     * answers it as not opened.
     */
    protected void setColorRing(RingResItem item, boolean fromDetail, int index) {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (config == null || config.isNotLogin()) {
            login(0);
            return;
        }
        int operator = config.hasCaller() ? config.getOperator() : 0;
        if (!item.isCanSetColorRing(operator)) {
            toast(R.string.colorring_unavailable_tip);
            return;
        }
        toast(R.string.colorring_not_opened_tip);
    }

    public void onSetColorringSuccess(S_task_syncResult result, StatInfo2 statInfo, String type) {
        notifySetColorRingAdapter();
    }

    public void onSetColorringOrderDiySuccess() {
    }

    public void notifySetColorRingAdapter() {
    }

    // ---- moving between screens

    /** Asks for the login; once it succeeds, handleOtherCommand(command) does the waiting step. */
    protected void login(int command) {
        mLoginCommand = command;
        Intent intent = new Intent().setClassName(mActivity, LOGIN_ACTIVITY);
        startActivityForResult(intent, REQUEST_LOGIN, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == android.app.Activity.RESULT_OK) {
            handleOtherCommand(mLoginCommand);
        }
    }

    /**
     * Opens a ring's detail (request 101: it answers whether it played the ring, "detailplay").
     */
    protected void gotoRingDetailActivity(RingResItem item, int playCategory, int index, boolean fromList,
            String fromType, String fromId, String fromName, String fromPid, StatInfo statInfo) {
        Intent intent = new Intent().setClassName(mActivity, RING_DETAIL_ACTIVITY);
        intent.putExtra("ringitem", item);
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_oid", fromId);
        intent.putExtra("from_onm", fromName);
        intent.putExtra("from_pid", fromPid);
        startActivityForResult(intent, 101, R.anim.push_left_in, R.anim.push_right_out);
    }

    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        mActivity.overridePendingTransition(enterAnim, exitAnim);
    }

    public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        mActivity.overridePendingTransition(enterAnim, exitAnim);
    }

    public void runOnUiThread(Runnable task) {
        if (mActivity != null) {
            mActivity.runOnUiThread(task);
        }
    }

    /** The host's key press, before the host handles it; true when the page used it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected void dismissProgressBarDialog() {
        if (mProgressBarDialog != null) {
            mProgressBarDialog.dismiss();
            mProgressBarDialog = null;
        }
    }

    // ---- page statistics

    protected void flowerCollectorPageStart() {
        FlowerCollector.onPageStart(getClass().getSimpleName());
    }

    protected void flowerCollectorPageEnd() {
        FlowerCollector.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId, String failedMsg, Object extra) {
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestTypeId, String failedMsg, Object extra) {
    }
}

package com.iflytek.ui.fragment;

import android.app.ProgressDialog;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.utility.UrlUtils;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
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
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.UrlHelper;
import com.iflytek.utility.BackgroundRequestPool.OnBackgroundPoolRequestListener;

/**
 * The base of the fragments that load their content in the background: after the first work,
 * onAsyncAction runs the loading; cancelAllRequest drops what is still pending when the fragment
 * goes away; other commands arrive through handleOtherCommand.
 */
public abstract class BaseBLIVFragment extends BaseFragment implements OnBackgroundPoolRequestListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int delay = getAsyncDelay();
        if (delay > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAsyncAction();
                }
            }, delay);
        } else {
            onAsyncAction();
        }
    }

    /** How long (ms) after the fragment's creation onAsyncAction runs; 0: at once. */
    protected int getAsyncDelay() {
        return 0;
    }

    /** The background loading of the fragment's content; by default it shows the page's data (loadData). */
    protected void onAsyncAction() {
        loadData();
    }

    /** Shows the page's data. */
    protected void loadData() {
    }

    /** Drops the requests still pending; called when the fragment is destroyed. */
    protected void cancelAllRequest() {
    }

    protected void handleOtherCommand(int command) {
    }

    // ---- ring lists (seek ring): where the screen is, playing a row's ring, ring operations ----

    public String mLoc;
    public String mLocId;
    public String mLocName;
    public String mLocType;

    /** The row, the category and the item this screen last started playing. */
    public int mCurPlayIndex = -1;
    public int mCurPlayCategory;
    public PlayableItem mCurPlayItem;
    public PlayNotificationItem mCurNotificationRingItem;
    /** The ring of the row last played. */
    public RingResItem mCurPlayRingResItem;
    /** What was playing when a ring's detail page was opened (see PlayDetailData). */
    public PlayDetailData mCurPlayDetailData;

    private BroadcastReceiver mPlayerReceiver;

    /** The cache file name of a row's audio, or null when the row has none. */
    protected String formatAudioCacheFileName(Object item) {
        return null;
    }

    /** The playable item of a row, with its cache path. */
    protected PlayableItem createPlayableItem(Object item, String cachePath) {
        return null;
    }

    /** Whether the player's item is the one of the given row. */
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem playing, int category, int index) {
        return false;
    }

    protected String formatPlayCacheFileByRingItem(RingResItem ring) {
        return CacheDirHelper.getCacheFilePath(ring.getAudioUrl(), ".tmp");
    }

    protected PlayableItem createPlayableItemByRingItem(RingResItem ring, String cachePath) {
        if (ring.getAudioUrl() == null) {
            return null;
        }
        UrlPlayableItem item = new UrlPlayableItem(UrlHelper.getPlayUrl(mActivity, ring.getAudioUrl()));
        item.setTempPath(cachePath);
        return item;
    }

    protected String formatPlayCacheFileByDym(FriendsDymInfo dym) {
        return CacheDirHelper.getCacheFilePath(dym.getAudioUrl(), ".tmp");
    }

    protected PlayableItem createPlayableItemByDym(FriendsDymInfo dym, String cachePath) {
        if (dym.getAudioUrl() == null) {
            return null;
        }
        UrlPlayableItem item = new UrlPlayableItem(UrlHelper.getPlayUrl(mActivity, dym.getAudioUrl()));
        item.setTempPath(cachePath);
        return item;
    }

    public PlayerService getPlayer() {
        return MyApplication.getInstance().getPlayerService();
    }

    /**
     * Plays the row's item (of the category mCurPlayCategory), or stops it when it is the one
     * playing. Returns 1 when it started, 0 when it stopped, -1 when there is nothing to play.
     */
    public int playOrStop(Object data, int index) {
        int category = mCurPlayCategory;
        PlayerService player = getPlayer();
        if (player == null || data == null) {
            return -1;
        }
        PlayState state = player.player.getPlayState();
        if (mCurPlayItem != null && player.currentItem == mCurPlayItem
                && isTheSamePlayableItem(mCurPlayItem, player.currentItem, category, index)
                && state != PlayState.READY) {
            player.stop();
            return 0;
        }
        PlayableItem item = createPlayableItem(data, formatAudioCacheFileName(data));
        if (item == null) {
            return -1;
        }
        registerPlayerReceiver();
        mCurPlayItem = item;
        mCurPlayIndex = index;
        player.play(item);
        return 1;
    }

    /** Stops the player when it plays this screen's item. */
    public void stopPlayer() {
        PlayerService player = getPlayer();
        if (player != null && mCurPlayItem != null && player.currentItem == mCurPlayItem) {
            player.stop();
        }
    }

    /** Stops the player when it plays this screen's item, and forgets the item. */
    protected void stopPlayer2() {
        stopPlayer();
        mCurPlayItem = null;
    }

    protected void onPlayerStarted() {
    }

    protected void onPlayerStopped() {
    }

    protected void onPlayerError(String desc) {
        toast(desc != null ? desc : getString(R.string.network_exception_retry_later));
    }

    private void registerPlayerReceiver() {
        if (mPlayerReceiver != null || mActivity == null) {
            return;
        }
        mPlayerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PlayerService player = getPlayer();
                if (player == null || mCurPlayItem == null || player.currentItem != mCurPlayItem) {
                    return;
                }
                if (PlayerService.ACTION_PLAYBACK_ERROR.equals(intent.getAction())) {
                    onPlayerError(intent.getStringExtra(PlayerService.EXTRA_ERROR_DESC));
                } else if (PlayState.PLAYING.name().equals(intent.getStringExtra(PlayerService.EXTRA_PLAY_STATE))) {
                    onPlayerStarted();
                } else if (PlayState.READY.name().equals(intent.getStringExtra(PlayerService.EXTRA_PLAY_STATE))) {
                    onPlayerStopped();
                }
            }
        };
        IntentFilter filter = new IntentFilter(PlayerService.ACTION_PLAY_STATE_CHANGED);
        filter.addAction(PlayerService.ACTION_PLAYBACK_ERROR);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayerReceiver, filter);
    }

    /** Leaving a second-level page: the play notification no longer leads back to it. */
    protected void setPlayNotifiExitSecPgFlag() {
        PlayNotificationManager manager = PlayNotificationManager.sInstance;
        if (manager != null) {
            manager.needUpdate = true;
        }
    }

    protected void uninitPlayNotification() {
        PlayNotificationManager manager = PlayNotificationManager.sInstance;
        if (manager != null) {
            manager.cancel();
        }
    }

    public void runOnUiThread(Runnable task) {
        if (mActivity != null) {
            mActivity.runOnUiThread(task);
        }
    }

    protected void analyseUserOptStat(String loc, String objId, String objType, String opt, int pos, Ext ext) {
        StatHelper.getInstance().analyseUserOptStat(loc, mLocId, mLocName, mLocType, objId, objType, opt, pos, ext);
    }

    protected void analyseRingOptStat(RingResItem ring, String opt, int pos) {
        analyseUserOptStat(mLoc, ring.getId(), NewStat.OBJTYPE_RING, opt, pos, null);
    }

    public void flowerCollectorPageStart() {
        FlowerCollector.onPageStart(getClass().getSimpleName());
    }

    public void flowerCollectorPageEnd() {
        FlowerCollector.onPageEnd(getClass().getSimpleName());
    }

    /** Ordering a colour ring is a paid step of the operator; it answers unpaid here. */
    public void setColorRing(RingResItem ring, boolean fromDetail, int position) {
        toast(R.string.colorring_unavailable);
    }

    /**
     * Opens the ring's detail page (com.iflytek.ui.RingDetailActivity, by name) for result 101; it
     * answers "detailplay" when it played the ring itself.
     */
    public void gotoRingDetailActivity(RingResItem ring, int category, int position, boolean play, String fromType,
            String fromActId, String fromActName, String fromPid, StatInfo statInfo) {
        Intent intent = new Intent().setClassName(mActivity, "com.iflytek.ui.RingDetailActivity");
        intent.putExtra("workid", ring.getId());
        intent.putExtra("is_play", play);
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_actid", fromActId);
        intent.putExtra("from_actname", fromActName);
        intent.putExtra("from_pid", fromPid);
        intent.putExtra("statinfo", statInfo);
        mCurPlayCategory = category;
        startActivityForResult(intent, 101);
    }

    /** The sign-in screen's request code (login). */
    private static final int REQUEST_CODE_LOGIN = 1100;
    private int mPendingLoginCommand;

    /**
     * An action that needs a signed-in user: it goes on (handleOtherCommand(command)) when the user
     * is signed in; otherwise the user is asked to sign in first, on the sign-in screen
     * (LoginAndBindActivity), and it goes on once signed in there (onPhoneLoginSuccess first).
     */
    protected void login(int command) {
        if (AppContext.getInstance().getConfigInfo().isLogin()) {
            handleOtherCommand(command);
        } else {
            toast(R.string.login_first);
            mPendingLoginCommand = command;
            startActivityForResult(new Intent(mActivity, LoginAndBindActivity.class).putExtra("login_bind_type", 0),
                    REQUEST_CODE_LOGIN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            int command = mPendingLoginCommand;
            mPendingLoginCommand = 0;
            onPhoneLoginSuccess();
            handleOtherCommand(command);
        }
    }

    /** The user signed in with a phone number; the page redraws what depends on it. */
    protected void onPhoneLoginSuccess() {
    }

    /** The user bound a phone number; the page redraws what depends on it. */
    protected void bindCallerSuccess() {
    }

    /**
     * Setting a colour ring (type: the ring kind, position: the row, -1 none) needs a user signed
     * in with a phone number: the user is asked to sign in first.
     */
    protected void loginWithCallerAtSetColorring(int type, int position) {
        toast(R.string.login_first);
    }

    /** Setting a colour ring needs a bound phone number: the user is asked to bind one first. */
    protected void bindCallerAtSetColorring(int type, int position) {
        toast(R.string.colorring_need_caller);
    }

    /**
     * Setting a ring on the phone (ringtone, alarm, SMS, a contact) starts with its download:
     * onDownloadRingring(from) is called when the ring can be set locally.
     */
    protected void setLocalRing(String from, RingResItem ring, int position) {
        if (ring == null || !ring.isCanSetLocal()) {
            toast(R.string.ring_cannot_set_local);
            return;
        }
        onDownloadRingring(from);
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId, String failedMsg, Object extra) {
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestTypeId, String failedMsg, Object extra) {
    }

    /** The address a ring downloads from, or null. */
    public String getDownloadUrl(RingResItem ring) {
        return ring == null || ring.getAudioUrl() == null ? null : UrlHelper.getPlayUrl(mActivity, ring.getAudioUrl());
    }

    /** The address the ring of a feed entry downloads from, or null. */
    public String getDownloadUrl(FriendsDymInfo dymInfo) {
        return getDownloadUrl(dymInfo.mResItem);
    }

    public String getRingTitle(FriendsDymInfo dymInfo, String url) {
        return getRingTitle(dymInfo.mResItem, url);
    }

    /** The file name a downloaded ring is saved under: its title with the address's extension (null without an address). */
    public String getRingTitle(RingResItem ring, String url) {
        if (url == null) {
            return null;
        }
        return UrlUtils.audioFileName(ring.getTitle() != null ? ring.getTitle() : ring.getId(), url);
    }

    /** The progress of the ring being downloaded, shown while it downloads. */
    protected ProgressDialog mProgressBarDialog;

    protected void showProgressBarDialog() {
        dismissProgressBarDialog();
        mProgressBarDialog = new ProgressDialog(mActivity);
        mProgressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressBarDialog.setMessage(getString(R.string.ring_downloading));
        mProgressBarDialog.setCancelable(false);
        mProgressBarDialog.show();
    }

    protected void dismissProgressBarDialog() {
        if (mProgressBarDialog != null) {
            mProgressBarDialog.dismiss();
            mProgressBarDialog = null;
        }
    }

    /** Where a ring of this name and address is kept once downloaded. */
    protected String getRingPath(String name, String url) {
        return CacheDirHelper.getDownloadDir() + name + UrlUtils.audioExtension(url);
    }

    /** A ring set-up dialog wants the ring downloaded (from: where the set-up was asked). */
    protected void onDownloadRingring(String from) {
    }

    /** A ring was ordered as colour ring: the rows redraw their marks. */
    public void onSetColorringSuccess(S_task_syncResult result, StatInfo2 statInfo, String type) {
        notifySetColorRingAdapter();
    }

    public void onSetColorringOrderDiySuccess() {
    }

    /** A downloaded ring counts for the user's downloads. */
    void updateDownloadTimes(RingResItem ring) {
        MyApplication.getInstance().incrementCount();
    }

    /** A ring was set as colour ring: the rows redraw their marks. */
    public void notifySetColorRingAdapter() {
    }

    @Override
    public void onDestroy() {
        cancelAllRequest();
        if (mPlayerReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerReceiver);
            mPlayerReceiver = null;
        }
        super.onDestroy();
    }
}

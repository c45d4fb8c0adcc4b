package com.iflytek.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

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
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.sharehelper.AuthorizeManager;
import com.iflytek.utility.BackgroundRequestPool;

import java.io.File;

/**
 * The base of the fragments that load their content in the background: after the first work,
 * onAsyncAction runs the loading; cancelAllRequest drops what is still pending when the fragment
 * goes away; other commands arrive through handleOtherCommand.
 */
public abstract class BaseBLIVFragment extends BaseFragment implements BackgroundRequestPool.OnBackgroundPoolRequestListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onAsyncAction();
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

    @Override
    public void onDestroy() {
        cancelAllRequest();
        if (mPlayerReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerReceiver);
            mPlayerReceiver = null;
        }
        super.onDestroy();
    }

    // ---- a ring's page (search): playing the ring, downloading it to set, signing in ----

    protected AuthorizeManager mAuthorizeManager = new AuthorizeManager();
    protected PlayableItem mCurPlayItem;
    protected int mCurPlayIndex = -1;
    /** The list the playing ring belongs to. */
    protected int mCurPlayCategory;
    protected PlayNotificationItem mCurNotificationRingItem;
    /** The command login() waits to run once the user has signed in; 0 for none. */
    private int mPendingLoginCommand;
    private BroadcastReceiver mPlayerReceiver;

    /** The cache file name of a ring's audio (data is the ring's item); null for none. */
    protected String formatAudioCacheFileName(Object data) {
        return null;
    }

    /** The player item of a ring's audio. */
    protected PlayableItem createPlayableItem(Object data, String cacheFileName) {
        return null;
    }

    protected boolean isTheSamePlayableItem(PlayableItem oldItem, PlayableItem newItem, int category, int index) {
        return oldItem == newItem && category == mCurPlayCategory && index == mCurPlayIndex;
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

    /** Plays the ring at index, or stops it when it plays: 1 started, 0 stopped, -1 nothing to play. */
    protected int playOrStop(Object data, int index) {
        PlayerService player = getPlayer();
        if (player == null || data == null) {
            return -1;
        }
        registerPlayerReceiver();
        if (mCurPlayItem != null && mCurPlayIndex == index && player.currentItem == mCurPlayItem
                && player.player.getPlayState() != PlayState.READY) {
            player.stop();
            PlayNotificationManager.getInstance().cancel();
            mCurPlayItem = null;
            onPlayerStopped();
            return 0;
        }
        PlayableItem item = createPlayableItem(data, formatAudioCacheFileName(data));
        if (item == null) {
            return -1;
        }
        if (mCurPlayItem != null && isTheSamePlayableItem(mCurPlayItem, item, mCurPlayCategory, index)) {
            item = mCurPlayItem;
        }
        mCurPlayItem = item;
        mCurPlayIndex = index;
        player.play(item);
        return 1;
    }

    protected void onPlayerStarted() {
    }

    protected void onPlayerStopped() {
    }

    protected void onPlayerError(String err) {
        mCurPlayItem = null;
        toast(err != null ? err : "播放失败");
    }

    /** Leaves the play notification to the page below when this one closes. */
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
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayerReceiver, filter);
    }

    /** Starts setting the ring as a local ring (type: what for) by downloading it: onDownloadRingring gets the address. */
    protected void setLocalRing(String type, RingResItem item, int index) {
        StatHelper.getInstance().analyseRing(item, null, null, null, null, RingStat.OPT_CLICK_DOWNLOAD);
        onDownloadRingring(item == null ? null : item.getAudioUrl());
    }

    /** The address of the ring setLocalRing asked for (null or blank when it has none). */
    public void onDownloadRingring(String ringLink) {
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

    private RingResItem mSetColorRingItem;

    /**
     * Orders the ring as the user's colour ring (signing in first). The server answers the order;
     * a refused order (the colour ring service not opened or not paid) shows its reason.
     */
    protected void setColorRing(RingResItem item, boolean diy, int index) {
        mSetColorRingItem = item;
        login(COMMAND_SET_COLORRING);
    }

    private static final int COMMAND_SET_COLORRING = 160;

    private void sendColorRingOrder() {
        final RingResItem item = mSetColorRingItem;
        if (item == null) {
            return;
        }
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        S_task_syncRequest request = new S_task_syncRequest(config.getUserId(), config.getCaller(), item.getId(),
                item.getType());
        showWaitDialog(true, DEFAULT_TIMEOUT, request.requestId);
        RequestManager.addRequest(RequestFactory.createRequest(request, new ResponseListener() {
            @Override
            public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
                dismissWaitDialog();
                if (result instanceof S_task_syncResult && result.requestSuccess()) {
                    toast(result.getReturnDesc() != null ? result.getReturnDesc() : "彩铃设置成功");
                    notifySetColorRingAdapter();
                } else {
                    toast(result != null && result.getReturnDesc() != null ? result.getReturnDesc()
                            : "网络异常，请稍后再试");
                }
            }
        }));
    }

    /** The colour ring state of the ring changed. */
    public void notifySetColorRingAdapter() {
    }

    /**
     * Runs command (handleOtherCommand) for a signed-in user: at once when signed in, else once the
     * user has signed in and the page shows again; until then the tip asks to sign in.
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
        if (mPendingLoginCommand != 0) {
            ConfigInfo config = AppContext.getInstance().getConfigInfo();
            if (config != null && config.isLogin()) {
                int command = mPendingLoginCommand;
                mPendingLoginCommand = 0;
                onLoginCommand(command);
            }
        }
    }

    /** The host's back key; true when the page handled it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId, String failedMsg, Object extra) {
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestTypeId, String failedMsg, Object extra) {
    }
}

/*
 * Shows an album's video and its rings, which can be played, downloaded, set as ring and shared.
 * onCreate reads the arguments; createView builds the views, records the wifi and mobile states
 * and registers a connectivity receiver; onAsyncAction queries the album, and
 * onHttpRequestCompleted fills the name, description and ring list on the UI thread, starting the
 * video when asked. Ring rows play through the shared player service, and their buttons go through
 * downloadRing, which posts a ShareUrlCheckRunnable, while startDownload runs a WebDownloader
 * whose callbacks post progress and completion back to mHandler. KuRingRingAdapter holds the
 * single download's row, state and progress, and onDestroy unregisters the receiver, cancels a
 * running download and clears the animation handler.
 */
package com.iflytek.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.utility.UrlUtils;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querykuringres.QueryKuRingResRequest;
import com.iflytek.http.protocol.querykuringres.QueryKuRingResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.shareres.ShareResRequest;
import com.iflytek.player.PlayerService;
import com.iflytek.player.VideoPlayer;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.helper.RingItem;
import com.iflytek.ui.helper.ShareStateListener;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.UrlHelper;
import com.iflytek.utility.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail video page of an album (KuRingDetailActivity's content, arguments from the intent's
 * "key_item" bundle): its video with network warnings, its rings to play, download and set as
 * ring, and sharing. The network-change receiver, the animation handler and the download and
 * share runnables are its pieces.
 */
public class KuRingDetailFragment extends BaseBLIVFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, DownloadProgressListener, RingManagerCallback, VideoPlayer.Listener,
        HttpRequestListener {

    String mResId;
    String mResType;
    String mRequestUrl;
    String mFromPid;
    String mFromPname;
    /**
     * mLoc and the fields below go into every ring stat; mLocId and mLocName copy the source
     * page's id and name.
     */
    public String mLoc;
    public String mLocId;
    public String mLocName;
    public String mLocType;
    /**
     * When true the video starts as soon as the album has loaded.
     */
    boolean mClickPlay;

    /**
     * Null until the query succeeds; playVideo and share do nothing and the ring list is empty
     * before then.
     */
    QueryKuRingResResult mResult;

    /**
     * Messages sent here: 0 when playing on mobile data, 1 three seconds after the wifi tip shows,
     * 2 from the full-screen button.
     */
    final AnimHandler mAnimHandler = new AnimHandler(this);
    NetWorkChangeReceiver mNetReceiver;
    boolean mFirstReg = true;
    /**
     * Read once in createView; null when the device reports no network of that type.
     */
    NetworkInfo.State mWifiState;
    NetworkInfo.State mMobileState;

    VideoPlayer mVideoPlayer;
    SurfaceView mVideoView;
    View mPlayVideoLayout;
    ImageView mPlayBtn;
    View mLoadingView;
    View mNetWorkErrorTip;
    View mWifiTip;
    View mInfoLayout;
    TextView mNameTv;
    TextView mDescTv;
    ListView mRingListView;
    KuRingRingAdapter mRingAdapter;
    boolean mFullScreen;

    RingResItem mCurPlayRingResItem;
    /**
     * -1 means no ring row is marked as playing.
     */
    int mCurPlayIndex = -1;
    /**
     * Ring of the latest accepted download; it also becomes mCurPlayRingResItem, which the
     * gift-card page and stats use.
     */
    RingResItem mDownloadingItem;
    WebMusicItem mMusicItem;
    WebDownloader mDownloader;
    boolean mOnlyDown;
    /**
     * Reset to 0 at each download start.
     */
    int mProgressTick;
    SetLocalRingDialog mSetLocalRingDlg;
    /**
     * Ring id to times downloaded on this page; the row's singer text shows the count once it
     * exists.
     */
    final Map mDownloadTimes = new HashMap();

    final ShareStateListener mAlbumShareListener = new OnAlbumShareListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments act as an empty bundle: every string is null and click_play is false,
        // so onAsyncAction finishes the page.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mResId = args.getString("kuring_res_id");
        mResType = args.getString("kuring_res_type");
        mRequestUrl = args.getString("kuring_request_url");
        mFromPid = args.getString("from_pid");
        mFromPname = args.getString("from_pname");
        mLoc = args.getString("tag_loc");
        mLocId = mFromPid;
        mLocName = mFromPname;
        mClickPlay = args.getBoolean("click_play", false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kuring_detail_fragment, container, false);
        mVideoView = (SurfaceView) view.findViewById(R.id.kd_video);
        mPlayVideoLayout = view.findViewById(R.id.kd_play_layout);
        mPlayBtn = (ImageView) view.findViewById(R.id.kd_play);
        mLoadingView = view.findViewById(R.id.kd_loading);
        mNetWorkErrorTip = view.findViewById(R.id.kd_net_error);
        mWifiTip = view.findViewById(R.id.kd_wifi_tip);
        mInfoLayout = view.findViewById(R.id.kd_info);
        mNameTv = (TextView) view.findViewById(R.id.kd_name);
        mDescTv = (TextView) view.findViewById(R.id.kd_desc);
        mRingListView = (ListView) view.findViewById(R.id.kd_rings);
        mRingAdapter = new KuRingRingAdapter(this);
        mRingListView.setAdapter(mRingAdapter);
        mRingListView.setOnItemClickListener(this);
        mPlayBtn.setOnClickListener(this);
        view.findViewById(R.id.kd_full_screen).setOnClickListener(this);
        view.findViewById(R.id.kd_share).setOnClickListener(this);
        view.findViewById(R.id.kd_back).setOnClickListener(this);

        // Network states are taken once here, before the receiver is registered.
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiState = state(cm, ConnectivityManager.TYPE_WIFI);
        mMobileState = state(cm, ConnectivityManager.TYPE_MOBILE);
        mNetReceiver = new NetWorkChangeReceiver(this);
        // Registered on mActivity and unregistered there in onDestroy.
        mActivity.registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return view;
    }

    private static NetworkInfo.State state(ConnectivityManager cm, int type) {
        // getNetworkInfo returns null for a network type the device lacks, which state passes on
        // as null.
        NetworkInfo info = cm.getNetworkInfo(type);
        return info != null ? info.getState() : null;
    }

    @Override
    protected void onAsyncAction() {
        // Without a resource id nothing is requested; the page shows a hint and closes.
        if (mResId == null) {
            toast(R.string.kd_no_res);
            mActivity.finish();
            return;
        }
        showWaitDialog(true, DEFAULT_TIMEOUT, 250);
        QueryKuRingResRequest request = new QueryKuRingResRequest(mResId, mResType, mRequestUrl);
        // The wait dialog stays until the completion or error callback dismisses it.
        ProtocolSender.send(request, this, request.getRequestTag(), mActivity);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestTypeId, StatInfo2 statInfo) {
        // The callback may come off the UI thread, so view work is posted to it; runOnUiThread
        // drops the task when no activity is attached.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                // On failure mResult keeps its earlier value and the list is unchanged.
                if (result == null || !result.requestSuccess()) {
                    toast(result != null ? result.getReturnDesc() : getString(R.string.network_exception_retry_later));
                    return;
                }
                mResult = (QueryKuRingResResult) result;
                mNameTv.setText(mResult.mName);
                mDescTv.setText(mResult.mDesc);
                // The adapter reads mResult.mRingList through rings(), so it must be told after
                // mResult is assigned.
                mRingAdapter.notifyDataSetChanged();
                if (mClickPlay) {
                    playVideo();
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                toast(R.string.network_exception_retry_later);
            }
        });
    }

    public void runOnUiThread(Runnable task) {
        if (mActivity != null) {
            mActivity.runOnUiThread(task);
        }
    }

    /** Plays the album's video; on mobile data the wifi tip shows for a while first. */
    void playVideo() {
        // Nothing plays before the album has loaded or when it has no video url.
        if (mResult == null || mResult.mVideoUrl == null) {
            return;
        }
        // Without a network only the error tip and a toast show; the player is not touched.
        if (!NetworkChecker.isNetworkAvailable(mActivity)) {
            mNetWorkErrorTip.setVisibility(View.VISIBLE);
            toast(R.string.cur_network_no_net);
            return;
        }
        // Uses the states from createView: wifi disconnected and mobile connected sends message 0,
        // while both null sends nothing.
        if (mWifiState != NetworkInfo.State.CONNECTED && mMobileState == NetworkInfo.State.CONNECTED) {
            mAnimHandler.sendEmptyMessage(0);
        }
        // Ring audio is stopped so it does not play over the video.
        PlayerService player = getPlayer();
        if (player != null) {
            player.stop();
        }
        // Created on first play and reused afterwards.
        if (mVideoPlayer == null) {
            mVideoPlayer = new VideoPlayer(this);
        }
        mNetWorkErrorTip.setVisibility(View.GONE);
        // A false return only toasts; loading and button views follow onVideoStateChanged.
        if (!mVideoPlayer.play(UrlHelper.getPlayUrl(mActivity, mResult.mVideoUrl), mVideoView.getHolder())) {
            toast(R.string.kd_video_failed);
        }
    }

    @Override
    public void onVideoStateChanged(VideoPlayer.VideoPlayState state) {
        // The loading view shows only while preparing, and the play overlay with the start icon
        // only in IDLE; every other state shows the stop icon.
        mLoadingView.setVisibility(state == VideoPlayer.VideoPlayState.PREPARING ? View.VISIBLE : View.GONE);
        boolean idle = state == VideoPlayer.VideoPlayState.IDLE;
        mPlayVideoLayout.setVisibility(idle ? View.VISIBLE : View.GONE);
        mPlayBtn.setImageResource(idle ? R.drawable.kuring_detail_video_play_start
                : R.drawable.kuring_detail_video_play_stop);
    }

    @Override
    public void onVideoError() {
        toast(R.string.kd_video_failed);
    }

    /** The tip that the video plays over mobile data; it goes after 3 s. */
    void showWifiTip() {
        mWifiTip.setVisibility(View.VISIBLE);
        // Removing a pending message 1 restarts the countdown: calls at 0 s and 2 s hide the tip
        // at 5 s, not 3 s.
        mAnimHandler.removeMessages(1);
        mAnimHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /** Between the page and the video on the whole screen (turned sideways). */
    void changeScreenConfig() {
        // Flips the flag, then requests the matching orientation and hides the info and ring list
        // in full screen.
        mFullScreen = !mFullScreen;
        mActivity.setRequestedOrientation(mFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mInfoLayout.setVisibility(mFullScreen ? View.GONE : View.VISIBLE);
        mRingListView.setVisibility(mFullScreen ? View.GONE : View.VISIBLE);
    }

    public PlayerService getPlayer() {
        return MyApplication.getInstance().getPlayerService();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kd_play) {
            // Any state other than IDLE counts as playing, so the button stops it; otherwise it
            // plays.
            if (mVideoPlayer != null && mVideoPlayer.playState != VideoPlayer.VideoPlayState.IDLE) {
                mVideoPlayer.stop();
            } else {
                playVideo();
            }
        } else if (id == R.id.kd_full_screen) {
            mAnimHandler.sendEmptyMessage(2);
        } else if (id == R.id.kd_share) {
            share();
        } else if (id == R.id.kd_back) {
            mActivity.finish();
        }
    }

    void share() {
        // Sharing needs the loaded album; before that the tap does nothing.
        if (mResult == null) {
            return;
        }
        ShareDialog3 dialog = new ShareDialog3(mActivity, new ShareListener() {
            @Override
            public void onShareSuccess(int platform) {
                // The target is stored first so requestShareUrlAtBg can report it.
                mLastShareTarget = platform;
                mAlbumShareListener.onShareSuccess(platform);
            }
        }, null);
        dialog.setShareInfo(mResult.mId, mResType, null, mResult.mVideoUrl, mResult.mName, null, mResult.mPicUrl,
                mFromPid, mResId, mFromPname);
        dialog.show();
    }

    /**
     * 0 until a share succeeds.
     */
    int mLastShareTarget;

    /** Tells the server about a share just made (in the background; a failure shows a tip). */
    void requestShareUrlAtBg() {
        // Without config info the request carries a null user id.
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        String userId = config != null ? config.getUserId() : null;
        ShareResRequest request = new ShareResRequest(userId, mResId, mResType, mLastShareTarget);
        ProtocolSender.send(request, new KuRingDetailRequestHttpListener(this), request.getRequestTag(), mActivity);
    }

    /** A tap on a ring plays it (a second tap stops it). */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RingResItem ring = (RingResItem) mRingAdapter.getItem(position);
        PlayerService player = getPlayer();
        // Without a player service the tap is ignored and no row changes mark.
        if (player == null) {
            return;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
        // Tapping row 2 twice stops it and sets -1; tapping row 2 then row 3 plays row 3. A tap on
        // the marked row with nothing loaded plays it again.
        if (position == mCurPlayIndex && player.currentItem != null) {
            player.stop();
            mCurPlayIndex = -1;
        } else {
            mCurPlayRingResItem = ring;
            mCurPlayIndex = position;
            player.play(new UrlPlayableItem(UrlHelper.getPlayUrl(mActivity, ring.getAudioUrl())));
            analyseRingOptStat(ring, "1", position);
        }
        // Redraws rows so the selected mark follows mCurPlayIndex.
        mRingAdapter.notifyDataSetChanged();
    }

    /** Downloads the ring of the row (then offers to set it, unless onlyDown). */
    void downloadRing(int position, boolean onlyDown) {
        // One download at a time: while the row state is 1 further taps are ignored; after a
        // failure (2) a new one may start.
        if (mRingAdapter.state == 1) {
            return;
        }
        mDownloadingItem = (RingResItem) mRingAdapter.getItem(position);
        mCurPlayRingResItem = mDownloadingItem;
        // Marks which row shows the progress text.
        mRingAdapter.position = position;
        mOnlyDown = onlyDown;
        mHandler.post(new ShareUrlCheckRunnable(this, mDownloadingItem.getAudioUrl()));
    }

    void startDownload() {
        mProgressTick = 0;
        mMusicItem = new WebMusicItem();
        String url = mDownloadingItem.getAudioUrl();
        // File name is title, underscore, id and the extension taken from the url.
        mMusicItem.setFileName(mDownloadingItem.getTitle() + "_" + mDownloadingItem.getId()
                + UrlUtils.audioExtension(url));
        mMusicItem.setFileDownloadUrl(url);
        // State 1 is set before the downloader starts, so a second tap is already ignored.
        mRingAdapter.updateProgress(0, 0);
        mRingAdapter.setState(1);
        DownloadPathHelper.getInstance();
        mDownloader = new WebDownloader(mMusicItem, mActivity, DownloadPathHelper.getDownloadDir());
        // Listener set before start so no callback is missed.
        mDownloader.setListener(this);
        mDownloader.start();
    }

    void updateDownloadTimes(RingResItem ring) {
        Integer n = (Integer) mDownloadTimes.get(ring.getId());
        // The first download of an id stores 1; later ones add one, as 1 becomes 2.
        mDownloadTimes.put(ring.getId(), Integer.valueOf(n == null ? 1 : n.intValue() + 1));
    }

    /**
     * Every failure code gives the same toast.
     */
    void hintSetLocalRingFaild(int reason) {
        toast(R.string.set_failed);
    }

    /** Opens the gift-card page for the ring being played, on the card theme given. */
    void gotoSendSongActivity(RingItem item) {
        Intent intent = new Intent().setClassName(mActivity, "com.iflytek.ui.FreeSendActivity");
        intent.putExtra("share_work_from_type", 0);
        // The ring last tapped or downloaded; the theme is added only when an item is given.
        intent.putExtra("share_work_item", mCurPlayRingResItem);
        if (item != null) {
            intent.putExtra("share_work_default_theme", item.mTheme);
        }
        startActivity(intent);
    }

    public void analyseRingOptStat(RingResItem ring, String opt, int pos) {
        StatHelper.getInstance().analyseUserOptStat(mLoc, mLocId, mLocName, mLocType, ring.getId(),
                NewStat.OBJTYPE_RING, opt, pos, null);
    }

    @Override
    public void onDialogPlayStart() {
        // Another player started, so no row stays marked.
        mCurPlayIndex = -1;
        mRingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadStarted(WebMusicItem item) {
    }

    @Override
    public void onProgress(WebMusicItem item) {
        // Runs on the downloader's side; progress reaches the views through mHandler.
        mHandler.post(new ProgressUpdateRunnable(this, item.getCurrentDownloadingSize(), item.getFileLength()));
    }

    @Override
    public void onProgressMax() {
    }

    @Override
    public void onError(boolean cancelled) {
        // A cancelled download gets 0, so the row resets without a toast.
        downloadFailed(cancelled ? 0 : R.string.network_exception_retry_later);
    }

    @Override
    public void onSdcardSpaceError() {
        downloadFailed(R.string.sd_no_storage_tips);
    }

    @Override
    public void onSdcardInvalid() {
        downloadFailed(R.string.please_check_sd);
    }

    /**
     * All three failure callbacks end here: the downloader is dropped and state 2 lets a new
     * download start.
     */
    private void downloadFailed(final int tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownloader = null;
                mRingAdapter.setState(2);
                if (tip != 0) {
                    toast(tip);
                }
            }
        });
    }

    @Override
    public void onDownloadCompleted() {
        // Cleared before posting, so onDestroy does not cancel a finished download.
        mDownloader = null;
        mHandler.post(new SetLocalRingRunnable(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for request 102, while the set-ring dialog exists, passes
        // the chosen contact to it.
        if (requestCode == 102 && resultCode == android.app.Activity.RESULT_OK && data != null
                && mSetLocalRingDlg != null) {
            mSetLocalRingDlg.setContact((com.iflytek.utility.ContactInfo) data.getBundleExtra("extra_intent_name")
                    .getSerializable("extra_bundle_name"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video stops on pause and is not resumed here on return.
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        if (mNetReceiver != null) {
            // Nulled after unregistering so it is unregistered only once.
            mActivity.unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }
        if (mDownloader != null) {
            mDownloader.cancel();
        }
        // A null token removes every pending tip and full-screen message.
        mAnimHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The album's rings: each row plays on a tap, and downloads or sets its ring. */
    static class KuRingRingAdapter extends BaseAdapter implements View.OnClickListener {

        final KuRingDetailFragment fragment;
        /** The row's download: 0 none, 1 under way, 2 failed. */
        int state;
        /**
         * -1 means no row shows download progress.
         */
        int position = -1;
        int mCurSize;
        int mTotal;

        KuRingRingAdapter(KuRingDetailFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Each progress update redraws the whole list.
         */
        void updateProgress(int curSize, int total) {
            mCurSize = curSize;
            mTotal = total;
            notifyDataSetChanged();
        }

        void setState(int state) {
            this.state = state;
            notifyDataSetChanged();
        }

        List rings() {
            // Before the album loads an empty list keeps the count at 0.
            return fragment.mResult != null ? fragment.mResult.mRingList : new ArrayList();
        }

        @Override
        public int getCount() {
            return rings().size();
        }

        @Override
        public Object getItem(int position) {
            return rings().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(fragment.mActivity).inflate(R.layout.kuring_detail_ring_item, parent, false);
            RingResItem ring = (RingResItem) getItem(pos);
            ((TextView) view.findViewById(R.id.kd_ring_name)).setText(ring.getTitle());
            Integer times = (Integer) fragment.mDownloadTimes.get(ring.getId());
            ((TextView) view.findViewById(R.id.kd_ring_singer)).setText(times == null ? ring.mSinger
                    : fragment.getString(R.string.rd_download_times, ring.mSinger, times.intValue()));
            TextView set = (TextView) view.findViewById(R.id.kd_ring_set);
            TextView down = (TextView) view.findViewById(R.id.kd_ring_download);
            // Only the downloading row shows progress while state is 1: with position 3, row 3
            // shows it and the others show the set-ring label.
            set.setText(pos == position && state == 1 ? ProgressFormatter.format(mCurSize, mTotal)
                    : fragment.getString(R.string.rd_set_ring));
            // Tags carry the row position for onClick, since row views are recycled.
            set.setTag(Integer.valueOf(pos));
            down.setTag(Integer.valueOf(pos));
            set.setOnClickListener(this);
            down.setOnClickListener(this);
            view.setSelected(pos == fragment.mCurPlayIndex);
            return view;
        }

        @Override
        public void onClick(View v) {
            // The download button passes true (download only); the set button passes false, so the
            // set-ring offer follows.
            fragment.downloadRing(((Integer) v.getTag()).intValue(), v.getId() == R.id.kd_ring_download);
        }
    }
}

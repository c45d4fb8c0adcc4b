/*
 * Drives a text-to-speech work screen: a horizontal list of voice templates, a preview player with
 * scrolling lyric rows built from the text, and save, share and download actions. Templates arrive
 * through fragment arguments or a TemplateRequest, and choosing one picks a random sample whose
 * text becomes ttsText. Playback goes through TTSController, whose callbacks update the play
 * button, lyric timer and anchor animation through handler messages. Save and share reuse sample
 * or earlier synthesized audio when text and template still match lastText and lastTemplate;
 * otherwise they send a DiyRingTTSRequest and continue in handleDiyRingTTSResult according to
 * mOperateType. Network and download callbacks are posted back to the UI thread.
 */
package com.iflytek.ui.create.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.HorizontalListView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ActivityResultDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.MoreVoiceDialog;
import com.iflytek.control.dialog.OnSaveWorkListener;
import com.iflytek.control.dialog.OnSetRingListener;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.RequestManager;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.s_work_sh.SaveWorkShareRequest;
import com.iflytek.http.protocol.s_work_sh.SaveWorkShareResult;
import com.iflytek.http.protocol.ttstemplate.TTSSample;
import com.iflytek.http.protocol.ttstemplate.TTSTemplate;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.http.protocol.ttstemplate.TemplateRequest;
import com.iflytek.http.protocol.ttstemplate.TemplateRequestListener;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.TTSContextEditActivity;
import com.iflytek.ui.act.TTSContextEditActivityForLowApi;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.create.CreateWorkBaseFragment;
import com.iflytek.ui.create.TTSAnchorAdapter;
import com.iflytek.ui.create.TTSAnchorAdapter.OnTTSTemplateSelectListener;
import com.iflytek.ui.create.TTSController;
import com.iflytek.ui.create.TTSController.OnPlayStateChangeListener;
import com.iflytek.ui.create.TTSController.PlayerEventReceiver;
import com.iflytek.ui.fragment.StarZoneFragment;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.callshow.utils.common.FileUtil;
import com.iflytek.utility.FrescoUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.LrcBuilder;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.StringUtils;
import com.lg.lrcview_master.LrcView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One instance receives clicks, animation ends, dialog results, download progress, HTTP and
 * template responses and player state changes, and most of these callbacks read and change the
 * same fields below.
 */
@SuppressLint("InflateParams")
public class TTSFragment extends CreateWorkBaseFragment implements
        View.OnClickListener, Animation.AnimationListener, OnSaveWorkListener, OnSetRingListener,
        RingManagerCallback, DownloadProgressListener, HttpRequestListener,
        ResponseListener, TemplateRequestListener,
        OnTTSTemplateSelectListener, OnPlayStateChangeListener {
    /**
     * Shows the selected template's picture. Clicking it plays the preview, and the handler starts
     * and stops its animatable.
     */
    private SimpleDraweeView anchorPic;

    /** 编辑框动画 */
    private Animation editTextTipAnim;

    /**
     * Hide animation for the edit tip. Its end, in onAnimationEnd, collapses editTextLayout.
     */
    private Animation editTextHideAnim;

    /**
     * Currently selected template. It stays null until a non-empty template list is applied.
     */
    TTSTemplate ttsTemplate;

    /**
     * Template recorded by resetPlayState when audio was last produced. isTextChanged compares its
     * id with ttsTemplate.
     */
    private TTSTemplate lastTemplate;

    private ViewStub emptyViewStub;

    private View emptyView;

    private TextView emptyText;

    /**
     * Kept so that onCancel, onTimeout, resetData and onDestroy can cancel it.
     */
    private TemplateRequest templateRequest;

    private TTSTemplateResult templateResult;

    /**
     * Index into the sample list returned by the editor. It is reset to 0 there, so the first
     * returned sample becomes current.
     */
    private int sampleIndex = 0;

    /** 编辑框 */
    private View editTextLayout;

    private View editTextView;

    private View saveWorkLayout;

    private View shareWorkLayout;

    private TextView bufferingTip;

    /** 保存作品 */
    String workNo;

    /**
     * Set on a successful save and cleared by resetPlayState. workSaved also gates the
     * unsaved-changes prompt in handleBack and needSaveData.
     */
    boolean saveFinished;

    private boolean workSaved = false;

    SaveWorkDialog saveWorkDialog;

    /**
     * Receives activity results when no SaveWorkDialog exists. showSaveWorkDialog clears it.
     */
    ActivityResultDialog pendingDialog;

    boolean shareInProgress;

    /** 作品信息 */
    String fileBaseName;

    String ttsText;

    /**
     * Text the current audio was made from. It is updated by resetPlayState and when templates are
     * applied, and isTextChanged compares it with ttsText.
     */
    private String lastText;

    String workTitle;

    /**
     * Local file of the last synthesized audio. onTTSUrlChanged replaces it together with
     * audioUrl.
     */
    String localAudioPath;

    /**
     * Remote URL of the audio that save and share reuse. It is cleared whenever the template or
     * the edited text changes.
     */
    String audioUrl;

    /**
     * Set only when the editor returns text that differs from the sample's default text, and
     * cleared by resetData. Together with workSaved it decides whether leaving needs confirmation.
     */
    private boolean hasChanges = false;

    /**
     * Template id and text of the last share call. A repeat share of the same content can then
     * reuse mShareWorkNo and mShareUrl instead of asking the server again.
     */
    private String sharedTemplateId;

    private String sharedText;

    /** 模板相关 */
    TTSSample ttsSample;

    /**
     * Preview length in whole seconds, taken from the player or converted from the server's
     * duration. It is stored per text in textExtras.
     */
    int playDuration;

    private HorizontalListView anchorListView;

    private TTSAnchorAdapter anchorAdapter;

    /**
     * Pixel sizes for 55dp and 70dp, computed once in onCreate. The small one is passed to the
     * anchor adapter for its items.
     */
    private int anchorSmallSize;

    private int anchorLargeSize;

    /** 内容区域 */
    private View contentLayout;

    /**
     * Item and task of the running download. onCancel and onTimeout cancel the task under id 128.
     */
    private WebMusicItem downloadItem;

    private WebDownloader downloadTask;

    private TTSController ttsController;

    private PlayerEventReceiver playerEventReceiver;

    /**
     * Pending synthesis request for save or share. onCancel and onTimeout cancel it under id 113,
     * and resetData and onDestroy cancel it too.
     */
    private HttpRequestHandler ttsUrlRequest;

    private PlayButton playButton;

    /**
     * Maps a text to its duration string, so the save dialog sends the duration of exactly the
     * text being saved. A repeated text overwrites its entry.
     */
    private HashMap textExtras;

    private LrcView lyricView;

    private SimpleDraweeView bgImage;

    private ProgressBar loadingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 55dp and 70dp to pixels for the current screen density.
        anchorSmallSize = DisplayUtil.dip2px(55.0F, mActivity);
        anchorLargeSize = DisplayUtil.dip2px(70.0F, mActivity);
        // The controller is created before the view exists and reports to this fragment. Its
        // broadcast receiver is kept so onDestroy can unregister it.
        ttsController = new TTSController(mActivity);
        ttsController.setListener(this);
        playerEventReceiver = ttsController.registerBroadcast(mActivity);
        // 屏幕参数
        ScreenInfo size = MyApplication.getInstance().getActivityHelper(
                mActivity);
        if (size != null) {
            screenWidth = size.width;
            screenHeight = size.height;
        }
        // The null check keeps the play-notification receiver registered at most once per
        // instance. onDestroy unregisters it and sets it back to null.
        if (playNotificationReceiver == null) {
            playNotificationReceiver = new PlayNotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(RingPlayNotificationReceiver.PLAY_NOTIFICATION_ACTION);
            LocalBroadcastManager.getInstance(mActivity)
                    .registerReceiver(playNotificationReceiver, filter);
        }
    }

    private PlayNotificationReceiver playNotificationReceiver;
    private int screenWidth, screenHeight;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, which is why InflateParams is suppressed on the class.
        View view = inflater.inflate(R.layout.tts_layout, null);
        contentLayout = view.findViewById(R.id.contanct_layout);
        emptyViewStub = (ViewStub) view.findViewById(R.id.view_stub);
        bgImage = (SimpleDraweeView) view.findViewById(R.id.fragment_bg_iv);
        anchorListView = (HorizontalListView) view
                .findViewById(R.id.anchor_listview);
        playButton = (PlayButton) view
                .findViewById(R.id.ringitem_play_btn);
        playButton.setPlayStatusIcon(
                R.drawable.create_work_play_start);
        playButton.setPauseBgImg(
                R.drawable.create_work_play_stop);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The play button's content size is 70dp, converted with the current display metrics.
        int contentSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 70, dm);
        playButton.setContentSize(contentSize);
        playButton.setOnClickListener(this);
        saveWorkLayout = view.findViewById(R.id.save_work_Layout);
        shareWorkLayout = view.findViewById(R.id.share_work_Layout);
        saveWorkLayout.setOnClickListener(this);
        shareWorkLayout.setOnClickListener(this);
        lyricView = (LrcView) view.findViewById(R.id.lyricesplayer);
        // The lyric view only displays text: touch is disabled, and a click opens the text editor
        // the same way editTextView does.
        lyricView.setDurationForLRCScroll(500);
        lyricView.setTouchAble(false);
        lyricView.setOnClickListener(this);
        lyricView.setTextSizeChangeSmooth(false);
        lyricView.setTextSizeForHightLightLrc(18);
        lyricView.setTextSizeForOtherLrc(16.0F);
        bufferingTip = (TextView) view
                .findViewById(R.id.tts_buffering_tip);
        editTextLayout = view.findViewById(R.id.edit_text_layout);
        editTextView = view.findViewById(R.id.edit_text_view);
        editTextView.setOnClickListener(this);
        anchorPic = (SimpleDraweeView) view.findViewById(R.id.anchor_pic);
        anchorPic.setOnClickListener(this);
        loadingBar = (ProgressBar) view.findViewById(R.id.tts_loading_bar);
        Bundle args = getArguments();
        // Arguments may carry a template result that is already loaded. It is applied with
        // firstRequest true, so an empty result shows an empty anchor list instead of the retry
        // view.
        if (args != null) {
            applyTemplateResult(
                    (TTSTemplateResult) args
                            .getSerializable("key_ttstemplate_result"),
                    true);
        }
        // 100003 equals STOP_PLAY_LOADING_ANIMATION. So 400 ms after creation the anchor animation
        // is stopped, unless this controller's item is playing.
        mHandler.sendEmptyMessageDelayed(100003, 400);
        return view;
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        // resetPlayItemUi and playEditTipAnimation(true) start these animations, so they expect
        // this method to have run first.
        editTextTipAnim = AnimationUtils.loadAnimation(mActivity,
                R.anim.edit_text_tip_anim);
        editTextHideAnim = AnimationUtils.loadAnimation(mActivity,
                R.anim.edit_text_tip_hide_anim);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while the base class marks this page active. It fetches templates when none
        // are held, drops a pending tip-hide message, and sets pan mode so the keyboard shifts the
        // window rather than resizing it.
        if (mIsActivated) {
            if (templateResult == null
                    || templateResult.mTTSTemplateList == null
                    || templateResult.mTTSTemplateList.isEmpty()) {
                requestTemplateList();
            }
            mHandler.removeMessages(EDITE_TEXT_TIP_ANIM);
            flowerCollectorPageStart();
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses the edit tip and removes its pending hide message, so the message does not
        // fire while the page is paused.
        playEditTipAnimation(false);
        flowerCollectorPageEnd();
    }

    @Override
    public void onDestroy() {
        // Releases everything set up earlier before calling super: both receivers, the wait
        // dialog, the synthesis request, the download, the share request (code 246, the code
        // onVolleyResponse handles), the adapter and the template request.
        if (playNotificationReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity)
                    .unregisterReceiver(playNotificationReceiver);
            playNotificationReceiver = null;
        }
        if (ttsController != null && mActivity != null
                && playerEventReceiver != null) {
            ttsController.unRegisterBroadcast(mActivity, playerEventReceiver);
        }
        dismissWaitDialog();
        if (ttsUrlRequest != null) {
            ttsUrlRequest.cancel();
            ttsUrlRequest = null;
        }
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        RequestManager.cancelRequest(246);
        if (anchorAdapter != null) {
            anchorAdapter.onDestroy();
        }
        if (templateRequest != null) {
            templateRequest.cancelRequest();
        }
        super.onDestroy();
    }

    private void loadAnchorPic(SimpleDraweeView draweeView, String url) {
        FrescoUtil.loadImage(draweeView, url, imageListener);
    }

    private Runnable playItemResetTask = new PlayItemResetTask(this);

    ControllerListener imageListener = new ImageControllerListener(this);

    /**
     * Each call builds a new request and replaces the reference. The wait dialog and the results
     * come back through the TemplateRequestListener callbacks near the end of the class.
     */
    private void requestTemplateList() {
        templateRequest = new TemplateRequest(mActivity, this);
        templateRequest.request(true, "1000");
    }

    /**
     * Takes the first template as current with a random sample, rebuilds the anchor adapter after
     * destroying the old one, and loads the pictures and placeholder lyric rows. A null or empty
     * list, or a null first template, shows an empty anchor list on the first call and the retry
     * view on later calls.
     */
    private void applyTemplateResult(TTSTemplateResult result,
            boolean firstRequest) {
        this.templateResult = result;
        if (this.templateResult != null
                && this.templateResult.mTTSTemplateList != null
                && !this.templateResult.mTTSTemplateList.isEmpty()) {
            ttsTemplate = this.templateResult.mTTSTemplateList.get(0);
            if (ttsTemplate != null) {
                ttsSample = ttsTemplate.getRandomSample();
                if (ttsSample != null) {
                    ttsText = ttsSample.text;
                    // lastText starts equal to ttsText, so only later edits count as text changes.
                    lastText = ttsText;
                } else {
                    ttsText = "";
                    lastText = ttsText;
                }
                workTitle = buildWorkTitle();
                if (mActivity != null) {
                    if (anchorAdapter != null) {
                        anchorAdapter.onDestroy();
                    }
                    anchorAdapter = new TTSAnchorAdapter(mActivity,
                            this.templateResult.mTTSTemplateList, anchorSmallSize, this);
                    anchorListView.setAdapter(anchorAdapter);
                }
                loadAnchorPic(anchorPic, ttsTemplate.gifimg);
                // 100 is a placeholder duration. onPlayStart rebuilds the rows once the real
                // duration is known.
                loadLyricRows(100);
                FrescoUtil.loadImage(bgImage, ttsTemplate.backimg);
                showEmptyState(false);
            } else {
                if (firstRequest) {
                    showEmptyTemplates();
                } else {
                    showEmptyState(true);
                }
            }
        } else {
            if (firstRequest) {
                showEmptyTemplates();
            } else {
                showEmptyState(true);
            }
        }
    }

    private void showEmptyTemplates() {
        // The stub is inflated once and shared with showEmptyState. Whichever method inflates it
        // first sets the message text.
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
            emptyView.setOnClickListener(this);
            emptyText = (TextView) emptyView
                    .findViewById(R.id.empty_image);
            emptyText.setText("暂时没有大牌模板，点击再试一次");
        }
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        if (anchorAdapter != null) {
            anchorAdapter.onDestroy();
        }
        anchorAdapter = new TTSAnchorAdapter(mActivity,
                new ArrayList(), anchorSmallSize, this);
        anchorListView.setAdapter(anchorAdapter);
    }

    /**
     * true shows the retry view and hides the content; false does the reverse. Clicking emptyView
     * asks for the templates again in onClick.
     */
    private void showEmptyState(boolean empty) {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
            emptyView.setOnClickListener(this);
            emptyText = (TextView) emptyView
                    .findViewById(R.id.empty_image);
            emptyText.setText("没有请求到模板，点击再试一次");
        }
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without network nothing happens. If the text still equals the sample's default text, the
     * prepared sample audio is played. Otherwise the text goes to the controller for synthesis,
     * with the sample's background audio.
     */
    private void playSample() {
        if (NetworkChecker.isNetworkAvailable(mActivity)) {
            if (ttsSample == null) {
                toast("播放失败，请稍后重试");
            } else {
                // Cleared so an old duration is not kept before onPlayStart or onPlayDuration
                // supply the new one.
                playDuration = 0;
                playButton
                        .setPlayStatusIcon(R.drawable.create_work_play_start);
                boolean defaultSample = false;
                String audioUrl = null;
                String sampleAudioUrl = null;
                if (ttsSample != null) {
                    defaultSample = StringUtils.isEqual(ttsText, ttsSample.defaultText);
                    audioUrl = ttsSample.backaudio;
                    sampleAudioUrl = ttsSample.sampleaudio;
                }
                if (defaultSample) {
                    ttsController.playTTSSampleUrl(ttsTemplate.ttsid, ttsText,
                            ttsTemplate.name, audioUrl, sampleAudioUrl);
                } else {
                    ttsController.playOrStopTTS(ttsTemplate.ttsid, ttsText,
                            ttsTemplate.name, audioUrl);
                }
            }
        }
    }

    /**
     * Null and empty texts count as the same. Both empty means unchanged, one empty means changed,
     * and otherwise the strings are compared; for example "hi" against "hi!" is changed. For
     * templates the ids are compared, and a null on only one side counts as changed.
     */
    private boolean isTextChanged() {
        boolean textChanged = false;
        if (StringUtils.isEmpty(lastText) && StringUtils.isEmpty(ttsText)) {

        } else if (StringUtils.isNotEmpty(lastText) && StringUtils.isNotEmpty(ttsText)) {
            if (!lastText.equals(ttsText)) {
                textChanged = true;
            }
        } else {
            textChanged = true;
        }
        boolean moduleChanged = false;
        if (lastTemplate != null && ttsTemplate != null) {
            if (!lastTemplate.id.equals(ttsTemplate.id)) {
                moduleChanged = true;
            }
        } else if (lastTemplate == null && ttsTemplate == null) {

        } else {
            moduleChanged = true;
        }
        return moduleChanged || textChanged;
    }

    /**
     * operateType is kept in mOperateType: 0 leads to the save dialog and 1 to a share request in
     * handleDiyRingTTSResult. A template is required; the sample's background audio is optional. A
     * 30 s wait dialog carries the request's id, so cancelling it or a timeout can abort the
     * request.
     */
    private void requestDiyRing(int operateType) {
        mOperateType = operateType;
        if (ttsTemplate == null) {
            toast("当前主播无效，请重新选择");
            return;
        }
        DiyRingTTSRequest request = new DiyRingTTSRequest();
        request.setRing = false;
        request.text = ttsText;
        request.ttsId = ttsTemplate.ttsid;
        if (ttsSample != null) {
            request.backAudio = ttsSample.backaudio;
        }
        ttsUrlRequest = ProtocolSender.send(request, this, request.getPostContent(), null);
        startTimer(request.requestId, 0);
        showWaitDialog(true, 30000, request.requestId);
    }

    /**
     * Maps the wait dialog's id to the job it guards: 113 cancels the synthesis request, 128 the
     * download and 240 the template request.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialog instanceof WaitDialog) {
            WaitDialog waitDialog = (WaitDialog) dialog;
            switch (waitDialog.requestId) {
            case 113:// TTS制作彩铃
                if (ttsUrlRequest != null) {
                    ttsUrlRequest.cancel();
                    ttsUrlRequest = null;
                }
                break;
            case 128:
                if (downloadTask != null) {
                    downloadTask.cancel();
                    downloadTask = null;
                }
                break;
            case 240:
                if (templateRequest != null) {
                    templateRequest.cancelRequest();
                }
                break;
            }
        }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int action) {
        super.onTimeout(dialog, action);
        // Dismisses the dialog first, then cancels the same job onCancel would. The network
        // timeout toast is shown for every action.
        dismissWaitDialog();
        switch (action) {
        case 113:// TTS制作彩铃
            if (ttsUrlRequest != null) {
                ttsUrlRequest.cancel();
                ttsUrlRequest = null;
            }
            break;
        case 128:
            if (downloadTask != null) {
                downloadTask.cancel();
                downloadTask = null;
            }
            break;
        case 240:
            if (templateRequest != null) {
                templateRequest.cancelRequest();
            }
            break;
        }
        toast(R.string.network_timeout);
    }

    /**
     * Returns null when the anchor picture has no controller yet or its controller has no
     * animatable.
     */
    final Animatable getPlayAnimatable() {
        return anchorPic == null || anchorPic.getController() == null ? null
                : anchorPic.getController().getAnimatable();
    }

    /** 接收handler */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case TIMER_ACTION_LYRIC:// 歌词同步
            // Moves the highlight to the player's position. The message posts itself again every
            // 300 ms while the position does not exceed the duration, and stopLyricScroll removes
            // it.
            lyricView.seekTo(MyApplication
                    .getInstance().getPlayerService().getCurrentPosition(), false);
            if (MyApplication
                    .getInstance().getPlayerService().getCurrentPosition() <= MyApplication
                    .getInstance().getPlayerService().getDuration()) {
                mHandler.sendEmptyMessageDelayed(TIMER_ACTION_LYRIC, 300);
            }
            break;
        case TIMER_ACTION_PLAYBUFFERING:// 缓冲播放
            // Reached when the 60 s buffering timer armed by setLoadingState(true) is not stopped
            // in time. It restores the controls and stops the player service.
            setLoadingState(false);
            Toast.makeText(mActivity, "播放超时", Toast.LENGTH_SHORT).show();
            PlayerService service = MyApplication.getInstance()
                    .getPlayerService();
            if (service != null) {
                service.stop();
            }
            break;
        case STOP_PLAY_LOADING_ANIMATION:
            // Stops the animation when nothing is playing or when the player holds a different
            // item than this controller's.
            Animatable animatable = getPlayAnimatable();
            if (animatable != null
                    && (!PlayerHelper.isPlaying() || (ttsController != null && !ttsController
                            .isCurrentPlayItem()))) {
                if (animatable.isRunning()) {
                    animatable.stop();
                }
            }
            break;
        case START_PLAY_LOADING_ANIMATION:
            // Starts the animation only while something plays. If playback has already ended, it
            // hands over to the stop case instead.
            animatable = getPlayAnimatable();
            if (animatable != null) {
                if (PlayerHelper.isPlaying()) {
                    if (!animatable.isRunning()) {
                        animatable.start();
                    }
                } else {
                    if (animatable.isRunning()) {
                        mHandler.sendEmptyMessage(STOP_PLAY_LOADING_ANIMATION);
                    }
                }
            }
            break;
        // Posted 5 s after the edit tip appears, and starts the hide animation.
        case EDITE_TEXT_TIP_ANIM:
            playEditTipAnimation(true);
            break;
        }
    }

    @Override
    public void onPlayStart(String url) {
        // Converts the duration from ms to rounded seconds; for example 12600 ms gives 13. Any
        // failure gives 0. The value is stored for ttsText so the save dialog can send it.
        try {
            playDuration = (int) Math.round(MyApplication.getInstance()
                    .getPlayerService().getDuration() / 1000.0);
        } catch (Exception e) {
            playDuration = 0;
            e.printStackTrace();
        }
        putTextDuration(ttsText, "" + playDuration);
        mHandler.sendEmptyMessage(START_PLAY_LOADING_ANIMATION);
        setLoadingState(false);
        playButton.setPlayStatusIcon(R.drawable.create_work_play_stop);
        int longMS = MyApplication.getInstance()
                .getPlayerService().getDuration();
        playButton.startProgress(longMS);
        // Rows are rebuilt for the real duration plus 1 ms. The view then jumps to the current
        // position and the 300 ms sync loop starts.
        loadLyricRows(
                MyApplication.getInstance()
                        .getPlayerService().getDuration()
                        + 1);
        if (lyricView != null) {
            lyricView.seekTo(MyApplication.getInstance()
                    .getPlayerService().getCurrentPosition(), true);
            mHandler.sendEmptyMessageDelayed(TIMER_ACTION_LYRIC, 300);
        }
        playEditTipAnimation(false);
    }

    @Override
    public void onPlayStop(String url) {
        // Stops the animation, resets the button and the lyrics, and shows the edit tip if this
        // controller owned the item.
        mHandler.sendEmptyMessage(STOP_PLAY_LOADING_ANIMATION);
        playButton.setPlayStatusIcon(R.drawable.create_work_play_start);
        stopLyricScroll();
        resetPlayItemUi("onPlayStop");
    }

    /**
     * Always stops playback first. It returns true, meaning back is consumed, only when an unsaved
     * change needs confirmation; the answer goes to ExitDialogListener. Otherwise it finishes the
     * activity and returns false.
     */
    public final boolean handleBack() {
        boolean result = false;
        stopPlayerForce();
        if (!workSaved && hasChanges) {
            ConfirmDialog dialog = new ConfirmDialog(mActivity,
                    getString(R.string.create_work_exit_tip), "",
                    false);
            dialog.setOnConfirmListener(new ExitDialogListener(this));
            dialog.show();
            result = true;
        } else {
            mActivity.finish();
        }
        return result;
    }

    /**
     * Ignores empty values and repeats of the same pair. A new pair resets the save state, so the
     * work must be saved again, and then the URL and local path are recorded together.
     */
    @Override
    public void onTTSUrlChanged(String url, String path) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path)
                || (url.equals(this.audioUrl) && path.equals(this.localAudioPath))) {

        } else {
            resetPlayState();
            this.audioUrl = url;
            this.localAudioPath = path;
        }
    }

    /**
     * Marks the current text and template as the source of the current audio, so isTextChanged
     * turns false. It also clears the work number and both save flags, and passes an empty work
     * number with the current title to the controller.
     */
    final void resetPlayState() {
        workNo = "";
        lastText = ttsText;
        lastTemplate = ttsTemplate;
        workSaved = false;
        saveFinished = false;
        ttsController.setParam("", workTitle);
    }

    @Override
    public void onTTSBuffering() {
        // Shows the spinner and arms the 60 s timeout while the controller buffers.
        setLoadingState(true);
        playButton.setPlayStatusIcon(R.drawable.create_work_play_start);
        mHandler.sendEmptyMessage(STOP_PLAY_LOADING_ANIMATION);
        playEditTipAnimation(false);
    }

    @Override
    public void onTTSPlayError() {
        playButton.setPlayStatusIcon(R.drawable.create_work_play_start);
        mHandler.sendEmptyMessage(STOP_PLAY_LOADING_ANIMATION);
        // After an error the lyrics fall back to the 100 ms placeholder rows.
        loadLyricRows(100);
        setLoadingState(false);
        resetPlayItemUi("onTTSPlayError");
    }

    @Override
    public void onClick(View v) {
        // The play button and the anchor picture both start the preview.
        if (v == playButton || v == anchorPic) {// 选择试听
            playSample();
        } else if (v == saveWorkLayout) {
            // Without network the click does nothing. The order matters: empty text stops with a
            // toast; an unchanged default sample reuses the sample audio; existing audio with
            // unchanged text and template is reused; only otherwise is new audio synthesized with
            // operate type 0.
            if (NetworkChecker.isNetworkAvailable(mActivity)) {
                if (StringUtils.isEmpty(ttsText)) {
                    Toast.makeText(mActivity, "你还没有编辑播报文本", Toast.LENGTH_SHORT)
                            .show();
                } else if (ttsSample != null
                        && StringUtils.isNotEmpty(ttsSample.sampleaudio)
                        && StringUtils.isEqual(ttsSample.defaultText, ttsText)) {
                    showSaveWorkDialog(ttsSample.sampleaudio);
                } else if (!StringUtils.isEmpty(audioUrl) && !isTextChanged()) {
                    showSaveWorkDialog(audioUrl);
                } else {
                    requestDiyRing(0);
                }
            }
        } else if (v == lyricView || v == editTextView) {
            // Playback stops and the spinner hides before the editor opens. The editor uses
            // request code 256, which onActivityResult handles, and SDK versions below 11 get the
            // low-API editor.
            if (PlayerHelper.isPlaying()) {
                stopPlayerForce();
            }
            setLoadingState(false);
            Intent intent = null;
            if (Build.VERSION.SDK_INT < 11) {
                intent = new Intent(mActivity,
                        TTSContextEditActivityForLowApi.class);
            } else {
                intent = new Intent(mActivity, TTSContextEditActivity.class);
            }
            if (ttsTemplate != null) {
                intent.putExtra("key_bg_url", ttsTemplate.backimg);
                intent.putExtra("key_sample", ttsTemplate.mTtsSamples);
            }
            startActivityForResult(intent, 256,
                    R.anim.push_left_in, R.anim.push_right_out);
        } else if (v == shareWorkLayout) {
            // If the last share was for this same template and text, an existing share number and
            // URL are reused directly; without them a share record is requested. Otherwise an
            // unchanged default sample ending in .mp3, or unchanged synthesized audio, is shared.
            // Failing all of these, new audio is synthesized with operate type 1.
            FlowerCollector.onEvent(mActivity, "click_share_on_tts");
            mShareTitle = MyApplication.getInstance().getString(R.string.share_tts);
            if (ttsTemplate != null && StringUtils.isEqual(sharedTemplateId, ttsTemplate.id) && StringUtils.isEqual(sharedText, ttsText)) {
                if (StringUtils.isNotEmpty(mShareWorkNo) && StringUtils.isNotEmpty(mShareUrl)) {
                    if (StringUtils.isNotEmpty(audioUrl)) {
                        // shareWork shares audioUrl and records the shared template and text.
                        shareWork();
                    } else if (ttsSample != null
                            && StringUtils.isNotEmpty(ttsSample.defaultText)
                            && ttsSample.defaultText
                                    .equalsIgnoreCase(ttsSample.text)
                            && ttsSample.sampleaudio != null) {
                        String sampleUrl = ttsSample.sampleaudio;
                        if (ttsTemplate != null) {
                            shareInProgress = false;
                            share(buildShareText(), null, ttsTemplate.simg,
                                    sampleUrl, mShareUrl, null,
                                    new ShareSuccessCallback(this),
                                    new ShareFailureCallback(this));
                            sharedTemplateId = ttsTemplate.id;
                            sharedText = ttsText;
                        }
                    } else {
                        requestDiyRing(1);
                    }
                } else if (StringUtils.isNotEmpty(audioUrl)) {
                    requestShare(audioUrl, true);
                } else if (ttsSample != null
                        && StringUtils.isNotEmpty(ttsSample.defaultText)
                        && ttsSample.defaultText
                                .equalsIgnoreCase(ttsSample.text)
                        && ttsSample.sampleaudio != null) {
                    requestShare(ttsSample.sampleaudio, true);
                } else {
                    requestDiyRing(1);
                }
            } else if (ttsSample != null
                    && StringUtils.isNotEmpty(ttsSample.defaultText)
                    && ttsSample.defaultText.equalsIgnoreCase(ttsSample.text)
                    && StringUtils.isNotEmpty(ttsSample.sampleaudio)
                    && ttsSample.sampleaudio.endsWith(".mp3")) {
                // audioUrl takes the sample audio, so later reuse checks in save and share see it.
                audioUrl = ttsSample.sampleaudio;
                requestShare(ttsSample.sampleaudio, true);
            } else if (StringUtils.isNotEmpty(audioUrl) && !isTextChanged()) {
                requestShare(audioUrl, true);
            } else {
                requestDiyRing(1);
            }
        } else if (v == emptyView) {
            // The retry view asks for the template list again.
            requestTemplateList();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 256: {
            // The editor returns the whole sample list; the first sample becomes current and
            // replaces the template's samples. Audio is cleared so the next save or share
            // synthesizes again, and the preview restarts. hasChanges is set only if the text
            // differs from the sample's default text.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<TTSSample> smples = (ArrayList<TTSSample>) data
                        .getSerializableExtra("key_sample");
                sampleIndex = 0;
                if (ttsTemplate.mTtsSamples != null) {
                    ttsTemplate.mTtsSamples.clear();
                }
                ttsTemplate.mTtsSamples = smples;
                ttsSample = ttsTemplate.mTtsSamples.get(sampleIndex);
                ttsTemplate.setRandomSample(smples.get(0));
                ttsText = ttsSample.text;
                workTitle = buildWorkTitle();
                loadLyricRows(100);
                localAudioPath = "";
                audioUrl = "";
                playSample();
                if (!StringUtils.isEqual(ttsSample.defaultText,
                        ttsSample.text)) {
                    hasChanges = true;
                }
            }
            break;
        }
        case 1003:
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // For codes 256 and 1003 the result is also forwarded to the open save dialog, or else to
        // pendingDialog. Other codes go only to the base class.
        if (saveWorkDialog != null) {
            saveWorkDialog.handleActivityResult(requestCode, resultCode);
        } else if (pendingDialog != null) {
            pendingDialog.handleActivityResult(requestCode, resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back while the spinner shows cancels the pending TTS request and consumes the key
        // instead of leaving. Otherwise handleBack decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingBar.getVisibility() == View.VISIBLE) {
                setLoadingState(false);
                if (ttsController != null) {
                    ttsController.cancelRequestTTS();
                }
                result = true;
                resetPlayItemUi("onKeyDown");
            } else {
                result = handleBack();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * true swaps the play button and lyrics for the spinner and buffering tip and arms the 60 s
     * buffering timeout. false stops that timer and restores the controls. Each path that ends
     * buffering must call it with false, or the timeout stops the player later.
     */
    private void setLoadingState(boolean isAnimation) {
        if (isAnimation) {
            startTimer(TIMER_ACTION_PLAYBUFFERING, DEFAULT_LYRIC_TIMEOUT);
            loadingBar.setVisibility(View.VISIBLE);
            playEditTipAnimation(false);
            playButton.setVisibility(View.GONE);
            lyricView.setVisibility(View.GONE);
            bufferingTip.setVisibility(View.VISIBLE);
        } else {
            stopTimer(TIMER_ACTION_PLAYBUFFERING);
            loadingBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            lyricView.setVisibility(View.VISIBLE);
            bufferingTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTTSTemplateSelected(int position, TTSTemplate template) {
        if (anchorAdapter != null) {
            // The last adapter position, or a null template, opens the more-voices dialog; for
            // example, with 5 items position 4 opens it. Choosing the template that is already
            // selected just plays it again.
            if (template == null || position >= anchorAdapter.getCount() - 1) {
                MoreVoiceDialog dialog = new MoreVoiceDialog(mActivity, "1");
                dialog.show();
            } else {
                if (ttsTemplate == template) {
                    playSample();
                } else {
                    FlowerCollector.onEvent(mActivity, "switch_tts_module");
                    // Switching stops playback and drops the old audio first. Reuse checks in save
                    // and share then cannot pick audio made with the previous voice.
                    stopPlayerForce();
                    audioUrl = "";
                    localAudioPath = "";
                    ttsTemplate = template;
                    ttsSample = ttsTemplate.getRandomSample();
                    if (ttsSample != null) {
                        ttsText = ttsSample.text;
                    } else {
                        ttsText = "";
                    }
                    workTitle = buildWorkTitle();
                    // Once the new sample and title are set, resetPlayState records them as the
                    // new baseline.
                    resetPlayState();
                    loadLyricRows(100);
                    FrescoUtil.loadImage(bgImage, template.backimg);
                    loadAnchorPic(anchorPic, template.gifimg);
                    // 播放
                    playSample();
                    anchorAdapter.setSelectPos(position);
                }
            }
        }
    }

    /**
     * True when there is no sample or the sample's text differs from its default text.
     * onSaveWorkSucess reports action 11 in that case and 12 otherwise.
     */
    final boolean isDefaultText() {
        return ttsSample == null
                || !StringUtils.isEqual(ttsSample.defaultText,
                        ttsSample.text);
    }

    /**
     * Clears pendingDialog so activity results reach the new dialog. The host must be a
     * CreateWorkActivity, because it is cast for save visibility and activity info. The TTS info
     * carries the stored duration for exactly this text, or null if it was never measured.
     */
    private void showSaveWorkDialog(String audioUrl) {
        pendingDialog = null;
        saveWorkDialog = new SaveWorkDialog(
                mActivity, // Activity
                this, // Fragment
                0,
                audioUrl, // 音频地址
                workNo,// 作品ID
                "5",
                "",
                workTitle,// 作品标题
                mHandler, // Handler
                this,
                this,
                (((CreateWorkActivity) mActivity).needShowSaveWorkVisilibity()),
                this);
        saveWorkDialog.saveWorkListener = new SaveWorkListener(this);
        if (ttsTemplate != null) {
            saveWorkDialog.setTTSInfo(
                    ttsTemplate.ttsid,
                    ttsTemplate.id,
                    "",
                    "1",
                    ttsText, // 模板文字
                    textExtras == null ? null : (String) textExtras.get(ttsText)); // 文字时长
        }
        saveWorkDialog.setActivityInfo(((CreateWorkActivity) mActivity)
                .getSaveWorkActId(), ((CreateWorkActivity) mActivity)
                .getSaveWorkThemeId());
        saveWorkDialog.showSaveDialog();
    }

    /**
     * Creates the map on first use. Durations are stored as strings keyed by the full text.
     */
    private void putTextDuration(String ttsString, String timeLength) {
        if (textExtras == null) {
            textExtras = new HashMap();
        }
        textExtras.put(ttsString, timeLength);
    }

    /**
     * Converts the controller's time string with StarZoneFragment.formatTTSUrlTime and records it
     * for the current text.
     */
    @Override
    public void onPlayDuration(String timeString) {
        playDuration = StarZoneFragment.formatTTSUrlTime(timeString);
        putTextDuration(ttsText, playDuration + "");
    }

    /**
     * An empty ttsText is replaced by the default sample string resource. This changes ttsText
     * itself, so later saves and comparisons use that text. The rows are spread over the given
     * duration.
     */
    private void loadLyricRows(int duration) {
        if (lyricView != null) {
            if (StringUtils.isEmpty(ttsText)) {
                ttsText = getString(R.string.default_tts_sample);
            }
            List rows = LrcBuilder.buildRows(
                    ttsText, duration);
            lyricView.setLrcRows(rows);
        }
    }

    /**
     * Moves the highlight back to the start and stops the 300 ms sync loop.
     */
    private void stopLyricScroll() {
        if (lyricView != null) {
            lyricView.seekTo(0, false);
            mHandler.removeMessages(TIMER_ACTION_LYRIC);
        }
    }

    /**
     * Needs mShareUrl from an earlier share response. shareInProgress is cleared before the share
     * call, and the template id and text are recorded so a repeat share of the same content can
     * skip the server request.
     */
    private void shareWork() {
        if (ttsTemplate != null) {
            shareInProgress = false;
            share(buildShareText(), null, ttsTemplate.simg, audioUrl,
                    mShareUrl, null, new ShareSuccessCallback(this),
                    new ShareFailureCallback(this));
            sharedTemplateId = ttsTemplate.id;
            sharedText = ttsText;
        }
    }

    /**
     * Uses the sample's text, not ttsText. A text over 25 characters is cut to its first 25
     * followed by "..."; a 30-character text gives 25 characters plus "...".
     */
    private String buildShareText() {
        String content = "";
        if (StringUtils.isEmpty(ttsSample.text)) {
            content = "";
        } else {
            content = ttsSample.text.length() > 25 ? ttsSample.text.substring(
                    0, 25) + "..." : ttsSample.text;
        }
        return content;
    }

    /**
     * Creates a share record on the server for the given audio, and the response arrives in
     * onVolleyResponse. isShare only controls the wait dialog: the synthesis path passes false
     * because its dialog is still open, and the response dismisses it.
     */
    private void requestShare(String sampleUrl, boolean isShare) {
        String ttsId = null;
        if (ttsSample != null) {
            ttsId = ttsSample.id;
        }
        String templateId = null;
        if (ttsTemplate != null) {
            templateId = ttsTemplate.id;
        }
        // 分享已经存在的作品
        SaveWorkShareRequest requestShar = new SaveWorkShareRequest(
                workNo, ttsId, templateId, ttsText, sampleUrl, mShareTitle,
                workTitle);
        RequestManager.addRequest(RequestFactory.createRequest(
                requestShar, this));
        if (isShare) {
            showWaitDialog(true, 30000,
                    requestShar.requestId);
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestCode,
            boolean isRequestSuccess, StatInfo2 mTimeStatInfo) {
        dismissWaitDialog();
        // 246 is the share request from requestShare. Both the share number and the URL must be
        // present to continue into shareWork.
        switch (requestCode) {
        case 246:
            if (result != null && result.requestSuccess()) {
                SaveWorkShareResult resPonse = (SaveWorkShareResult) result;
                if (StringUtils.isNotEmpty(resPonse.shrno)
                        && StringUtils.isNotEmpty(resPonse.shrurl)) {
                    mShareWorkNo = resPonse.shrno;
                    mShareUrl = resPonse.shrurl;
                    shareWork();
                } else {
                    toast("分享失败，稍后再试");
                }
            } else {
                toast("分享失败，稍后再试");
            }
            break;
        }
    }

    @Override
    public void onTTSClickPlay() {
    }

    @Override
    public void onTTSClickStop() {

    }

    @Override
    public void onTTSPlayRequestUrlSuccess(String requestId,
            DiyRingTTSResult response, StatInfo2 mTimeStatInfo) {
    }

    @Override
    public void onTTSPlayRequestUrlError(String message,
            StatInfo2 mTimeStatInfo) {

    }

    @Override
    public void onHttpRequestCompleted(BaseResult response,
            int requestCode, StatInfo2 mTimeStatInfo) {
        // Handling is posted to the UI thread along with the request code and the response.
        runOnUiThread(new HttpCompletedRunnable(this, requestCode, response));
    }

    /** 处理TTS制作结果：保存或分享生成的音频 */
    void handleDiyRingTTSResult(DiyRingTTSResult result) {
        // On success with a URL, the duration is recorded for the text and resetPlayState makes
        // this audio the baseline. mOperateType then chooses the save dialog (0) or a share
        // request (1); for a share, the dialog stays open until the share response. A success
        // without a URL, or a failure with no result, shows the generic failure toast. A failure
        // that has a result shows its description instead.
        if (result != null && result.requestSuccess()) {
            audioUrl = result.getAudioUrl();
            playDuration = StarZoneFragment.formatTTSUrlTime(result.getDuration());
            if (StringUtils.isNotEmpty(audioUrl)) {
                putTextDuration(ttsText, "" + playDuration);
                resetPlayState();
                if (mOperateType == 0) {
                    dismissWaitDialog();
                    showSaveWorkDialog(audioUrl);
                    return;
                }
                if (mOperateType == 1) {
                    requestShare(audioUrl, false);
                }
                return;
            }
            dismissWaitDialog();
        } else {
            dismissWaitDialog();
            if (result != null) {
                toast(result.getReturnDesc());
                return;
            }
        }
        toast(R.string.create_tts_work_failed);
    }

    /** 由主播、文本和背景音生成缓存路径 */
    String getTTSCachePath() {
        String path;
        // The key joins ttsid, "@", the text and the background audio; for example ttsid "t1",
        // text "hi" and no background audio give "t1@hi". The path is null when there is no
        // template or ttsid.
        if (ttsTemplate != null && StringUtils.isNotEmpty(ttsTemplate.ttsid)) {
            String backAudio = ttsSample != null && !StringUtils.isEmpty(ttsSample.backaudio)
                    ? ttsSample.backaudio : "";
            String text = StringUtils.isNotEmpty(ttsText) ? ttsText : "";
            String key = ttsTemplate.ttsid + "@" + text + backAudio;
            CacheDirHelper.getInstance();
            path = CacheDirHelper.getCacheFilePath(key, ".");
        } else {
            path = null;
        }
        return path;
    }

    /**
     * Falls back to "新作品" when there is no template or sample. Otherwise the title is the template
     * name, "之" and the sample name, plus the stored save index when it is numeric. Names "A" and
     * "B" with index "2" give "A之B2"; a missing or non-numeric index gives "A之B".
     */
    private String buildWorkTitle() {
        String title = "";
        if (ttsTemplate == null || ttsSample == null) {
            title = "新作品";
        } else {
            String index = CacheForEverHelper.getWorkIndex(ttsTemplate.id,
                    ttsSample.id);
            if (StringUtils.isEmpty(index)) {
                title = String.format("%1$s之%2$s", ttsTemplate.name,
                        ttsSample.name);
            } else {
                try {
                    int indexInt = Integer.parseInt(index);
                    title = String.format(Locale.getDefault(), "%1$s之%2$s%3$d",
                            ttsTemplate.name, ttsSample.name, indexInt);
                } catch (Exception e) {
                    title = String.format("%1$s之%2$s", ttsTemplate.name,
                            ttsSample.name);
                }
            }
        }
        return title;
    }

    /**
     * The .mp3 file name comes from fileBaseName, which onNeedDownload chooses. An empty URL shows
     * a failure toast, and no network does nothing. Progress and completion return through the
     * DownloadProgressListener methods below.
     */
    private void downloadAndSave(String url) {
        if (StringUtils.isEmpty(url)) {
            toast(R.string.set_failed);
        } else {
            if (NetworkChecker.isNetworkAvailable(mActivity)) {
                downloadItem = new WebMusicItem();
                downloadItem.setFileDownloadUrl(url);
                downloadItem.setFileName(fileBaseName.concat(".mp3"));
                CacheDirHelper.getInstance();
                downloadTask = new WebDownloader(downloadItem, mActivity,
                        CacheDirHelper.getDownloadDir());
                downloadTask.setListener(this);
                downloadTask.start();
            }
        }
    }

    @Override
    public void onDownloadStarted(WebMusicItem item) {
        // Each download callback posts its handling to the UI thread.
        runOnUiThread(new DownloadStartedRunnable(this));
    }

    @Override
    public void onProgress(WebMusicItem item) {
    }

    @Override
    public void onError(boolean resetUrl) {
        runOnUiThread(new DownloadErrorRunnable(this));
    }

    @Override
    public void onSdcardSpaceError() {
        runOnUiThread(new SdcardSpaceErrorRunnable(this));
    }

    @Override
    public void onSdcardInvalid() {
        runOnUiThread(new SdcardInvalidRunnable(this));
    }

    @Override
    public void onProgressMax() {
        runOnUiThread(new ProgressMaxRunnable(this));
    }

    @Override
    public void onDownloadCompleted() {
        runOnUiThread(new DownloadCompletedRunnable(this));
    }

    /**
     * Records the returned work number and reports action 7. Unlike onSaveWorkSucess, it does not
     * set workSaved.
     */
    @Override
    public void onWorkSaveAndSetSucess(String recordId, String ttsToken) {
        workNo = recordId;
        reportSaveStat("7");
    }

    /**
     * Picks a free file name in the download directory: title.mp3, then title_1.mp3, title_2.mp3
     * and so on, skipping directories and non-empty files. For example, if title.mp3 already holds
     * data, title_1.mp3 is tried next. fileBaseName follows the chosen base name for
     * downloadAndSave.
     */
    @Override
    public void onNeedDownload(String downloadUrl) {
        if (downloadUrl != null) {
            String title = workTitle;
            if (StringUtils.isEmpty(title)) {
                title = "";
            }
            fileBaseName = title;
            CacheDirHelper.getInstance();
            String folderName = CacheDirHelper.getDownloadDir();
            String path = folderName + title.concat(".mp3");
            File file = new File(path);
            int index = 1;
            while (file.isDirectory() || file.exists() && file.length() > 0) {
                CacheDirHelper.getInstance();
                path = CacheDirHelper.getDownloadDir() + title + "_"
                        + index + ".mp3";
                fileBaseName = title + "_" + index;
                file = new File(path);
                index++;
            }
            File newFile = new File(path);
            // already exists
            if (newFile.exists() && newFile.length() > 0) {
                onDownloadCompleted();
            } else {
                // copy to download directory
                if (StringUtils.isNotEmpty(localAudioPath)) {
                    // A non-empty local synthesized file is copied instead of downloaded. If the
                    // copy throws, the method falls back to the download.
                    File localFile = new File(localAudioPath);
                    if (localFile.exists() && localFile.length() > 0) {
                        try {
                            FileUtil.copyFile(localAudioPath, path);
                            onDownloadCompleted();
                            return;
                        } catch (Exception e) {
                            downloadAndSave(downloadUrl);
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                downloadAndSave(downloadUrl);
            }
        }
    }

    /**
     * Marks the work saved, which removes the exit prompt. When cache is true the index for this
     * template and sample advances: a missing or non-numeric index becomes "0", otherwise it goes
     * up by 1. Titles built afterwards therefore carry a numeric suffix.
     */
    @Override
    public void onSaveWorkSucess(String recordId, String ttsToken,
            int workType, boolean cache) {
        workNo = recordId;
        workSaved = true;
        saveFinished = true;
        reportSaveStat(isDefaultText() ? "11" : "12");
        if (cache && ttsTemplate != null && ttsSample != null) {
            String index = CacheForEverHelper.getWorkIndex(ttsTemplate.id,
                    ttsSample.id);
            if (StringUtils.isEmpty(index)) {
                CacheForEverHelper.putWorkIndex(ttsTemplate.id,
                        ttsSample.id, "0");
            } else {
                try {
                    int indexInt = Integer.parseInt(index);
                    CacheForEverHelper.putWorkIndex(ttsTemplate.id,
                            ttsSample.id, String.valueOf(indexInt + 1));
                } catch (Exception e) {
                    CacheForEverHelper.putWorkIndex(ttsTemplate.id,
                            ttsSample.id, "0");
                }
            }
        }
        // The controller gets the saved work number and title before the activity is told about
        // the save.
        ttsController.setParam(workNo, workTitle);
        ((CreateWorkActivity) mActivity).onWorkSaveSucess(workType);
    }

    @Override
    public void onSaveWorkFailed() {

    }

    /**
     * Requires ttsTemplate to be set, because its ttsid and name are read directly.
     */
    private void reportSaveStat(String action) {
        StatHelper.getInstance().analyseDiyStat("1", ttsTemplate.ttsid,
                ttsTemplate.name, workNo, audioUrl, workTitle, action);
    }

    /**
     * Same condition handleBack uses to decide whether to ask before leaving.
     */
    @Override
    public boolean needSaveData() {
        return !workSaved && hasChanges;
    }

    @Override
    public void resetData() {
        stopPlayerForce();
        setLoadingState(false);
        playEditTipAnimation(false);
        if (ttsUrlRequest != null) {
            ttsUrlRequest.cancel();
            ttsUrlRequest = null;
        }
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        if (templateRequest != null) {
            templateRequest.cancelRequest();
        }
        hasChanges = false;
        audioUrl = null;
        CacheForEverHelper.runAsync(playItemResetTask);
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId,
            String message, StatInfo2 statInfo) {
        // The error is handled on the UI thread.
        runOnUiThread(new HttpErrorRunnable(this));
    }

    @Override
    public void onTemplateRequestStart(int requestCode, boolean isLoadMore) {
        // The wait dialog carries the template request's code, so cancelling it or a timeout can
        // abort the request.
        showWaitDialog(true, 30000,
                requestCode);
    }

    @Override
    public void onTemplateRequestComplte(TTSTemplateResult result) {
        dismissWaitDialog();
        // Later responses use firstRequest false, so an empty list shows the retry view.
        applyTemplateResult(result, false);
    }

    @Override
    public void onTemplateRequestError(String message, String errorCode) {
        dismissWaitDialog();
        // A failed template request shows the retry view.
        showEmptyState(true);
    }

    @Override
    public void onTemplateNoMore() {
        dismissWaitDialog();
    }

    @Override
    public void onTemplateRequestMoreComplete(TTSTemplateResult result) {
        dismissWaitDialog();
    }

    /**
     * Acts only when the controller's item is current. It resets that item, shows the edit tip
     * with its attention animation, and schedules the hide 5 s later. The string only labels the
     * debug log.
     */
    private void resetPlayItemUi(String string) {
        boolean isCurrentPlay = ttsController != null
                && ttsController.isCurrentPlayItem();
        if (isCurrentPlay) {
            ttsController.resetPlayItem();
            editTextLayout.setVisibility(View.VISIBLE);
            editTextView.startAnimation(editTextTipAnim);
            mHandler.removeMessages(EDITE_TEXT_TIP_ANIM);
            mHandler.sendEmptyMessageDelayed(EDITE_TEXT_TIP_ANIM, 5000);
            LogUtil.log("devuser", "调用动画了:" + string);
        }
    }

    /** 编辑文本动画 */
    private void playEditTipAnimation(boolean start) {
        // true plays the hide animation, whose end collapses the tip. false collapses the tip at
        // once and removes the pending hide message.
        if (start) {
            editTextHideAnim.setAnimationListener(this);
            editTextView.startAnimation(editTextHideAnim);
        } else {
            editTextLayout.setVisibility(View.GONE);
            mHandler.removeMessages(EDITE_TEXT_TIP_ANIM);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs after the hide animation and ends the tip the same way playEditTipAnimation(false)
        // does.
        editTextLayout.setVisibility(View.GONE);
        mHandler.removeMessages(EDITE_TEXT_TIP_ANIM);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * When a dialog starts its own playback, the preview button and the lyric loop are reset.
     */
    @Override
    public void onDialogPlayStart() {
        playButton.setPlayStatusIcon(R.drawable.create_work_play_start);
        stopLyricScroll();
    }

    /**
     * Handler message codes for the lyric loop, the buffering timer, the anchor animation and the
     * edit tip. 100003 also appears as a literal in createView.
     */
    private static final int TIMER_ACTION_LYRIC = 100001;

    private static final int TIMER_ACTION_PLAYBUFFERING = 100002;

    /**
     * Buffering timeout in ms, 60 s.
     */
    private static final int DEFAULT_LYRIC_TIMEOUT = 60000;

    private static final int STOP_PLAY_LOADING_ANIMATION = 100003;

    private static final int START_PLAY_LOADING_ANIMATION = 100004;

    private static final int EDITE_TEXT_TIP_ANIM = 100005;

    /** 广播接收 */
    private class PlayNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A play-notification broadcast received through LocalBroadcastManager stops this
            // screen's playback.
            String action = intent.getAction();
            if (RingPlayNotificationReceiver.PLAY_NOTIFICATION_ACTION.equals(action)) {
                stopPlayerForce();
            }
        }
    }
}

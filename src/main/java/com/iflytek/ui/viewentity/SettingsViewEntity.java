/*
 * Builds the settings screen and keeps its switches, app-recommendation strip, cache label and
 * logout flow in step with the persisted ClientSettings and the shared ConfigInfo. createView
 * inflates the layout. initView binds the views and decides which optional rows are shown.
 * initSettings paints every toggle from ClientSettings and registers this object as the click
 * listener, and onResume repeats it. onAsyncAction then shows the cached app list, requests a
 * fresh one and a version check, and measures the cache in the background. Network replies are
 * posted to mUIHandler and dispatched by request type id, while clicks are routed in onClick by
 * comparing the clicked view by reference.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.CallShowConfig;
import com.iflytek.control.dialog.ConfirmClickListener;
import com.iflytek.control.dialog.OperationCallback;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult$FeedBackConfig;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.update.UpdateRequest;
import com.iflytek.http.protocol.queryapplist.AppListRequest;
import com.iflytek.http.protocol.deluserchannel.DelUserChannelRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ringdiyclient.cordova.userinfo.UserInfoHelper;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AboutContentActivity;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.FeedbackActivity;
import com.iflytek.ui.GoodAppActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.OpenUnicomFreeFlowDiyRingActivity;
import com.iflytek.ui.ReadColorringRuleActivity;
import com.iflytek.ui.WebViewActivity;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.NetworkHelper;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.AppContext;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.stat.StatInfo2;
import com.iflytek.utility.FrescoUtil;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils;
import com.iflytek.utility.WebUtil;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.config.AppConfig;
import com.iflytek.config.AppConfigDefaults;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.bli.AppConfigHolder;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;

/**
 * The entity is its own click listener, dialog callback and HTTP listener, so each request it
 * sends with itself as listener reports back into onHttpRequestCompleted or onHttpRequestError.
 */
public class SettingsViewEntity extends BaseBLIViewEntity implements
        View.OnClickListener, OperationCallback, HttpRequestListener {
    /**
     * Negative request type ids for unbind replies. onHttpRequestCompleted matches them in its
     * switch, and REQUEST_UNBIND_CALLER also triggers the extra cleanup in onBindOrUnBindOK.
     */
    private static final int REQUEST_UNBIND_CALLER = -1;
    private static final int REQUEST_UNBIND_QQ = -4;
    private static final int REQUEST_UNBIND_SINA = -3;
    private static final int REQUEST_UNBIND_TENCENT = -2;
    /**
     * Compared case-insensitively with the configured app id in initView to decide whether the
     * tieba row is shown and clickable.
     */
    private static final String YINGYONGBAO_APPID = "0100009978MSC";
    /**
     * Appending the configured app id gives each app id its own action string; clearUserData sends
     * the BROADCAST_LOGOUT action during logout.
     */
    public static final String BROADCAST_LOGIN = "broadcast_login_"
            + AppConfigHolder.getInstance().appId;
    public static final String BROADCAST_LOGOUT = "broadcast_logout_"
            + AppConfigHolder.getInstance().appId;
    private View mAboutLayout;
    View mAppRecomLayout;
    private TextView mAppRecommendTv;
    private HttpRequestHandler mAppReqHandler;
    private View mCallInLayout;
    private View mCallInLine;
    private ImageView mCallInsetIV;
    private View mCallOutLayout;
    private View mCallOutLine;
    private ImageView mCallOutsetIV;
    TextView mCleanCache;
    /**
     * Feedback config taken from the shared query configs. It stays null when none was loaded, and
     * in that case the survey row is hidden.
     */
    private QueryConfigsResult$FeedBackConfig mFeedBackConfig;
    private View mFeedBackLayout;
    private ImageView mHandsetIV;
    private View mHandsetLayout;
    private View mLogout;
    private ConfirmDialog mLogoutDlg;

    private ImageView mPlasyStatAudioSetIv;
    private View mPlayStartAuidoLayout;
    private ImageView mPushInfoSetIv;
    private View mPushInfoSetLayout;
    private View mReadColorringRuleLayout;
    private HttpRequestHandler mReqHandler;
    /**
     * Latest app list, first from the cache in onAsyncAction and then replaced by a successful
     * network reply. It is null until one of those arrives, and initAppsLayout hides the
     * recommendation row while it is null or empty.
     */
    QueryAppListResult mResult;
    private View mShareAppLayout;
    private View mSurveyLine;
    private TextView mSurveyTv;
    private Tencent mTencent;
    private View mTieBa;
    private View mUnicomFree;
    private HttpRequestHandler mUpdaetHandler;
    /**
     * Mirror the persisted incoming and outgoing call-show flags; initSettings reloads them and
     * the click handlers flip and save them.
     */
    private boolean mShowCallin = false;
    private boolean mShowCallout = false;
    /**
     * Five text slots and five layouts: indexes 0 to 3 are individual apps and index 4 is the
     * "more" entry. Only the first four slots have icon views.
     */
    private TextView[] mAppTVArr = new TextView[5];
    private View[] mAppLayoutArr = new View[5];
    private SimpleDraweeView[] mAppIVArr = new SimpleDraweeView[4];
    /**
     * Target handset state. setHandsetMode sets it on the UI thread and mHeadsetRun reads it later
     * on a background thread, so the value applied is whatever is current when the runnable runs.
     */
    boolean mIsHeadSet = false;
    private String mSurveyTitle = "";
    private String mSurveyUrl = "";
    /**
     * Applies the handset mode off the UI thread. Settings are reloaded here so the write starts
     * from the current persisted values.
     */
    private Runnable mHeadsetRun = new Runnable() {

        public void run() {
            ClientSettings mClientSettings = ClientSettings
                    .loadSettings(mContext);
            setHandset(mContext, mClientSettings, mIsHeadSet);
        }
    };

    public SettingsViewEntity(Context context, Application application,
                              AnimationActivity animationActivity) {
        super(context, application, animationActivity);
    }

    /**
     * All outstanding requests are cancelled so no callback reaches this entity after it is
     * destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        cancelQueryAppList();
        cancelReq();
        // The update handler is nulled after cancel, as in cancelReq and cancelQueryAppList, so a
        // later destroy or timeout finds nothing to cancel.
        if (mUpdaetHandler != null) {
            mUpdaetHandler.cancel();
            mUpdaetHandler = null;
        }
    }

    /**
     * Type 164 is the id that onHttpRequestCompleted treats as a version-check result, so a
     * timeout on it drops only the update handler; any other id cancels the general request
     * handler.
     */
    public void onTimeout(WaitDialog dialog, int requestTypeId) {
        if (164 == requestTypeId) {
            if (mUpdaetHandler != null) {
                mUpdaetHandler.cancel();
                mUpdaetHandler = null;
            }
        } else {
            cancelReq();
        }
    }

    public void onCancel(DialogInterface dialog) {
        cancelReq();
    }

    /**
     * The location fields set here become the mLoc later passed to analyseUserOptStat and to the
     * share page as tag_loc.
     */
    protected View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.settings,
                null);
        initView(view);
        initSettings();
        mLoc = "我的|设置";
        mLocName = "设置";
        mLocType = NewStat.LOCTYPE_SETTING;
        return view;
    }

    /**
     * Message 100 is the debounced handset toggle posted by setHandsetMode. The audio-mode change
     * itself runs through CacheForEverHelper.runAsync rather than on the UI thread.
     */
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
            case 100:
                CacheForEverHelper.runAsync(mHeadsetRun);
                break;
        }
    }

    private void initView(View view) {
        this.mHandsetLayout = view
                .findViewById(R.id.handeset_setting_layout);
        this.mHandsetIV = ((ImageView) view
                .findViewById(R.id.handset_image));
        this.mCallInLayout = view
                .findViewById(R.id.callin_show_setting_layout);
        this.mCallInsetIV = ((ImageView) view
                .findViewById(R.id.callin_show_image));
        this.mCallInLine = view.findViewById(R.id.callin_show_setting_line);
        this.mCallOutLayout = view
                .findViewById(R.id.callout_show_setting_layout);
        this.mCallOutsetIV = ((ImageView) view
                .findViewById(R.id.callout_show_image));
        this.mCallOutLine = view.findViewById(R.id.callout_show_setting_line);
        this.mFeedBackLayout = view.findViewById(R.id.feedback_layout);
        this.mAboutLayout = view.findViewById(R.id.about_layout);
        this.mReadColorringRuleLayout = view.findViewById(R.id.check_cr_rule);
        this.mAppRecomLayout = view.findViewById(R.id.app_recommend_layout);
        this.mAppRecommendTv = ((TextView) view
                .findViewById(R.id.apprecommend_tip));
        mPushInfoSetLayout = view.findViewById(R.id.pushinfo_setting_layout);
        mPushInfoSetIv = (ImageView) view
                .findViewById(R.id.pushinfo_image);
        mPlayStartAuidoLayout = view.findViewById(R.id.start_audio_layout);
        this.mPlasyStatAudioSetIv = ((ImageView) view
                .findViewById(R.id.start_audio_switch));
        this.mCleanCache = ((TextView) view
                .findViewById(R.id.clean_cache_layout));

        mAppTVArr[0] = (TextView) view.findViewById(R.id.app0);
        mAppTVArr[1] = (TextView) view.findViewById(R.id.app1);
        mAppTVArr[2] = (TextView) view.findViewById(R.id.app2);
        mAppTVArr[3] = (TextView) view.findViewById(R.id.app3);
        mAppTVArr[4] = (TextView) view.findViewById(R.id.app_more);
        mAppLayoutArr[0] = view.findViewById(R.id.app0_layout);
        mAppLayoutArr[1] = view.findViewById(R.id.app1_layout);
        mAppLayoutArr[2] = view.findViewById(R.id.app2_layout);
        mAppLayoutArr[3] = view.findViewById(R.id.app3_layout);
        mAppLayoutArr[4] = view.findViewById(R.id.app_more_layout);
        mAppIVArr[0] = ((SimpleDraweeView) view.findViewById(R.id.app0_image));
        mAppIVArr[1] = ((SimpleDraweeView) view.findViewById(R.id.app1_image));
        mAppIVArr[2] = ((SimpleDraweeView) view.findViewById(R.id.app2_image));
        mAppIVArr[3] = ((SimpleDraweeView) view.findViewById(R.id.app3_image));
        // All five layouts, including "more", share this listener; onClickApps later works out
        // which index was tapped.
        for (int i = 0; i < this.mAppLayoutArr.length; i++) {
            this.mAppLayoutArr[i].setOnClickListener(this);
        }
        this.mSurveyTv = ((TextView) view.findViewById(R.id.survey));
        mSurveyTv.setOnClickListener(this);

        mSurveyLine = view.findViewById(R.id.survey_line);
        mShareAppLayout = view.findViewById(R.id.shareapp_layout);
        mShareAppLayout.setOnClickListener(this);
        // The survey row needs both a valid URL and a non-empty title. In every other case,
        // including missing configuration, the text and its divider are hidden together. Because
        // gotoSurvey dereferences mFeedBackConfig, the row can only be used when that config was
        // found here.
        QueryConfigsResult result = MyApplication.getInstance()
                .getQueryConfigs();
        if (result != null && result.mFeedBackConfig != null) {
            mFeedBackConfig = result.mFeedBackConfig;
            mSurveyTitle = mFeedBackConfig.text;
            mSurveyUrl = mFeedBackConfig.texturl;
            mSurveyTv.setText(mSurveyTitle);
            if (UrlUtils.isUrl(mSurveyUrl)
                    && StringUtils.isNotEmpty(mSurveyTitle)) {
                mSurveyTv.setVisibility(View.VISIBLE);
                mSurveyLine.setVisibility(View.VISIBLE);
            } else {
                mSurveyTv.setVisibility(View.GONE);
                mSurveyLine.setVisibility(View.GONE);
            }
        } else {
            mSurveyTv.setVisibility(View.GONE);
            mSurveyLine.setVisibility(View.GONE);
        }
        initAppRecommend();

        mTieBa = view.findViewById(R.id.tieba);
        if (YINGYONGBAO_APPID.equalsIgnoreCase(AppConfigHolder.getInstance().appId)) {
            mTieBa.setOnClickListener(this);
            mTieBa.setVisibility(View.VISIBLE);
        } else {
            mTieBa.setVisibility(View.GONE);
        }

        mUnicomFree = view.findViewById(R.id.unicom_free);

        // The free-flow row is shown only for operator code 2 with all four ConfigInfo conditions
        // true. onResume repeats the same test so the row follows config changes made while the
        // screen was hidden.
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        int operator = getUserOperatorInfo(info);
        if (operator == 2 && info.isCanOpenDiyRing()
                && info.isUserDiyRingStatusValid()
                && !info.isDiyRingUser2()
                && info.isSupportFreeFlowFee()) {
            mUnicomFree.setVisibility(View.VISIBLE);
            mUnicomFree.setOnClickListener(this);
        } else {
            mUnicomFree.setVisibility(View.GONE);
        }
        mLogout = view.findViewById(R.id.log_out);
        // Logged-out users never see the logout row, so onClickLogout can only be reached while
        // logged in.
        if (info.isLogin()) {
            mLogout.setOnClickListener(this);
        } else {
            mLogout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 unless the config exists, the user is logged in and a caller number is bound; only
     * then is the stored operator code returned. As a result, operator == 2 at the call sites also
     * guarantees that info is non-null.
     */
    private int getUserOperatorInfo(ConfigInfo info) {
        int operator = 0;
        if (info != null && !info.isNotLogin() && info.hasCaller()) {
            operator = info.getOperator();
        }
        return operator;
    }

    private void initAppRecommend() {
        if (NetworkHelper.isSupported()) {
            this.mAppRecomLayout.setVisibility(View.VISIBLE);

            // Characters from index 7 to the end of the free-flow tip are drawn at 14 dp converted
            // to pixels and rounded; at density 2.0 that is (int)(28 + 0.5) = 28 px. The tip
            // string must be at least seven characters long for setSpan to accept the range.
            if (NetworkHelper.isFreeFlow(mContext)) {
                int flow = 7;
                int size = (int) (14.0F * ScreenUtil.getDensity(mContext) + 0.5F);
                SpannableString span = new SpannableString(
                        mContext.getString(R.string.app_recommend_with_freeflow_tip));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
                span.setSpan(sizeSpan, flow, span.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAppRecommendTv.setText(span);
            } else {
                mAppRecommendTv.setText(mContext
                        .getString(R.string.app_recommend_tip));
            }
        } else {
            this.mAppRecomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Can run many times (from onResume, after toggles, binds and caller changes). It reloads
     * ClientSettings each time and repaints every switch, so the UI follows the persisted values.
     * Registering the listeners again only replaces the same listener.
     */
    final void initSettings() {
        ClientSettings cs = ClientSettings.loadSettings(mContext);
        // For these two device models the handset row is hidden and mIsHeadSet keeps its previous
        // value.
        if ("HUAWEI P6-T00".equals(Build.MODEL)
                || "GT-B9120".equals(Build.MODEL)) {
            mHandsetLayout.setVisibility(View.GONE);
        } else {
            mHandsetLayout.setVisibility(View.VISIBLE);
            if (cs.isHandsetOpen()) {
                mIsHeadSet = true;
                mHandsetIV.setImageResource(R.drawable.handset_open);
            } else {
                mHandsetIV.setImageResource(R.drawable.handset_close);
                mIsHeadSet = false;
            }
        }

        //display push info
        if (cs.isPushInfoOpen()) {
            mPushInfoSetIv.setImageResource(R.drawable.handset_open);
        } else {
            mPushInfoSetIv.setImageResource(R.drawable.handset_close);
        }

        if (cs.isPlayStartAudio()) {
            mPlasyStatAudioSetIv.setImageResource(R.drawable.handset_open);
        } else {
            mPlasyStatAudioSetIv.setImageResource(R.drawable.handset_close);
        }

        // When call show is unsupported, both rows and their dividers are hidden and mShowCallin
        // and mShowCallout are not reloaded.
        if (!CallShowConfig.isSupportCallShow()) {
            mCallInLayout.setVisibility(View.GONE);
            mCallOutLayout.setVisibility(View.GONE);
            mCallInLine.setVisibility(View.GONE);
            mCallOutLine.setVisibility(View.GONE);
        } else {
            mCallInLayout.setVisibility(View.VISIBLE);
            mCallOutLayout.setVisibility(View.VISIBLE);
            mCallInLine.setVisibility(View.VISIBLE);
            mCallOutLine.setVisibility(View.VISIBLE);
            mShowCallout = AppTools.readOutPhoneState();
            if (mShowCallout) {
                mCallOutsetIV.setImageResource(R.drawable.handset_open);
            } else {
                mCallOutsetIV.setImageResource(R.drawable.handset_close);
            }
            mShowCallin = AppTools.readComeInPhoneState();
            if (mShowCallin) {
                mCallInsetIV.setImageResource(R.drawable.handset_open);
            } else {
                mCallInsetIV.setImageResource(R.drawable.handset_close);
            }
        }

        this.mHandsetLayout.setOnClickListener(this);

        this.mCallInLayout.setOnClickListener(this);

        this.mCallOutLayout.setOnClickListener(this);

        this.mFeedBackLayout.setOnClickListener(this);

        this.mAboutLayout.setOnClickListener(this);
        this.mReadColorringRuleLayout.setOnClickListener(this);

        this.mAppRecomLayout.setOnClickListener(this);

        mPushInfoSetLayout.setOnClickListener(this);
        mPlayStartAuidoLayout.setOnClickListener(this);
        mCleanCache.setOnClickListener(this);

        // Repaints the app strip from mResult. On the first call from createView mResult is still
        // null, so the strip starts hidden until a list arrives.
        initAppsLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running initSettings again picks up settings changed on other screens while this one was
        // paused.
        initSettings();
        if (mUnicomFree != null) {
            ConfigInfo info = AppContext.getInstance().getConfigInfo();
            int operator = getUserOperatorInfo(info);
            if (operator == 2
                    && info.isCanOpenDiyRing() && info.isUserDiyRingStatusValid()
                    && !info.isDiyRingUser2()
                    && info.isSupportFreeFlowFee()) {
                mUnicomFree.setVisibility(View.VISIBLE);
                mUnicomFree.setOnClickListener(this);
            } else {
                mUnicomFree.setVisibility(View.GONE);
            }
        }
    }

    public CharSequence getTitle() {
        return "设置";
    }

    public String getMenuTip() {
        return null;
    }

    /**
     * Forwards results only to the authorize manager from the base class, when one exists; request
     * codes are passed on unfiltered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (this.mAuthorizeManager != null) {
            this.mAuthorizeManager.onActivityResult(requestCode,
                    resultCode, intent);
        }
    }

    /**
     * Views are matched by reference in this order. onClickApps consumes any of the five app
     * layouts before the later branches are tried.
     */
    public void onClick(View view) {
        if (view == mHandsetLayout) {
            setHandsetMode();
        } else if (view == mFeedBackLayout) {
            feedback();
        } else if (view == mAppRecomLayout) {
            goToAppRecommend();
        } else if (view == mAboutLayout) {
            about();
        } else if (view == mPushInfoSetLayout) {
            setPushInfo();
        } else if (onClickApps(view)) {
            return;
        } else if (view == mPlayStartAuidoLayout) {
            setIsplayStartAudio();
        } else if (view == mCleanCache) {
            cleanCache();
        } else if (view == mReadColorringRuleLayout) {
            ReadColorringRule();
        } else if (view == mSurveyTv) {
            gotoSurvey();
        } else if (view == mCallInLayout) {
            // Flips the in-memory flag, repaints, persists through AppTools and records the stat
            // with code 31 when switching on and 32 when switching off. The outgoing branch below
            // follows the same steps.
            boolean open = !mShowCallin;
            if (open) {
                mCallInsetIV.setImageResource(R.drawable.handset_open);
            } else {
                mCallInsetIV.setImageResource(R.drawable.handset_close);
            }

            mShowCallin = open;
            AppTools.saveComeInPhoneState(mShowCallin);
            analyseUserOptStat(mLoc, "开启来电秀", NewStat.OBJTYPE_CALLSHOW,
                    open ? "31" : "32", 0, null);
        } else if (view == mCallOutLayout) {
            boolean open = !mShowCallout;
            if (open) {
                mCallOutsetIV.setImageResource(R.drawable.handset_open);
            } else {
                mCallOutsetIV.setImageResource(R.drawable.handset_close);
            }

            mShowCallout = open;
            AppTools.saveOutPhoneState(mShowCallout);
            analyseUserOptStat(mLoc, "开启去电秀", NewStat.OBJTYPE_CALLSHOW,
                    open ? "31" : "32", 0, null);
        } else if (view == mTieBa) {
            gotoAppBar();
            FlowerCollector.onEvent(mActivity, "click_appbar_atmytab");
        } else if (view == mUnicomFree) {
            gotoUnicomFreeFeePage();
            FlowerCollector.onEvent(mActivity, "click_unicomfreefee_atmytab");
        } else if (view == mLogout) {
            onClickLogout();
        } else if (view == mShareAppLayout) {
            goToShareApp();
        }
    }

    /**
     * Opens the share URL from resources in the hybrid web activity with its title bar hidden,
     * passing mLoc as tag_loc.
     */
    private void goToShareApp() {
        Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
        intent.putExtra("link_url", mActivity.getString(R.string.shareapp_url));
        intent.putExtra("hide_title", true);
        intent.putExtra("title", "推荐给朋友");
        intent.putExtra("tag_loc", mLoc);
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Opens the survey in the in-app WebViewActivity when the config asks for it; otherwise
     * WebUtil.openUrl receives the URL.
     */
    private void gotoSurvey() {
        if (mFeedBackConfig.isOpenInnerWeb()) {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("url", mSurveyUrl);
            intent.putExtra("key_title", mSurveyTitle);
            mActivity.startActivity(intent);
        } else {
            WebUtil.openUrl(mActivity, mSurveyUrl);
        }
    }

    /**
     * Uses the push animations when the host is an AnimationActivity and a plain start otherwise.
     */
    private void ReadColorringRule() {
        Intent intent = new Intent(mActivity, ReadColorringRuleActivity.class);
        if (mActivity instanceof AnimationActivity) {
            mActivity.startActivity(intent, R.anim.push_left_in,
                    R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    /**
     * Returns true only when the view is one of mAppLayoutArr. Indexes 0 to 3 open the confirm
     * dialog for that app, and index 4 goes to the full recommendation list.
     */
    private boolean onClickApps(View view) {
        boolean handled = false;
        for (int i = 0; i < mAppLayoutArr.length; i++) {
            if (view == mAppLayoutArr[i]) {
                if (i < 4) {
                    onClickApp(i);
                } else {
                    onClickMoreApp();
                }

                handled = true;
                break;
            }
        }
        return handled;
    }

    /**
     * Does nothing offline. The stat is recorded before the bounds check, so a tap on a slot past
     * the list size is still counted. Items without a link URL get no dialog, and a download
     * starts only from the dialog's OK button.
     */
    private void onClickApp(final int index) {
        if (NetworkChecker.isNetworkAvailable(mContext)) {
            StatHelper.getInstance().recordEvent("9", "点击一个推荐app下载",
                    "设置");
            if (index >= mResult.getAppList().size()) {
                return;
            }
            final AppItem item = (AppItem) mResult.getAppList().get(index);
            if (item != null
                    && !StringUtils.isEmpty(item.mLinkUrl)) {
                ConfirmDialog dialog = new ConfirmDialog(mContext,
                        item.mAppName, "是否确定下载？", false);
                dialog.setOnConfirmListener(new ConfirmClickListener() {
                    public void onClickOk() {
                        addDownloadTask(item);
                    }

                    public void onClickCancel() {
                    }
                });

                dialog.show();
            }

        }
    }

    final void addDownloadTask(AppItem item) {
        KuRingManagerService.addDownloadTask(mContext, item);
        toast("该应用已加入下载队列");
    }

    private void onClickMoreApp() {
        goToAppRecommend();
    }

    /**
     * Both the recommendation row and the "more" slot arrive here; the stat is recorded before the
     * page opens.
     */
    private void goToAppRecommend() {
        StatHelper.getInstance().recordEvent("9", "点击应用推荐", "设置");
        Intent intent = new Intent(mContext, GoodAppActivity.class);
        mActivity.startActivity(intent, R.anim.push_left_in,
                R.anim.push_right_out);
    }

    private void cancelReq() {
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * Updates the icon at once but defers the audio change. Removing any pending message 100
     * before sending it again 100 ms later means several quick taps produce a single write
     * carrying the last state.
     */
    private void setHandsetMode() {
        boolean open = !mIsHeadSet;
        if (open) {
            mHandsetIV.setImageResource(R.drawable.handset_open);
        } else {
            mHandsetIV.setImageResource(R.drawable.handset_close);
        }
        mIsHeadSet = open;

        mUIHandler.removeMessages(100);
        mUIHandler.sendEmptyMessageDelayed(100, 100L);
    }

    /**
     * Static so the background runnable can call it. It returns without doing anything for a null
     * context or settings, and it persists the flag only when the audio service is available. Open
     * selects MODE_IN_CALL; closed restores MODE_NORMAL.
     */
    public static void setHandset(Context context, ClientSettings cs,
                                  boolean open) {
        if (context == null || cs == null) {
            return;
        }
        AudioManager mager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (mager != null) {
            if (open) {
                mager.setMode(AudioManager.MODE_IN_CALL);
            } else {
                mager.setMode(AudioManager.MODE_NORMAL);
            }

            cs.setHandsetMode(open);
            cs.save(context);
        }
    }

    /**
     * Toggles and saves first, then initSettings reloads from storage and repaints. The icon is
     * then set again here, together with the open or close event.
     */
    private void setPushInfo() {
        ClientSettings cs = ClientSettings.loadSettings(mContext);
        cs.setPushInfoStatus(!cs.isPushInfoOpen());
        cs.save(mContext);

        initSettings();
        if (cs.isPushInfoOpen()) {
            FlowerCollector.onEvent(mContext, "open_pushinfo");
            mPushInfoSetIv.setImageResource(R.drawable.handset_open);
        } else {
            FlowerCollector.onEvent(mContext, "close_pushinfo");
            mPushInfoSetIv.setImageResource(R.drawable.handset_close);
        }
    }

    /**
     * Toggles the persisted start-audio flag, saves it and then reports the stored state, so the
     * recorded event matches what was saved.
     */
    private void setIsplayStartAudio() {
        ClientSettings cs = ClientSettings.loadSettings(mContext);
        cs.setIsPlayStartAudio(!cs.isPlayStartAudio());
        cs.save(mContext);

        if (cs.isPlayStartAudio()) {
            StatHelper.getInstance().recordEvent("9", "打开启动音效", "设置");
            mPlasyStatAudioSetIv.setImageResource(R.drawable.handset_open);
        } else {
            StatHelper.getInstance().recordEvent("9", "关闭启动音效", "设置");
            mPlasyStatAudioSetIv.setImageResource(R.drawable.handset_close);
        }
    }

    private void feedback() {
        StatHelper.getInstance().recordEvent("9", "点击意见反馈", "设置");
        Intent intent = new Intent(mContext, FeedbackActivity.class);
        mActivity.startActivity(intent, R.anim.push_left_in,
                R.anim.push_right_out);
    }

    private void about() {
        StatHelper.getInstance().recordEvent("9", "点击关于", "设置");
        Intent intent = new Intent(mContext, AboutContentActivity.class);
        mActivity.startActivity(intent, R.anim.push_left_in,
                R.anim.push_right_out);
    }

    public static void clearTencentData() {
    }

    public static void clearSinaData() {
    }

    public static void clearQQData() {
    }

    /**
     * All handling is posted to mUIHandler so dialog and view updates run on its thread. A null
     * result only shows a retry toast.
     */
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId,
                                       StatInfo2 stat) {
        mUIHandler.post(new Runnable() {
            public void run() {
                if (result == null) {
                    toast(R.string.network_exception_retry_later, "SettingsViewEntity::1");
                } else {
                    if (result.requestSuccess()) {
                        // Each bind or unbind reply closes the wait dialog and merges the returned
                        // account into ConfigInfo. The version check (164) only stores the
                        // need-update flag and leaves any dialog alone.
                        switch (requestTypeId) {
                            case REQUEST_UNBIND_TENCENT:
                                dismissWaitDialog();
                                onBindOrUnBindOK((LoginResult) result, requestTypeId);
                                clearTencentData();
                                break;
                            case REQUEST_UNBIND_SINA:
                                dismissWaitDialog();
                                onBindOrUnBindOK((LoginResult) result, requestTypeId);
                                clearSinaData();
                                break;
                            case REQUEST_UNBIND_QQ:
                                dismissWaitDialog();
                                onBindOrUnBindOK((LoginResult) result, requestTypeId);
                                clearQQData();
                                break;
                            case 138:
                                dismissWaitDialog();
                                onBindOrUnBindOK((LoginResult) result, requestTypeId);
                                break;
                            case REQUEST_UNBIND_CALLER:
                                dismissWaitDialog();
                                onBindOrUnBindOK((LoginResult) result, requestTypeId);
                                break;
                            case 164:
                                CheckVersionResult res = (CheckVersionResult) result;
                                ConfigInfo info = AppContext.getInstance().getConfigInfo();

                                if (info != null) {
                                    info.setNeedupdate(res.getNeedUpdate());
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Failed replies close the wait dialog, except for type 163, the app-list
                        // request.
                        if (requestTypeId != 163) {
                            dismissWaitDialog();
                        }
                    }

                    // Type 163 goes to onQueryAppListResult whether or not it succeeded, so a
                    // failed list hides the recommendation row.
                    if (requestTypeId == 163) {
                        onQueryAppListResult((QueryAppListResult) result);
                    }
                }
            }
        });
    }

    /**
     * Copies the returned account and business info into the shared ConfigInfo and saves it; a
     * save failure is only printed. For a caller unbind, the free tips are cleared, downloads stop
     * and the player's pending item is dropped. initSettings runs even when the config is missing.
     */
    final void onBindOrUnBindOK(LoginResult result, int requestId) {
        AccountInfo account = result.mAccountInfo;
        UserBussnessInfo basic = result.mUserBussnessInfo;
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        if (info != null) {
            info.setAccountInfo(account);
            info.setUserBussnessInfo(basic);
            if (requestId == REQUEST_UNBIND_CALLER) {
                info.setFreeTips(null);
                KuRingManagerService.stopDownloadTask(mContext);
                RingPlayerHelper.getInstance();
                RingPlayerHelper.isPending();
                RingPlayerHelper.getInstance().pendingItem = null;
            }

            try {
                ConfigInfo.save(mContext, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initSettings();
    }

    public void onHttpRequestError(final int errorCode, int requestTypeId,
                                   String extInfo, StatInfo2 stat) {
        mUIHandler.post(new Runnable() {
            public void run() {
                toastNetworkError(errorCode);
            }
        });

    }

    /**
     * Bind success from the dialog callback path: the toast and the repaint both run through the
     * UI handler.
     */
    public void onSuccess() {
        mUIHandler.post(new Runnable() {
            public void run() {
                toast(R.string.bind_success, "SettingsViewEntity::3");
                initSettings();
            }
        });
    }

    public void onFailed() {

    }

    public void onCancel() {

    }

    /**
     * Only schedules a repaint on the UI handler.
     */
    public void onCallerChanged() {
        mUIHandler.post(new Runnable() {
            public void run() {
                initSettings();
            }
        });
    }

    protected String formatAudioCacheFileName(Object playObject) {
        return null;
    }

    protected final PlayableItem createPlayableItem(Object playObject,
                                                    String audioPath) {
        return null;
    }

    protected final boolean isTheSamePlayableItem(PlayableItem playItem,
                                                  PlayableItem curPlayItem, int index, int curIndex) {
        return false;
    }

    public void onWbLoginSuccess(String wbId) {
        toast(R.string.login_success, "SettingsViewEntity::6");
        initSettings();
    }

    public void onWbBindSuccess(String wbId) {
        toast(R.string.bind_success, "SettingsViewEntity::7");
        initSettings();
    }

    /**
     * Shows the cached app list first, then requests a fresh one whose reply replaces it. The
     * cache size and the version check start whether or not the network helper reports support.
     */
    protected void onAsyncAction() {
        super.onAsyncAction();
        if (NetworkHelper.isSupported()) {
            mResult = CacheForEverHelper.loadAppList();
            if (mResult != null) {
                initAppsLayout();
            }

            requestAppList();
        }

        calcCacheSizeinBg();

        requestUpdateClient();
    }

    /**
     * The handler is kept so onTimeout and onDestroy can cancel it, and startTimer links this
     * request id to the timeout path.
     */
    private void requestUpdateClient() {
        UpdateRequest request = new UpdateRequest(
                AppConfig.getInstance());
        this.mUpdaetHandler = ProtocolSender.send(request, this,
                request.getRequestTag(), null);
        startTimer(request.requestId, 0);
    }

    /**
     * Example with three apps: names fill slots 0 to 2, slots 3 and 4 (including "more") are
     * hidden, and three icons load. With four or more apps all five slots show, index 4 keeps its
     * layout text and only the first four icons load; further items are reachable only through the
     * recommendation page. An empty icon URL leaves that image unchanged.
     */
    private void initAppsLayout() {
        if (mResult == null || mResult.isEmpty()) {
            mAppRecomLayout.setVisibility(View.GONE);
        } else {
            mAppRecomLayout.setVisibility(View.VISIBLE);
            int len = mResult.getAppList().size();
            if (len < 4) {
                for (int i = 0; i < mAppTVArr.length; i++) {
                    if (i < len) {
                        mAppTVArr[i].setVisibility(View.VISIBLE);
                        mAppTVArr[i].setText(((AppItem) mResult.getAppList().get(i)).mAppName);
                    } else {
                        mAppTVArr[i].setVisibility(View.GONE);
                    }
                }
            } else {
                for (int i = 0; i < mAppTVArr.length; i++) {
                    mAppTVArr[i].setVisibility(View.VISIBLE);
                    if (i < 4) {
                        mAppTVArr[i].setText(((AppItem) mResult.getAppList().get(i)).mAppName);
                    }
                }

            }

            int max = len > 4 ? 4 : len;
            for (int i = 0; i < max; i++) {
                String url = ((AppItem) mResult.getAppList().get(i)).mAppIcon;
                if (!StringUtils.isEmpty(url)) {
                    FrescoUtil.loadImage(mAppIVArr[i], url);
                }
            }
        }
    }

    private void requestAppList() {
        if (NetworkHelper.isSupported()) {
            AppListRequest request = new AppListRequest();
            mAppReqHandler = ProtocolSender.send(request, this,
                    request.getRequestTag(), null);
        }
    }

    private void cancelQueryAppList() {
        if (mAppReqHandler != null) {
            mAppReqHandler.cancel();
            mAppReqHandler = null;
        }
    }

    /**
     * A successful list replaces mResult, repaints, and is written to the cache together with the
     * refresh time, which is what onAsyncAction reads on the next visit.
     */
    final void onQueryAppListResult(QueryAppListResult result) {
        if (result != null && result.requestSuccess()) {
            mResult = result;
            initAppsLayout();
            CacheForEverHelper.saveAppList(mResult);
            CacheForEverHelper.saveRefreshTime(formatRefreshTime());
        } else {
            mAppRecomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifySetColorRingAdapter() {
    }

    /**
     * Clearing runs off the UI thread. The label is reset to the empty format only after both the
     * image cache and the cache directory have been deleted.
     */
    private void cleanCache() {
        StatHelper.getInstance().recordEvent("9", "清理缓存", "设置");
        CacheForEverHelper.runAsync(new Runnable() {
            public void run() {
                FrescoUtil.clearCache();
                CacheDirHelper.getInstance().deleteFiles(
                        new File(CacheDirHelper.getCacheDir()));
                mUIHandler.post(new Runnable() {
                    public void run() {
                        toast(R.string.clear_cache_complete, "");
                        mCleanCache.setText(R.string.clear_cache_empty_format);
                    }
                });
            }
        });
    }

    /**
     * The two sizes are summed and formatted on the UI thread. A total under 100 shows the empty
     * text. Under 1,048,576 it is divided by 1024 for the K format (524288 gives 512.0). Anything
     * larger is divided by 1,048,576 for the M format (3145728 gives 3.0).
     */
    private void calcCacheSizeinBg() {
        CacheForEverHelper.runAsync(new Runnable() {
            public void run() {
                final float total = CacheDirHelper.getInstance().getFileSize(
                        new File(CacheDirHelper.getCacheDir()))
                        + FrescoUtil.getCacheSize();
                mUIHandler.post(new Runnable() {
                    public void run() {
                        String size;
                        if (total < 100) {
                            size = mContext
                                    .getString(R.string.clear_cache_empty_format);
                        } else if (total < 1024 * 1024) {
                            float mb = total / 1024;
                            size = mContext.getString(
                                    R.string.clear_cache_in_k_format, mb);
                        } else {
                            float mb = total / (1024 * 1024);
                            size = mContext.getString(
                                    R.string.clear_cache_in_m_format, mb);
                        }

                        mCleanCache.setText(size);
                    }
                });
            }
        });
    }

    /**
     * Order matters here. The user id is read before the account is cleared, so the push-channel
     * delete request still carries it. Tokens, cookies and the logout broadcast come first, then
     * the saved config, download tasks, pending ids and player state, and finally the activity
     * finishes.
     */
    final void logout() {
        RingShowReleaseManager.getInstance().removeTask();
        clearUserData();
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        String uid = info != null ? info.getUserId() : null;
        if (info != null) {
            info.setAccountInfo(null);
            info.setUserBussnessInfo(null);
            info.setFreeTips(null);
            try {
                ConfigInfo.save(mActivity, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        KuRingManagerService.stopDownloadTask(mActivity);
        KuRingManagerService.clearTasks(mActivity);
        MyApplication.getInstance().clearPendingIds();

        onBaiduLogout(uid);
        RingPlayerHelper.getInstance().release(0, true);
        RingPlayerHelper.getInstance().clear();
        mActivity.finish();
    }

    /**
     * When a release task is running, showHasTaskDialog takes over and the normal confirm dialog
     * is not shown. That dialog is created once and reused; its listener is set again on each
     * click, and it is shown only if not already visible.
     */
    private void onClickLogout() {
        StatHelper.getInstance().recordEvent("9", "点击退出登录", "设置");
        boolean hasTask = showHasTaskDialog();
        if (!hasTask) {
            if (mLogoutDlg == null) {
                mLogoutDlg = new ConfirmDialog(mActivity, "你确定要退出登录吗？", null, "退出", null,
                        false);
            }

            mLogoutDlg.setOnConfirmListener(new ConfirmClickListener() {
                public void onClickOk() {
                    logout();
                }

                public void onClickCancel() {
                }
            });
            if (!mLogoutDlg.isShowing()) {
                mLogoutDlg.show();
            }
        }
    }

    /**
     * Sends the delete only when push user info is cached. The request goes through the shared
     * background pool with no listener, so its result is not observed.
     */
    private void onBaiduLogout(String uid) {
        BackgroundRequestPool pool = MyApplication.getInstance()
                .getThreadPool();
        BaiduUserInfo info = CacheForEverHelper.getBaiduUserInfo();
        if (info != null) {
            pool.addRequest(new DelUserChannelRequest(info.mBaiduUserID, info.mBaiduChannelID, uid), null, null, null);
        }
    }

    /**
     * Clears the stored token, sets its expiry to 0 and wipes web cookies, then broadcasts
     * BROADCAST_LOGOUT to other receivers.
     */
    private void clearUserData() {
        clearTencentData();
        clearSinaData();

        UserInfoHelper.saveToken(mContext, null);
        UserInfoHelper.saveExpireTime(mContext, 0L);
        clearCookies();
        Intent intent = new Intent(BROADCAST_LOGOUT);
        mActivity.sendBroadcast(intent);
    }

    /**
     * CookieSyncManager.createInstance has to run before getInstance, which otherwise throws; sync
     * pushes the removal to storage.
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * The SDK instance is created lazily on the first tap and reused afterwards.
     */
    private void gotoAppBar() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", mActivity);
        }
        mTencent.startAppbar(mActivity, "siteIndex");
    }

    private void gotoUnicomFreeFeePage() {
        Intent intent = new Intent(mActivity, OpenUnicomFreeFlowDiyRingActivity.class);
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Returns true when a release task is running and a dialog was shown. In that dialog, logout
     * runs from the onClickCancel callback, while onClickOk does nothing.
     */
    private boolean showHasTaskDialog() {
        boolean show = false;
        if (RingShowReleaseManager.getInstance().hasRunningTask()) {
            show = true;
            ConfirmDialog dialog = new ConfirmDialog(mContext,
                    "您还有铃声MV正在发布，是否退出", null,
                    "取消", "确定", false);
            dialog.setOnConfirmListener(new ConfirmClickListener() {
                @Override
                public void onClickOk() {
                }

                @Override
                public void onClickCancel() {
                    logout();
                }
            });

            dialog.show();
        }

        return show;
    }
}

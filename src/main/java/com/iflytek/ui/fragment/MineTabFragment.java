/*
 * Drives the "mine" tab: it shows the user's profile, coin balance, VIP and color-ring badges, the
 * current color ring fetched by phone number, and the device's default ringtone, SMS, alarm and
 * notification sounds, each with a play button and a set button. onPageStart loads the four system
 * sounds and the cached main-page result on background runnables, and each runnable posts a
 * message that handleMessage turns into view updates before network requests refresh counts and
 * the color ring. Request results come back through onHttpRequestCompleted and onHttpRequestError,
 * which hop to the UI thread, and through onVolleyResponse, all keyed by task id. Playback is
 * shared with the base fragment: a click records mWantPlayType and passes the negated view id as
 * the play index, and the player callbacks negate it back to pick the PlayButton to update. A
 * broadcast receiver registered in createView and unregistered in onDestroy refreshes the VIP
 * badges whenever user status changes.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.base.CallShowConfig;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.dialog.DiyRingUnavailableDialog;
import com.iflytek.control.dialog.OpenDiyRingListener;
import com.iflytek.control.dialog.OpenDiyRingSuccessDialog;
import com.iflytek.control.dialog.RingCheckDialog;
import com.iflytek.control.dialog.SelectAdapterListener;
import com.iflytek.control.dialog.SelectedPhoto;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.http.protocol.querycurcolorring.QueryCurColorRingParam;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.querymainpage.QueryMainPageParam;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyParam;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyResult;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.FilePlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowActivity;
import com.iflytek.ui.DayRegisterActivity;
import com.iflytek.ui.ExchangeVipActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MessageActivity;
import com.iflytek.ui.MyAccountManagerActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyRingShowActivity;
import com.iflytek.ui.NoDisturbSettingsActivity;
import com.iflytek.ui.SettingsActivity;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.GoldCoinActivity;
import com.iflytek.ui.bussness.OnOpenDiyRingByCodeListener;
import com.iflytek.ui.bussness.OpenDiyRingByCodeHelper;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.DownloadRingScanner;
import com.iflytek.ui.helper.OnScanListener;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.ui.helper.SelectItem;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.UrlHelper;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.FrescoUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RingtoneUtils;
import com.iflytek.utility.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

public class MineTabFragment extends BaseBLIVFragment implements View.OnClickListener, OpenDiyRingListener, HttpRequestListener, ResponseListener {
    /**
     * Intent extra key read in onActivityResult for the ring count returned by UserWorkActivity; a
     * missing extra or a count of 0 leaves the shown count unchanged.
     */
    public static final String KEY_RING_COUNT = "count";

    /**
     * Handler message codes: LOAD_INFO_FINISH is posted by mLoadingRingsTask, LOAD_MY_PAGE_FINISH
     * by mLoadingMainPageTask, and all three are dispatched in handleMessage.
     */
    private static final int LOAD_INFO_FINISH = 100001;
    private static final int LOAD_MY_PAGE_FINISH = 100002;
    private static final int REFRESH__INFO_FINISH = 100003;

    /**
     * Commands passed to login(); after a login the base class hands them back to
     * handleOtherCommand, which reopens the page the user tapped if the user is now logged in.
     */
    public static final int CMD_LOGIN_GET_MAKE = 505;
    public static final int CMD_LOGIN_GET_LIKE = 506;
    public static final int CMD_LOGIN_GET_USERINFO = 504;
    public static final int CMD_LOGIN_GET_RINGSHOW = 507;

    /**
     * Request codes for startActivityForResult; onActivityResult matches them to decide whether
     * the returned count updates the make or the like label.
     */
    public static final int R_CODE_MAKE = 500;
    public static final int R_CODE_LIKE = 501;



    /**
     * Listens only for KuRingManagerService.ACTION_USER_STATUS_CHANGED, the single action in the
     * filter built in createView, and redraws the VIP and color-ring badges from the current
     * ConfigInfo.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KuRingManagerService.ACTION_USER_STATUS_CHANGED.equals(action)) {
                refreshUserDiyStatus();
            }
        }

    };


    private View mMsgBtn;
    private View mDayRegisterBtn;// 签到入口

    private View mSettingsView;

    private View mUserImgLayout;
    private SimpleDraweeView mUserImageView;
    private TextView mUserNameView;
    private ImageView mVipImg;
    private View mDiyBtn;
    private TextView mCheckVip;
    private View mCheckVipLayout;

    private View mBizStatusLayout;
    private TextView mCrStatusTv;
    private ImageView mCrIcon;


    private View mMoneyIcon;
    private TextView mMoneyCountTv;

    private RelativeLayout mCRingLayout;
    private AlwaysMarqueeTextView mColorRingTv;
    private AlwaysMarqueeTextView mAlarmTv;
    private AlwaysMarqueeTextView mSmsTv;
    private AlwaysMarqueeTextView mNotifiTv;
    private AlwaysMarqueeTextView mDefaultRingTv;
    private TextView mSetColorRing;
    private TextView mSetAlarm;
    private TextView mSetSms;
    private TextView mSetNotifi;
    private TextView mSetDefaultRing;
    private TextView mCallerTv;

    private PlayButton mPlayColorRing;
    private PlayButton mPlayAlarm;
    private PlayButton mPlaySms;
    private PlayButton mPlayRingTone;
    private PlayButton mPlayNotifi;

    private View mCallShowMakeNewTip;

    private TextView mMakeCount;
    private TextView mShowCount;
    private TextView mLoveRingCount;
    TextView mDownloadCount;

    private View mAlarmLayout;
    private View mSMSLayout;
    private View mDefaultRingLayout;
    private View mNotifiLayout;
    private View mContactRingLayout;
    private View mAvoidModelLayout;
    private TextView mAvoidDisturbStatusTv;
    private View mRingCheckLayout;
    private View mCallshowLayout;
    private View mCallshowDivider;
    private View mExchangeVipLayout;

    private View mMakeNewTip;
    private View mLoveNewTip;
    private View mDownNewTip;
    private View mShowNewTip;
    private TextView mMsgCount;

    ScrollView mScrollView;

    QueryMainPageResult mQueryMainPageResult;
    private HttpRequestHandler mHostReqHandler;

    /**
     * System sounds shown in the list rows; onPageStart nulls them and mLoadingRingsTask refills
     * them on a background thread, so every reader checks for null before use.
     */
    AudioInfo mCurRingtone;
    AudioInfo mCurSms;
    AudioInfo mCurAlarm;
    AudioInfo mCurNotifi;

    private String mCurCaller;
    private String mUserID;

    /**
     * Passed as the "type" extra to SelectRingActivity: 0 color ring, 1 default ring, 2 alarm, 3
     * SMS, 4 notification, matching the numbering setMarqueeStatus uses but not the PLAY_TYPE
     * constants below.
     */
    private int mSetType;
    /**
     * Play types used only to tell which row is playing; their numbering differs from mSetType and
     * setMarqueeStatus, so alarm is 1 here but 2 there.
     */
    private static final int PLAY_TYPE_COLORRING = 0;
    private static final int PLAY_TYPE_ALARM = 1;
    private static final int PLAY_TYPE_SMS = 2;
    private static final int PLAY_TYPE_NOTIFI = 3;
    private static final int PLAY_TYPE_DEFAULT_RING = 4;
    /**
     * mWantPlayType is set when a play button is clicked and copied into mCurPlayType in
     * onPlayerStarted; isTheSamePlayableItem treats an item as the same only while both agree, and
     * -1 means nothing chosen yet.
     */
    private int mCurPlayType = -1;
    private int mWantPlayType = -1;

    // 彩铃返回
    private RingResItem mDefaultRingInfo = null;
    protected HttpRequestHandler mReqHandler;

    /**
     * Set by refreshUserChangedInfo and read by updateMyInfo when deciding whether to reload the
     * avatar, so refreshUserChangedInfo must run first.
     */
    private boolean mIsUserChanged = false;
    /**
     * While true, updateMyInfo skips reloading the avatar in both the changed-user and same-user
     * cases.
     */
    private boolean mIsChangingUserIcon = false;
	private RingCheckDialog mRingCheckDialog;


    /**
     * Runs through CacheForEverHelper.runAsync from onPageStart, so it only assigns fields and
     * leaves all view work to the handler.
     */
    private Runnable mLoadingRingsTask = new Runnable() {
        @Override
        public void run() {
            //---------加载铃声-----------
            new RingtoneUtils();

            // Ringtone, SMS and alarm come from RingtoneUtils defaults; the notification sound is
            // built from the actual default URI of RingtoneUtils.ringTypes[0] after converting it
            // to the system ringtone type.
            mCurRingtone = new AudioInfo(RingtoneUtils.queryDefaultRingtone(mActivity));
            mCurSms = new AudioInfo(RingtoneUtils.queryDefaultSms(mActivity));
            mCurAlarm = new AudioInfo(RingtoneUtils.queryDefaultAlarm(mActivity));
            mCurNotifi = new AudioInfo(RingtoneUtils.queryRingtone(mActivity,
                    RingtoneManager.getActualDefaultRingtoneUri(mActivity,
                            RingtoneUtils.toSystemRingtoneType(RingtoneUtils.ringTypes[0]))));

            // Views are not touched here; posting LOAD_INFO_FINISH makes handleMessage fill the
            // rows on the handler's thread once all four fields are set.
            mHandler.obtainMessage(LOAD_INFO_FINISH).sendToTarget();
        }
    };

    /**
     * Reads the last stored main-page result for the current user, under the same key
     * onQueryMainPageOK writes; for user id "123" the key is "key_main_page_123".
     */
    private Runnable mLoadingMainPageTask = new Runnable() {

        @Override
        public void run() {
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
            String userId = configInfo.getUserId();
            QueryMainPageResult result = (QueryMainPageResult) CacheForEverHelper.get(String.format("key_main_page_%s", userId));

            // The result may be null when nothing was stored; LOAD_MY_PAGE_FINISH then skips the
            // counts and only sends the network request.
            mQueryMainPageResult = result;
            mHandler.obtainMessage(LOAD_MY_PAGE_FINISH).sendToTarget();
        }
    };

    /**
     * Category -1 is what every play case in onClick sets, so this tab's own buttons take the
     * first branch: URL items map to a CacheDirHelper cache path, file items use their own path,
     * and any other object yields null.
     */
    @Override
    protected String formatAudioCacheFileName(Object item) {
        String fileName;
        if (mCurPlayCategory == -1) {
            if (item instanceof UrlPlayableItem) {
                String url = ((UrlPlayableItem) item).url;
                CacheDirHelper.getInstance();
                fileName = CacheDirHelper.getCacheFilePath(url, "");
            } else {
                fileName = item instanceof FilePlayableItem ? ((FilePlayableItem) item).getPath() : null;
            }
        } else {
            // Any other category is assumed to hold a SuitItem.SuitRing; passing a different
            // object here would throw ClassCastException.
            fileName = formatPlayCacheFileByRingItem((SuitItem.SuitRing) item);
        }
        return fileName;
    }

    /**
     * For category -1 the caller has already built the PlayableItem in onClick, so it is returned
     * as is; other categories build one from a SuitRing and the cache file name.
     */
    @Override
    protected PlayableItem createPlayableItem(Object item, String fileName) {
        return mCurPlayCategory == -1 ? (PlayableItem) item : createPlayableItemByRingItem((SuitItem.SuitRing) item, fileName);
    }

    /**
     * All four checks must hold: the wanted row equals the playing row, the items are the same
     * object, and both the index (a negated view id for this tab) and the category match.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem curItem, PlayableItem newItem, int category, int index) {
        return mCurPlayType == mWantPlayType && curItem == newItem && mCurPlayIndex == index && mCurPlayCategory == category;
    }

    /**
     * Empty override: this tab has no color-ring list adapter to refresh.
     */
    @Override
    public void notifySetColorRingAdapter() {
    }

    /**
     * Called after a caller number is bound: the header shows the number, badges are redrawn, and
     * the color ring is fetched only for ringtone users; others see the failure text with the play
     * button hidden.
     */
    @Override
    protected void bindCallerSuccess() {
        String callerStr = AppContext.getInstance().getConfigInfo().getCaller();
        mCallerTv.setText("彩铃" + "  " + callerStr);
        UserBussnessInfo userBussinessInfo = AppContext.getInstance().getConfigInfo().getUserBussnessInfo();

        refreshUserDiyStatus();
        if (userBussinessInfo != null && userBussinessInfo.isRingtoneUser()) {
            requestCurColorRing();
        } else {
            mColorRingTv.setText("获取失败");
            mPlayColorRing.setVisibility(View.GONE);
        }
    }



    /**
     * With a logged-in caller, forces a color-ring reload, then recomputes mIsUserChanged before
     * refreshUserInfo because updateMyInfo reads that flag; without a caller only the header label
     * resets.
     */
    @Override
    protected void onPhoneLoginSuccess() {
        if (hasCaller()) {
            showCurCorlorRingLayout(true);
            refreshUserChangedInfo();
            refreshUserInfo();

            String callerStr = AppContext.getInstance().getConfigInfo().getCaller();
            mCallerTv.setText("彩铃" + "  " + callerStr);
            UserBussnessInfo userBussinessInfo = AppContext.getInstance().getConfigInfo().getUserBussnessInfo();
            if (userBussinessInfo != null && userBussinessInfo.isRingtoneUser()) {
                requestCurColorRing();
            }
        } else {
            mCallerTv.setText(R.string.ring);
        }
    }

    /**
     * Inflates the tab, binds every row to this fragment as click listener and registers the
     * status receiver; the layout is inflated without a parent, hence the lint suppression.
     */
    @Override
    @SuppressLint("InflateParams")
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle args) {
        View contentView = inflater.inflate(R.layout.current_ring_layout, null);
        ((TextView)contentView.findViewById(R.id.title)).setText(R.string.mypage_title);

        mScrollView = (ScrollView) contentView.findViewById(R.id.scroll_layout);
        mCallShowMakeNewTip = contentView.findViewById(R.id.call_show_make_new);

        mSettingsView = contentView.findViewById(R.id.settings);
        mSettingsView.setOnClickListener(this);

        mMsgBtn = contentView.findViewById(R.id.msg);
        mMsgBtn.setOnClickListener(this);

        mMsgCount = (TextView) contentView.findViewById(R.id.msg_count);

        // 签到入口
        mDayRegisterBtn = contentView.findViewById(R.id.dayregister_btn);
        mDayRegisterBtn.setOnClickListener(this);

        mDiyBtn = contentView.findViewById(R.id.diy_layout);
        mDiyBtn.setOnClickListener(this);

        mCheckVip = (TextView) contentView.findViewById(R.id.check_vip);
        mCheckVipLayout = contentView.findViewById(R.id.check_vip_layout);
        mCheckVip.setOnClickListener(this);
        mCheckVipLayout.setOnClickListener(this);

        mUserImgLayout = contentView.findViewById(R.id.img_layout);
        mUserImgLayout.setOnClickListener(this);
        mUserImageView = (SimpleDraweeView) contentView.findViewById(R.id.user_icon);
        mVipImg = (ImageView) contentView.findViewById(R.id.diy_tag);
        mUserNameView = (TextView) contentView.findViewById(R.id.user_name);
        mUserNameView.setOnClickListener(this);

        mBizStatusLayout = contentView.findViewById(R.id.user_diyinfo_layout);
        mBizStatusLayout.setVisibility(View.VISIBLE);
        mBizStatusLayout.setOnClickListener(this);
        mCrStatusTv = (TextView) contentView.findViewById(R.id.user_cr_info);
        mCrIcon = (ImageView) contentView.findViewById(R.id.cr_icon);

        mMoneyIcon = contentView.findViewById(R.id.money_icon);
        mMoneyCountTv = (TextView) contentView.findViewById(R.id.money_count);

        mCRingLayout = (RelativeLayout) contentView.findViewById(R.id.cur_colorring_layout);
        mColorRingTv = (AlwaysMarqueeTextView) contentView.findViewById(R.id.cur_coloring_name);
        mAlarmTv = (AlwaysMarqueeTextView) contentView.findViewById(R.id.cur_alarm_name);
        mSmsTv = (AlwaysMarqueeTextView) contentView.findViewById(R.id.cur_sms_name);
        mNotifiTv = (AlwaysMarqueeTextView) contentView.findViewById(R.id.cur_notifi_name);
        mDefaultRingTv = (AlwaysMarqueeTextView) contentView.findViewById(R.id.cur_default_ring_name);

        mPlayColorRing = (PlayButton) contentView.findViewById(R.id.play_colorring);
        mPlayAlarm = (PlayButton) contentView.findViewById(R.id.play_alarm);
        mPlaySms = (PlayButton) contentView.findViewById(R.id.play_sms);
        mPlayRingTone = (PlayButton) contentView.findViewById(R.id.play_default_ring);
        mPlayNotifi = (PlayButton) contentView.findViewById(R.id.play_notifi);

        mPlayColorRing.setPauseBgImg(R.drawable.cur_ring_stop);
        mPlaySms.setPauseBgImg(R.drawable.cur_ring_stop);
        mPlayAlarm.setPauseBgImg(R.drawable.cur_ring_stop);
        mPlayRingTone.setPauseBgImg(R.drawable.cur_ring_stop);
        mPlayNotifi.setPauseBgImg(R.drawable.cur_ring_stop);

        mPlayColorRing.setPlayStatusIcon(R.drawable.cur_ring_play);
        mPlaySms.setPlayStatusIcon(R.drawable.cur_ring_play);
        mPlayAlarm.setPlayStatusIcon(R.drawable.cur_ring_play);
        mPlayRingTone.setPlayStatusIcon(R.drawable.cur_ring_play);
        mPlayNotifi.setPlayStatusIcon(R.drawable.cur_ring_play);

        // Converts 26dp to pixels for the play buttons using the display metrics; at density 2.0
        // that gives 52 px, at 3.0 it gives 78 px, truncated by the int cast.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, dm);
        mPlayColorRing.setContentSize(size);
        mPlaySms.setContentSize(size);
        mPlayAlarm.setContentSize(size);
        mPlayRingTone.setContentSize(size);
        mPlayNotifi.setContentSize(size);

        mSetColorRing = (TextView) contentView.findViewById(R.id.set_colorring);
        mSetAlarm = (TextView) contentView.findViewById(R.id.set_alarm);
        mSetSms = (TextView) contentView.findViewById(R.id.set_sms);
        mSetNotifi = (TextView) contentView.findViewById(R.id.set_notifi);
        mSetDefaultRing = (TextView) contentView.findViewById(R.id.set_default_ring);
        mCallerTv = (TextView) contentView.findViewById(R.id.cur_caller);

        mPlayColorRing.setOnClickListener(this);
        mPlayAlarm.setOnClickListener(this);
        mPlaySms.setOnClickListener(this);
        mPlayRingTone.setOnClickListener(this);
        mPlayNotifi.setOnClickListener(this);

        mSetColorRing.setOnClickListener(this);
        mSetAlarm.setOnClickListener(this);
        mSetSms.setOnClickListener(this);
        mSetNotifi.setOnClickListener(this);
        mSetDefaultRing.setOnClickListener(this);

        mCRingLayout.setOnClickListener(this);

        mAlarmLayout = contentView.findViewById(R.id.alarm_layout);
        mAlarmLayout.setOnClickListener(this);
        mSMSLayout = contentView.findViewById(R.id.sms_layout);
        mSMSLayout.setOnClickListener(this);
        mDefaultRingLayout = contentView.findViewById(R.id.default_ring_layout);
        mDefaultRingLayout.setOnClickListener(this);
        mNotifiLayout = contentView.findViewById(R.id.notifi_layout);
        mNotifiLayout.setOnClickListener(this);
        mContactRingLayout = contentView.findViewById(R.id.contact_ring_layout);
        mContactRingLayout.setOnClickListener(this);
        mAvoidModelLayout = contentView.findViewById(R.id.avoid_disturb_layout);
        mAvoidDisturbStatusTv = (TextView)contentView.findViewById(R.id.avoid_disturb_status);
        mAvoidModelLayout.setOnClickListener(this);
        mRingCheckLayout = contentView.findViewById(R.id.ringcheck_layout);
        mRingCheckLayout.setOnClickListener(this);

        // Registration here is paired with unregisterReceiver in onDestroy; the receiver needs the
        // views bound above, since refreshUserDiyStatus writes to them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(KuRingManagerService.ACTION_USER_STATUS_CHANGED);
        mActivity.registerReceiver(mBroadcastReceiver, intentFilter);

        mShowCount = (TextView) contentView.findViewById(R.id.show_count);
        mMakeCount = (TextView) contentView.findViewById(R.id.make_count);
        mLoveRingCount = (TextView) contentView.findViewById(R.id.mylove_ring_count);
        mDownloadCount = (TextView) contentView.findViewById(R.id.mydownload_count);
        contentView.findViewById(R.id.show_layout).setOnClickListener(this);
        contentView.findViewById(R.id.show_btn).setOnClickListener(this);
        contentView.findViewById(R.id.make_layout).setOnClickListener(this);
        contentView.findViewById(R.id.make_btn).setOnClickListener(this);
        contentView.findViewById(R.id.mylove_ring_layout).setOnClickListener(this);
        contentView.findViewById(R.id.mylove_ring_btn).setOnClickListener(this);
        contentView.findViewById(R.id.mydownload_layout).setOnClickListener(this);
        contentView.findViewById(R.id.mydownload_btn).setOnClickListener(this);

        mMakeNewTip = contentView.findViewById(R.id.make_new);
        mLoveNewTip = contentView.findViewById(R.id.love_new);
        mDownNewTip = contentView.findViewById(R.id.download_new);
        mShowNewTip = contentView.findViewById(R.id.show_new);
        // All four "new" markers start hidden; refreshNewTip, called from onResume, shows each one
        // from its RingPlayerHelper flag.
        mMakeNewTip.setVisibility(View.GONE);
        mLoveNewTip.setVisibility(View.GONE);
        mDownNewTip.setVisibility(View.GONE);
        mShowNewTip.setVisibility(View.GONE);

        // The notification row appears only on devices where RingtoneUtils reports notification
        // sounds are supported.
        new RingtoneUtils();
        if (RingtoneUtils.isNotificationSupported()) {
            mNotifiLayout.setVisibility(View.VISIBLE);
        } else {
            mNotifiLayout.setVisibility(View.GONE);
        }

        mCallshowDivider = contentView.findViewById(R.id.callshow_divider);
        mCallshowLayout = contentView.findViewById(R.id.callshow_layout);
        mCallshowLayout.setOnClickListener(this);

        // The call-show marker follows RingPlayerHelper; gotoCallshow hides it and stores the
        // "callshow" preference as false.
        if (RingPlayerHelper.getInstance().isCallShowNew()) {
            mCallShowMakeNewTip.setVisibility(View.VISIBLE);
        } else {
            mCallShowMakeNewTip.setVisibility(View.GONE);
        }

        mExchangeVipLayout = contentView.findViewById(R.id.exchange_layout);
        mExchangeVipLayout.setOnClickListener(this);

        // mLoc is reused as the "tag_loc" extra for child screens and as the location passed to
        // analyseUserOptStat.
        mLoc = "我的";
        mLocName = "我的";
        mLocType = NewStat.LOCTYPE_MINETAB;
        return contentView;
    }

    /**
     * Order matters: refreshUserChangedInfo sets mIsUserChanged before refreshUserInfo reaches
     * updateMyInfo, which reads it.
     */
    @Override
    protected void onHandleInitLogic() {
        refreshUserChangedInfo();
        refreshUserInfo();

    }

    /**
     * Each time the page starts, the four system sounds are cleared and reloaded in the
     * background, the no-disturb label is refreshed, counts are loaded and the download folder is
     * rescanned.
     */
    @Override
    public void onPageStart() {
        super.onPageStart();
        mCurRingtone = null;
        mCurSms = null;
        mCurAlarm = null;
        mCurNotifi = null;

        // The runnable posts LOAD_INFO_FINISH when done, so the rows are filled only after all
        // four sounds have been queried.
        CacheForEverHelper.runAsync(mLoadingRingsTask);

        if (mAvoidDisturbStatusTv != null) {
            if (MyApplication.getInstance().getPhoneNoDisturb().mWorking) {
                mAvoidDisturbStatusTv.setText("已启用");
            } else {
                mAvoidDisturbStatusTv.setText("已关闭");
            }
        }

        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if (configInfo != null && configInfo.isLogin()) {
            // With no result in memory the stored copy is loaded first and LOAD_MY_PAGE_FINISH
            // then sends the request; with one in memory the request goes out directly.
            if (mQueryMainPageResult == null) {
                CacheForEverHelper.runAsync(mLoadingMainPageTask);
            } else {
                requestMainPage();
            }
        } else {
            // Logged-out users see zero counts; the download count is set separately by
            // startScanDownloadRing, which runs in either case.
            mMakeCount.setText("0");
            mLoveRingCount.setText("0");
            mShowCount.setText("0");
        }

        startScanDownloadRing();
    }

    /**
     * Mirrors the RingPlayerHelper flags onto the four "new" markers, each guarded against views
     * not yet created, then sizes the message badge.
     */
    public void refreshNewTip(boolean forceRefresh) {
        if (mMakeNewTip != null) {
            if (RingPlayerHelper.getInstance().makeNew) {
                mMakeNewTip.setVisibility(View.VISIBLE);
            } else {
                mMakeNewTip.setVisibility(View.GONE);
            }
        }

        if (mLoveNewTip != null) {
            if (RingPlayerHelper.getInstance().loveNew) {
                mLoveNewTip.setVisibility(View.VISIBLE);
            } else {
                mLoveNewTip.setVisibility(View.GONE);
            }
        }

        if (mDownNewTip != null) {
            if (RingPlayerHelper.getInstance().downloadNew) {
                mDownNewTip.setVisibility(View.VISIBLE);
            } else {
                mDownNewTip.setVisibility(View.GONE);
            }
        }

        if (mShowNewTip != null) {
            if (RingPlayerHelper.getInstance().ringShowNew) {
                mShowNewTip.setVisibility(View.VISIBLE);
            } else {
                mShowNewTip.setVisibility(View.GONE);
            }
        }

        // Badge rules: 0 or below hides it, 1 to 99 shows the number (42 shows "42"), and 100 or
        // more shows an ellipsis so the badge never grows past two digits.
        int messageCount = RingPlayerHelper.getInstance().messageCount;
        if (messageCount <= 0) {
            mMsgCount.setVisibility(View.GONE);
        } else if (messageCount > 0 && messageCount < 100) {
            mMsgCount.setVisibility(View.VISIBLE);
            mMsgCount.setText(String.valueOf(messageCount));
        } else if (messageCount >= 100) {
            mMsgCount.setVisibility(View.VISIBLE);
            mMsgCount.setText("…");
        }
    }

    /**
     * The scanner reports back on its own terms, so both callbacks post to mHandler before
     * touching mDownloadCount; a failure shows 0 and a completed scan shows the folder list size,
     * for example 3 entries give formatCount(3).
     */
    private void startScanDownloadRing() {
        DownloadRingScanner worker = new DownloadRingScanner();
        worker.scan(new OnScanListener() {

            @Override
            public void onScanFailed() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mDownloadCount.setText("0");
                    }
                });

            }

            @Override
            public void onScanComplete(final ArrayList folders) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadCount.setText(SelectItem.formatCount(folders.size()));
                    }
                });
            }
        });
    }

    /**
     * Call-show row visibility is re-read from CallShowConfig on every resume, then the new
     * markers and the one-time scroll are refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!CallShowConfig.isSupportCallShow()) {
            mCallshowDivider.setVisibility(View.GONE);
            mCallshowLayout.setVisibility(View.GONE);
        } else {
            mCallshowDivider.setVisibility(View.VISIBLE);
            mCallshowLayout.setVisibility(View.VISIBLE);
        }

        refreshNewTip(RingPlayerHelper.getInstance().hasNewTip());
        firstScrollBottom();
    }

    /**
     * Runs only after the scroll view has been laid out (height above 0), so a resume before
     * layout skips it and a later resume can still trigger it.
     */
    private void firstScrollBottom() {
        if (mScrollView != null && mScrollView.getHeight() > 0) {
            RingPlayerHelper ringNew = RingPlayerHelper.getInstance();
            boolean firstScroll =  false;

            // The scroll happens once: the "scroll_callshow" preference is saved as true after
            // scrolling, so later resumes find it set and do nothing.
            if (CallShowConfig.isSupportCallShow() && !ringNew.getPreferences().getBoolean("scroll_callshow")) {
                firstScroll = true;
            }

            if (firstScroll) {
                // Posting defers fullScroll until the current layout pass has finished.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                        RingPlayerHelper.getInstance().getPreferences().putBoolean("scroll_callshow", true);
                        RingPlayerHelper.getInstance().save();
                    }

                });
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the receiver registered in createView and cancels requests tagged 221, the task
     * id whose responses onVolleyResponse routes to the color-ring handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(mBroadcastReceiver);
        RequestManager.cancelRequest(Integer.valueOf(221));
    }

    /**
     * Logged in: the flag is set when the current user id differs from mUserID, for example
     * mUserID null and id "42" gives true, and mUserID then takes the new id; logged out: the flag
     * is true only if mUserID was already empty, and mUserID is cleared.
     */
    private void refreshUserChangedInfo() {
        mIsUserChanged = false;
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if (configInfo != null && !configInfo.isNotLogin()) {
            String userId = configInfo.getUserId();

            if (!userId.equals(mUserID)) {
                mIsUserChanged = true;
            }
            mUserID = userId;
        } else {
            mIsUserChanged = StringUtils.isEmpty((CharSequence) mUserID) ? true : false;
            mUserID = null;
        }
    }

    /**
     * Logged out, shows the login prompt and hides every badge; logged in, shows the VIP entry
     * only with a bound caller, refreshes name, avatar and coins, redraws the VIP badges for full
     * logins and requests the coin balance.
     */
    private void refreshUserInfo() {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin()) {
            loadUserImage(null);
            mUserNameView.setText("立即登录");

            ViewHelper.setGender(mUserNameView, ViewHelper.Gender.None);

            mBizStatusLayout.setVisibility(View.GONE);
            mMoneyIcon.setVisibility(View.GONE);
            mMoneyCountTv.setVisibility(View.GONE);
            mVipImg.setVisibility(View.GONE);
            mCheckVipLayout.setVisibility(View.GONE);
            mCrStatusTv.setVisibility(View.GONE);
            mCrIcon.setVisibility(View.GONE);
        } else {
            mBizStatusLayout.setVisibility(View.VISIBLE);

            // The VIP entry needs both a full login and a bound caller; refreshUserDiyStatus below
            // may change this visibility again for logged-in users.
            if(configInfo.isLogin() && configInfo.hasCaller() ) {
            	mCheckVipLayout.setVisibility(View.VISIBLE);
            } else {
            	mCheckVipLayout.setVisibility(View.GONE);
            }

            updateMyInfo(configInfo);

            if (configInfo.isLogin()) {
                refreshUserDiyStatus();
            }
            requestUserMoney();
        }

        // Covers a user whom the app-level login knows but ConfigInfo does not count as logged in:
        // with diy status "2" and business info allowing an opening that needs a code check, the
        // "open VIP" button is shown anyway.
        if (!configInfo.isLogin() && MyApplication.getInstance().isLoggedIn() && MyApplication.getInstance().hasRingStatus()) {
            QueryUserRingStatusResult ringStatus = MyApplication.getInstance().userRingStatus;
            String diyStatus = ringStatus.mDiyStatus;
            if ("2".equalsIgnoreCase(diyStatus)) {
                UserBussnessInfo notPhoneInfo = MyApplication.getInstance().loginResult.getUserBussnessInfo();
                RingBussnessInfo ringNotPhoneInfo = null;
                if (notPhoneInfo != null) {
                    ringNotPhoneInfo = notPhoneInfo.getBussnessInfo();
                }
                // 可开通，并且需要验证码验证才可开通
                if (ringNotPhoneInfo != null && ringNotPhoneInfo.isCanOpenDiyRing()
                        && ringNotPhoneInfo.isNeedOpenOptCodeChk()) {
                    mCheckVip.setText("开通VIP");
                    mCheckVip.setTextColor(getResources().getColor(R.color.diy_unordered_color));
                    ViewCompat.setBackground(mCheckVip, getResources().getDrawable(R.drawable.mine_diy_unordered));
                    mCheckVipLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The avatar is reloaded whether or not the user changed, unless mIsChangingUserIcon is set;
     * nickname, gender and coins are written only for a full login.
     */
    private void updateMyInfo(ConfigInfo configInfo) {
        if (configInfo != null) {
            if (configInfo.getAccountInfo() != null) {
                String imgUrl = configInfo.getAccountInfo().mHeadPicUrl;

                if (mIsUserChanged) {
                    if (!mIsChangingUserIcon) {
                        loadUserImage(imgUrl);
                    }
                } else if (!mIsChangingUserIcon) {
                    loadUserImage(imgUrl);
                }
            }

            if (configInfo.isLogin()) {
                String name = configInfo.getAccountInfo().formatNickName();
                mUserNameView.setText(name);

                ViewHelper.Gender gender = configInfo.getAccountInfo().getGender();
                ViewHelper.setGender(mUserNameView, gender);

                long money = configInfo.getMoney();
                updateMoney(money);
            }
        }
    }

    /**
     * The long amount is cast to int before formatCount, so values above Integer.MAX_VALUE wrap to
     * negative numbers; the coin icon and label are made visible here even if they were hidden
     * while logged out.
     */
    private void updateMoney(long money) {
        StringBuilder sb = new StringBuilder();
        sb.append("金币").append(SelectItem.formatCount((int) money));
        String moneyStr = sb.toString();

        // update money count
        mMoneyCountTv.setText(moneyStr);
        mMoneyIcon.setVisibility(View.VISIBLE);
        mMoneyCountTv.setVisibility(View.VISIBLE);
    }

    /**
     * Logged in with a caller: a new caller number always triggers a fetch, the same number
     * refetches when forced, or when no ring is held or the RingPlayerHelper color-ring title
     * differs from the loaded title.
     */
    private void showCurCorlorRingLayout(boolean isForce) {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        boolean isLogin = configInfo.isLogin();
        boolean hasCaller = configInfo.hasCaller();

        String cn = configInfo.getCaller();

        if (isLogin && hasCaller) {
            mCallerTv.setText("彩铃" + "  " + cn);

            // The comparison is by reference, so the fetch branch runs whenever a different String
            // object is returned by getCaller, even with the same digits.
            if (mCurCaller != cn) {
                mCurCaller = cn;
                mCRingLayout.setVisibility(View.VISIBLE);
                requestCurColorRing();
            } else {
                if (isForce) {
                    requestCurColorRing();
                } else {
                    String playingRingTitle = RingPlayerHelper.getInstance().colorRingTitle;
                    if (mDefaultRingInfo == null || (StringUtils.isNotEmpty((CharSequence) playingRingTitle) &&
                        !playingRingTitle.equals(mDefaultRingInfo.getTitle()))) {
                        requestCurColorRing();
                    }
                }
            }
        } else {
            // Without login or caller, the held ring and caller are cleared so the next login
            // refetches, and the row shows a prompt whose tail is underlined and tinted.
            mDefaultRingInfo = null;
            mCurCaller = null;
            StringBuilder tipBuilder = new StringBuilder();
            tipBuilder.append("查看彩铃需要").append(!isLogin ?"登录" : "绑定手机号");
            String tip = tipBuilder.toString();
            SpannableString ss = new SpannableString(tip);
            UnderlineSpan ulsString = new UnderlineSpan();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.client_normal_pink));
            // Spans cover the text after the fixed six-character prefix: for the login tail the
            // tip is 8 characters, so spans run 6 to 8; for the bind-phone tail the tip is 11
            // characters, spanning 6 to 11.
            ss.setSpan(ulsString, "查看彩铃需要".length(), tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(colorSpan, "查看彩铃需要".length(), tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mColorRingTv.setText(ss);
            mCallerTv.setText(R.string.ring);
            mPlayColorRing.setVisibility(View.GONE);
        }
    }

    /**
     * A null result is rerouted to onHttpRequestError with error -1; otherwise the wait dialog and
     * the task's timer are stopped on the UI thread and the result is dispatched by task id (108
     * color ring, 128 main page).
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int taskId, final StatInfo2 extras) {
        if (result == null) {
            onHttpRequestError(-1, taskId, null, null);
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissWaitDialog();
                    stopTimer(taskId);
                    switch (taskId) {
                        case 108:
                            onQueryDefaultColorRingResult(result);
                            break;
                        case 128:
                            QueryMainPageResult mainPageResult = (QueryMainPageResult) result;
                            onQueryMainPageOK(mainPageResult);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Drops the error if the fragment has no activity; only task 108 is handled, and passing null
     * makes onQueryDefaultColorRingResult show the failure text when no ring is held.
     */
    @Override
    public void onHttpRequestError(int httpError, final int taskId, String errStr, StatInfo2 extras) {
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == 108) {
                    onQueryDefaultColorRingResult(null);
                }
            }
        });
    }

    /**
     * Routes every row and button; play buttons pass the negated view id as the play index, which
     * onPlayerStarted and onPlayerError negate back to find the button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.make_layout:
            case R.id.make_btn:
                gotoMyMake();
                break;

            case R.id.diy_layout:
                gotoDiy();
                break;

            case R.id.msg:
                gotoMsg();
                break;

            case R.id.show_layout:
            case R.id.show_btn:
                gotoMyRingShow();
                break;
            case R.id.mylove_ring_layout:
            case R.id.mylove_ring_btn:
                gotoMyLike();
                break;

            case R.id.mydownload_layout:
            case R.id.mydownload_btn:
                gotoDownload();
                break;

            case R.id.cur_colorring_layout:
                onClickColorRingLayout();
                break;

            case R.id.play_colorring:
                // Category -1 tells formatAudioCacheFileName and createPlayableItem that the item
                // built here is used directly.
                mCurPlayCategory = -1;
                if (mDefaultRingInfo == null) {
                    return;
                }

                if (mDefaultRingInfo.getAudioUrl() != null) {
                    mWantPlayType = PLAY_TYPE_COLORRING;
                    String playPath = mDefaultRingInfo.getAudioUrl();
                    // The color ring is streamed: the stored audio URL is turned into a play URL
                    // by UrlHelper before building a UrlPlayableItem.
                    playPath = UrlHelper.getPlayUrl(mActivity, playPath);
                    UrlPlayableItem playableItem = new UrlPlayableItem(playPath);
                    int result = playOrStop(playableItem, -v.getId());
                    // Only a return of 1 from playOrStop starts the loading animation on the
                    // color-ring button; the local-file rows never show it.
                    if (result == 1) {
                        mPlayColorRing.startLoading();
                    }
                    // Starts the marquee on the color-ring title; onPlayerStopped resets all
                    // titles to ellipsized.
                    setMarqueeStatus(0);
                }
                break;

            case R.id.set_colorring:
                FlowerCollector.onEvent(mActivity, "click_setcolorring_atcurring");
                mSetType = 0;
                onSetRingtone();
                break;

            case R.id.cur_coloring_name:
                onUnBindedCaller(1);
                break;

            case R.id.default_ring_layout:
            case R.id.set_default_ring:
                FlowerCollector.onEvent(mActivity, "click_setphonering_atcurring");
                mSetType = 1;
                onSetRingtone();
                break;

            case R.id.play_default_ring:
                mCurPlayCategory = -1;
                // Local rows play only when the background load has produced an AudioInfo with a
                // path; otherwise the click does nothing.
                if (mCurRingtone != null && mCurRingtone.mPath != null) {
                    mWantPlayType = PLAY_TYPE_DEFAULT_RING;
                    String playPath = mCurRingtone.mPath;
                    playOrStop(new FilePlayableItem(playPath), -v.getId());

                      setMarqueeStatus(1);
                }
                break;
            case R.id.alarm_layout:
            case R.id.set_alarm:
                FlowerCollector.onEvent(mActivity, "click_setalarm_atcurring");
                mSetType = 2;
                onSetRingtone();
                break;

            case R.id.play_alarm:
                mCurPlayCategory = -1;
                if (mCurAlarm != null && mCurAlarm.mPath != null) {
                    mWantPlayType = PLAY_TYPE_ALARM;
                    String playPath = mCurAlarm.mPath;
                    playOrStop(new FilePlayableItem(playPath), -v.getId());
                    setMarqueeStatus(2);
                }
                break;

            case R.id.sms_layout:
            case R.id.set_sms:
                FlowerCollector.onEvent(mActivity, "click_setsms_atcurring");
                mSetType = 3;
                onSetRingtone();
                break;

            case R.id.play_sms:
                mCurPlayCategory = -1;
                if (mCurSms != null && mCurSms.mPath != null) {
                    mWantPlayType = PLAY_TYPE_SMS;
                    String playPath = mCurSms.mPath;
                    playOrStop(new FilePlayableItem(playPath), -v.getId());
                    setMarqueeStatus(3);
                }
                break;

            case R.id.notifi_layout:
            case R.id.set_notifi:
                FlowerCollector.onEvent(mActivity, "click_setnotifi_atmine");
                mSetType = 4;
                onSetRingtone();
                break;

            case R.id.play_notifi:
                mCurPlayCategory = -1;
                // The notification row also ignores an empty path, while the other local rows
                // check only for null.
                if (mCurNotifi != null && StringUtils.isNotEmpty((CharSequence) mCurNotifi.mPath)) {
                    mWantPlayType = PLAY_TYPE_NOTIFI;
                    String playPath = mCurNotifi.mPath;
                    playOrStop(new FilePlayableItem(playPath), -v.getId());
                    setMarqueeStatus(4);
                }
                break;

            case R.id.avoid_disturb_layout:
                goToAvoidDisturbActivity();
                break;

            case R.id.exchange_layout:
                gotoExchangeVip();
                break;

            case R.id.callshow_layout:
                gotoCallshow();
                break;

            case R.id.contact_ring_layout:
            case R.id.set_contacts_ring:
                FlowerCollector.onEvent(mActivity, "click_setcontactsring_atcurring");
                onSetContactsRing();
                break;

            case R.id.ringcheck_layout:
                showRingCheckDialog();
                break;
            case R.id.settings:
                gotoSettings();
                break;
            case R.id.user_name:
            case R.id.img_layout:
                refreshNewTip(false);
                gotoMyDetail();
                FlowerCollector.onEvent(mActivity, "click_userinfo_atmytab");
                break;
            case R.id.user_diyinfo_layout:
                // Logged-in users open the coin screen; others are sent to login with command 15.
                ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
                if (configInfo.isLogin()) {
                    gotoGoldMarket();
                } else {
                    login(15);
                }
                break;
            // 签到入口
            case R.id.dayregister_btn:
                goToDayRegisterPage();
                break;
            case R.id.check_vip_layout:
            case R.id.check_vip:
                gotoCheckVip();
                break;
        }
    }

    /**
     * The unread count is cleared before leaving, so the badge is gone when the user returns.
     */
    private void gotoMsg() {
        RingPlayerHelper.getInstance().setMessageCount(0, true);
        Intent intent = new Intent(mActivity, MessageActivity.class);
        intent.putExtra("tag_loc", mLoc);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        analyseUserOptStat(mLoc, "消息", "", "1", 0, null);
    }

    /**
     * Passes the current coin amount from ConfigInfo so the coin screen can show it.
     */
    private void gotoGoldMarket() {
        Intent intent = new Intent(mActivity, GoldCoinActivity.class);

        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        intent.putExtra("amount", configInfo.getMoneyCount());

        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        analyseUserOptStat(mLoc, "金币", "", "1", 0, null);
    }

    /**
     * Stops playback first; without login it requests login with CMD_LOGIN_GET_RINGSHOW so
     * handleOtherCommand can reopen this page afterwards.
     */
    private void gotoMyRingShow() {
        stopPlayer();
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        if (info != null && info.isLogin()) {
            Intent intent = new Intent(mActivity, MyRingShowActivity.class);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            RingPlayerHelper.getInstance().ringShowNew = false;
        } else {
            login(CMD_LOGIN_GET_RINGSHOW);
        }
    }

    private void gotoExchangeVip() {
        Intent intent = new Intent(mActivity, ExchangeVipActivity.class);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    private void gotoEditInfo() {
        Intent intent = new Intent(mActivity, MyAccountManagerActivity.class);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        FlowerCollector.onEvent(mActivity, "click_edit_userinfo");
    }

    private void gotoDiy() {
        Intent intent = new Intent(mActivity, CreateWorkActivity.class);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        FlowerCollector.onEvent(mActivity, "click_create_at_minetab");
    }

    /**
     * Opening call show clears its "new" marker once and persists that in the "callshow"
     * preference.
     */
    private void gotoCallshow() {
        if (mCallShowMakeNewTip.getVisibility() == View.VISIBLE) {
            mCallShowMakeNewTip.setVisibility(View.GONE);
            RingPlayerHelper ringNew = RingPlayerHelper.getInstance();
            ringNew.getPreferences().putBoolean("callshow", false);
            ringNew.save();
        }

        Intent intent = new Intent(mActivity, ChooseCallShowActivity.class);
        startActivity(intent);
    }

    /**
     * A new dialog is built only when none exists or the previous one is no longer showing, so
     * repeated taps do not stack dialogs.
     */
    private void showRingCheckDialog() {
        if (mRingCheckDialog == null || (!mRingCheckDialog.isShowing())) {
            mRingCheckDialog = new RingCheckDialog(mActivity, mAuthorizeManager);
            mRingCheckDialog.loc = "我的";
            mRingCheckDialog.show();
            FlowerCollector.onEvent(mActivity, "click_ringcheck_at_minetab");
        }
    }

    /**
     * Clears the "new" flag, then opens the user's own works for a result; onActivityResult
     * updates mMakeCount from the returned count.
     */
    private void gotoMyMake() {
        stopPlayer();
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        if (info != null && info.isLogin()) {
            RingPlayerHelper.getInstance().makeNew = false;
            Intent intent = new Intent(mActivity, UserWorkActivity.class);
            intent.putExtra("isme", true);
            intent.putExtra("isstorepage", false);
            intent.putExtra("type", 0);
            startActivityForResult(intent, R_CODE_MAKE, R.anim.push_left_in, R.anim.push_right_out);
            FlowerCollector.onEvent(mActivity, "enter_work_at_minetab");
        } else {
            login(CMD_LOGIN_GET_MAKE);
        }
    }

    /**
     * Resets the favourite new-count and flag, then opens the favourites list for a result that
     * may update mLoveRingCount.
     */
    private void gotoMyLike() {
        stopPlayer();
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        if (info != null && info.isLogin()) {
            RingPlayerHelper.getInstance().loveNewCount = 0;
            RingPlayerHelper.getInstance().setLoveNew(false);
            Intent intent = new Intent(mActivity, UserWorkActivity.class);
            intent.putExtra("isme", true);
            intent.putExtra("isstorepage", true);
            intent.putExtra("type", 3);
            startActivityForResult(intent, R_CODE_LIKE, R.anim.push_left_in, R.anim.push_right_out);
            FlowerCollector.onEvent(mActivity, "enter_store_at_minetab");
        } else {
            login(CMD_LOGIN_GET_LIKE);
        }
    }

    /**
     * Downloads need no login; the AnimationActivity cast is used only to get the slide transition
     * when the host supports it.
     */
    private void gotoDownload() {
        RingPlayerHelper.getInstance().downloadNew = false;
        Intent intent = new Intent(mActivity, UserWorkActivity.class);
        intent.putExtra("type", 2);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
        FlowerCollector.onEvent(mActivity, "enter_download_at_minetab");
    }

    /**
     * Copies the app-level login result into ConfigInfo and marks auto login; a failed save is
     * only printed, leaving the in-memory values set.
     */
    private void setAutoLoginInfo() {
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        if (info != null) {
            LoginResult result = MyApplication.getInstance().loginResult;
            if (result != null) {

                info.setAutoLogin(true);
                info.setUserBussnessInfo(result.getUserBussnessInfo());
                info.setAccountInfo(result.getAccountInfo());
                info.setFreeTips(result.getFreeTips());

                AppContext.getInstance().autoLoginInfoSet = true;
                try {
                    ConfigInfo.save(mActivity, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Ring and diy statuses are stored both in ConfigInfo and in AudioInfoCache, keyed by
            // the caller number.
            QueryUserRingStatusResult ringStatus = MyApplication.getInstance().userRingStatus;
            if (ringStatus != null) {
                info.setUserRingStatus2(ringStatus.getRingStatus(), true);//更新彩铃状态
                info.setUserDIYRingStatus2(ringStatus.getDiyStatus(), true, mActivity);//更新流量会员状态
                AudioInfoCache.saveDiyStatus(ringStatus.getDiyStatus(), info.getCaller());
                AudioInfoCache.saveRingStatus(ringStatus.getRingStatus(),info.getCaller());
            }
        }
    }

    /**
     * Not logged in: promotes the app-level login into ConfigInfo, refreshes the header and color
     * ring, then picks an opening path from the ring status and business info before returning.
     */
    private void gotoCheckVip() {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin()) {//如果没有登录

            LoginResult result = MyApplication.getInstance().loginResult;
            if (mActivity != null) {
                setAutoLoginInfo();//设置自动登录信息

                //更新信息
                refreshUserInfo();

                //更新彩铃
                showCurCorlorRingLayout(true);


                QueryUserRingStatusResult ringStatusResult = MyApplication.getInstance().userRingStatus;
                //判断是否开通
                if (ringStatusResult.hasOpenRing()) {
                    // Users whose ring status shows an opened ring use the code helper with mode
                    // 2; success refreshes the header, shows the success dialog and redraws the
                    // badges.
                    new OpenDiyRingByCodeHelper().open(mActivity, 2, null, false, null, new OnOpenDiyRingByCodeListener() {
                        @Override
                        public void onOpenDiyRingByCodeSuccess() {
                            openDiyRingSuccess();
                            refreshUserDiyStatus();
                        }
                        @Override
                        public void onOpenDiyRingByCodeChangeCaller() {}
                        @Override
                        public void onOpenDiyRingByCodeHasOpen() {
                            // An "already opened" answer is handled the same way as a success.
                            onOpenDiyRingByCodeSuccess();
                        }
                    });
                } else {
                    // Without a login result nothing is shown; with one, an interface-openable
                    // business uses mode 3 and anything else shows the SelectedPhoto dialog.
                    UserBussnessInfo info = result == null ? null : result.getUserBussnessInfo();
                    if (info != null) {
                        RingBussnessInfo bussnessInfo = info.getBussnessInfo();
                        if (bussnessInfo != null && bussnessInfo.canOpenRingOnInterface()) {
                            new OpenDiyRingByCodeHelper().open(mActivity, 3, null, false, null, new OnOpenDiyRingByCodeListener() {
                                @Override
                                public void onOpenDiyRingByCodeSuccess() {
                                    openDiyRingSuccess();
                                }
                                @Override
                                public void onOpenDiyRingByCodeChangeCaller() {}
                                @Override
                                public void onOpenDiyRingByCodeHasOpen() {
                                    onOpenDiyRingByCodeSuccess();
                                }
                            });
                        } else {
                            new SelectedPhoto(mActivity).show();
                        }
                    }
                }
            }
            return;
        }

        AccountInfo accountInfo = configInfo.getAccountInfo();
        // Existing diy users, or those with no account info, go straight to the upgrade screen.
        if (configInfo == null || accountInfo == null || accountInfo.isDiyRingUser2()) {
            startActivity(new Intent(mActivity, UpgradeDiyringLvZuanActivity.class), R.anim.push_left_in, R.anim.push_right_out);
            return;
        }


        UserBussnessInfo info = configInfo.getUserBussnessInfo();

        if (info == null) {

            startActivity(new Intent(mActivity, UpgradeDiyringLvZuanActivity.class), R.anim.push_left_in, R.anim.push_right_out);
            return;
        }

        // Users who cannot open the diy ring get the unavailable dialog instead of any opening
        // flow.
        if (!configInfo.isCanOpenDiyRing()) {
            DiyRingUnavailableDialog dlg = new DiyRingUnavailableDialog(mActivity, false);
            dlg.show();
            return;
        }

        RingBussnessInfo bussnessInfo = info.getBussnessInfo();
        if (bussnessInfo != null) {
            // With a code check required, ring users use mode 2 and interface-openable users mode
            // 3 of the code helper, otherwise SelectedPhoto is shown.
            if (bussnessInfo.isNeedOpenOptCodeChk()) {//如果需要验证码验证才可以开通流量会员
                if (mActivity != null) {
                    if (accountInfo.isRingUser2()) {
                        new OpenDiyRingByCodeHelper().open(mActivity, 2, null, false, null, new OnOpenDiyRingByCodeListener() {
                            @Override
                            public void onOpenDiyRingByCodeSuccess() {
                                openDiyRingSuccess();
                            }
                            @Override
                            public void onOpenDiyRingByCodeChangeCaller() {}
                            @Override
                            public void onOpenDiyRingByCodeHasOpen() {
                                onOpenDiyRingByCodeSuccess();
                            }
                        });
                    } else if (bussnessInfo.canOpenRingOnInterface()) {
                        new OpenDiyRingByCodeHelper().open(mActivity, 3, null, false, null, new OnOpenDiyRingByCodeListener() {
                            @Override
                            public void onOpenDiyRingByCodeSuccess() {
                                openDiyRingSuccess();
                            }
                            @Override
                            public void onOpenDiyRingByCodeChangeCaller() {}
                            @Override
                            public void onOpenDiyRingByCodeHasOpen() {
                                onOpenDiyRingByCodeSuccess();
                            }
                        });
                    } else {
                        new SelectedPhoto(mActivity).show();
                    }
                }
            } else {//不需要验证码验证，直接开通
                if (mActivity != null) {
                    if (accountInfo.isRingUser2()) {
                        // Without a code check, SelectAdapterListener is shown with this fragment
                        // as listener, so its onOpenDiyRingSuccess refreshes the header.
                        new SelectAdapterListener(mActivity, 2, null, null, null, this).show();
                    } else if (bussnessInfo.canOpenRingOnInterface()) {
                        new SelectAdapterListener(mActivity, 3, null, null, null, this).show();
                    } else {
                        new SelectedPhoto(mActivity).show();
                    }
                }
            }
        } else {
            startActivity(new Intent(mActivity, UpgradeDiyringLvZuanActivity.class), R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    /**
     * Refreshes the header before showing the success dialog, so the badges already reflect the
     * new status behind it.
     */
    final void openDiyRingSuccess() {
        refreshUserInfo();
        (new OpenDiyRingSuccessDialog(mActivity, null, null, null)).show();
    }

    /**
     * Stops playback before opening no-disturb settings, then reports the click to StatHelper and
     * FlowerCollector.
     */
    private void goToAvoidDisturbActivity() {
        stopPlayer();
        startActivity(new Intent(mActivity, NoDisturbSettingsActivity.class), R.anim.push_left_in, R.anim.push_right_out);
        StatHelper.getInstance().report("1", null, null, null, null);
        FlowerCollector.onEvent(mActivity, "click_disturb_at_minetab");
    }

    /**
     * Not logged in starts login for setting a color ring; logged in without a caller starts
     * caller binding; logged in with a caller does nothing.
     */
    private void onUnBindedCaller(int type) {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if (configInfo == null || !configInfo.isLogin()) {
            loginWithCallerAtSetColorring(type, -1);
        } else {
            if (!configInfo.hasCaller()) {
                bindCallerAtSetColorring(type, -1);
            }
        }
    }

    // 0: colorring, 1: default ring, 2: alarm, 3: sms, 4: notification, -1: none
    private void setMarqueeStatus(int playType) {
        // Exactly one title gets focus and MARQUEE for the row being played; -1 ellipsizes all
        // five, and any other value leaves them unchanged.
        switch (playType) {
            case -1:
                mColorRingTv.setFocus(false);
                mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);

                mDefaultRingTv.setFocus(false);
                mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);

                mAlarmTv.setFocus(false);
                mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);

                mSmsTv.setFocus(false);
                mSmsTv.setEllipsize(TextUtils.TruncateAt.END);

                mNotifiTv.setFocus(false);
                mNotifiTv.setEllipsize(TextUtils.TruncateAt.END);
                break;

            case 0:
                mColorRingTv.setFocus(true);
                mColorRingTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                mDefaultRingTv.setFocus(false);
                mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);

                mAlarmTv.setFocus(false);
                mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);

                mSmsTv.setFocus(false);
                mSmsTv.setEllipsize(TextUtils.TruncateAt.END);

                mNotifiTv.setFocus(false);
                mNotifiTv.setEllipsize(TextUtils.TruncateAt.END);
                break;

            case 1:
                mColorRingTv.setFocus(false);
                mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);

                mDefaultRingTv.setFocus(true);
                mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                mAlarmTv.setFocus(false);
                mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);

                mSmsTv.setFocus(false);
                mSmsTv.setEllipsize(TextUtils.TruncateAt.END);

                mNotifiTv.setFocus(false);
                mNotifiTv.setEllipsize(TextUtils.TruncateAt.END);
                break;

            case 2:
                mColorRingTv.setFocus(false);
                mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);

                mDefaultRingTv.setFocus(false);
                mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);

                mAlarmTv.setFocus(true);
                mAlarmTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                mSmsTv.setFocus(false);
                mSmsTv.setEllipsize(TextUtils.TruncateAt.END);

                mNotifiTv.setFocus(false);
                mNotifiTv.setEllipsize(TextUtils.TruncateAt.END);
                break;

            case 3:
                mColorRingTv.setFocus(false);
                mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);

                mDefaultRingTv.setFocus(false);
                mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);

                mAlarmTv.setFocus(false);
                mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);

                mSmsTv.setFocus(true);
                mSmsTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                mNotifiTv.setFocus(false);
                mNotifiTv.setEllipsize(TextUtils.TruncateAt.END);
                break;

            case 4:
                mColorRingTv.setFocus(false);
                mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);

                mDefaultRingTv.setFocus(false);
                mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);

                mAlarmTv.setFocus(false);
                mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);

                mSmsTv.setFocus(false);
                mSmsTv.setEllipsize(TextUtils.TruncateAt.END);

                mNotifiTv.setFocus(true);
                mNotifiTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                break;
        }
    }

    /**
     * Without login or a bound caller the click starts login or binding instead of opening the
     * picker.
     */
    private void onClickColorRingLayout() {
        ConfigInfo info = AppContext.getInstance().getConfigInfo();

        if (!info.isLogin() || !info.hasCaller()) {
            onUnBindedCaller(1);
            return;
        }

        FlowerCollector.onEvent(mActivity, "click_setcolorring_atcurring");
        mSetType = 0;
        onSetRingtone();
    }

    /**
     * Stops playback and opens the ring picker with mSetType, so callers must set mSetType first.
     */
    private void onSetRingtone() {
        stopPlayer();
        Intent intent = new Intent(mActivity, SelectRingActivity.class);
        intent.putExtra("type", mSetType);
        startActivityForResult(intent, 1000, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Passes the current default ringtone, which is null until mLoadingRingsTask has finished.
     */
    private void onSetContactsRing() {
        stopPlayer();
        Intent intent = new Intent(mActivity, SetRingForContactsActivity.class);
        intent.putExtra("key_default_ring", mCurRingtone);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    /**
     * The row is made visible first; a success, or return code "200001" with an item, stores the
     * ring and shows its title, with the play button shown only for a non-empty audio URL.
     */
    final void onQueryDefaultColorRingResult(BaseResult pbvResult) {
        mCRingLayout.setVisibility(View.VISIBLE);

        if (pbvResult != null && (pbvResult.requestSuccess() || "200001".equals(pbvResult.getReturnCode()))) {
            final QueryDefRingResult result = (QueryDefRingResult) pbvResult;
            if (result.mDefColorRingItem != null) {
                mDefaultRingInfo = result.mDefColorRingItem;
                if (StringUtils.isNotEmpty((CharSequence) mDefaultRingInfo.getAudioUrl())) {// has play item
                    mPlayColorRing.setVisibility(View.VISIBLE);
                }
                mColorRingTv.setText(mDefaultRingInfo.getTitle());
                return;
            } else {
                // An answer with no item and return code "200001" is shown as the user
                // having no color ring. The stored info is cleared so the play button stays
                // hidden.
                if ("200001".equals(pbvResult.getReturnCode())) {
                    mDefaultRingInfo = null;
                    mPlayColorRing.setVisibility(View.GONE);
                    mColorRingTv.setText("你还没有设置过彩铃");
                    return;
                }
            }
        }

        // Failure text is shown only when no ring is held, so an earlier successful ring stays
        // stored after a later failed fetch.
        if (mDefaultRingInfo == null) {
            mColorRingTv.setText("获取失败");
            mPlayColorRing.setVisibility(View.GONE);
        }
    }

    /**
     * No request is made for an empty caller; otherwise the row shows a loading text until the
     * response reaches onQueryDefaultColorRingResult.
     */
    private void requestCurColorRing() {
        String phoneNum = AppContext.getInstance().getConfigInfo().getCaller();
        if (StringUtils.isEmpty((CharSequence) phoneNum)) {
            return;
        }
        QueryCurColorRingParam requestParam = new QueryCurColorRingParam(phoneNum);
        RequestManager.addRequest(RequestFactory.createRequest(requestParam, this));
        mCRingLayout.setVisibility(View.VISIBLE);
        mColorRingTv.setText("正在获取中...");
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // Shows the stored counts immediately, if any, and then always requests fresh ones.
        case LOAD_MY_PAGE_FINISH:
            if (mQueryMainPageResult != null) {
                if (mQueryMainPageResult.mAccountInfo != null) {

                    mShowCount.setText(SelectItem.formatCount(mQueryMainPageResult.mAccountInfo
                            .mRingShowCount));
                }
                mMakeCount.setText(SelectItem.formatCount(mQueryMainPageResult.mMake));
                mLoveRingCount.setText(SelectItem.formatCount(mQueryMainPageResult.mLike));
            }

            requestMainPage();
            break;
        // Order matters: names are formatted and rows filled, the color ring is checked without
        // forcing, and mIsUserChanged is recomputed before refreshUserInfo reads it.
        case LOAD_INFO_FINISH:

            onQueryRingsOK();
            showCurCorlorRingLayout(false);

            refreshUserChangedInfo();
            refreshUserInfo();

            // The avatar is loaded again for logged-in users after refreshUserInfo, independent of
            // mIsChangingUserIcon.
            if (mUserImageView != null) {
                ConfigInfo info = AppContext.getInstance().getConfigInfo();
                if (info != null && info.isLogin()) {
                    loadUserImage(info.getAccountInfo().mHeadPicUrl);
                }
            }
            break;
        // Same steps as onQueryRingsOK, except the notification play button here hides only on a
        // null path, not on an empty one.
        case REFRESH__INFO_FINISH:
            if (mCurRingtone != null) {
                String name = formatDiaplayName(mCurRingtone.mName, mCurRingtone.mPath);
                mCurRingtone.mName = name;
            }
            if (mCurSms != null) {
                String name = formatDiaplayName(mCurSms.mName, mCurSms.mPath);
                mCurSms.mName = name;
            }
            if (mCurAlarm != null) {
                String name = formatDiaplayName(mCurAlarm.mName, mCurAlarm.mPath);
                mCurAlarm.mName = name;
            }
            if (mCurNotifi != null) {
                String name = formatDiaplayName(mCurNotifi.mName, mCurNotifi.mPath);
                mCurNotifi.mName = name;
            }

            // play btn status
            if (mDefaultRingInfo == null || mDefaultRingInfo.getAudioUrl() == null) {
                mPlayColorRing.setVisibility(View.INVISIBLE);
            } else {
                mPlayColorRing.setVisibility(View.VISIBLE);
            }

            if (mCurAlarm == null || mCurAlarm.mPath == null) {
                mPlayAlarm.setVisibility(View.INVISIBLE);
            } else {
                mPlayAlarm.setVisibility(View.VISIBLE);
            }

            if (mCurSms == null || mCurSms.mPath == null) {
                mPlaySms.setVisibility(View.INVISIBLE);
            } else {
                mPlaySms.setVisibility(View.VISIBLE);
            }

            if (mCurRingtone == null || mCurRingtone.mPath == null) {
                mPlayRingTone.setVisibility(View.INVISIBLE);
            } else {
                mPlayRingTone.setVisibility(View.VISIBLE);
            }

            if (mCurNotifi == null || mCurNotifi.mPath == null) {
                mPlayNotifi.setVisibility(View.INVISIBLE);
            } else {
                mPlayNotifi.setVisibility(View.VISIBLE);
            }

            if (mCurAlarm != null) {
                mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
            }
            if (mCurSms != null) {
                mSmsTv.setText(formatLocalRingName(mCurSms.mName));
            }
            if (mCurRingtone != null) {
                mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
            }
            if (mCurNotifi != null) {
                mNotifiTv.setText(formatLocalRingName(mCurNotifi.mName));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Formats the four names, sets play buttons to INVISIBLE rather than GONE so each row keeps
     * its width, and writes the titles.
     */
    private void onQueryRingsOK() {
        if (mCurRingtone != null) {
            String name = formatDiaplayName(mCurRingtone.mName, mCurRingtone.mPath);
            mCurRingtone.mName = name;
        }
        if (mCurSms != null) {
            String name = formatDiaplayName(mCurSms.mName, mCurSms.mPath);
            mCurSms.mName = name;
        }
        if (mCurAlarm != null) {
            String name = formatDiaplayName(mCurAlarm.mName, mCurAlarm.mPath);
            mCurAlarm.mName = name;
        }
        if (mCurNotifi != null) {
            String name = formatDiaplayName(mCurNotifi.mName, mCurNotifi.mPath);
            mCurNotifi.mName = name;
        }

        // play btn status
        if (mDefaultRingInfo == null || mDefaultRingInfo.getAudioUrl() == null) {
            mPlayColorRing.setVisibility(View.INVISIBLE);
        } else {
            mPlayColorRing.setVisibility(View.VISIBLE);
        }


        // play btn status
        if (mCurAlarm == null || mCurAlarm.mPath == null) {
            mPlayAlarm.setVisibility(View.INVISIBLE);
        } else {
            mPlayAlarm.setVisibility(View.VISIBLE);
        }


        // play btn status
        if (mCurSms == null || mCurSms.mPath == null) {
            mPlaySms.setVisibility(View.INVISIBLE);
        } else {
            mPlaySms.setVisibility(View.VISIBLE);
        }


        // play btn status
        if (mCurRingtone == null || mCurRingtone.mPath == null) {
            mPlayRingTone.setVisibility(View.INVISIBLE);
        } else {
            mPlayRingTone.setVisibility(View.VISIBLE);
        }


        // play btn status
        if (mCurNotifi == null || !StringUtils.isNotEmpty((CharSequence) mCurNotifi.mPath)) {
            mPlayNotifi.setVisibility(View.INVISIBLE);
        } else {
            mPlayNotifi.setVisibility(View.VISIBLE);
        }

        if (mCurAlarm != null) {
            mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
        }
        if (mCurSms != null) {
            mSmsTv.setText(formatLocalRingName(mCurSms.mName));
        }
        if (mCurRingtone != null) {
            mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
        }
        if (mCurNotifi != null) {
            mNotifiTv.setText(formatLocalRingName(mCurNotifi.mName));
        }
    }

    /**
     * Empty names become the unknown-name text; otherwise everything from the first "_" + app name
     * onward is cut, so with app name "App", "Song_App.mp3" becomes "Song".
     */
    public static String formatLocalRingName(String name) {
        if (StringUtils.isEmpty((CharSequence) name)) {
            name = "未知";
        } else {
            String app_name = "_" + MyApplication.getInstance().getString(R.string.app_name);
            if (name.contains(app_name)) {
                name = name.substring(0, name.indexOf(app_name));
            }
        }
        return name;
    }

    /**
     * Null name or path returns null. The extension is stripped only when the download directory
     * appears in the path after index 0: "a.b.mp3" becomes "a.b", while ".mp3" keeps its dot
     * because lastDot is 0.
     */
    public static String formatDiaplayName(String name, String path) {
        if (name == null || path == null) {
            return null;
        }

        CacheDirHelper.getInstance();
        if (path.indexOf(CacheDirHelper.getDownloadDir()) > 0) {// 软件内部文件, 去掉扩展名
            int lastDot = name.lastIndexOf(".");
            if (lastDot > 0) {
                name = name.substring(0, lastDot);
            }
        }
        return name;
    }

	public void setShowSeekNew(boolean show) {
	}



	/**
	 * Not logged in sends login command 15; otherwise the account type picks the exclusive main
	 * page by user id or the normal page with the account object.
	 */
	private void gotoMyDetail() {
		ConfigInfo info = AppContext.getInstance().getConfigInfo();
		if(info == null || !info.isLogin()){
			login(15);
		} else {
			AccountInfo tempBindInfo = info.getAccountInfo();
			if(tempBindInfo.isDuJiaAccount()) {
				//main page
				Intent intent = new Intent(mActivity, ExclusiveMainPageActivity.class);
				intent.putExtra("userid", tempBindInfo.mId);
				startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			} else {
				Intent intent = new Intent(mActivity, UserMainPageActivity.class);
				intent.putExtra("bindinfo", tempBindInfo);
				intent.putExtra("isme", true);
				startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			}
			analyseUserOptStat(mLoc, "我的主页", "", "1", 0, null);
		}
	}



	/**
	 * A null URL is passed when logged out; what FrescoUtil shows then is up to that utility.
	 */
	private void loadUserImage(String url) {
        FrescoUtil.loadImage(mUserImageView, url);
    }

    /**
     * The page is reopened only if the login actually succeeded; the make, like and ring-show
     * commands each re-enter their goto method, which checks login again.
     */
    @Override
    protected void handleOtherCommand(int cmd) {
        super.handleOtherCommand(cmd);
        ConfigInfo info;
        switch (cmd) {
            case CMD_LOGIN_GET_USERINFO:
                break;
            case CMD_LOGIN_GET_MAKE:
                info = AppContext.getInstance().getConfigInfo();
                if (info != null && info.isLogin()) {
                    gotoMyMake();
                }
                break;
            case CMD_LOGIN_GET_LIKE:
                info = AppContext.getInstance().getConfigInfo();
                if (info != null && info.isLogin()) {
                    gotoMyLike();
                }
                break;
            case CMD_LOGIN_GET_RINGSHOW:
                info = AppContext.getInstance().getConfigInfo();
                if (info != null && info.isLogin()) {
                    gotoMyRingShow();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only RESULT_OK with a positive count updates a label, so a cancelled screen or a count of 0
     * keeps the old value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("jsmith", "act result");
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == R_CODE_LIKE) {
                if (data != null) {
                    int count = data.getIntExtra(KEY_RING_COUNT, 0);
                    if (count > 0) {
                        mLoveRingCount.setText(SelectItem.formatCount(count));
                    }
                }
            } else if (requestCode == R_CODE_MAKE) {
                if (data != null) {
                    int count = data.getIntExtra(KEY_RING_COUNT, 0);
                    if (count > 0) {
                        mMakeCount.setText(SelectItem.formatCount(count));
                    }
                }
            }
        }
    }

    private void gotoSettings() {
        stopPlayer();
        Intent intent = new Intent(mActivity, SettingsActivity.class);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * VIP part: no opening allowed hides both; a non-diy user with a valid status sees the not-VIP
     * badge and "open VIP"; an invalid status hides both; otherwise the VIP badge and the
     * VIP-privilege label.
     */
    final void refreshUserDiyStatus() {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if (!configInfo.isCanOpenDiyRing()) {//不可以开通流量会员
            mVipImg.setVisibility(View.GONE);
            mCheckVipLayout.setVisibility(View.GONE);
        } else if (!configInfo.isDiyRingUser2() && configInfo.isUserDiyRingStatusValid()) {
            mVipImg.setVisibility(View.VISIBLE);
            mVipImg.setImageResource(R.drawable.notvip);

            mCheckVip.setTextColor(getResources().getColor(R.color.diy_unordered_color));
            ViewCompat.setBackground(mCheckVip, getResources().getDrawable(R.drawable.mine_diy_unordered));
            mCheckVipLayout.setVisibility(View.VISIBLE);
            mCheckVip.setText("开通VIP");

        } else if(!configInfo.isUserDiyRingStatusValid()) {

            mVipImg.setVisibility(View.GONE);
            mCheckVipLayout.setVisibility(View.GONE);
        } else {

            mVipImg.setVisibility(View.VISIBLE);
            mVipImg.setImageResource(R.drawable.vip);

            mCheckVip.setTextColor(getResources().getColor(R.color.diy_ordered_color));
            ViewCompat.setBackground(mCheckVip, getResources().getDrawable(R.drawable.mine_diy_ordered));
            mCheckVip.setText("VIP特权");
            mCheckVipLayout.setVisibility(View.VISIBLE);
        }

        // Color-ring part: ring users get the ring badge, users with a valid but non-ring status
        // get the not-ring badge, and an invalid status hides both.
        if (configInfo.isRingUser2()) {
            mCrStatusTv.setVisibility(View.VISIBLE);
            mCrIcon.setVisibility(View.VISIBLE);
            mCrStatusTv.setText("彩铃用户");// colorring
            mCrIcon.setImageResource(R.drawable.cr_icon);
        } else if (configInfo.isUserRingStatusValid()) {
            mCrStatusTv.setVisibility(View.VISIBLE);
            mCrIcon.setVisibility(View.VISIBLE);
            mCrStatusTv.setText("非彩铃用户");// colorring
            mCrIcon.setImageResource(R.drawable.notcr_icon);
        } else {
            mCrStatusTv.setVisibility(View.GONE);
            mCrIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Commits the wanted play type, then negates the play index to get the view id: a click on
     * play_alarm stored -R.id.play_alarm, so setPlayStatusOnWindow receives R.id.play_alarm.
     */
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        mCurPlayType = mWantPlayType;
        switch (mCurPlayType) {
            case PLAY_TYPE_COLORRING:
            case PLAY_TYPE_ALARM:
            case PLAY_TYPE_SMS:
            case PLAY_TYPE_NOTIFI:
            case PLAY_TYPE_DEFAULT_RING:
                setPlayStatusOnWindow(-mCurPlayIndex);
                break;
        }
    }


    /**
     * Resets the index, every button icon and every marquee so no row looks active after playback
     * ends.
     */
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        mCurPlayIndex = -1;
        setPlayStatusOnWindow(-1);
        setMarqueeStatus(-1);
    }

    /**
     * The color-ring check must read the index before it is reset; color-ring errors go to the
     * base handler, local-file errors show a toast.
     */
    @Override
    protected void onPlayerError(String audioUrl) {
        boolean isColorRing = R.id.play_colorring == -mCurPlayIndex;
        mCurPlayIndex = -1;
        setPlayStatusOnWindow(-1);
        if (isColorRing) {
            super.onPlayerError(audioUrl);
        } else {
            toast(R.string.play_no_loacl_file_tip);
            setPlayStatusOnWindow(-1);
        }
    }


    /**
     * The matching button gets the stop icon and a progress run sized by the player's duration,
     * and every other button gets the play icon; unmatched ids such as -1 reset all five.
     */
    private void setPlayStatusOnWindow(int curPlayIndex) {
        switch (curPlayIndex) {
            case R.id.play_colorring:
                mPlayColorRing.setPlayStatusIcon(R.drawable.cur_ring_stop);
                int colortRingPlayIndex = MyApplication.getInstance().getPlayerService().getDuration();
                mPlayColorRing.startProgress(colortRingPlayIndex);

                mPlayAlarm.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlaySms.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayRingTone.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayNotifi.setPlayStatusIcon(R.drawable.cur_ring_play);
                break;

            case R.id.play_default_ring:
                mPlayColorRing.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayAlarm.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlaySms.setPlayStatusIcon(R.drawable.cur_ring_play);

                mPlayRingTone.setPlayStatusIcon(R.drawable.cur_ring_stop);
                int ringTonePlayIndex = MyApplication.getInstance().getPlayerService().getDuration();
                mPlayRingTone.startProgress(ringTonePlayIndex);

                mPlayNotifi.setPlayStatusIcon(R.drawable.cur_ring_play);
                break;

            case R.id.play_alarm:
                mPlayColorRing.setPlayStatusIcon(R.drawable.cur_ring_play);

                mPlayAlarm.setPlayStatusIcon(R.drawable.cur_ring_stop);
                int alarmPlayIndex = MyApplication.getInstance().getPlayerService().getDuration();
                mPlayAlarm.startProgress(alarmPlayIndex);

                mPlaySms.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayRingTone.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayNotifi.setPlayStatusIcon(R.drawable.cur_ring_play);
                break;

            case R.id.play_sms:
                mPlayColorRing.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayAlarm.setPlayStatusIcon(R.drawable.cur_ring_play);

                mPlaySms.setPlayStatusIcon(R.drawable.cur_ring_stop);
                int smsPlayIndex = MyApplication.getInstance().getPlayerService().getDuration();
                mPlaySms.startProgress(smsPlayIndex);

                mPlayRingTone.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayNotifi.setPlayStatusIcon(R.drawable.cur_ring_play);
                break;

            case R.id.play_notifi:
                mPlayColorRing.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayAlarm.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlaySms.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayRingTone.setPlayStatusIcon(R.drawable.cur_ring_play);

                mPlayNotifi.setPlayStatusIcon(R.drawable.cur_ring_stop);
                int notifiPlayIndex = MyApplication.getInstance().getPlayerService().getDuration();
                mPlayNotifi.startProgress(notifiPlayIndex);
                break;

            default:
                mPlayColorRing.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayAlarm.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlaySms.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayRingTone.setPlayStatusIcon(R.drawable.cur_ring_play);
                mPlayNotifi.setPlayStatusIcon(R.drawable.cur_ring_play);
                break;
        }
    }


    /**
     * 判断主叫号码是否存在
     */
    private boolean hasCaller() {
        // An empty or null caller counts as none even when logged in, and a logged-out user never
        // has one.
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        boolean hasCaller = false;
        if(info != null && info.isLogin()) {
            String caller = info.getCaller();
            if (caller != null && !caller.equalsIgnoreCase("")){
                hasCaller = true;
            }
        }//未绑定手机号码，默认为没有主叫号码
        return hasCaller;
    }

	/**
	 * Fired when a timer from startTimer runs out, such as the 30-second main-page timer; the
	 * pending main-page request handler is cancelled and cleared.
	 */
	@Override
	protected void onTickTimeout(int id) {
        toast(R.string.network_timeout, "CurrentRingtoneInfoEntity::1,id=" + id);
        if (mHostReqHandler != null) {
            mHostReqHandler.cancel();
            mHostReqHandler = null;
        }
	}

    /**
     * Task 221 treats cached responses and null results alike as failures; task 202 ignores cached
     * responses and, on a fresh success, stores the money on the account and redraws the coin
     * label.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int taskId, boolean supportsCache, StatInfo2 extras) {
        switch (taskId) {
            case 221:
                if (supportsCache || result == null) {
                    onQueryDefaultColorRingResult(null);
                } else {
                    onQueryDefaultColorRingResult(result);
                }
                break;
            case 202:
                if (!supportsCache) {
                    if (result != null && result.requestSuccess()) {
                        ConfigInfo info = AppContext.getInstance().getConfigInfo();
                        if (info.getAccountInfo() != null) {
                            info.getAccountInfo().mMoney = ((QueryUserMoneyResult)result).getMoney();
                            updateMoney(((QueryUserMoneyResult)result).getMoneyCount());
                        }
                    }
                }
                break;
        }
    }

    /**
     * The user id fills both of the first two parameters; the 30 * 1000 = 30000 ms timer is keyed
     * by the request type id so stopTimer in onHttpRequestCompleted can clear it.
     */
    private void requestMainPage() {
        String phoneNum = AppContext.getInstance().getConfigInfo().getUserId();
        QueryMainPageParam param = new QueryMainPageParam(phoneNum, phoneNum, "1");
        mHostReqHandler = ProtocolSender.send(param, this, param.getPostContent(), null);
        startTimer(param.mRequestTypeId, 30 * 1000);
    }

    /**
     * Only logged-in users are queried; the answer arrives in onVolleyResponse under task 202.
     */
    private void requestUserMoney() {
       ConfigInfo info = AppContext.getInstance().getConfigInfo();
        if(info != null && info.isLogin()) {
            QueryUserMoneyParam tParam = new QueryUserMoneyParam(info.getUserId());
            RequestManager.addRequest(RequestFactory.createRequest(tParam, this));
        }
    }


    /**
     * On success, copies gender and signature into the account, stores the result under
     * "key_main_page_<userId>" for the next mLoadingMainPageTask, then redraws the header and the
     * three counts.
     */
    final void onQueryMainPageOK(QueryMainPageResult res) {
        if (!res.requestFailed() && res.mAccountInfo != null) {
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();

            String sex = res.mAccountInfo.mSex;
            String intro = res.mAccountInfo.mSignature;


            if(configInfo.getAccountInfo() != null) {
                configInfo.getAccountInfo().setGender(sex);
                configInfo.getAccountInfo().setSign(intro);
            }

            if (configInfo != null && StringUtils.isNotEmpty((CharSequence) configInfo.getUserId())) {
                String userId = configInfo.getUserId();
                if (res != null && !StringUtils.isEmpty((CharSequence) userId)) {
                    CacheForEverHelper.put(String.format("key_main_page_%s", userId), res, -1, false);
                }
            }

            updateMyInfo(configInfo);

            mMakeCount.setText(SelectItem.formatCount(res.mMake));

            mLoveRingCount.setText(SelectItem.formatCount(res.mLike));

            mShowCount.setText(SelectItem.formatCount(res.mAccountInfo.mRingShowCount));
        }
    }

	@Override
	public void onOpenDiyRingTaskSuccess(S_task_syncResult result, int taskId) {
	}

	/**
	 * Called by the SelectAdapterListener dialog from gotoCheckVip, so the header reflects the
	 * newly opened status.
	 */
	@Override
	public void onOpenDiyRingSuccess(int taskId) {
		refreshUserInfo();
	}

	@Override
	public void onOpenDiyRingClickOK(int taskId) {
	}

	@Override
	public void onOpenDiyRingClickCancel(int taskId) {
	}

	@Override
	public void onOpenDiyRingEnter(int taskId) {
	}

    // 签到入口
    private void goToDayRegisterPage() {
        // Unlike most child screens here, this one is started without the slide transition and
        // passes the "requestmainurl" flag and the tab location.
        Intent intent = new Intent();
        intent.setClass(mActivity, DayRegisterActivity.class);
        intent.putExtra("requestmainurl", true);
        intent.putExtra("tag_loc", mLoc);
        startActivity(intent);
    }

}

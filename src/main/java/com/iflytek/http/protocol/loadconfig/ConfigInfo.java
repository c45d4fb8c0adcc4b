/*
 * Holds the client's runtime configuration and login state: session ids, server base and public
 * URLs, update details, SMS and push settings, and the account (AccountInfo) and business
 * (UserBussnessInfo) objects that most status getters delegate to. load rebuilds it at startup
 * from a private XML file. It falls back to a DataCodec-encoded backup and finally to a fresh
 * first-start instance. save hands a non-empty config to CacheForEverHelper.runAsync, and toXML
 * serialises it through ConfigXmlCodec. mergeConfig folds a newer config into the live one and
 * records the previous URLs so resetToOldUrl can return to them. Getters that need account or
 * business data return fixed defaults when those objects are null.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.bli.DataCodec;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult.DefaultRingInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.NetworkHelper;
import com.iflytek.ui.helper.StorageHelper;
import com.iflytek.utility.AsyncWriterThreadPoll$WriterTask;
import com.iflytek.utility.FileHelper;
import com.iflytek.utility.Logging;
import com.iflytek.utility.NumberHelper;
import com.iflytek.utility.StringHelper;
import com.iflytek.utility.TimeHelper;
import com.iflytek.utility.XmlConvertible;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 存储全局参数<br>
 * 包括用户登陆sid，服务器最新强制、最新更新版本、非强制更新 下载链接<br>
 * 本地配置文件(保存用户名和密码)
 */
public class ConfigInfo extends BaseResult implements XmlConvertible {
    private static final long serialVersionUID = 1L;
    private String mSid;
    private String mUid;
    private String mFriendRecommend;
    private String mLoginStatus;
    private String mLoginPwd;
    private boolean mAutoLogin = false;
    private String mBaseUrl;
    /**
     * Base URL that was in place before the last mergeConfig changed it. It stays null until such
     * a change, and resetToOldUrl only acts once it is set.
     */
    private String mOldBaseUrl;
    private String mPublicUrl;
    private String mOldPubUrl; // 切换地址前的原公共地址
    private String mNeedupdate;
    private String mUpdateInfo;// 更新信息
    private String mUpdateVersion;// 升级版本号
    private String mDownloadUrl;// 升级下载地址
    private String mDownFrom = null;// 下载来源
    private String mVersionName = null;// 版本名称
    private String mAppId = null;// 应用唯一标识
    private boolean mIsFirstStart = false;// 首次启动
    /**
     * One name serves four places: the SharedPreferences file that load clears, the private XML
     * file load reads, the backup file under the storage backup directory, and the WriterTask
     * target in save.
     */
    private static String CONFIG_FILE = "config";
    private String mRingConfirm = "0"; // 设置前是否需要确认，"1"表示需要
    private String mLoginType = "0"; // 当前的登录类型
    private String mOpenRingtoneType = "-1"; // 当前的开通彩铃类型
    private String mOpenringtoneTypeDesc; // 当前的开通彩铃业务对应的描述
    private String mAppUrl; // 最新的app信息链接
    /**
     * Initialised empty here, but mergeConfig replaces it with the source config's list object.
     * After a merge both configs share one list, and addSMSDownNo appends to it.
     */
    private List mSMSDownNoList = new ArrayList(); // 短信下行通知号码列表
    /**
     * Set true by mergeConfig when the base URL changes and never cleared there. While it is true,
     * mergeConfig keeps the business info even when the source config brings none.
     */
    private boolean mIsUrlChanged = false; // 是否更换了url
    /**
     * Created lazily by addFreeFlowItem, so it starts null. mergeConfig replaces it by reference
     * with the source's list, which can also be null.
     */
    private List mFreeFlowList; // 免流量业务列表
    private AccountInfo mAccountInfo; // 账号数据

    // 授权时间的存储文件与键
    public static final String AUTH_TIME_FILE_NAME = "com.iflytek.ringdiy.auth_time_file_name";
    /**
     * getAuthTime reads, and saveAuthTime writes, a long under this key in the AUTH_TIME_FILE_NAME
     * preferences.
     */
    public static final String AUTH_TIME_KEY = "auth_time_key";

    /**
     * 单独设置相应彩铃状态
     *
     * @param value
     * @param bSync
     */
    public boolean setUserRingStatus2(String value, boolean bSync) {
        // Returns false without touching anything when no account is loaded; otherwise the account
        // decides the result.
        return mAccountInfo == null ? false : mAccountInfo.setUserRingStatus2(value, bSync);
    }

    public String getUserRingStatus2() {
        // Returns "-1" without an account, which is the same value isUserRingStatusValid treats as
        // not yet known.
        return mAccountInfo == null ? "-1" : mAccountInfo.getRingUser2();
    }

    public String getUserDiyRingStatus2() {
        return mAccountInfo == null ? "-1" : mAccountInfo.getDiyRingUser2();
    }

    public boolean isRingUser2() {
        return mAccountInfo == null ? false : mAccountInfo.isRingUser2();
    }

    public boolean setUserDIYRingStatus2(String value, boolean bSync, Context context) {
        return mAccountInfo == null ? false : mAccountInfo.setUserDIYRingStatus2(value, bSync, context);
    }

    public boolean isDiyRingUser2() {
        return mAccountInfo == null ? false : mAccountInfo.isDiyRingUser2();
    }

    public boolean isUserDiyRingStatusValid() {
        // A DIY status counts as valid once the account holds anything other than "-1". With no
        // account it is invalid.
        return mAccountInfo == null ? false : !"-1".equals(mAccountInfo.getDiyRingUser2());
    }

    public boolean isUserRingStatusValid() {
        return mAccountInfo == null ? false : !"-1".equals(mAccountInfo.getRingUser2());
    }

    public boolean isNotGetDiyringStatus() {
        // Without an account the status is treated as not fetched, so this returns true.
        return mAccountInfo == null ? true : mAccountInfo.isNotGetDiyringStatus();
    }

    // 以下为业务v2相关内容
    private UserBussnessInfo mUserBussnessInfo;
    private BussnessPermission mPermission; // 当前的业务权限

    // 业务v2状态判断
    @Deprecated
    public boolean isDiyRingUser() {
        return mUserBussnessInfo == null ? false : mUserBussnessInfo.isDiyRingtoneUser();
    }

    /**
     * Like the other business-info getters below, this returns false or null when no business info
     * is loaded.
     */
    public boolean isPayDiyRingUser() {
        return mUserBussnessInfo == null ? false : mUserBussnessInfo.isPayDiyRingtoneUser();
    }

    public boolean isFreeDiyRingUser() {
        return mUserBussnessInfo == null ? false : mUserBussnessInfo.isFreeDiyRingtoneUser();
    }

    public boolean isSupportFreeFlowFee() {
        return mUserBussnessInfo == null ? false : mUserBussnessInfo.isSupportFreeFlowFee();
    }

    public String getFreeFlowFee() {
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.getFreeFlowFee();
    }

    @Deprecated
    public boolean isRingtoneUser() {
        return mUserBussnessInfo == null ? false : mUserBussnessInfo.isRingtoneUser();
    }

    public void setUserBussnessInfo(UserBussnessInfo info) {
        mUserBussnessInfo = info;
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        // When one account replaces another, the old user status array is read before the swap and
        // restored onto the new object. A null argument, or a first assignment, just stores the
        // value, so passing null clears the account.
        if (accountInfo != null && mAccountInfo != null) {
            String[] userStatus = mAccountInfo.getUserStatus();
            mAccountInfo = accountInfo;
            mAccountInfo.restoreUserStatus(userStatus);
        } else {
            mAccountInfo = accountInfo;
        }
    }

    // 业务v2相关内容
    public void setCaller(String caller) {
        // The business info is created on demand so a caller can be stored before any business
        // data arrives. setDefaultRingInfo and setUserInfo do the same.
        if (mUserBussnessInfo == null) {
            mUserBussnessInfo = new UserBussnessInfo();
        }
        mUserBussnessInfo.setCaller(caller);
    }

    public int getOperator() {
        // The operator type is reported only when the account has a non-empty caller. Otherwise
        // the result is 0, the same as with no account.
        return mAccountInfo == null ? 0 : hasCaller() ? mAccountInfo.mOptType : 0;
    }

    public String getCaller() {
        // The business-info caller wins. The account's caller is used only when the business info
        // is missing or holds null. An empty string from the business info is returned as is.
        String caller = null;
        if (mUserBussnessInfo != null) {
            caller = mUserBussnessInfo.getCaller();
        }

        if (caller == null && mAccountInfo != null) {
            caller = mAccountInfo.getCaller();
        }
        return caller;
    }

    public boolean hasCaller() {
        // Unlike getCaller, this looks only at the account, so a caller stored through setCaller
        // alone does not count.
        String caller = mAccountInfo == null ? null : mAccountInfo.getCaller();
        return !StringHelper.isEmpty(caller);
    }

    public boolean optValid() {
        int operator = mAccountInfo == null ? 0 : mAccountInfo.mOptType;
        // Valid operator types are 1 to 3, the same values the operator-name getters map. A
        // missing account (0) or any other value fails.
        return (operator > 0 && operator <= 3);
    }

    // 以上为业务v2相关内容

    public String getNickName() {
        return mAccountInfo == null ? null : mAccountInfo.formatNickName();
    }

    public String getUserIconUrl() {
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.getUserIconUrl();
    }

    public void setDefaultRingInfo(DefaultRingInfo ringInfo) {
        if (mUserBussnessInfo == null) {
            mUserBussnessInfo = new UserBussnessInfo();
        }
        mUserBussnessInfo.setDefRingInfo(ringInfo);
    }

    public DefaultRingInfo getDefRingInfo() {
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.getDefRingInfo();
    }

    public void setUserInfo(UserInfo userInfo) {
        if (mUserBussnessInfo == null) {
            mUserBussnessInfo = new UserBussnessInfo();
        }
        mUserBussnessInfo.setUserInfo(userInfo);
    }

    public UserInfo getUserInfo() {
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.getUserInfo();
    }

    public UserBussnessInfo getUserBussnessInfo() {
        return mUserBussnessInfo;
    }

    public void setLoginPwd(String time) {
        this.mLoginPwd = time;
    }

    public String getLoginPwd() {
        return mLoginPwd;
    }

    public void setAutoLogin(boolean value) {
        this.mAutoLogin = value;
    }

    public boolean getAutoLogin() {
        return mAutoLogin;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 获取服务器请求地址（在特定网络下对免流量用户做特殊处理）
     *
     * @return
     */
    public String getBaseUrl() {
        String url = mBaseUrl;
        MyApplication app = MyApplication.getInstance();
        boolean is2G = NetworkHelper.is2GNetwork(app);
        if (is2G) {
            FreeFlowItem ffItem = FreeFlowHelper.getFreeFlowItem(app);
            if (ffItem != null) { // 免流量用户
                String hostUrl = ffItem.mHostUrl;
                if (hostUrl != null && hostUrl.toLowerCase().startsWith("http://")) {
                    url = hostUrl;
                }
            }
        }
        return url;
    }

    /**
     * 获取原始url地址，不论网络环境
     *
     * @return
     */
    public String getOriginalBaseUrl() {
        // Does not depend on the network. mergeConfig and save test this value rather than the one
        // from getBaseUrl.
        return mBaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        if (baseUrl != null) {
            this.mBaseUrl = baseUrl.trim();
            if (!mBaseUrl.endsWith("/")) {
                this.mBaseUrl += "/";
            }
        }
    }

    public void setPublicUrl(String publicUrl) {
        // Same normalisation as setBaseUrl: null is ignored, the value is trimmed, and a trailing
        // slash is ensured.
        if (publicUrl != null) {
            this.mPublicUrl = publicUrl.trim();
            if (!mPublicUrl.endsWith("/")) {
                this.mPublicUrl += "/";
            }
        }
    }

    public String getPublicUrl() {
        return mPublicUrl;
    }

    public String getNeedupdate() {
        return mNeedupdate;
    }

    public void setNeedupdate(String needupdate) {
        this.mNeedupdate = needupdate;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.mUpdateInfo = updateInfo;
    }

    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.mUpdateVersion = updateVersion;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public String getSid() {
        return mSid;
    }

    public void setSid(String sid) {
        this.mSid = sid;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getFriendRecommend() {
        return mFriendRecommend;
    }

    public void setFriendRecommend(String friendRecommend) {
        this.mFriendRecommend = friendRecommend;
    }

    public String getLoginStatus() {
        // A login status that was never set reads as "0".
        if (mLoginStatus == null) {
            return "0";
        }
        return mLoginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.mLoginStatus = loginStatus;
    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogin() {
        return isLoginPrivate(false);
    }

    public boolean isNotLogin() {
        return isLoginPrivate(false) == false;
    }

    /**
     * With checkSession false, which both public callers pass, login depends only on the account
     * having a non-null user id. With true, the session flag in AppContext must also be set.
     */
    private boolean isLoginPrivate(boolean checkSession) {
        if (checkSession) {
            if (AppContext.getSession().mIsLoggedIn == false) {
                return false;
            }
        }
        String userId = getUserId();
        return userId != null;
    }

    public void setUrlChanged(boolean urlChanged) {
        this.mIsUrlChanged = urlChanged;
    }

    public boolean isUrlChanged() {
        return mIsUrlChanged;
    }

    public void setDownFrom(String downFrom) {
        this.mDownFrom = downFrom;
    }

    public String getDownFrom() {
        return mDownFrom;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getInnerAppId() {
        return mAppId;
    }

    public void setInnerAppId(String appId) {
        this.mAppId = appId;
    }

    public boolean isFirstStart() {
        return mIsFirstStart;
    }

    public void setRingConfirm(String ringConfirm) {
        this.mRingConfirm = ringConfirm;
    }

    public boolean isNeedRingConfirm() {
        // Only "1", in any case, asks for confirmation. The default "0" and null do not.
        return (mRingConfirm != null && "1".equalsIgnoreCase(mRingConfirm));
    }

    public void setLoginType(String loginType) {
        this.mLoginType = loginType;
    }

    public String getLoginType() {
        return mLoginType;
    }

    // 业务权限
    public void setBussnessPermission(BussnessPermission permission) {
        this.mPermission = permission;
    }

    public BussnessPermission getBussnessPermission() {
        // Read from the business info, so this returns null whenever no business info is loaded.
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.getPermission();
    }

    public void setOpenRingtoneType(String openRingtoneType) {
        this.mOpenRingtoneType = openRingtoneType;
    }

    public boolean isNeedOpenOnOfficeWebsite() {
        // Any value other than "1" from the business info means opening on the website is needed.
        // A missing business info, which gives null, counts as needed too.
        return !"1".equalsIgnoreCase(this.getOpenRingtoneType());
    }

    private String getOpenRingtoneType() {
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.getOpenRingtoneType();
    }


    public void setOpenRingTypeDesc(String openRingTypeDesc) {
        this.mOpenringtoneTypeDesc = openRingTypeDesc;
    }

    public String getOpenRingTypeDesc() {
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.getOpenRingtoneTypeDesc();
    }

    public String getOpenDiyRingFeeInfo() {
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.getOpenDiyRingFeeInfo();
    }

    public String getOpenRingtoneFeeInfo() {
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.getOpenRingtoneFeeInfo();
    }

    /**
     * 重置基础地址与公共地址为切换前的旧地址，两者必须一致。
     */
    public void resetToOldUrl() {
        // Acts only when mergeConfig recorded an old base URL. The public URL is restored
        // alongside it to the one recorded with it.
        if (mOldBaseUrl != null) {
            this.mBaseUrl = mOldBaseUrl;
            this.mPublicUrl = mOldPubUrl;
        }
    }

    /**
     * 合并配置
     *
     * @param configInfo
     */
    public void mergeConfig(ConfigInfo configInfo) {
        boolean forceCopyUserBussniessInfo = false;
        // Does nothing for a null source, or when a config is merged into itself.
        if (configInfo != null && this != configInfo) {
            // 已登录用户，先取出业务信息
            UserBussnessInfo lastUserBussnessInfo = configInfo.getUserBussnessInfo();
            // Business info is taken first, and only from a logged-in source. The flag records
            // this so the clearing step near the end keeps it.
            if (lastUserBussnessInfo != null && configInfo.isLoginPrivate(false)) {
                mUserBussnessInfo = lastUserBussnessInfo;
                forceCopyUserBussniessInfo = true;
            }

            // 设置最新状态
            String state = configInfo.mLoginStatus;
            // Most string fields below follow one rule: a null or empty value in the source leaves
            // this config's value in place.
            if (state != null && state.length() > 0) {
                this.mLoginStatus = configInfo.mLoginStatus;
            }

            // 更新基础地址
            if (configInfo.getOriginalBaseUrl() != null && configInfo.getOriginalBaseUrl().length() > 0
                    && !configInfo.getOriginalBaseUrl().equalsIgnoreCase(this.getOriginalBaseUrl())) {
                mOldBaseUrl = getOriginalBaseUrl();
                mOldPubUrl = this.mPublicUrl;
                this.mBaseUrl = configInfo.getOriginalBaseUrl();
                this.mIsUrlChanged = true;
            }

            // 更新公共地址
            if (configInfo.getPublicUrl() != null && configInfo.getPublicUrl().length() > 0
                    && !configInfo.getPublicUrl().equalsIgnoreCase(this.mPublicUrl)) {
                // When both URLs change in one merge, this writes mOldPubUrl again with the same
                // pre-merge public URL, because mPublicUrl has not been replaced yet.
                mOldPubUrl = this.mPublicUrl;
                this.mPublicUrl = configInfo.getPublicUrl();
            }

            // 是否需要更新
            String needupdate = configInfo.getNeedupdate();
            if (needupdate != null && needupdate.length() > 0) {
                this.mNeedupdate = configInfo.getNeedupdate();
            }

            // 更新信息
            String updateInfo = configInfo.getUpdateInfo();
            if (updateInfo != null && updateInfo.length() > 0) {
                this.mUpdateInfo = configInfo.getUpdateInfo();
            }

            // 最新版本信息
            String updateVersion = configInfo.getUpdateVersion();
            if (updateVersion != null && updateVersion.length() > 0) {
                this.mUpdateVersion = configInfo.getUpdateVersion();
            }

            // 下载地址
            String downloadUrl = configInfo.getDownloadUrl();
            if (downloadUrl != null && downloadUrl.length() > 0) {
                this.mDownloadUrl = configInfo.getDownloadUrl();
            }

            // uid
            String uid = configInfo.getUid();
            if (uid != null && uid.length() > 0) {
                this.mUid = configInfo.getUid();
            }

            // 更新sid
            String sid = configInfo.getSid();
            if (sid != null && sid.length() > 0) {
                Logging.d("dev_user", "原有的sid:" + mSid);
                Logging.d("dev_user", "更新的Sid:" + sid);
                this.mSid = configInfo.getSid();
            }

            // 推荐的好友信息
            String friendRecommend = configInfo.getFriendRecommend();
            if (friendRecommend != null && friendRecommend.length() > 0) {
                this.mFriendRecommend = configInfo.getFriendRecommend();
            }

            // Server system time replaces the local value only when present.
            String strTime = configInfo.getSysTimeStr();
            if (strTime != null && strTime.length() > 0) {
                mSysTime = strTime;
            }

            // 设置业务权限
            if (configInfo.mPermission != null) {
                this.mPermission = configInfo.mPermission;
            }

            // 设置是否需要确认
            this.mRingConfirm = configInfo.mRingConfirm;
            // 登录类型
            this.mLoginType = configInfo.mLoginType;
            // 开通彩铃类型
            this.mOpenRingtoneType = configInfo.mOpenRingtoneType;
            // From the ring-confirm flag onward, values are copied unconditionally, so null or
            // empty source values overwrite these. The description comes through the source's
            // getter, which reads its business info, so it is null when the source has none.
            this.mOpenringtoneTypeDesc = configInfo.getOpenRingTypeDesc();

            // 下行短信通知
            this.mSMSDownNoList = configInfo.getSMSDownNoList();
            this.mSMSUpLink = configInfo.mSMSUpLink;
            this.mSMSUpLinkNo = configInfo.mSMSUpLinkNo;

            // Push消息通知
            this.mPushInfoStartTime = configInfo.getPushInfoStartTime();
            this.mPushInfoEndTime = configInfo.getPushInfoEndTime();
            this.mPushInfoInterval = configInfo.getPushInfoInterval();

            // 没有取到用户业务且地址未变更时，清空用户业务相关数据
            if (forceCopyUserBussniessInfo == false && !this.mIsUrlChanged) {
                // Business info survives only if it came from a logged-in source or the base URL
                // has been marked changed. Otherwise the user's business data is dropped.
                mUserBussnessInfo = null;
            }

            // Assigned directly rather than through setAccountInfo, so the previous account's user
            // status is not carried over.
            mAccountInfo = configInfo.mAccountInfo;

            // 提示信息在登录与注销情况下都更新
            mFreeTips = configInfo.mFreeTips;
            // Free tips and the free-flow list are replaced even when the source's values are
            // null.
            mFreeFlowList = configInfo.mFreeFlowList;

            // 最新app接口地址信息
            mAppUrl = configInfo.mAppUrl;

            // Read straight from the source, bypassing setSearchHint's empty check, so an empty or
            // null hint in the source replaces the current one.
            mSearchHint = configInfo.getSearchHint();
            mVSearchHint = configInfo.getVSearchHint();
        } else {
            Logging.d("ConfigInfo", "条件判断，运行时配置不进\ufffd?merge");
        }
    }

    /**
     * 保存配置
     *
     * @param config
     */
    public static void save(Context context, ConfigInfo config) {
        // Nothing is saved when the config is null or has no base URL. The write is handed to
        // CacheForEverHelper as a WriterTask.
        if (config != null && StringHelper.isNotEmpty(config.getOriginalBaseUrl())) {
            CacheForEverHelper.runAsync(new AsyncWriterThreadPoll$WriterTask(1, false, CONFIG_FILE, config));
        }
    }

    public static void saveSilent(Context context, ConfigInfo config) {
        try {
            // Any exception thrown by save is printed and swallowed, so callers need not handle
            // it.
            save(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地加载配置
     */
    @SuppressWarnings("deprecation")
    public static ConfigInfo load(Context context) throws IOException, XmlPullParserException {
        ConfigInfo config = null;
        // Any values in the SharedPreferences file of the same name are cleared and committed
        // before the config file is read. The preferences themselves are not read here.
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();

        FileInputStream inStream = null;
        AccountInfo account = null;
        String cacheCaller = null;
        try {
            // A missing private file throws FileNotFoundException here, before caller and account
            // are captured. The catch block then builds a fresh config with neither.
            inStream = context.openFileInput(CONFIG_FILE);
            config = ConfigXmlCodec.parse(inStream);
            // Caller and account are captured from the primary file before its validity is
            // checked. The fresh-config path can then still carry them over if both stored copies
            // prove unusable.
            cacheCaller = config.getCaller();
            account = config.getAccountInfo();
            String baseUrl = config.getBaseUrl();
            // An empty base URL marks a failed parse. The check goes through getBaseUrl, so on a
            // 2G network a free-flow host can stand in for the stored value.
            if (baseUrl == null || baseUrl.trim().length() <= 0) {
                // 本地配置解析失败，切换到备份的配置
                StorageHelper.init();
                // The backup copy is stored encoded. It is decoded with DataCodec before being
                // parsed with the same XML codec.
                String path = StorageHelper.getBackupDir() + CONFIG_FILE;
                byte[] bytes = FileHelper.readBytes(path);
                // If the backup yields no bytes, or its base URL is empty too, the cached caller
                // is dropped and FileNotFoundException is thrown to reach the fresh-config block.
                // The account from the primary file is still kept.
                if (bytes != null) {
                    config = ConfigXmlCodec.parse(new ByteArrayInputStream(DataCodec.decode(bytes)));
                    baseUrl = config.getBaseUrl();
                    if (baseUrl == null || baseUrl.trim().length() <= 0) {// 备份配置也解析失败
                        // 备份也无效时不沿用缓存的号码
                        cacheCaller = null;
                        throw new FileNotFoundException();
                    }
                } else {
                    cacheCaller = null;
                    throw new FileNotFoundException();
                }
            }
            // Cached download source, app id and version name are each replaced by the current
            // value only when the cached value is non-null and differs ignoring case. A null
            // cached value stays null.
            String cacheDownForm = config.getDownFrom();
            if (cacheDownForm != null && cacheDownForm.equalsIgnoreCase(AppConfig.getDownFrom()) == false) {
                config.setDownFrom(AppConfig.getDownFrom());
            }

            String cacheAppId = config.getInnerAppId();
            if (cacheAppId != null && cacheAppId.equalsIgnoreCase(AppConfig.getInnerAppId()) == false) {
                config.setInnerAppId(AppConfig.getInnerAppId());
            }
            String cacheVersionName = config.getVersionName();
            if (cacheVersionName != null) {
                String packageName = context.getPackageName();
				int flags = 0;

				try {
					PackageManager packageManager = context.getPackageManager();
					// Flags 0 requests basic package info only. A lookup failure is printed and
					// leaves the cached version name in place.
					PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
					String versionName = packageInfo.versionName;
					if (cacheVersionName.equalsIgnoreCase(versionName) == false) {
						config.setVersionName(versionName);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
            }

            // A config read from disk is never a first start. Its stored base URL, having served
            // as the validity check, is replaced by the default from AppConfig.
            config.mIsFirstStart = false;
            config.setBaseUrl(AppConfig.getDefaultBaseUrl());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Fresh config for a first start or unusable stored data: the default base URL, any
            // caller and account recovered above, and the first-start flag, then passed to save.
            // setCaller runs even with a null caller, so this config always gets a
            // UserBussnessInfo.
            config = new ConfigInfo();
            config.setBaseUrl(AppConfig.getDefaultBaseUrl());
            config.setCaller(cacheCaller);
            config.setAccountInfo(account);
            config.mIsFirstStart = true;
            // 保存首次启动状态
            save(context, config);
        } finally {
            // Exceptions other than FileNotFoundException are not caught in this method. They
            // propagate after the stream is closed here.
            if (inStream != null) {
                FileHelper.closeQuietly(inStream);
            }
        }
        return config;
    }

    public void setSystemTime(String systemTime) {
        this.mSysTime = systemTime;
    }

    public String getSysTimeStr() {
        return mSysTime;
    }

    public long getSystemTime() {
        // mSysTime must hold a decimal long. A null value or other text makes Long.parseLong throw
        // NumberFormatException.
        return Long.parseLong(mSysTime);
    }

    public void setCheck(String check) {
        this.mCheck = check;
    }

    public String getCheck() {
        return mCheck;
    }

    /**
     * 获取授权回来的时间
     *
     * @param context
     *            上下文
     */
    public static long getAuthTime(Context context) {
        // The current time is the fallback, so before any saveAuthTime call this returns now.
        // TimeHelper.getCurrentTime must yield numeric text for parseLong.
        long systemTime = Long.parseLong(TimeHelper.getCurrentTime());
        SharedPreferences sp = context.getSharedPreferences(AUTH_TIME_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(AUTH_TIME_KEY, systemTime);
    }

    /**
     * 保存授权回来的时间
     *
     * @param context
     *            上下文
     */
    @SuppressWarnings("deprecation")
    public static void saveAuthTime(Context context) {
        // Stores the current time, parsed as a long, and writes it with a synchronous commit.
        long systemTime = Long.parseLong(TimeHelper.getCurrentTime());
        SharedPreferences sp = context.getSharedPreferences(AUTH_TIME_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(AUTH_TIME_KEY, systemTime);
        editor.commit();
    }

    // /////////////////////////////////////////////////////////////////////////////////
    //  获取当前登录用户相关业务状态，各种业务获取判断方法，供其他模块使用

    public String getRingStatus() {
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.getRingStatus();
    }

    public String getDiyRingStatus() {
        return mUserBussnessInfo == null ? null : mUserBussnessInfo.getDiyRingStatus();
    }

    public boolean isRingtoneSetable() {
        // Without business info, setting a ringtone and opening a DIY ring both default to
        // allowed.
        return mUserBussnessInfo == null ? true : mUserBussnessInfo.isRingtoneEnable();
    }

    public boolean isCanOpenDiyRing() {
        return mUserBussnessInfo == null ? true : mUserBussnessInfo.isCanOpenDiyRing();
    }

    public boolean isNeedOpenOptCodeChk() {
        return mUserBussnessInfo == null ? false : mUserBussnessInfo.isNeedOpenOptCodeChk();
    }

    private String mCheck;
    private String mSysTime;
    private String mSMSUpLink;
    private String mSMSUpLinkNo;
    private String mPushInfoStartTime; // push推送消息通知开始时间
    private String mPushInfoEndTime; // push推送消息通知结束时间
    private String mPushInfoInterval; // push推送消息通知时间间隔
    private String mSearchHint;// 彩铃搜索框提示词
    private String mVSearchHint; // 视铃搜索框提示词

    /**
     * 设置上行短信响应号码IMSI
     *
     * @param smsUpLink
     */
    public void setSMSUpLink(String smsUpLink) {
        this.mSMSUpLink = smsUpLink;
    }

    /**
     * 判断是否支持上行短信
     *
     * @param link
     * @return true :支持
     */
    public boolean isSupportSMSUpLink(String link) {
        boolean bSupport = false;
        if (!StringHelper.isEmpty(link)) {
            // Support needs two things: a link that starts with one of the two listed prefixes,
            // and a non-empty upstream SMS number in the application's query-config result. An
            // empty link, a null result or a missing number means no support.
            if (link.startsWith("46003") || link.startsWith("46005")) {
                QueryConfigsResult qcInfo = MyApplication.getInstance().getQueryConfigs();
                if (qcInfo != null) {
                    bSupport = StringHelper.isNotEmpty(qcInfo.mSmsUpNo);
                }
            }
        }
        return bSupport;
    }

    /**
     * 设置上行短信SMSNO
     *
     * @param smsUpLinkNo
     */
    public void setSMSUpLinkNo(String smsUpLinkNo) {
        this.mSMSUpLinkNo = smsUpLinkNo;
    }

    public String getSMSUpLinkNo() {
        // The number comes from the application's query-config result, not from the value stored
        // by setSMSUpLinkNo or copied by mergeConfig. It is null when no query config is loaded.
        QueryConfigsResult qcInfo = MyApplication.getInstance().getQueryConfigs();
        return qcInfo == null ? null : qcInfo.mSmsUpNo;
    }

    /**
     * 添加短信下行通知的号码段
     *
     * @param IMSI
     */
    public void addSMSDownNo(String IMSI) {
        // Appends to whatever list is currently held, which after mergeConfig is shared with the
        // source config.
        mSMSDownNoList.add(IMSI);
    }

    /**
     * 获取当前配置文件的短信下行通知号码段列表
     *
     * @return
     */
    public List getSMSDownNoList() {
        return mSMSDownNoList;
    }

    public String getPushInfoStartTime() {
        return mPushInfoStartTime;
    }

    public void setPushInfoStartTime(String pushInfoStartTime) {
        this.mPushInfoStartTime = pushInfoStartTime;
    }

    public String getPushInfoEndTime() {
        return mPushInfoEndTime;
    }

    public void setPushInfoEndTime(String pushInfoEndTime) {
        this.mPushInfoEndTime = pushInfoEndTime;
    }

    public String getPushInfoInterval() {
        return mPushInfoInterval;
    }

    public void setPushInfoInterval(String pushInfoInterval) {
        this.mPushInfoInterval = pushInfoInterval;
    }

    /** 返回当前登录用户的用户ID，无登录返回null */
    public String getUserId() {
        AccountInfo accont = getAccountInfo();
        // The account's id is the only login signal that isLogin uses.
        return accont == null ? null : accont.mId;
    }

    /** 获取免流量业务提示 */
    public FreeTips getFreeTips() {
        return mFreeTips;
    }

    public void setFreeTips(FreeTips tips) {
        mFreeTips = tips;
    }
    private FreeTips mFreeTips; // 免流量业务的提示

    /**
     * 添加免流量业务信息
     *
     * @param item
     *            新的业务信息
     */
    public void addFreeFlowItem(FreeFlowItem item) {
        // Null items are ignored, and the list is created on the first add.
        if (item != null) {
            if (mFreeFlowList == null) {
                mFreeFlowList = new ArrayList();
            }
            mFreeFlowList.add(item);
        }
    }

    public List getFreeFlowList() {
        return mFreeFlowList;
    }

    public void setFreeFlowList(List freeList) {
        mFreeFlowList = freeList;
    }

    /**
     * 设置app接口地址信息
     */
    public void setAppUrl(String appurl) {
        mAppUrl = appurl;
    }

    /**
     * 获取app接口地址信息
     */
    public String getAppUrl() {
        return mAppUrl;
    }

    @Override
    public String toXML() {
        // Serialises through ConfigXmlCodec with the application instance. The three caught
        // exception types are printed and null is returned instead.
        String xml = null;
        try {
            MyApplication app = MyApplication.getInstance();
            xml = ConfigXmlCodec.write(app, this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * 获取金额
     *
     * @return
     */
    public String getMoneyCount() {
        // Returns "0" when there is no account or no money value. Otherwise the value is parsed to
        // an int with NumberHelper.parseInt, given 0 as its second argument, and formatted back to
        // a string.
        if (mAccountInfo == null) {
            return "0";
        } else if (mAccountInfo.mMoney == null) {
            return "0";
        } else {
            int fee = NumberHelper.parseInt(mAccountInfo.mMoney, 0);
            return String.valueOf(fee);
        }
    }

    public long getMoney() {
        // The same amount as a long, or 0 when there is no account or no money value.
        return (mAccountInfo == null || mAccountInfo.mMoney == null ? 0 : NumberHelper.parseLong(mAccountInfo.mMoney));
    }

    public void setMoneyCount(String totalMoney, String freezingMoneyCount) {
        // Does nothing when no account is loaded. The amounts are written onto the account object
        // itself, so every holder of that account sees them.
        if (mAccountInfo != null) {
            mAccountInfo.mMoney = totalMoney;
            mAccountInfo.mFrezzMoney = freezingMoneyCount;
        }
    }

    /**
     * 彩铃搜索框提示词设置
     *
     * @param searchHint
     */
    public void setSearchHint(String searchHint) {
        // Null or empty hints are ignored, so a blank value passed here keeps the current hint.
        // mergeConfig assigns the field directly and skips this check.
        if (!StringHelper.isEmpty(searchHint))
            mSearchHint = searchHint;
    }

    /**
     * 彩铃搜索框提示词获取
     *
     * @return
     */
    public String getSearchHint() {
        return mSearchHint;
    }

    /**
     * 视铃搜索框提示词设置
     *
     * @param vSearchHint
     */
    public void setVSearchHint(String vSearchHint) {
        // Same empty check as setSearchHint, applied to the video-ring hint.
        if (!StringHelper.isEmpty(vSearchHint))
            mVSearchHint = vSearchHint;
    }

    /**
     * 视铃搜索框提示词获取
     *
     * @return
     */
    public String getVSearchHint() {
        return mVSearchHint;
    }

    /**
     * 获取运营商名称：中国移动、中国联通、中国电信
     *
     * @return
     */
    public String getOptCompanyName() {
        // Operator types 1, 2 and 3 map to the three names. Any other type, or no account, gives
        // an empty string. getOptSimpCompanyName, getOptServerPhoneNum and getOptCompanyCaller use
        // the same numbering.
        String operatorName = "";
        AccountInfo info = getAccountInfo();
        if (info != null) {
            if (info.mOptType == 1) {
                operatorName = "中国移动";
            } else if (info.mOptType == 2) {
                operatorName = "中国联通";
            } else if (info.mOptType == 3) {
                operatorName = "中国电信";
            }
        }
        return operatorName;
    }

    /**
     * 获取运营商服务台电话
     *
     * @return
     */
    public String getOptServerPhoneNum() {
        AccountInfo info = getAccountInfo();
        if (info != null) {
            // Returns the service number for types 1 to 3 and falls through to an empty string
            // otherwise.
            switch (info.mOptType) {
                case 1:
                    return "10086";
                case 2:
                    return "10010";
                case 3:
                    return "10000";
            }
        }
        return "";
    }

    /**
     * 获取运营商简化名称：移动、联通、电信
     *
     * @return
     */
    public String getOptSimpCompanyName() {
        String operatorName = "";
        AccountInfo info = getAccountInfo();
        if (info != null) {
            if (info.mOptType == 1) {
                operatorName = "移动";
            } else if (info.mOptType == 2) {
                operatorName = "联通";
            } else if (info.mOptType == 3) {
                operatorName = "电信";
            }
        }
        return operatorName;
    }

    /**
     * 获取运营商彩铃服务台电话
     *
     * @return 默认返回12530222
     */
    public String getOptCompanyCaller() {
        // Starts from the type-1 number, so no account or an unknown type also returns it.
        String caller = "12530222";
        AccountInfo info = getAccountInfo();
        if (info != null) {
            switch (info.mOptType) {
                case 1:
                    caller = "12530222";
                    break;
                case 2:
                    caller = "10010";
                    break;
                case 3:
                    caller = "10000";
                    break;
            }
        }
        return caller;
    }

    /**
     * 获取单首彩铃费用
     *
     * @return
     */
    public String getDiyFee() {
        UserBussnessInfo info = getUserBussnessInfo();
        return info != null ? info.getDiyFee() : null;
    }

    /**
     * 获取免流量的单首彩铃费用
     *
     * @return
     */
    public String getDiyFreeFlowFee() {
        // Same value as getFreeFlowFee: both read the business info's free-flow fee.
        UserBussnessInfo info = getUserBussnessInfo();
        return info != null ? info.getFreeFlowFee() : null;
    }

    /**
     * 获取确认费用
     *
     * @return
     */
    public String getConfirmFee() {
        UserBussnessInfo info = getUserBussnessInfo();
        return info != null ? info.getConfirmFee() : null;
    }

    /**
     * 获取"彩铃"的显示文字
     *
     * @param context
     * @return 联通用户返回"炫铃"，其他返回"彩铃"
     */
    public String getColoringStr(Context context) {
        boolean isUnicom = false;
        AccountInfo info = getAccountInfo();
        if (info != null) {
            // Only operator type 2 selects the alternative wording. No account falls back to the
            // common string.
            isUnicom = info.mOptType == 2;
        }

        if (isUnicom) {
            return context.getResources().getString(R.string.xuanling);
        } else {
            return context.getResources().getString(R.string.ring);
        }
    }

    /**
     * 获取"彩铃业务"的显示文字
     *
     * @param context
     * @return 联通用户与其他用户各自的业务名称
     */
    public String getBusinessName(Context context) {
        // Same type-2 test as getColoringStr, choosing between the two business-name strings.
        boolean isUnicom = false;
        AccountInfo info = getAccountInfo();
        if (info != null) {
            isUnicom = info.mOptType == 2;
        }

        if (isUnicom) {
            return context.getString(R.string.unicom_business_name);
        } else {
            return context.getString(R.string.business_name);
        }
    }

    /**
     * 当前登录用户是否开启了彩铃免费
     *
     * @return
     */
    public boolean isCurLoginCallerCRingFreeOpen() {
        boolean bFreeOpen = false;
        // Requires a logged-in account and a non-empty account caller before looking at the
        // business ring info. Any missing step gives false.
        if (isLogin() && hasCaller()) {
            UserBussnessInfo bussnessinfo = getUserBussnessInfo();
            if (bussnessinfo != null) {
                RingBussnessInfo ringinfo = bussnessinfo.getBussnessInfo();
                if (ringinfo != null) {
                    bFreeOpen = ringinfo.isCRingFree();
                }
            }
        }
        return bFreeOpen;
    }

    public String getCallerProvince() {
        String strprovince = null;
        // Same chain as isCurLoginCallerCRingFreeOpen but without the login check. The result is
        // null when any step is missing.
        if (hasCaller()) {
            UserBussnessInfo bussnessinfo = getUserBussnessInfo();
            if (bussnessinfo != null) {
                RingBussnessInfo ringinfo = bussnessinfo.getBussnessInfo();
                if (ringinfo != null) {
                    strprovince = ringinfo.getProvince();
                }
            }
        }
        return strprovince;
    }


}

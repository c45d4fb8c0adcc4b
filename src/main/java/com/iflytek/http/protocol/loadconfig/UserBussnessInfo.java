/*
 * Holds the signed-in user's business state, filled through its setters, and answers questions
 * about it mostly from the number's RingBussnessInfo. Each fee, type or status getter returns null
 * when that business info is unset, so the status checks built on them come out false. The
 * permission checks choose their own defaults instead: ringtone setting and DIY opening are
 * allowed, and no verification code is required.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult.DefaultRingInfo;

import java.io.Serializable;

/**
 * The logged-in user's businesses: the number they use, the profile, the default ring, the
 * colour-ring business of the number and what they are permitted. Ring status "1" means the
 * colour ring is open; DIY status "1" is a paying DIY member and "2" a free one.
 */
public class UserBussnessInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mCaller;
    private UserInfo mUserInfo;
    private DefaultRingInfo mDefRingInfo;
    private RingBussnessInfo mBussnessInfo;
    private BussnessPermission mPermission;

    public String getCaller() {
        return mCaller;
    }

    public void setCaller(String caller) {
        mCaller = caller;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Null when no profile is set; otherwise the profile's icon URL, which may itself be null.
     */
    public String getUserIconUrl() {
        return mUserInfo == null ? null : mUserInfo.mIconUrl;
    }

    public DefaultRingInfo getDefRingInfo() {
        return mDefRingInfo;
    }

    public void setDefRingInfo(DefaultRingInfo ringInfo) {
        mDefRingInfo = ringInfo;
    }

    public RingBussnessInfo getBussnessInfo() {
        return mBussnessInfo;
    }

    public void setBussnessInfo(RingBussnessInfo info) {
        mBussnessInfo = info;
    }

    public BussnessPermission getPermission() {
        return mPermission;
    }

    public void setPermission(BussnessPermission permission) {
        mPermission = permission;
    }

    public String getRingStatus() {
        return mBussnessInfo == null ? null : mBussnessInfo.mRingStatus;
    }

    public String getDiyRingStatus() {
        return mBussnessInfo == null ? null : mBussnessInfo.mDiyRingStatus;
    }

    /**
     * Compares as a string, so a missing business info (null status) gives false; only exactly "1"
     * counts.
     */
    public boolean isRingtoneUser() {
        return "1".equals(getRingStatus());
    }

    public boolean isPayDiyRingtoneUser() {
        return "1".equals(getDiyRingStatus());
    }

    public boolean isFreeDiyRingtoneUser() {
        return "2".equals(getDiyRingStatus());
    }

    /**
     * True for DIY status "1" or "2"; any other value, null included, means not a DIY user.
     */
    public boolean isDiyRingtoneUser() {
        return isPayDiyRingtoneUser() || isFreeDiyRingtoneUser();
    }

    public String getFreeFlowFee() {
        return mBussnessInfo == null ? null : mBussnessInfo.mFreeFlowFee;
    }

    /**
     * A fee of only spaces counts as unsupported: "  " trims to length 0, giving false, while "5"
     * gives true.
     */
    public boolean isSupportFreeFlowFee() {
        String fee = getFreeFlowFee();
        return fee != null && fee.trim().length() > 0;
    }

    public String getDiyFee() {
        return mBussnessInfo == null ? null : mBussnessInfo.mDiyFee;
    }

    public String getConfirmFee() {
        return mBussnessInfo == null ? null : mBussnessInfo.mConfirmFee;
    }

    public String getOpenDiyRingFeeInfo() {
        return mBussnessInfo == null ? null : mBussnessInfo.mOpenDiyRingFeeInfo;
    }

    public String getOpenRingtoneFeeInfo() {
        return mBussnessInfo == null ? null : mBussnessInfo.mOpenRingtoneFeeInfo;
    }

    public String getOpenRingtoneType() {
        return mBussnessInfo == null ? null : mBussnessInfo.mOpenType;
    }

    public String getOpenRingtoneTypeDesc() {
        return mBussnessInfo == null ? null : mBussnessInfo.mOpenTypeDesc;
    }

    /** Without the number's business info, setting a ringtone is allowed. */
    public boolean isRingtoneEnable() {
        // Only an explicit "0" denies; null or any other field value allows.
        return mBussnessInfo == null || !"0".equals(mBussnessInfo.mRingtoneEnable);
    }

    public boolean isCanOpenDiyRing() {
        // Allowed when the business info is missing, like isRingtoneEnable; otherwise the "0"
        // check in RingBussnessInfo decides.
        return mBussnessInfo == null || mBussnessInfo.isCanOpenDiyRing();
    }

    public boolean isNeedOpenOptCodeChk() {
        // Unlike the two checks above, missing business info means no verification code is
        // required.
        return mBussnessInfo != null && mBussnessInfo.isNeedOpenOptCodeChk();
    }
}

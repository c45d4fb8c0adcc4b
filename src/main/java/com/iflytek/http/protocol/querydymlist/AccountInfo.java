package com.iflytek.http.protocol.querydymlist;

import android.content.Context;

import com.iflytek.ui.helper.ViewHelper;

import java.io.Serializable;

/** A user's basic account information. */
public class AccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mId;
    /** The account type and account name the user signed in with (LoginManager). */
    public String mAccType;
    public String mAccount;
    public String mNickName;
    public String mHeadPicUrl;
    public String mSex;
    public String mSignature;
    /** How many ring shows (ring MVs) the user has published. */
    public int mRingShowCount;

    /** The number the account is bound to; null when none. */
    public String mCaller;
    /** The number's operator: 1, 2 or 3 for the three operators, 0 unknown. */
    public int mOptType;
    public String mMoney;
    public String mFrezzMoney;
    /** The account's bound Sina Weibo and Tencent Weibo ids; null when not bound. */
    public String mSinaUid;
    public String mTencentUid;
    /** "1" for the account of an exclusive (独家) author, whose page is the exclusive main page. */
    public String mDuJia;

    /** Colour-ring and DIY member status of the account: "1" yes, "0" no, "-1" not known yet. */
    private String mRingUser2 = "-1";
    private String mDiyRingUser2 = "-1";
    /** Set once a DIY status fetched from the server has been stored. */
    private boolean mDiyStatusSynced = false;

    public boolean isSinaExist() {
        return mSinaUid != null && mSinaUid.length() > 0;
    }

    public boolean isTencentExist() {
        return mTencentUid != null && mTencentUid.length() > 0;
    }

    public String getSign() {
        return mSignature;
    }

    public void setSign(String sign) {
        mSignature = sign;
    }

    /** The sex as ViewHelper.Gender, from mSex as the server codes it ("1", "2"; else None). */
    public ViewHelper.Gender getGender() {
        if (ViewHelper.Gender.Male.value.equals(mSex)) {
            return ViewHelper.Gender.Male;
        }
        if (ViewHelper.Gender.Female.value.equals(mSex)) {
            return ViewHelper.Gender.Female;
        }
        return ViewHelper.Gender.None;
    }

    public void setGender(String sex) {
        mSex = sex;
    }

    public String getCaller() {
        return mCaller;
    }

    /**
     * The nickname; without one, the bound number with its middle four digits hidden
     * ("138****1234"); without both, "".
     */
    public String formatNickName() {
        if (mNickName != null && mNickName.trim().length() > 0) {
            return mNickName;
        }
        if (mCaller == null) {
            return "";
        }
        if (mCaller.length() == 11) {
            return mCaller.substring(0, 3) + "****" + mCaller.substring(7);
        }
        return mCaller;
    }

    public String getRingUser2() {
        return mRingUser2;
    }

    public String getDiyRingUser2() {
        return mDiyRingUser2;
    }

    public boolean isRingUser2() {
        return "1".equals(mRingUser2);
    }

    public boolean isDiyRingUser2() {
        return "1".equals(mDiyRingUser2);
    }

    /** Stores the colour-ring status; true when it changed. */
    public boolean setUserRingStatus2(String value, boolean bSync) {
        if (value == null || value.equals(mRingUser2)) {
            return false;
        }
        mRingUser2 = value;
        return true;
    }

    /**
     * Stores the DIY member status; with bSync the value is the server's, so the status counts as
     * fetched. True when it changed.
     */
    public boolean setUserDIYRingStatus2(String value, boolean bSync, Context context) {
        if (value == null) {
            return false;
        }
        if (bSync) {
            mDiyStatusSynced = true;
        }
        if (value.equals(mDiyRingUser2)) {
            return false;
        }
        mDiyRingUser2 = value;
        return true;
    }

    /** True until a DIY status from the server has been stored. */
    public boolean isNotGetDiyringStatus() {
        return !mDiyStatusSynced;
    }

    public boolean isDuJiaAccount() {
        return "1".equals(mDuJia);
    }

    /** The statuses, to be carried over to a new copy of the account by restoreUserStatus. */
    public String[] getUserStatus() {
        return new String[] { mRingUser2, mDiyRingUser2, String.valueOf(mDiyStatusSynced) };
    }

    public void restoreUserStatus(String[] status) {
        if (status == null || status.length < 3) {
            return;
        }
        mRingUser2 = status[0];
        mDiyRingUser2 = status[1];
        mDiyStatusSynced = Boolean.parseBoolean(status[2]);
    }

    /** Flowers the user's ring shows got. */
    public int mFlowerCount;

    /** The phone description the user chose to show with the phone model. */
    public String mDiyPhoneDesc = "";

    /** The model of the phone this runs on. */
    public String getRealPhoneModel() {
        return android.os.Build.MODEL;
    }
}

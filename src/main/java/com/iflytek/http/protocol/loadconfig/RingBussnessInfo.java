package com.iflytek.http.protocol.loadconfig;

import java.io.Serializable;

/**
 * The colour-ring business of the user's number as the server reports it. Flags are "1" for yes;
 * statuses are "1" when the business is open.
 */
public class RingBussnessInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mRingStatus;
    public String mDiyRingStatus;
    public String mProvince;
    /** "1" when the colour ring is free for this number. */
    public String mCRingFree;
    /** "1" when the colour ring can be opened inside the app, otherwise on the operator's site. */
    public String mOpenType;
    public String mOpenTypeDesc;
    /** "0" when the number may not open the DIY business; anything else allows it. */
    public String mCanOpenDiyRing;
    /** "1" when opening needs the operator's verification code. */
    public String mNeedOptCode;
    /** "0" when ringtones may not be set for this number; anything else allows it. */
    public String mRingtoneEnable;
    public String mDiyFee;
    public String mFreeFlowFee;
    public String mConfirmFee;
    public String mOpenDiyRingFeeInfo;
    public String mOpenRingtoneFeeInfo;

    public boolean isCRingFree() {
        return "1".equals(mCRingFree);
    }

    public String getProvince() {
        return mProvince;
    }

    public boolean canOpenRingOnInterface() {
        return "1".equalsIgnoreCase(mOpenType);
    }

    public boolean isCanOpenDiyRing() {
        return !"0".equals(mCanOpenDiyRing);
    }

    public boolean isNeedOpenOptCodeChk() {
        return "1".equals(mNeedOptCode);
    }
}

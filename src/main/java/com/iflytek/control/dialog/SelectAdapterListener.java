package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.bussness.OnOpenDiyRingByCodeListener;
import com.iflytek.ui.bussness.OpenDiyRingByCodeHelper;
import com.iflytek.utility.StringUtils;

/**
 * Offers to open the DIY ring membership (VIP) where the operator needs no check code: the
 * question with the fee (the user's business info, else the given message), then on OK the opening
 * (OpenDiyRingByCodeHelper, which the server answers unpaid until the operator is paid). The
 * listener hears each step with the opening type (2: colour-ring user, 3: with the colour ring).
 */
public class SelectAdapterListener extends ConfirmDialog implements ConfirmClickListener {

	private final Context mContext;
	private final int mType;
	private final String mCaller;
	private final OpenDiyRingListener mListener;

	public SelectAdapterListener(Context context, int type, String caller, String title, String msg,
			OpenDiyRingListener listener) {
		super(context, title != null ? title : context.getString(R.string.open_diy_ring_title),
				feeInfo(context, msg), context.getString(R.string.open_diy_ring_ok), null, true);
		mContext = context;
		mType = type;
		mCaller = caller;
		mListener = listener;
		setOnConfirmListener(this);
	}

	private static String feeInfo(Context context, String msg) {
		String fee = AppContext.getInstance().getConfigInfo().getOpenDiyRingFeeInfo();
		if (StringUtils.isNotEmpty(fee)) {
			return fee;
		}
		return msg != null ? msg : context.getString(R.string.open_diy_ring_msg);
	}

	@Override
	public void show() {
		super.show();
		if (mListener != null) {
			mListener.onOpenDiyRingEnter(mType);
		}
	}

	@Override
	public void onClickOk() {
		if (mListener != null) {
			mListener.onOpenDiyRingClickOK(mType);
		}
		new OpenDiyRingByCodeHelper().open(mContext, mType, mCaller, false, null, new OnOpenDiyRingByCodeListener() {
			@Override
			public void onOpenDiyRingByCodeSuccess() {
				if (mListener != null) {
					mListener.onOpenDiyRingSuccess(mType);
				}
			}

			@Override
			public void onOpenDiyRingByCodeChangeCaller() {
			}

			@Override
			public void onOpenDiyRingByCodeHasOpen() {
				onOpenDiyRingByCodeSuccess();
			}
		});
	}

	@Override
	public void onClickCancel() {
		if (mListener != null) {
			mListener.onOpenDiyRingClickCancel(mType);
		}
	}
}

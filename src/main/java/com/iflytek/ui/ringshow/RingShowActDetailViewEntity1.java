package com.iflytek.ui.ringshow;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.FrescoUtil;

/**
 * The page of a ring-show activity (from a banner of the recommend page): its picture, name and
 * description, and the key that joins it (the release page with the activity). mLoc is where it was
 * opened from, for the statistics.
 */
public class RingShowActDetailViewEntity1 extends BaseViewEntity {

    private final RingShowAct mAct;
    private final String mActId;
    private final String mActName;
    private final String mLoc;

    public RingShowActDetailViewEntity1(Context context, Application application, AnimationActivity activity,
            RingShowAct act, String actId, String actName, String loc) {
        super(context, application, activity);
        mAct = act;
        mActId = actId;
        mActName = actName;
        mLoc = loc;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ringshow_act_detail, null);
        ((TextView) view.findViewById(R.id.ringshow_act_name)).setText(mActName);
        ((TextView) view.findViewById(R.id.ringshow_act_desc)).setText(mAct.desc);
        FrescoUtil.loadImage((SimpleDraweeView) view.findViewById(R.id.ringshow_act_img),
                mAct.bgimg != null ? mAct.bgimg : mAct.defimg);
        view.findViewById(R.id.ringshow_act_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(ReleaseRingShowActivity.newRingShowIntent(mActivity, mAct)
                        .putExtra("tag_loc", mLoc), R.anim.push_left_in, R.anim.push_right_out);
            }
        });
        return view;
    }

    @Override
    public CharSequence getTitle() {
        return mActName;
    }
}

/*
 * Shows the detail screen for one ring by building a RingDetailEntity from the launching intent,
 * then handing back, right-nav, key and result handling to it. The work id comes from the "workid"
 * extra or, failing that, from the intent's data URI. When neither source yields an id, the
 * activity finishes and builds no entity. When the id was recovered by the URI fallback,
 * destroying the screen also stops the player service and cancels the play notification. Resume
 * and pause bracket the page's collector timing.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.RingDetailEntity;
import com.iflytek.utility.BackAppUtils;
import com.iflytek.utility.StringUtils;

/**
 * 铃声详情界面
 */
public class RingDetailActivity extends BasePH20Activity implements View.OnClickListener {

    /**
     * Stays null when initViewEntity finds no work id; onBackBtnClick checks for that before
     * delegating.
     */
    private RingDetailEntity detailEntity;
    /**
     * True only when the id came from the rebuilt-query fallback on the data URI; onDestroy reads
     * it to decide whether to stop playback.
     */
    private boolean workIdFromUri = false;
    private String backAppType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDiyView.setVisibility(View.VISIBLE);
        mRightNavBtn.setVisibility(View.GONE);
        mDiyView.setText("举报");
    }

    @Override
    protected BaseViewEntity initViewEntity() {
        Intent intent = getIntent();
        // The explicit extra wins; the data URI is consulted only when this is null or empty.
        String workId = intent.getStringExtra("workid");
        boolean isReqForComment = intent.getBooleanExtra("reqforcomment", false);
        if(StringUtils.isEmpty(workId)){
            Uri uri =  intent.getData();
            if(uri!=null){
                workId = uri.getQueryParameter("workid");
                if(workId == null){
                    // the uri has no query part, so rebuild one from what follows the scheme
                    String prefix = uri.getScheme()+"://";
                    String _uri = "query?"+uri.toString().substring(prefix.length());
                    workId = Uri.parse(prefix+_uri).getQueryParameter("workid");
                    // Set even when the rebuilt URI has no workid; the empty check below clears it
                    // again in that case.
                    workIdFromUri = true;
                }
            }
        }

        if(StringUtils.isNotEmpty((CharSequence)backAppType)){
            if(backAppType.equalsIgnoreCase("qq")){
                mBackAppLayout.setVisibility(View.VISIBLE);
                mBackAppTv.setText("返回QQ");
            }else if(backAppType.equalsIgnoreCase("wx")){
                mBackAppLayout.setVisibility(View.VISIBLE);
                mBackAppTv.setText("返回微信");
            }
        }

        // With no id from either source the screen closes and returns null instead of an entity,
        // and the flag is cleared so onDestroy leaves playback alone.
        if (StringUtils.isEmpty((CharSequence) workId)) {
            workIdFromUri = false;
            finish();
            return null;
        }
        String fromType = intent.getStringExtra("from_type");
        String fromActId = intent.getStringExtra("from_actid");
        String fromActName = intent.getStringExtra("from_actname");
        String fromPId = intent.getStringExtra("from_pid");
        String formMsgRequestUrl = intent.getStringExtra("formsg_requesturl");
        StatInfo statInfo = (StatInfo)intent.getSerializableExtra("statinfo");
        boolean isPlay = intent.getBooleanExtra("is_play", false);
        // Every launch extra is passed to the entity, which owns the screen's content; the stat
        // info is attached afterwards.
        detailEntity = new RingDetailEntity(this, getApplication(), this, workId,
                isReqForComment, mRootLayout, fromType, fromActId, fromActName,fromPId,formMsgRequestUrl,isPlay);
        detailEntity.setAnalyseParam(statInfo);
        return detailEntity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == mBackAppLayout){
            if(backAppType.equalsIgnoreCase("qq")){
                BackAppUtils.backToQQ(this);
            }else if(backAppType.equalsIgnoreCase("wx")){
                BackAppUtils.backToWeixin(this);
            }
        }
    }

    @Override
    protected Intent getResultIntent() {
        return detailEntity.getResultIntent();
    }

    @Override
    public void onBackBtnClick() {
        // The entity sees the back event before the base class handles it.
        if (detailEntity != null)
            detailEntity.onBackBtnClick();
        super.onBackBtnClick();
    }


    @Override
    public void onRightNav() {
        detailEntity.onclickRightBtn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, keeping the screen open, while the add-picture ring comment is
        // showing or when hideExpandImage returns true; otherwise default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (detailEntity.isShowAddPicRingComment()) {
                return true;
            } else {
                if (detailEntity.hideExpandImage()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getScene() {
        return "detail";
    }

    @Override
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback tied to a URI launch is stopped together with its notification when the screen
        // is destroyed.
        if(workIdFromUri){
            MyApplication.getInstance().getPlayerService().stop();
            PlayNotificationManager.getInstance().cancel();
        }

    }
}

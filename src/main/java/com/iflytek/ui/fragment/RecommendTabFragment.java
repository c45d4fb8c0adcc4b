/*
 * Hosts the recommend tab by building one RecommendColEntity in createView and passing it the
 * page's lifecycle, activity results, key presses and notification play taps. Every forward except
 * loadData checks mEntity for null, so a call before createView does nothing; onHandleInitLogic
 * relies on createView having run first.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.viewentity.RecommendColEntity;
import com.iflytek.utility.NotificationPlayListener;

/**
 * 首页的推荐tab（精选）：承载 RecommendColEntity（轮播图、快捷入口、精选铃声及换一批、专辑、排行榜、分类），
 * 把页面的生命周期、返回结果和按键交给它。
 */
public class RecommendTabFragment extends BaseFragment implements NotificationPlayListener {

    private RecommendColEntity mEntity;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is passed both as the context and cast to AnimationActivity, so hosting
        // this fragment in any other activity throws ClassCastException here.
        mEntity = new RecommendColEntity(mActivity, mActivity.getApplication(), (AnimationActivity) mActivity);
        return mEntity.getView();
    }

    /** 首次显示时加载页面数据（先读缓存，再向服务器请求） */
    @Override
    protected void onHandleInitLogic() {
        mEntity.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume reaches the entity only while the tab is visible, whereas pause and stop are
        // always forwarded.
        if (mEntity != null && !isHidden()) {
            mEntity.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEntity != null) {
            mEntity.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mEntity != null) {
            mEntity.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // The entity is torn down before super.onDestroy runs.
        if (mEntity != null) {
            mEntity.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mEntity != null) {
            mEntity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without an entity the key is reported as unhandled (false).
        return mEntity != null && mEntity.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickNotificationPlay() {
        if (mEntity != null) {
            mEntity.onClickNotificationPlay();
        }
    }

    /**
     * 进入推荐tab的统计；fromOtherPage 为 true 表示从其他界面返回而非点击tab
     */
    public void ananlyseRecommendTabEnter(boolean fromOtherPage) {
        FlowerCollector.onEvent(mActivity, "enter_recommend_tab");
        // The seventh argument is "2" when returning from another page and "1" for a tab tap.
        StatHelper.getInstance().analyseUserOptStat("推荐", "", "推荐", "", "", "", fromOtherPage ? "2" : "1", 0, null);
    }
}

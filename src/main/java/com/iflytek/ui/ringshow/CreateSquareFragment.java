/*
 * Shows two switchable tabs, a ring-show list and a DIY square, each backed by a BaseViewEntity
 * whose view is stacked in one FrameLayout. The ring-show entity is built together with the view,
 * and the DIY entity is built on its first selection. Switching tabs hides the old view and pauses
 * its entity before resuming the new one. Lifecycle, page statistics and activity results go only
 * to the entity at currentIndex, while onDestroy reaches every entity created so far.
 * onHandleInitLogic starts the ring-show load task and shows a guide dialog once, recording that
 * it was shown in the "ring_config" store.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.ConfigEditor;
import com.iflytek.control.dialog.CustomDialog;
import com.iflytek.control.dialog.RingShowTipController;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.DiySquareEntity;

public class CreateSquareFragment extends BaseFragment implements View.OnClickListener {
    private View ringshowLayout;
    private TextView ringshowTab;
    private View ringshowLine;
    private View diyLayout;
    private TextView createSquareTab;
    private View createSquareLine;
    /**
     * Holds the views of all entities created so far; only the selected one is VISIBLE.
     */
    private FrameLayout container;
    /**
     * 两个选项卡对应的视图实体
     */
    private BaseViewEntity[] entities;
    /**
     * 0 is the ring-show tab and 1 the DIY tab; it indexes entities.
     */
    private int currentIndex;

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.create_square_tab_layout, null);
        ringshowLayout = rootView.findViewById(R.id.ringshow_layout);
        ringshowTab = (TextView) rootView.findViewById(R.id.ringshow_tab);
        ringshowLine = rootView.findViewById(R.id.ringshow_line);
        diyLayout = rootView.findViewById(R.id.diy_layout);
        createSquareTab = (TextView) rootView.findViewById(R.id.createsquare_tab);
        createSquareLine = rootView.findViewById(R.id.createsquare_line);
        ringshowLayout.setOnClickListener(this);
        ringshowTab.setOnClickListener(this);
        diyLayout.setOnClickListener(this);
        createSquareTab.setOnClickListener(this);
        container = (FrameLayout) rootView.findViewById(R.id.container);
        currentIndex = 0;
        entities = new BaseViewEntity[2];
        // Only tab 0 is built here because it is the one shown first; entities[1] stays null until
        // selectTab(1) creates it.
        entities[currentIndex] = new RingShowTabEntity(mActivity, mActivity.getApplication(), (AnimationActivity) mActivity);
        container.addView(entities[currentIndex].getView());
        updateTabColors(0);
        return rootView;
    }

    @Override
    protected void onHandleInitLogic() {
        // The load task and the guide only apply to the ring-show entity, so nothing happens if
        // another tab is current or its entity is missing.
        if (entities[currentIndex] == null || !(entities[currentIndex] instanceof RingShowTabEntity)) {
            return;
        }
        final RingShowTabEntity entity = (RingShowTabEntity) entities[currentIndex];
        Runnable checkTask = new RingShowLoadTask(entity);
        // When runAsync returns false the task was not queued, so it runs on the calling thread
        // and the check still happens.
        if (!CacheForEverHelper.runAsync(checkTask)) {
            checkTask.run();
        }
        ConfigEditor editor = new ConfigEditor();
        editor.open("ring_config");
        // The flag defaults to false, so on the first run the guide shows and the flag is then
        // written as true; later runs skip the dialog.
        boolean guideShowed = editor.getBoolean("showbar_guide", Boolean.valueOf(false));
        editor.close();
        if (!guideShowed) {
            RingShowTipController controller = new RingShowTipController(entity.mActivity);
            // The dialog is built lazily on the controller, with the tip layout as content and
            // taps on it handled by the controller itself.
            if (controller.dialog == null) {
                View tipView = LayoutInflater.from(controller.context).inflate(R.layout.ringshowbar_tip_layout, null);
                tipView.setOnClickListener(controller);
                controller.dialog = new CustomDialog(controller.context);
                controller.dialog.setContentView(tipView);
                controller.dialog.getWindow().setWindowAnimations(R.style.ringshowtip_dialog_anim);
            }
            controller.dialog.show();
            editor = new ConfigEditor();
            editor.open("ring_config");
            editor.putBoolean("showbar_guide", Boolean.valueOf(true));
            editor.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mActivity instanceof HomeTabFragmentActivity) {
            HomeTabFragmentActivity activity = (HomeTabFragmentActivity) mActivity;
            // Inside the home tabs, pause is forwarded only when previousTabIndex equals
            // getSquareTabIndex(); otherwise the entity is left untouched.
            if (activity.previousTabIndex != HomeTabFragmentActivity.getSquareTabIndex()) {
                return;
            }
        }
        // Outside the home tabs, pause is always forwarded to the current entity.
        entities[currentIndex].onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActivity instanceof HomeTabFragmentActivity) {
            HomeTabFragmentActivity activity = (HomeTabFragmentActivity) mActivity;
            // Resume uses currentTabIndex, while pause uses previousTabIndex.
            if (activity.currentTabIndex != HomeTabFragmentActivity.getSquareTabIndex()) {
                return;
            }
        }
        entities[currentIndex].onResume();
    }

    @Override
    public void onPageStart() {
        if (entities[currentIndex] != null) {
            entities[currentIndex].flowerCollectorPageStart();
        }
    }

    @Override
    public void onPageEnd() {
        if (entities[currentIndex] != null) {
            entities[currentIndex].flowerCollectorPageEnd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (entities == null) {
            return;
        }
        // A hidden entity is still alive in the container, so every non-null slot is destroyed,
        // not just the current one.
        for (int i = 0; i < entities.length; i++) {
            if (entities[i] != null) {
                entities[i].onDestroy();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are delivered only to the entity of the selected tab.
        entities[currentIndex].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Both the tab text and its surrounding layout select the same tab, so either can be
        // tapped.
        if (v == ringshowTab || v == ringshowLayout) {
            selectTab(0);
        } else if (v == createSquareTab || v == diyLayout) {
            selectTab(1);
        }
    }

    private void selectTab(int tabIndex) {
        // Re-selecting the current tab does nothing, which also keeps the tab-enter statistic from
        // firing twice.
        if (currentIndex == tabIndex) {
            return;
        }
        final BaseViewEntity oldEntity = entities[currentIndex];
        // The old entity is saved before currentIndex changes so it can still be hidden and paused
        // below.
        currentIndex = tabIndex;
        BaseViewEntity newEntity = entities[tabIndex];
        // Example: the first tap on DIY finds entities[1] null, builds a DiySquareEntity and adds
        // its view; tapping back to ring-show finds entities[0] and just makes its view VISIBLE
        // again.
        if (newEntity == null) {
            if (tabIndex == 1) {
                newEntity = new DiySquareEntity(mActivity, mActivity.getApplication(), (AnimationActivity) mActivity);
            } else if (tabIndex == 0) {
                newEntity = new RingShowTabEntity(mActivity, mActivity.getApplication(), (AnimationActivity) mActivity);
            }
            entities[tabIndex] = newEntity;
            container.addView(newEntity.getView());
        } else {
            newEntity.getView().setVisibility(View.VISIBLE);
        }
        // The old view is set GONE rather than removed, so its entity keeps its state for the next
        // switch.
        if (oldEntity != null) {
            oldEntity.getView().setVisibility(View.GONE);
            oldEntity.onPause();
        }
        newEntity.onResume();
        updateTabColors(tabIndex);
        // Passing true also reports page start for the newly shown entity, after its onResume
        // above.
        trackTabEnter(true);
    }

    /**
     * 切换选项卡统计
     *
     * @param onlyForStart 为true时同时上报当前视图实体的页面开始
     */
    public final void trackTabEnter(boolean onlyForStart) {
        // Each tab sends its own collector event and user-operation statistic; any other index
        // sends neither.
        if (currentIndex == 1) {
            FlowerCollector.onEvent(mActivity, "enter_diy_tab");
            StatHelper.getInstance().analyseUserOptStat("秀吧|DIY", "", "DIY", "", "", "", "1", 1, null);
        } else if (currentIndex == 0) {
            FlowerCollector.onEvent(mActivity, "enter_ringshow_tab");
            StatHelper.getInstance().analyseUserOptStat("秀吧|铃声MV", "", "铃声MV", "", "", "", "1", 0, null);
        }
        if (onlyForStart && entities[currentIndex] != null) {
            entities[currentIndex].flowerCollectorPageStart();
        }
    }

    private void updateTabColors(int index) {
        // The unselected tab gets the state-list color, while the selected tab gets the fixed
        // color and its underline; an index other than 0 or 1 changes nothing.
        ColorStateList normal = getResources().getColorStateList(R.color.recommend_text_color);
        if (index == 0) {
            ringshowTab.setTextColor(mActivity.getResources().getColor(R.color.recommend_text_color_sel));
            createSquareTab.setTextColor(normal);
            ringshowLine.setVisibility(View.VISIBLE);
            createSquareLine.setVisibility(View.GONE);
        } else if (index == 1) {
            ringshowTab.setTextColor(normal);
            createSquareTab.setTextColor(mActivity.getResources().getColor(R.color.recommend_text_color_sel));
            ringshowLine.setVisibility(View.GONE);
            createSquareLine.setVisibility(View.VISIBLE);
        }
    }
}

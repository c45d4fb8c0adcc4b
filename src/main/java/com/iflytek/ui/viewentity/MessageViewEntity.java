/*
 * Hosts two child view entities in a ViewPager under two tab headers: page 0 is a MyMessageEntity
 * and page 1 a KuRingRecommendEntity, both built during createView. A header tap or a swipe
 * changes the page, and onPageSelected recolors the headers and resumes that page's entity. Resume
 * goes to the current page only, pause and destroy go to both pages, and activity results go to
 * page 0 only. A user who is not logged in is moved to page 1 on resume.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.WaitDialog;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.helper.RingPlayerHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageViewEntity extends BaseBLIViewEntity implements OnPageChangeListener, View.OnClickListener {
    private View mTab1;
    private View mTab2;
    private View mTab1Line;
    private View mTab2Line;
    private TextView mTab1TV;
    private TextView mTab2TV;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    
    /**
     * Indexed by pager position; the order must match the view order added in initViewPager.
     */
    private BaseViewEntity[] mEntitys = new BaseViewEntity[2];

    public MessageViewEntity(Context context, Application application, AnimationActivity activity, String loc) {
        super(context, application, activity);
        // This extended location tag is passed to both child entities.
        mLoc = loc + "|我的消息";
    }

    @Override
    protected String formatAudioCacheFileName(Object reqTag) {
        return null;
    }

    @Override
    protected PlayableItem createPlayableItem(Object reqTag, String localFilePath) {
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem curPItem, PlayableItem songItem, int lastRequestTypeId,
            int requestTypeId) {
        return false;
    }

    @Override
    protected View createView() {
        View rootView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.msg_layout, null);
        mTab1 = rootView.findViewById(R.id.seek_ring_tab1);
        mTab1TV = (TextView) rootView.findViewById(R.id.seek_ring_tabt_tv1);
        mTab1Line = rootView.findViewById(R.id.seek_ring_tabt_line1);
        mTab2 = rootView.findViewById(R.id.seek_ring_tab2);
        mTab2TV = (TextView) rootView.findViewById(R.id.seek_ring_tabt_tv2);
        mTab2Line = rootView.findViewById(R.id.seek_ring_tabt_line2);
        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mViewPager = (ViewPager) rootView.findViewById(R.id.seekring_pager);
        mViewPager.setOnPageChangeListener(this);
        // Needs mViewPager assigned first, since it sets the pager's adapter.
        initViewPager();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Switching pages here fires onPageSelected, which resumes page 1; otherwise the current
        // page is resumed directly. This includes page 1 when it is already showing for a
        // logged-out user.
        if(!AppContext.getInstance().getConfigInfo().isLogin() && mViewPager.getCurrentItem() != 1){
            mViewPager.setCurrentItem(1);
        } else {
            mEntitys[mViewPager.getCurrentItem()].onResume();
        }
    }

    /**
     * The selected header gets the selected text color and a colored underline, and the other gets
     * the normal color and a transparent line. Choosing page 0 also sets the message count to 0.
     */
    private void setCurTab(int index) {
        int tabNor = mContext.getResources().getColor(R.color.seekringtab_nor);
        int tabSel = mContext.getResources().getColor(R.color.seekringtab_sel);
        int tabLineSel = mContext.getResources().getColor(R.color.seek_ring_tab_line);
        int tabLineNor = mContext.getResources().getColor(R.color.transparent);
        switch (index) {
            case 0:
                RingPlayerHelper.getInstance().setMessageCount(0, false);
                mTab1TV.setTextColor(tabSel);
                mTab1Line.setBackgroundColor(tabLineSel);
                mTab2TV.setTextColor(tabNor);
                mTab2Line.setBackgroundColor(tabLineNor);
                break;

            case 1:
                mTab1TV.setTextColor(tabNor);
                mTab1Line.setBackgroundColor(tabLineNor);
                mTab2TV.setTextColor(tabSel);
                mTab2Line.setBackgroundColor(tabLineSel);
                break;
        }
    }

    private void initViewPager() {
        mEntitys[0]= new MyMessageEntity(mContext, mApplication, mActivity, mLoc);
        // getView on each child builds that child's view, so both pages are created at once.
        View favoriteView = mEntitys[0].getView();
        mEntitys[1] = new KuRingRecommendEntity(mContext, mApplication, mActivity, mLoc);
        View ringView = mEntitys[1].getView();

        List<View> viewList = new ArrayList<View>();
        viewList.add(favoriteView);
        viewList.add(ringView);
        mPagerAdapter = new MyPagerAdapter(viewList);
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public CharSequence getTitle() {
        return "我的消息";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the messages page receives activity results.
        mEntitys[0].onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This container has no requests of its own, so cancel and timeout do nothing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onTimeout(WaitDialog waitDialog, int requestTypeId) {
    }

    @Override
    public void notifySetColorRingAdapter() {
    }

    @Override
    public void onClick(View v) {
        if(v == mTab1) {
            mViewPager.setCurrentItem(0);
        }else if (v == mTab2) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        // Any page change, by tap, swipe or onResume, resumes the newly shown entity.
        setCurTab(page);
        mEntitys[page].onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both pages are paused, whichever one is showing.
        mEntitys[0].onPause();
        mEntitys[1].onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mEntitys[0].onDestroy();
        mEntitys[1].onDestroy();
    }
}

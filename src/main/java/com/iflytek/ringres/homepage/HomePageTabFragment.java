/*
 * Builds a tabbed pager for the home page, with one page per tab and a sliding tab strip above it.
 * onCreate reads an optional stats entry and creates the presenter. When data is requested, the
 * presenter calls refreshTabList with a tab list and a matching list of stats event names. The
 * first page is a recommend tab and every later page is a category detail page. The pager and
 * strip are bound to these pages, and the event for each shown page is logged. onCreateView must
 * run before refreshTabList, because refreshTabList uses mViewPager and mSlidingTabLayout.
 */
package com.iflytek.ringres.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.ringres.R;
import com.iflytek.ringres.category.CategoryDetailFragment;
import com.iflytek.ringres.recommend.RecommendTabFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页Tab
 */
public class HomePageTabFragment extends BaseFragment implements HomePageTabMVPContract.HomePageTabView{

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private HomePageTabMVPContract.HomePageTabPresenter mPresenter;

    /**
     * Read from the arguments in onCreate; stays null when the fragment has no arguments.
     */
    private StatsEntryInfo mEntryInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            mEntryInfo = (StatsEntryInfo) getArguments().getSerializable("bundle_argument_entry_stats");
        }
        mPresenter = new HomePageTabPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_ring_hometab_fragment_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSlidingTabLayout = view.findViewById(R.id.homepage_pager_indicator);
        mSlidingTabLayout.setId(View.generateViewId());
        mViewPager = view.findViewById(R.id.homepage_view_pager);
    }

    @Override
    protected void requestOrLoadData() {
       // The presenter answers synchronously by calling refreshTabList, so the views from
       // onCreateView must already exist.
       mPresenter.queryMvMenu();
    }

    /**
     * 刷新tab
     * @param colResList tab列表
     */
    @Override
    public void refreshTabList(List<ColRes> colResList,List<String> statsEvent) {
        // A null or empty list returns early, so the pager gets no adapter.
        if (ListUtils.isEmpty(colResList)) {
            return;
        }

        int colResListSize = colResList.size();
        List<Fragment> fragments = new ArrayList<>(colResListSize);
        String[] titles = new String[colResListSize];
        // Index 0 always becomes a recommend tab. Only the name of colResList.get(0) is used, as
        // its title.
        RecommendTabFragment firstFragment = new RecommendTabFragment();
        fragments.add(firstFragment);
        titles[0] = colResList.get(0).nm;
        for (int t = 1; t < colResListSize; t++) {
            ColRes colRes = colResList.get(t);
            Fragment fragment = null;
            // Each category page gets its own stats entry keyed by that tab's id. The tab index is
            // passed as a string, so the third tab passes "2".
            StatsEntryInfo statsEntryInfo = new StatsEntryInfo("0210", "", colRes.id);
            fragment = CategoryDetailFragment.createNewInstance(colRes, null, null, String.valueOf(t), statsEntryInfo, false, true,false);
            fragments.add(fragment);
            titles[t] = colRes.nm;
        }
        BaseFragmentPagerAdapter baseFragmentPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(),fragments);
        baseFragmentPagerAdapter.setTitles(Arrays.asList(titles));
        mViewPager.setAdapter(baseFragmentPagerAdapter);
        mViewPager.setOffscreenPageLimit(1);
        //viewpager事件监听，记录打点
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // statsEvent must hold at least as many entries as there are tabs, because the
                // selected page index picks the event name directly.
                if(statsEvent != null){
                    StatsHelper.onOptEvent(statsEvent.get(position),null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mSlidingTabLayout.setViewPager(mViewPager);
        // ViewPager does not report a selection for the page shown first, so the first tab's event
        // is logged here.
        if(statsEvent != null){
            StatsHelper.onOptEvent(statsEvent.get(0),null);
        }
    }
}

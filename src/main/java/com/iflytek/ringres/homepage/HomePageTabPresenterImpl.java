/*
 * Serves as the home tab presenter. It supplies a fixed set of six tabs, each paired with a stats
 * event name, to the view in one synchronous call. It also handles clicks that open text search,
 * voice search, the ring album list and the ring category list. Each click is logged with the
 * location info fixed in the constructor. Every handler casts the view to BaseFragment to get a
 * context or start an activity, so the view passed in must be a BaseFragment.
 */
package com.iflytek.ringres.homepage;

import android.Manifest;
import android.content.Intent;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringres.album.AlbumListFragment;
import com.iflytek.ringres.category.CategoryListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表页面数据处理
 */
public class HomePageTabPresenterImpl implements HomePageTabMVPContract.HomePageTabPresenter {

    private HomePageTabMVPContract.HomePageTabView mView;
    /**
     * Index-aligned with mStatsEventName: entry i of that list is logged when tab i is shown.
     */
    private List<ColRes> mColResList = new ArrayList<>(6);
    private List<String> mStatsEventName = new ArrayList<>(6);
    private String mLocPage;
    private String mLocName;
    private String mLocId;

    /**
     * Fixed when the presenter is constructed and sent with every click event below.
     */
    private void setLocInfo() {
        mLocPage = "0210";
        mLocName = "";
        mLocId = "";
    }

    public HomePageTabPresenterImpl(HomePageTabMVPContract.HomePageTabView view) {
        mView = view;
        setLocInfo();
    }

    /**
     * 铃声商店查询mv分类
     */
    @Override
    public void queryMvMenu() {
        // Each tab adds its ColRes and its event name in the same step, which keeps the two lists
        // aligned. This first tab's empty id is not read, because page 0 becomes a recommend tab.
        ColRes colResMvHost = new ColRes();
        colResMvHost.id = "";
        colResMvHost.nm = "热门";
        mColResList.add(colResMvHost);
        mStatsEventName.add("FT74003");

        ColRes colResMvNewest = new ColRes();
        colResMvNewest.id = "59aa5f19f660131200000000";
        colResMvNewest.nm = "最新";
        mColResList.add(colResMvNewest);
        mStatsEventName.add("FT74005");

        ColRes colResMvSelect = new ColRes();
        colResMvSelect.id = "59aa5f19f660129000000050";
        colResMvSelect.nm = "付费精选";
        mColResList.add(colResMvSelect);
        mStatsEventName.add("FT74013");

        ColRes colResMvDJ = new ColRes();
        colResMvDJ.id = "59aa5f19f660133999009229";
        colResMvDJ.nm = "劲爆DJ";
        mColResList.add(colResMvDJ);
        mStatsEventName.add("FT74012");

        ColRes colResMvDouyin = new ColRes();
        colResMvDouyin.id = "5c00fa63e4b0f959bfef798e";
        colResMvDouyin.nm = "抖音神曲";
        mColResList.add(colResMvDouyin);
        mStatsEventName.add("FT74011");

        ColRes colResMvSMS = new ColRes();
        colResMvSMS.id = "59aa5f19f660133999009117";
        colResMvSMS.nm = "短信";
        mColResList.add(colResMvSMS);
        mStatsEventName.add("FT74008");

        // The view receives both lists directly, so the tabs appear within this call.
        mView.refreshTabList(mColResList,mStatsEventName);
    }

    /**
     * 跳转到文本搜索
     */
    @Override
    public void onClickGotoSearch() {
        // The router may have no search implementation. The click is still counted below in that
        // case.
        ISearch searchImpl = Router.getInstance().getISearch();
        if (searchImpl != null) {
            searchImpl.startTextSearch(((BaseFragment) mView).getContext(), new StatsEntryInfo("0210", "8", null));
        }
        Map<String, String> statsMap = new HashMap<>();
        statsMap.put("d_type", "text");//文字点击
        StatsHelper.onOptEvent("SS01001", mLocPage, mLocName, mLocId, statsMap);
    }

    /**
     * 跳转到语音搜索
     */
    @Override
    public void onClickGotoVoiceSearch() {
        ISearch searchImpl = Router.getInstance().getISearch();
        if (searchImpl != null) {
            searchImpl.startVoiceSearch(((BaseFragment) mView).getContext(), new StatsEntryInfo("0210", "8", null));
        }
        Map<String, String> statsMap = new HashMap<>();
        statsMap.put("d_type", "voice");//语音点击
        // Records "1" if the record-audio permission is already granted at click time, and "0"
        // otherwise.
        statsMap.put("d_recpermissions", EasyPermissions.hasPermissions(((BaseFragment) mView).getContext(), Manifest.permission.RECORD_AUDIO) ? "1" : "0");
        StatsHelper.onOptEvent("SS01001", mLocPage, mLocName, mLocId, statsMap);

    }

    /**
     * 跳转到铃声合辑
     */
    @Override
    public void onClickGotoRingAlbum() {
        ColRes colRes = new ColRes();
        colRes.id = GlobalConfigCenter.getInstance().getRingAlbumListId(((BaseFragment) mView).getContext());
        colRes.nm = "铃声合辑";
        // The album list opens inside a generic titled host activity, which is told which fragment
        // class to show.
        Intent intent = new Intent(((BaseFragment) mView).getContext(), BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", AlbumListFragment.class.getName());
        // The album list id from the global config becomes the stats entry id.
        StatsEntryInfo statsEntryInfo = new StatsEntryInfo("0210", "3", colRes.id);
        intent.putExtra("statsentryinfo", statsEntryInfo);
        ((BaseFragment) mView).startActivity(intent);

        Map<String, String> statsMap = new HashMap<>();
        statsMap.put("d_locpage", mLocPage);
        statsMap.put("d_locname", mLocName);
        statsMap.put("d_locid", mLocId);
        StatsHelper.onOptEvent("FT74001", statsMap);
    }

    /**
     * 跳转到铃声分类
     */
    @Override
    public void onClickGotoCategory() {
        ColRes colRes = new ColRes();
        colRes.id = GlobalConfigCenter.getInstance().getRingCategoryListId(((BaseFragment) mView).getContext());
        colRes.nm = "铃声分类";
        Map<String, String> statsMap = new HashMap<>();
        statsMap.put("d_locpage", mLocPage);
        statsMap.put("d_locname", mLocName);
        statsMap.put("d_locid", mLocId);
        // Here the stats event is sent before navigating. The album handler sends its event after
        // starting the activity.
        StatsHelper.onOptEvent("FT74002", statsMap);
        CategoryListFragment.goToCategoryList(((BaseFragment) mView).getContext(), colRes, new StatsEntryInfo("0210", "4", colRes.id));
    }
}

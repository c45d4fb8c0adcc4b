/*
 * Shows the ring store's hot list with pull-to-refresh and load-more. Cached data is shown first,
 * and a network refresh follows one second later. Pull refresh and load-more share mIsLoading, so
 * only one request runs at a time; the flag clears when refreshRecommendList delivers data.
 * Broadcasts about user info, operator info and token changes set flags. refresh() uses these
 * flags to decide whether to post a delayed first-page reload, which handleMessage then runs.
 * onDestroy cancels the presenter's work and pending messages and unregisters the receiver.
 */
package com.iflytek.ringres.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizringbase.impl.IRecommendTabListView;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.utility.BroadcastHelper;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.custom.ImmerseStatusBar;
import com.iflytek.lib.view.ptrkuyin.PtrKuyinFrameLayout;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;
import com.iflytek.ringres.homepage.adapter.HotTabAdapter;
import com.iflytek.ringres.recommend.NoPredLinearLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 铃声商店首页
 */
public class HotTabFragment extends BaseFragment<HotTabPresenter> implements IRecommendTabListView, XRecyclerView.a_2 {

    public static String NEED_SHOW_RECOMMEND_TIPS = "need_show_recommend_tips";
    private final static String TAG = "HotTabFragment";

    /**
     * Minimum time in milliseconds that the refresh header stays shown.
     */
    private final static int LOADING_MIN_TIME = 1000;
    private final static int DEFAULT_TIME_DELAY = 4000;
    private static final int MSG_WHAT_START_REFRESH_RECOM = 200;
    private PtrFrameLayout mPtrFrameLayout;
    private XRecyclerView mRecommendRv;
    private NoPredLinearLayoutManager mLayoutManager;
    private HotTabAdapter mAdapter;

    /**
     * Last load-more result, kept so that a load-more rejected while busy can re-apply it.
     */
    private int mLoadstate;
    private boolean mLoadHasMore;
    /**
     * Set before any first-page or next-page request; cleared only in refreshRecommendList.
     */
    private boolean mIsLoading;
    /**
     * These three flags collect broadcast events until refresh() decides to reload.
     */
    private boolean mOpInfoChanged;
    private boolean mUserLogin;
    private boolean mExitLogin;
    /**
     * Set once a pull refresh finishes, so that becoming visible tries the tips check again.
     */
    private boolean mRefreshComplete = false;

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == MSG_WHAT_START_REFRESH_RECOM) {
            Logger.log().e("cyli8", "刷新首页");
            if (mPresenter != null) {
                // Posted by refresh() after a 1 s delay. It passes false, whereas a pull passes
                // whether the refresh was auto-triggered.
                mPresenter.requestFirstPage(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.transparencyBar(getActivity());
        // Handled in mReceiver.
        BroadcastHelper.registerReceiver(getContext(), mReceiver, "userinfo_change", "opinfo_changed", "tokeninfo_change");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_ring_fragment_hottab, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //设置刷新头部view
        initPtrView(view);
        mRecommendRv = view.findViewById(R.id.rv_recommend);
        mRecommendRv.setHasFixedSize(false);
        mRecommendRv.setLoadingMoreEnabled(true);
        mRecommendRv.setLoadingListener(this);
        mRecommendRv.a(true);
        mLayoutManager = new NoPredLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecommendRv.setLayoutManager(mLayoutManager);
        mAdapter = new HotTabAdapter(getContext(), mPresenter, this);
        mRecommendRv.setAdapter(mAdapter);
    }


    @Override
    public HotTabPresenter createPresenter(Bundle bundle, Bundle bundle1, StatsLocInfo info) {
        // The bundle and info parameters are ignored; the fragment's own mStsLocInfo is passed.
        // This fragment fills both of the first two listener arguments.
        return new HotTabPresenter(getContext(), this, this, mStsLocInfo);
    }


    private void initPtrView(View view) {
        mPtrFrameLayout = view.findViewById(R.id.ptrlayout);
        // The header height is set to 20dp only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((PtrKuyinFrameLayout) mPtrFrameLayout).setHeaderHeight(DisplayUtil.dip2px(20, getContext()));
        }
        mPtrFrameLayout.setLoadingMinTime(LOADING_MIN_TIME);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frameLayout, View content, View header) {
                // A pull is allowed only when mRecommendRv, not the passed content view, is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frameLayout, mRecommendRv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mPresenter == null) return;
                // If a load is already running, the header is closed at once rather than starting
                // a second request.
                if (!mIsLoading) {
                    mIsLoading = true;
                    mPresenter.requestFirstPage(mPtrFrameLayout.isAutoRefresh());
                } else {
                    refreshComplete();
                }
            }
        });
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    @Override
    protected void requestOrLoadData() {
        // Cached data shows first. autoRefresh runs 1 s later and reaches onRefreshBegin, where
        // isAutoRefresh is true.
        mPresenter.loadCache();
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh();
            }
        }, 1000);
        StatsHelper.onOptEvent("FT02001", null);
    }


    /**
     * 刷新列表数据
     *
     * @param list
     */
    public void refreshRecommendList(boolean resetAdapter, List<IAdAbleData> list) {
        mAdapter.replaceData(list);
        // When true, the adapter is re-attached so every row is rebound; otherwise only a data
        // change is signalled.
        if (resetAdapter) {
            mRecommendRv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mIsLoading = false;
    }

    public void loadMoreComplete(boolean hasMore, int loadstate) {
        mLoadHasMore = hasMore;
        mLoadstate = loadstate;
        // The stored loadstate is passed on only when more pages exist; otherwise the fixed value
        // 2 is passed.
        mRecommendRv.a(false);
        if (mLoadHasMore) {
            mRecommendRv.a(loadstate);
        } else {
            mRecommendRv.a(2);
        }
    }


    /**
     * 刷新完成
     **/
    public void refreshComplete() {
        // Nothing happens unless the header is refreshing, so mRefreshComplete and the tips check
        // follow only a pull or auto refresh.
        if (mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        } else {
            return;
        }

        //是否需要显示推荐列表提示框
        mRefreshComplete = true;

        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1 s, the tips run only if the fragment is still attached, a home
                // implementation exists and it reports index 0 as current.
                if (Router.getInstance().getHomeImpl() == null || getActivity() == null) {
                    return;
                }

                if (Router.getInstance().getHomeImpl().getCurrentFragmentIndex(getActivity()) != 0){
                    return;
                }
                showTipsDialog();

            }
        }, 1000);
    }

    private void showTipsDialog() {
    }

    public void onlyShowDiyTips() {
    }

    public void refreshUser(int position) {
        mAdapter.refreshUser(position);
    }

    public RecyclerView.u getChildView(int adapterPos) {
        return mRecommendRv.findViewHolderForLayoutPosition(adapterPos);
    }

    /**
     * 刷新对应的铃声单元格
     */
    @Override
    public void onRefreshItem(int ringPos) {
        if (mAdapter != null) {
            mAdapter.notifyItemChangedByRingPos(ringPos);
        }
    }

    @Override
    public void onRefreshOneItem(int ringPos) {
        if (mAdapter != null) {
            // Adapter positions here are one ahead of ring positions, so ring 0 refreshes adapter
            // item 1.
            mAdapter.notifyItemChanged(ringPos + 1);
        }
    }

    /**
     * 刷新铃声列表
     */
    @Override
    public void onRefreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 停在第一个广告铃声出现的位置
     */
    @Override
    public void onScrollItemVisible(int ringPos) {
        if (mAdapter != null) {
            int adapterPos = mAdapter.getRingAtAdapterPosition(ringPos);
            // A negative adapter position means the ring is not in the list, so no scroll happens.
            if (adapterPos >= 0) {
                mRecommendRv.smoothScrollToPosition(adapterPos);
            }
        }
    }

    public HotTabAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The request is cancelled and the player stopped before the presenter is dropped. Later
        // handleMessage calls then see null and skip.
        if (mPresenter != null) {
            mPresenter.cancelRequest();
            mPresenter.stopPlayer();
            mPresenter = null;
        }

        // Removes any pending reload message so that none arrives after destroy.
        mHandler.removeCallbacksAndMessages(null);

        if (mReceiver != null) {
            // A failure while unregistering is printed, and destroy continues.
            try {
                getContext().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefreshData(List<?> dataList, boolean isMock) {
    }

    @Override
    public void onRefreshErrorTips(int errCode, String errorInfo) {

    }


    @Override
    public void onNoRefresh() {
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("userinfo_change".equals(action)) {
                String oldUserId = intent.getStringExtra("last_userid");
                // A logout is detected when the broadcast carries a previous user id and no user
                // is logged in now.
                if (StringUtil.isNotEmpty(oldUserId) && !UserMgr.getInstance().isLogin()) {
                    mExitLogin = true;
                    refresh();
                }
            } else if ("opinfo_changed".equals(action)) {
                mOpInfoChanged = true;
                refresh();
            } else if ("tokeninfo_change".equals(action)) {
                mUserLogin = true;
                refresh();
            }
        }
    };

    private void refresh() {
        // A reload runs on logout alone, or once both a token change and an operator-info change
        // have arrived, in either order. A token change alone sets mUserLogin and waits; a later
        // opinfo change finds both flags true and reloads.
        if (mExitLogin || (mUserLogin && mOpInfoChanged)) {
            if (mPresenter != null) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_REFRESH_RECOM, 1000);
            }

            // The flags are reset only when a reload is scheduled, so a lone token or opinfo flag
            // persists until its partner arrives.
            mUserLogin = false;
            mOpInfoChanged = false;
            mExitLogin = false;
            //清掉该实时查询接口的缓存结果，下次搜索不再显示
            RuntimeCacheMgr.getInstance().clearSearchRecomResult();
        }
    }

    @Override
    public void onLoadMore() {
        // While another load is running, the last stored hasMore and loadstate are re-applied
        // instead of starting a request.
        if (!mIsLoading) {
            mIsLoading = true;
            mPresenter.requestNextPage();
        } else {
            loadMoreComplete(mLoadHasMore, mLoadstate);
        }
    }

    @Override
    public void onLoadMoreData(List<?> dataList, boolean hasMore) {
    }

    @Override
    public void onLoadMoreErrorTips(int errCode, String errorInfo) {
    }

    @Override
    public void onNoMore() {

    }

    @Override
    public void onViewVisibleChanged(boolean visible) {
        if (visible) {
            StatsHelper.onOptEvent("FT02001", null);
            // Becoming visible logs the page event and, after a finished refresh, runs the tips
            // check again.
            if (mRefreshComplete) {
                showTipsDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

/*
 * Shows the home recommendation tab: a pull-to-refresh list whose header holds a rotating banner,
 * with at most one native ad placed at flipper slot 1. requestOrLoadData loads the presenter's
 * cache and then starts an automatic pull refresh a second later. Each pull refresh asks the
 * presenter for the first page and asks the ad SDK for banner ads. The presenter reports back
 * through refreshBanner, refreshRecommendList, loadMoreComplete and refreshComplete, and the ad
 * callback rebuilds the banner from the last stored banner column. mIsLoading is shared by pull
 * refresh and load-more so the two never overlap. Login, logout and preference broadcasts set
 * flags that may schedule a delayed first-page reload through the handler.
 */
package com.iflytek.ringres.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.ad.AdConfig;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizringbase.impl.IRecommendTabListView;
import com.iflytek.kuyin.libad.ADApiFactory;
import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.BroadcastHelper;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.flipper.EnViewFlipper;
import com.iflytek.lib.view.flipper.EnViewFlipperListener;
import com.iflytek.lib.view.ptrkuyin.PtrKuyinFrameLayout;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;
import com.iflytek.ringres.recommend.adapter.RecommendTabAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des：首页推荐页
 */

public class RecommendTabFragment extends BaseFragment<RecommendTabPresenter> implements IRecommendTabListView,
        OnNativeAdsListener, EnViewFlipperListener, XRecyclerView.a_2 {
    private static final String TAG = "RecommendTabFragment";
    // banner广告位置
    private static final int POSITION_BANNER_AD = 1;
    // banner广告请求数量
    private static final int COUNT_BANNER_AD = 2;
    // 默认轮播时间
    private static final int DEFAULT_TIME_DELAY = 4000;
    // 最小的下拉刷新加载时间
    private static final int LOADING_MIN_TIME = 1000;
    /**
     * 启动轮播图消息
     */
    private static final int MSG_WHAT_START_FLIPPING = 100;
    /**
     * 刷新推荐列表消息
     */
    private static final int MSG_WHAT_START_REFRESH_RECOM = 200;

    // 是否从推送进入
    public static final String EXTRA_FROM_PUSH = "from_push";
    /**
     * When true, requestOrLoadData stops after loading the cache, so the first network refresh
     * waits until onResume follows an onPause; onResume then clears the flag and calls
     * requestOrLoadData again.
     */
    private boolean mFromPush = false;
    /**
     * 下拉刷新的控件
     */
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * 头部组件
     */
    private View mHeaderView;
    // 轮播布局
    private EnViewFlipper mBannerFlipper;
    // 小圆点布局
    private LinearLayout mDotsLayout;

    // 推荐列表控件
    private XRecyclerView mRecommendRv;
    /**
     * 推荐列表适配器
     */
    private RecommendTabAdapter mAdapter;

    // 管理banner轮播的分页标志已经选中状态
    private ImageView[] mPagerDots;
    // banner轮播广告
    private ArrayList<INativeAd> mBannerAdList;
    /**
     * The ad currently shown in slot POSITION_BANNER_AD. It is kept so the next banner rebuild can
     * destroy it when it is replaced, and so pause, resume and destroy can be forwarded to it.
     */
    private INativeAd mBannerAd;
    /**
     * Total number of flipper pages, counting banner columns plus at most one ad. Used for the dot
     * count and as the modulus in syncPageDotStatus.
     */
    private int mBannerSize;
    // 广告
    private AbstractAdApi mAdImpl;
    // 当前广告类型
    private String mAdType;

    // banner轮播广告对应的bannercol
    private ColRes mBannerColRes;
    // 是否放置轮播图广告
    private boolean mInsertBannerAd = false;

    /**
     * 是否暂停
     */
    private boolean mPause;
    /**
     * 退出登录
     */
    private boolean mExitLogin;
    /**
     * 用户登录
     */
    private boolean mUserLogin;
    /**
     * 偏好有更改
     */
    private boolean mOpInfoChanged;
    /**
     * 是否加载更多
     */
    private boolean mLoadHasMore;
    /**
     * 加载更多是的加载状态(如错误)
     */
    private int mLoadstate;

    /**
     * 是否正在刷新或加载
     */
    private boolean mIsLoading;

    /**
     * Kept as a field so onScrollItemVisible can ask it for the last visible position.
     */
    private NoPredLinearLayoutManager mLayoutManager;

    /**
     * 点击坐标
     */
    private Point mDownPoint;
    /**
     * 抬起坐标
     */
    private Point mUpPoint;

    /**
     * Each broadcast only sets a flag; refresh() decides whether to reload. A logout is recognised
     * when userinfo_change carries a non-empty last_userid and UserMgr no longer reports a
     * logged-in user.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("userinfo_change".equals(action)) {
                String lastId = intent.getStringExtra("last_userid");
                if (StringUtil.isNotEmpty(lastId)
                        && !UserMgr.getInstance().isLogin()) {
                    mExitLogin = true;
                    refresh();
                }
            } else if ("opinfo_changed".equals(action)) {
                mOpInfoChanged = true;
                refresh();
            } else if ("tokeninfo_change".equals(action)) {
                //登录成功
                mUserLogin = true;
                refresh();
            }
        }
    };

    @Override
    protected void handleMessage(Message msg) {
        // Messages reach here only through mHandler's delayed sends. The flip message comes from
        // onResume, refreshBanner and onViewVisibleChanged; the refresh message comes from
        // refresh().
        switch (msg.what) {
            case MSG_WHAT_START_FLIPPING:
                startFlip();
                break;
            case MSG_WHAT_START_REFRESH_RECOM:
                Logger.log().e("cyli8","刷新首页");
                if (mPresenter != null) {
                    // Passes false here, whereas the pull-to-refresh path passes whether the
                    // refresh came from autoRefresh.
                    mPresenter.requestFirstPage(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFromPush = bundle.getBoolean(EXTRA_FROM_PUSH, false);
        }
        // Registered in onCreate and unregistered in onDestroy, so the receiver stays registered
        // across view recreation.
        BroadcastHelper.registerReceiver(getContext(), mReceiver, "userinfo_change",
                "opinfo_changed",
                "tokeninfo_change");
    }

    /**
     * 登录用户时刷新推荐列表
     */
    private void refresh() {
        // A logout alone triggers a reload, but a login needs both the token flag and the
        // preference flag. For example, tokeninfo_change alone does nothing; a later
        // opinfo_changed makes both flags true and schedules the reload. The flags are reset only
        // once the condition has held.
        if (mExitLogin || (mUserLogin && mOpInfoChanged)) {
            if (mPresenter != null){
                // Goes through the handler with a one-second delay instead of calling the
                // presenter directly; handleMessage performs the actual first-page request.
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_REFRESH_RECOM,
                            1000L);
            }
            mUserLogin = false;
            mOpInfoChanged = false;
            mExitLogin = false;
            // 切换用户时清空推荐缓存
            RuntimeCacheMgr.getInstance().clearSearchRecomResult();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params of the XML root are not applied by the
        // inflater.
        View view = inflater.inflate(R.layout.biz_ring_fragment_recommendtab, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // 下拉刷新浮层
        initPtrView(view);
        // The header is handed to the adapter and scrolls as the list's first item; this is why
        // onRefreshOneItem adds 1 to data positions.
        mHeaderView = View.inflate(getContext(), R.layout.biz_ring_recommend_header_layout, null);
        // banner和快捷按钮
        initHeaderView();

        mRecommendRv = (XRecyclerView) view.findViewById(R.id.rv_recommend);
        mRecommendRv.setHasFixedSize(false);
        mRecommendRv.setLoadingMoreEnabled(true);
        mRecommendRv.setLoadingListener(this);
        mRecommendRv.a(true);
        // 1 为纵向布局
        mLayoutManager = new NoPredLinearLayoutManager(getContext(), 1, false);
        mRecommendRv.setLayoutManager(mLayoutManager);
        mAdapter = new RecommendTabAdapter(getContext(), mPresenter, this);
        mAdapter.setHeaderView(mHeaderView);
        mRecommendRv.setAdapter(mAdapter);
    }

    @Override
    public RecommendTabPresenter createPresenter(Bundle savedInstanceState,
                                                 Bundle intentArgs, StatsLocInfo statsLocInfo) {
        // The fragment is passed twice because it implements both view roles the presenter
        // expects.
        return new RecommendTabPresenter(getContext(), this, this, mStsLocInfo);
    }

    /**
     * 下拉刷新控件
     *
     * @param view 根布局
     */
    private void initPtrView(View view) {
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptrlayout);
        // On API 26 and above the header height is set to 20dp. The cast requires the ptrlayout
        // view to be a PtrKuyinFrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((PtrKuyinFrameLayout) mPtrFrameLayout).setHeaderHeight(DisplayUtil.dip2px(20, getContext()));
        }
        // The refresh header stays visible for at least 1000 ms, even if data arrives sooner.
        mPtrFrameLayout.setLoadingMinTime(LOADING_MIN_TIME);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content,
                                             View header) {
                // A pull is accepted only when the recycler view itself, not the content argument,
                // cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout,
                        mRecommendRv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                if (mPresenter == null) {
                    return;
                }
                // When a load-more or an earlier refresh is still running, this pull is closed at
                // once via refreshComplete. mIsLoading is set back to false in
                // refreshRecommendList.
                if (!mIsLoading) {
                    // 刷新时先停止轮播
                    stopFlip();
                    mIsLoading = true;
                    mPresenter.requestFirstPage(mPtrFrameLayout.isAutoRefresh());
                    // 下拉刷新广告
                    loadBannerAd();
                } else {
                    refreshComplete();
                }
            }
        });
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    private void initHeaderView() {
        mBannerFlipper = (EnViewFlipper) mHeaderView.findViewById(R.id.banner_flipper);
        int screenWidth = DeviceInformation.getDeviceWidth(getActivity());
        // Keeps a 1080:600 aspect ratio. For example, a 720 px wide screen gives 720 * 600 / 1080
        // = 400 px. Multiplying before dividing avoids integer truncation of the ratio.
        mBannerFlipper.getLayoutParams().height = screenWidth * 600 / 1080;
        mBannerFlipper.addOnFlippedListener(this);
        mBannerFlipper.setInAnimation(getActivity(), R.anim.lib_view_push_left_in, R.anim.lib_view_push_right_in);
        mBannerFlipper.setOutAnimation(getActivity(), R.anim.lib_view_push_left_out, R.anim.lib_view_push_right_out);

        mDotsLayout = (LinearLayout) mHeaderView.findViewById(R.id.banner_dots);

        // 默认放置一张占位图
        mBannerFlipper.removeAllViews();
        View flipperView = LayoutInflater.from(getContext()).inflate(
                R.layout.lib_view_simple_drawee_view, null);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) flipperView.findViewById(R.id.simple_drawee_view);
        GenericDraweeHierarchy gradeHierarchy = simpleDraweeView.getHierarchy();
        gradeHierarchy.setPlaceholderImage(R.mipmap.lib_view_banner_placeholder, ScalingUtils.ScaleType.CENTER_INSIDE);
        mBannerFlipper.addView(flipperView);
        // 记录按下和抬起的坐标，用于广告点击上报
        mBannerFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownPoint = new Point((int) event.getX(), (int) event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mUpPoint = new Point((int) event.getX(), (int) event.getY());
                }
                return false;
            }
        });
    }

    @Override
    protected void requestOrLoadData() {
        // Cached data is shown first; the network refresh follows below unless the page was opened
        // from a push.
        mPresenter.loadCache();

        if (mFromPush) {
            return;
        }
        Logger.log().e(TAG, "requestOrLoadData");
        // The posted autoRefresh drives onRefreshBegin, where isAutoRefresh() reports true.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh();
            }
        },1000);
        // The same stats event is also sent from onViewVisibleChanged.
        StatsHelper.onOptEvent("FT02001", null);
    }

    @Override
    public void onResume() {
        Logger.log().e(TAG, "onResume");
        super.onResume();
        // mPause is set only in onPause, so the first onResume after creation skips this block.
        if (mPause) {
            if (mFromPush) {
                mFromPush = false;
                requestOrLoadData();
            } else {
                // Otherwise flipping restarts after a 4-second delay rather than immediately.
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_FLIPPING, DEFAULT_TIME_DELAY);
            }
            mPause = false;
        }
        // The ad SDK object is told about the lifecycle so it can pause and resume its own work.
        if (mBannerAd != null) {
            mBannerAd.onResume();
        }
    }

    @Override
    public void onPause() {
        Logger.log().e(TAG, "onPause");
        super.onPause();
        stopFlip();
        mPause = true;
        if (mBannerAd != null) {
            mBannerAd.onPause();
        }
    }

    private void loadBannerAd() {
        // Dropping the old list means a banner rebuild that happens before the new ads arrive
        // shows no stale ad.
        if (mBannerAdList != null) {
            mBannerAdList = null;
        }

        // The config picks the first valid provider in a fixed order: qihu, then Baidu, then
        // iflytek. If none is valid, no request is made and the list stays null, so the next
        // rebuild has no ad slot.
        AdConfig adConfig = GlobalConfigCenter.getInstance().getAdConfig("ad.sdk.bn");
        if (adConfig.isValidQihuType()) {
            // A provider different from the last request destroys the old API object; the same
            // provider reuses it.
            releaseAdImplIfTypeChanged("2");
            if (mAdImpl == null) {
                mAdImpl = ADApiFactory.getAdApi(1);
            }
            String adPlaceId = getString(R.string.biz_ring_qihu_banner_ad_placeid);
            // Requests COUNT_BANNER_AD (2) ads, but refreshBanner uses only the first one.
            mAdImpl.loadNativeAds(getContext(), this, adPlaceId, COUNT_BANNER_AD);
            mAdType = "2";
            // Logged after mAdType is assigned, so the event carries the new type.
            optAdEvent("FT74001");
        } else if (adConfig.isValidBaiDuType()) {
            releaseAdImplIfTypeChanged("1");
            if (mAdImpl == null) {
                mAdImpl = ADApiFactory.getAdApi(2);
            }
            String adPlaceId = getString(R.string.biz_ring_baidu_banner_ad_placeid);
            mAdImpl.loadNativeAds(getContext(), this, adPlaceId, COUNT_BANNER_AD);
            mAdType = "1";
            optAdEvent("FT74001");
        } else if (adConfig.isValidIflytekType()) {
            releaseAdImplIfTypeChanged("4");
            if (mAdImpl == null) {
                mAdImpl = ADApiFactory.getAdApi(4);
            }
            String adPlaceId = getString(R.string.biz_ring_iflytek_banner_ad_placeid);
            mAdImpl.loadNativeAds(getContext(), this, adPlaceId, COUNT_BANNER_AD);
            mAdType = "4";
            optAdEvent("FT74001");
        }
    }

    private void releaseAdImplIfTypeChanged(String adType) {
        // On the first call mAdType is null but mAdImpl is also null, so nothing is released.
        if (mAdImpl != null && !adType.equals(mAdType)) {
            mAdImpl.destroy();
            mAdImpl = null;
        }
    }

    private void optAdEvent(String event) {
        Map<String, String> params = new HashMap<>();
        params.put("d_advertype", mAdType);
        StatsHelper.onOptEvent(event, params);
    }

    @Override
    public void onAdLoadSuccess(int requestCode, ArrayList<INativeAd> adList) {
        // Rebuilds using the last stored banner column. If that is null or empty, refreshBanner
        // returns early and the ads are applied on the next banner refresh.
        mBannerAdList = adList;
        Logger.log().e(TAG, "banner广告加载成功：" + ListUtils.size(mBannerAdList) + "个");
        refreshBanner(mBannerColRes);
    }

    @Override
    public void onAdLoadFailed(int requestCode, int errorCode, String errorMsg) {
        // A failure only logs, and the banner keeps its current pages without an ad.
        Logger.log().e(TAG, "banner广告加载失败：" + errorMsg);
    }

    @Override
    public void onViewFlipped(int displayedId, View view) {
        if (view != null) {
            // 切换时加载当前图像
            if (view instanceof SimpleDraweeView) {
                // The URL was stored as a tag by loadBannerImg; the image is loaded again each
                // time such a page flips in.
                String url = (String) view.getTag(R.id.biz_ring_img_url_tag);
                if (!TextUtils.isEmpty(url)) {
                    FrescoHelper.loadImage((SimpleDraweeView) view, url);
                }
            }
            // 处理广告
            if (displayedId == POSITION_BANNER_AD && mInsertBannerAd && mBannerAd != null) {
                mBannerAd.onAdShowed(view);
                Logger.log().e(TAG, "第" + displayedId + "个banner广告曝光");
                optAdEvent("FT74002");
            }
        }
        // Dots are synced even when the flipped view is null.
        syncPageDotStatus(displayedId);
    }

    /**
     * 根据点击的轮播图位置同步小圆点状态
     *
     * @param position 轮播图位置
     */
    private void syncPageDotStatus(int position) {
        if (mPagerDots == null || mDotsLayout == null || mPagerDots.length == 0) {
            return;
        }
        // 只有一条轮播数据时，隐藏下方的小圆点
        if (mBannerSize <= 1) {
            mDotsLayout.setVisibility(View.GONE);
            return;
        }
        // The displayed index is wrapped by the page count. For example, 3 columns plus 1 ad give
        // mBannerSize 4, and displayedId 5 selects dot 1.
        int curItem = position % mBannerSize;
        // Guards against a dot array shorter than the page count, for example after a rebuild with
        // fewer pages.
        if (curItem < mPagerDots.length) {
            for (int i = 0; i < mPagerDots.length; i++) {
                if (i == curItem) {
                    mPagerDots[i].setBackgroundResource(R.drawable.lib_view_banner_dot_sel);
                } else {
                    mPagerDots[i].setBackgroundResource(R.drawable.lib_view_banner_dot_nor);
                }
            }
        }
    }

    @Override
    public boolean onChildViewClick(View view, int position) {
        if (view != null) {
            // 点击广告
            if (position == POSITION_BANNER_AD && mInsertBannerAd && mBannerAd != null) {
                mBannerAd.onAdClick(getActivity(), view, mDownPoint, mUpPoint);
                optAdEvent("FT74003");
                return true;
            }
            // 点击轮播图
            if (mPresenter != null) {
                // 处理广告对轮播图坐标的影响
                if (position > POSITION_BANNER_AD && mInsertBannerAd) {
                    position -= POSITION_BANNER_AD;
                }
                mPresenter.onClickGotoBannerDetail(position);
                return true;
            }
        }
        // Returned when the view is null or the presenter has already been cleared in onDestroy.
        return false;
    }

    public void refreshBanner(ColRes colRes) {
        // Skips work once the fragment is detached, since inflation and getString need a context.
        if (getContext() == null || getActivity() == null) {
            return;
        }
        // Stored even when empty, because onAdLoadSuccess rebuilds from this field.
        mBannerColRes = colRes;
        int bannerSize = 0;
        if (mBannerColRes != null) {
            bannerSize = ListUtils.size(mBannerColRes.cols);
        }
        // With no columns, the existing pages, including the placeholder, and mBannerSize are left
        // untouched.
        if (bannerSize < 1) {
            return;
        }
        int bannerAdSize = ListUtils.size(mBannerAdList);
        // Caps the ad count at POSITION_BANNER_AD (1). For example, 2 loaded ads still add only
        // one page.
        if (bannerAdSize > POSITION_BANNER_AD) {
            bannerAdSize = POSITION_BANNER_AD;
        }
        // 轮播总数为轮播图数与广告数之和
        mBannerSize = bannerSize + bannerAdSize;
        // Cleared before rebuilding; it becomes true only once an ad page is actually added.
        mInsertBannerAd = false;
        if (mBannerSize > 0) {
            mBannerFlipper.removeAllViews();
            for (int i = 0; i < mBannerSize; i++) {
                if (i == POSITION_BANNER_AD) {
                    // When no ad is available, mBannerAd becomes null and slot 1 falls through to
                    // show column 1 instead.
                    INativeAd newBannerAd = ListUtils.getItem(mBannerAdList, 0);
                    // The previous ad is destroyed only when a different object replaces it. The
                    // same object is kept and registered again on the new container view.
                    if (mBannerAd != null && mBannerAd != newBannerAd) {
                        mBannerAd.onDestroy();
                    }
                    mBannerAd = newBannerAd;
                    if (mBannerAd != null) {
                        RelativeLayout adView = (RelativeLayout) View.inflate(getContext(), R.layout.core_biz_layout_container_banner_ad, null);
                        SimpleDraweeView draweeView = (SimpleDraweeView) adView.findViewById(R.id.sdv_ad);
                        loadBannerImg(draweeView, mBannerAd.getContentImg());
                        TextView tv = (TextView) adView.findViewById(R.id.tv_title);
                        tv.setText(String.format(getString(R.string.core_biz_banner_ad_title),
                                mBannerAd.getAdSource(), mBannerAd.getAdTitle()));
                        mBannerFlipper.addView(adView);
                        // Registers the container with the ad SDK so it can handle interaction on
                        // that view.
                        mBannerAd.registerViewForInteraction(adView);
                        mInsertBannerAd = true;
                        // Skips the column lookup, because this slot is taken by the ad.
                        continue;
                    }
                }
                // 处理广告对轮播图坐标的影响
                int position = i;
                // Same shift as in onChildViewClick: with an ad inserted, i = 2 maps to column 1
                // and i = 3 to column 2.
                if (position > POSITION_BANNER_AD && mInsertBannerAd) {
                    position -= POSITION_BANNER_AD;
                }

                ColRes item = ListUtils.getItem(mBannerColRes.cols, position);
                // When getItem yields null the page is skipped without adding a view, so the
                // flipper can end up with fewer views than mBannerSize.
                if (item == null) {
                    continue;
                }
                View flipperView = LayoutInflater.from(getContext()).inflate(
                        R.layout.lib_view_simple_drawee_view, null, false);
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) flipperView.findViewById(R.id.simple_drawee_view);
                loadBannerImg(simpleDraweeView, item.simg);
                mBannerFlipper.addView(flipperView);
            }
            mBannerFlipper.setFlipInterval(DEFAULT_TIME_DELAY);
            initPagerLoop();
            // Flipping is scheduled with a delay and only when there is more than one page.
            if (mBannerSize > 1) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_FLIPPING, DEFAULT_TIME_DELAY);
            }
        }
    }

    private void loadBannerImg(SimpleDraweeView bannerImg, String urlStr) {
        // The URL tag lets onViewFlipped reload this image when the page flips in.
        bannerImg.setTag(R.id.biz_ring_img_url_tag, urlStr);
        GenericDraweeHierarchy gradeHierarchy = bannerImg.getHierarchy();
        gradeHierarchy.setPlaceholderImage(R.mipmap.lib_view_banner_placeholder, ScalingUtils.ScaleType.CENTER_INSIDE);
        FrescoHelper.loadImage(bannerImg, urlStr);
    }

    /**
     * 启动View Flipper
     */
    private void startFlip() {
        // The isFlipping checks make startFlip and stopFlip harmless to call repeatedly.
        if (mBannerFlipper != null && !mBannerFlipper.isFlipping()) {
            mBannerFlipper.startFlipping();
        }
    }

    /**
     * 停止轮播
     */
    private void stopFlip() {
        if (mBannerFlipper != null && mBannerFlipper.isFlipping()) {
            mBannerFlipper.stopFlipping();
        }
    }

    private void initPagerLoop() {
        // 只有一条轮播数据时，隐藏下方的小圆点
        if (mBannerSize <= 1) {
            mDotsLayout.setVisibility(View.GONE);
            if (mPagerDots != null) {
                mDotsLayout.removeAllViews();
                mPagerDots = null;
            }
            return;
        }
        mDotsLayout.setVisibility(View.VISIBLE);
        mDotsLayout.removeAllViews();
        mPagerDots = new ImageView[mBannerSize];
        // Dots are 6dp with 3dp margins on each side, so their centres are 12dp apart. The first
        // dot starts selected.
        int size = DisplayUtil.dip2px(6, getActivity());
        for (int i = 0; i < mBannerSize; i++) {
            ImageView dotImg = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dotImg.setLayoutParams(lp);
            mPagerDots[i] = dotImg;
            mDotsLayout.addView(dotImg);
            if (i == 0) {
                mPagerDots[i].setBackgroundResource(R.drawable.lib_view_banner_dot_sel);
            } else {
                mPagerDots[i].setBackgroundResource(R.drawable.lib_view_banner_dot_nor);
            }
        }
    }

    public void refreshRecommendList(boolean hasMore, List<IAdAbleData> recommendList) {

        // Setting the adapter again when more pages exist resets the list's load-more footer to
        // its initial state. Clearing mIsLoading afterwards allows the next refresh or load-more
        // to start.
        mAdapter.replaceData(recommendList);
        if (hasMore) {
            //下拉刷新适配器恢复成初始状态
            mRecommendRv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mIsLoading = false;
    }

    public void loadMoreComplete(boolean hasMore, int state) {
        // Stored so onLoadMore can replay the last footer state when a load is already in
        // progress.
        mLoadHasMore = hasMore;
        mLoadstate = state;
        mRecommendRv.a(false);
        if (hasMore) {
            mRecommendRv.a(state);
        } else {
            // 2 为没有更多数据
            mRecommendRv.a(2);
        }
    }

    public void refreshComplete() {
        // Guarded because this is also called from onRefreshBegin when no refresh may be in
        // progress.
        if (mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    public void refreshRanktopCategory(ColRes colRes) {

    }

    /**
     * 刷新歌手推荐列表
     *
     * @param index 位置
     */
    public void refreshUser(int index) {
        // Delegates to the adapter, which resolves the index within its own data.
        mAdapter.refreshUser(index);
    }

    public void refreshShortcut(ColRes colRes) {

    }

    //通用列表功能

    /**
     * 获取指定位置的ViewHolder
     *
     * @param position 布局位置
     * @return ViewHolder
     */
    public RecyclerView.u getChildView(int position) {
        // RecyclerView returns null when no holder is bound at that layout position. Layout
        // positions include the header.
        return mRecommendRv.findViewHolderForLayoutPosition(position);
    }

    @Override
    public void onRefreshItem(int position) {
        if (mAdapter != null) {
            // The adapter maps the ring position to its adapter position, accounting for the
            // header.
            mAdapter.notifyItemChangedByRingPos(position);
        }
    }

    /**
     * 刷新单项，位置需加上头部
     *
     * @param position 数据位置
     */
    @Override
    public void onRefreshOneItem(int position) {
        if (mAdapter != null) {
            // Adds 1 for the header. For example, data index 0 becomes adapter position 1.
            mAdapter.notifyItemChanged(position + 1);
        }
    }

    @Override
    public void onRefreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 该项位于最后可见位置之后时，滚动到该项
     *
     * @param position 铃声位置
     */
    @Override
    public void onScrollItemVisible(int position) {
        if (mAdapter != null) {
            //需要把banner位置算进去
            int ringPosition = mAdapter.getRingAtAdapterPosition(position);
            if (ringPosition < 0) {
                return;
            }
            // Scrolls only when the item lies below the last visible row; items above are not
            // scrolled to.
            if (ringPosition > mLayoutManager.findLastVisibleItemPosition()) {
                mRecommendRv.scrollToPosition(ringPosition);
            }
        }
    }

    public RecommendTabAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is nulled so that later handler and pull callbacks, which check
        // mPresenter, do nothing. All handler messages are then removed, including pending flips
        // and reloads.
        if (mPresenter != null) {
            mPresenter.cancelRequest();
            mPresenter.stopPlayer();
            mPresenter = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        stopFlip();
        if (mReceiver != null) {
            try {
                // Any exception from unregistering is caught and printed, so the remaining cleanup
                // still runs.
                getContext().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both the shown ad and the provider API object are released so the SDK can free its
        // resources.
        if (mBannerAd != null) {
            mBannerAd.onDestroy();
        }
        if (mAdImpl != null) {
            mAdImpl.destroy();
            mAdImpl = null;
        }
    }

    @Override
    public void onLoadMore() {
        // Shares mIsLoading with pull refresh. While a load is running, the footer is closed at
        // once using the last stored hasMore and state.
        if (!mIsLoading) {
            mIsLoading = true;
            mPresenter.requestNextPage();
        } else {
            loadMoreComplete(mLoadHasMore, mLoadstate);
        }
    }

    @Override
    public void onViewVisibleChanged(boolean isVisible) {
        //页面可见时启用轮播，不可见时关闭轮播
        if (isVisible) {
            // Flipping restarts only after the delay, matching the behaviour in onResume.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_FLIPPING, DEFAULT_TIME_DELAY);
            StatsHelper.onOptEvent("FT02001", null);
        } else {
            stopFlip();
        }
    }


    @Override
    public void onAdClicked() {
    }

    @Override
    public void onLoadMoreErrorTips(int errorCode, String errorMsg) {

    }

    @Override
    public void onLoadMoreData(List<?> listData, boolean hasMore) {
    }

    @Override
    public void onNoMore() {

    }

    @Override
    public void onNoRefresh() {

    }

    @Override
    public void onRefreshData(List<?> listData, boolean hasMore) {

    }

    @Override
    public void onRefreshErrorTips(int code, String msg) {
    }
}

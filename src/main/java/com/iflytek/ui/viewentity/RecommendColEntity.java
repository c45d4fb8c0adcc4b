/*
 * Builds and drives a recommendation page from one QueryColResResult. The page has a looping
 * banner, up to four shortcut tiles, a featured list of at most five rings, an album grid, a rank
 * card and two category grids. Data comes from an application-held copy, from mLoadingDataTask, or
 * from a network column query, and always lands in refreshUI, which shows only the sections that
 * have data. The featured list swaps to other batches through changeRing2, which pages
 * recommendation results into mJXRing and fetches more when that pool runs short. Network replies,
 * timeouts, downloader and player events come back through listener callbacks, and the UI handler
 * runs the banner's 5-second auto-advance.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.FixedSpeedScroller;
import com.iflytek.control.LinearLayoutForListView;
import com.iflytek.control.MyViewPager;
import com.iflytek.control.NoScrollGridView;
import com.iflytek.control.dialog.RingCheckDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResResult;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResRequest;
import com.iflytek.http.protocol.query_recom_wks.QueryRecomKwsResult;
import com.iflytek.http.protocol.query_recom_wks.QueryRecomWksRequest;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryreccolres.QueryColResRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.RequestManager;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.ColumnListActivity;
import com.iflytek.ui.DayRegisterActivity;
import com.iflytek.ui.DiyThemeDetailActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.ShortCutDetailActivity;
import com.iflytek.ui.StarZoneActivity;
import com.iflytek.ui.act.CategoryActivity;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;
import com.iflytek.ui.viewentity.adapter.ColResPagerAdapter;
import com.iflytek.ui.viewentity.adapter.ColResGridAdapter;
import com.iflytek.ui.viewentity.adapter.ProcessTask;
import com.iflytek.ui.viewentity.adapter.MessageCallback;
import com.iflytek.ui.viewentity.adapter.RingItemListener;
import com.iflytek.ui.viewentity.adapter.ColResItemListener;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.AppInitUtils;
import com.iflytek.utility.LoadingAnimator;
import com.iflytek.utility.WebUtil;
import com.iflytek.utility.FrescoUtil;
import com.lg.lrcview_master.DisplayUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as pager listener, click listener, pull-to-refresh listener, downloader
 * listener, response listener and row callback target, so all of them share the fields below.
 * Helper runnables and click listeners are built with this. Many fields and methods are
 * package-visible instead of private, so those helpers can reach the same state.
 */
@SuppressLint("InflateParams")
public class RecommendColEntity extends BaseBLIViewEntity implements OnPageChangeListener, View.OnClickListener, OnRefreshListener2, RingManagerCallback, DownloadProgressListener, ResponseListener,
        RingItemListener, ColResItemListener {

    /**
     * Source codes passed to the goto methods near the end of the class. Each method maps its code
     * to a from_pid extra and, for some codes, an analytics event. A code with no case keeps that
     * method's default from_pid.
     */
    private static final int CATEGORY_FROM_MORE = 1;
    private static final int CATEGORY_FROM_BANNER = 0;

    private static final int COLUMN_FROM_BANNER = 0;
    /**
     * Package-visible codes; no code in this class passes them, so they are the values other
     * classes in the package can hand to gotoColumnDetailByColres and gotoAlbumDetailByColres.
     */
    static final int COLUMN_FROM_HOT = 1;
    static final int COLUMN_FROM_ORIGINAL = 2;

    private static final int ALBUM_FROM_BANNER = 0;
    static final int ALBUM_FROM_HOT = 1;

    private static final int RANKTOP_FROM_BANNER = 0;
    private static final int RANKTOP_FROM_LABEL = 1;
    private static final int RANKTOP_FROM_HOT = 2;

    private static final int SPEAKER_FROM_BANNER = 0;

    /**
     * Handler code for "data ready", handled in handleOtherUIMessage. The handler also uses the
     * literals 1, 3 and 4 as codes, so this value must stay distinct from them.
     */
    static final int MSG_LOADED_DATA = 2;
    /**
     * Caps the banner pages at ten in refreshUI. initPagerLoop and onPageSelected apply the same
     * cap with a literal 10, so the three places must agree.
     */
    private static final int MAX_BANNER = 10;

    /**
     * Location tags sent as the tag_loc extra to launched screens and used as analytics locations.
     */
    public static final String LOC_BANNER = "推荐|精选|Banner";
    public static final String LOC_JINGXUAN = "推荐|精选|精选铃声";
    public static final String LOC_HOTALBUM = "推荐|精选|专辑";

    public RecommendColEntity(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        // The base handler runs first; only the codes below are handled here.
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
            // The loader has finished, so loading may start again. With a result, the page is
            // drawn at once and then setRefreshing(false) is called. In this pull-to-refresh
            // library that call enters the refreshing state without scrolling and calls the
            // refresh listener, so onPullDownToRefresh sends a fresh network query. With no
            // result, a network query with a wait dialog runs instead.
            case MSG_LOADED_DATA: {
                mIsLoadingData = false;
                if (mColResResult != null) {
                    refreshUI();
                    if (mScrollView != null) {
                        mScrollView.setRefreshing(false);
                    }
                } else {
                    queryCol(true);
                }
            }
                break;

            // banner auto scroll
            case 1: {
                pagerLoop();
            }
                break;
            // scroll back to top
            case 3: {
                // Posted 300 ms after a successful column query has redrawn the sections, so the
                // inner scroll view returns to the top of the new content.
                mScrollView.getRefreshableView().scrollTo(0, 0);
            }
                break;
            // end of the change-ring animation
            case 4: {
                // Posted 500 ms after changeRing or changeRing2 start the spinner for a batch swap
                // done locally; this stops the spin.
                mChangeRingIcon.clearAnimation();
            }
                break;
        }
    }

    @Override
    protected View createView() {
        // With a null parent, the root's layout_ attributes are dropped; the class-level
        // InflateParams suppression covers this.
        View view = LayoutInflater.from(mContext).inflate(R.layout.reccol_layout, null);

        initView(view);
        // Read later when onClickComment builds its StatInfo.
        mLocType = NewStat.LOCTYPE_RECOMJX;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // There is no usable data. If a load already completed (mLoadedData) and still gave
        // nothing, the page skips the rest and goes to the network with a wait dialog. Otherwise
        // the first load starts and the method continues, so the banner timer still gets armed.
        if (mColResResult == null || mColResResult.mColres == null || mColResResult.mColres.isEmpty()) {
            if (mLoadedData) {
                if (mEmptyLayout != null) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
                queryCol(true);
                return;
            } else
                loadData();
        }
        // Re-arms the banner auto-advance that onPause removed; the first tick comes after 5000
        // ms.
        mUIHandler.removeMessages(1);
        mUIHandler.sendEmptyMessageDelayed(1, 5000);
        // mCheckTime only becomes true in onPause, so this staleness check applies only to return
        // visits. When the result reports isTimeInvaild, setRefreshing(false) starts a pull
        // refresh. Otherwise the row states, scroll position and caller are restored and compared
        // instead.
        if (mCheckTime && mColResResult != null && mColResResult.isTimeInvaild() && mScrollView != null) {
            mScrollView.setRefreshing(false);
        } else {
            if (mRingAdapter != null) {
                mRingAdapter.notifyDataSetChanged();
            }
            // -1 means onPause has never recorded a position.
            if (mScrollPos >= 0) {
                mScrollView.getRefreshableView().scrollTo(0, mScrollPos);
            }
            // Refreshes when the caller saved in onPause differs from the current one in either
            // direction. Example: saved empty and now "x" refreshes; saved "x" and now empty also
            // refreshes, because "x".equals(null) is false; both empty does not.
            String caller = AppContext.getInstance().getConfigInfo().getCaller();
            if ((StringUtils.isEmpty(mCurCaller) && StringUtils.isNotEmpty(caller) || (StringUtils.isNotEmpty(mCurCaller) && !(mCurCaller.equals(caller)))) && mScrollView != null) {
                mScrollView.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onPhoneLoginSuccess() {
        super.onPhoneLoginSuccess();
        // The rows are redrawn after login so their per-account state is drawn again.
        if (mRingAdapter != null) {
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void bindCallerSuccess() {
        super.bindCallerSuccess();
        if (mRingAdapter != null) {
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner auto-advance while the page is not visible.
        if (mUIHandler != null) {
            mUIHandler.removeMessages(1);
        }
        // Arms the staleness and caller checks for the next onResume.
        mCheckTime = true;
        // Saved so onResume can scroll back to the same place.
        mScrollPos = mScrollView.getRefreshableView().getScrollY();
        mCurCaller = AppContext.getInstance().getConfigInfo().getCaller();
    }

    /**
     * Current page data, package-visible. It stays null until a load or a successful column query.
     * refreshUI dereferences it without a check, so every caller must make sure it is set.
     */
    QueryColResResult mColResResult;

    private PullToRefreshScrollView mScrollView;

    private ViewStub mEmptyStub;
    private View mEmptyLayout;
    private TextView mEmptyTipTv;

    private View mBannerView;
    private LinearLayout mDotsLayout;

    MyViewPager mViewPager;

    private View mTopRankView;
    private TextView mTopRank1;
    private TextView mTopRank2;
    private TextView mTopRank3;
    private TextView mTopRank4;

    /**
     * Indexes 0 to 3 match shortcut entries 0 to 3 in refreshUI and tiles 1 to 4 in onClick.
     */
    private SimpleDraweeView[] mTopRankImage = new SimpleDraweeView[4];

    private View mTopRankLayout1;
    private View mTopRankLayout2;
    private View mTopRankLayout3;
    private View mTopRankLayout4;

    private View mRingListView;
    private TextView mRingListLabel;
    private View mChangeRingBtn;
    private View mChangeRingIcon;

    private LinearLayoutForListView mListView;

    private View mAlbumsView;
    private TextView mAlbumsLabel;
    private NoScrollGridView mGridView1;

    private View mRankView;
    private TextView mRankLabel;
    private SimpleDraweeView mRankImg;
    private TextView mRankRing1;
    private TextView mRankRing2;
    private TextView mRankRing3;

    private View mHotCatView;
    private TextView mHotCatLabel;
    private NoScrollGridView mGridView2;
    private View mMore1;

    private View mOneCatView;
    private TextView mOneCatLabel;
    private NoScrollGridView mGridView3;
    private View mMore2;

    private View mSep1;
    private View mSep2;
    private View mSep3;
    /**
     * False until the first onPause, so the first onResume never runs the staleness check.
     */
    private boolean mCheckTime = false;
    private int mScrollPos = -1;
    /**
     * Caller id recorded in onPause, compared against the current one in onResume.
     */
    private String mCurCaller;

    private RingCheckDialog mRingCheckDialog;

    private void initView(View view) {
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollview);
        // Lets the user keep scrolling while a refresh is running. It is enabled again after each
        // column reply or timeout.
        mScrollView.setScrollingWhileRefreshingEnabled(true);
        mScrollView.setOnRefreshListener(this);
        // Only pulling from the top refreshes; onPullUpToRefresh is empty.
        mScrollView.setMode(Mode.PULL_FROM_START);

        // The stub is inflated only when setEmptyViewVisibility first needs the empty view.
        mEmptyStub = (ViewStub) view.findViewById(R.id.view_stub);

        mBannerView = view.findViewById(R.id.banner_layout);
        mDotsLayout = (LinearLayout) view.findViewById(R.id.banner_dots);
        mViewPager = (MyViewPager) view.findViewById(R.id.banner_pager);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnClickListener(this);
        FrameLayout.LayoutParams viewPgaerLp = (FrameLayout.LayoutParams) mViewPager
                .getLayoutParams();

        ScreenInfo si = MyApplication.getInstance().getActivityHelper(mActivity);
        // The banner keeps a 360:150 ratio to the screen width, with integer division. Example: a
        // width of 1080 gives 1080*150/360 = 450 px.
        int height = si.width * 150 / 360;

        viewPgaerLp.height = height;
        viewPgaerLp.width = si.width;
        // Runs after the pager is found and sized, since the reflection below writes into that
        // pager.
        setViewPgaerScroller();

        mTopRankView = view.findViewById(R.id.ring_rank_layout);
        mTopRank1 = (TextView) view.findViewById(R.id.ring_rank_1_label);
        mTopRank2 = (TextView) view.findViewById(R.id.ring_rank_2_label);
        mTopRank3 = (TextView) view.findViewById(R.id.ring_rank_3_label);
        mTopRank4 = (TextView) view.findViewById(R.id.ring_rank_4_label);
        mTopRankImage[0] = (SimpleDraweeView) view.findViewById(R.id.ring_rank_1_view);
        mTopRankImage[1] = (SimpleDraweeView) view.findViewById(R.id.ring_rank_2_view);
        mTopRankImage[2] = (SimpleDraweeView) view.findViewById(R.id.ring_rank_3_view);
        mTopRankImage[3] = (SimpleDraweeView) view.findViewById(R.id.ring_rank_4_view);
        mTopRankLayout1 = view.findViewById(R.id.ring_rank_1_label_layout);
        mTopRankLayout2 = view.findViewById(R.id.ring_rank_2_label_layout);
        mTopRankLayout3 = view.findViewById(R.id.ring_rank_3_label_layout);
        mTopRankLayout4 = view.findViewById(R.id.ring_rank_4_label_layout);
        mTopRankLayout1.setOnClickListener(this);
        mTopRankLayout2.setOnClickListener(this);
        mTopRankLayout3.setOnClickListener(this);
        mTopRankLayout4.setOnClickListener(this);

        mRingListView = view.findViewById(R.id.ring_list_layout);
        mRingListLabel = (TextView) view.findViewById(R.id.label_1);
        mChangeRingBtn = view.findViewById(R.id.change_rec_ring);
        mChangeRingIcon = view.findViewById(R.id.change_rec_ring_pb);
        mChangeRingBtn.setOnClickListener(this);
        mChangeRingIcon.setOnClickListener(this);

        mListView = (LinearLayoutForListView) view.findViewById(R.id.ring_list);

        mAlbumsView = view.findViewById(R.id.album_layout);
        mAlbumsLabel = (TextView) view.findViewById(R.id.label_2);
        mGridView1 = (NoScrollGridView) view.findViewById(R.id.grid1);
        // The grids sit inside a scroll view. Making them unfocusable stops them from taking
        // focus, which could otherwise scroll the page to a grid when it is laid out.
        mGridView1.setFocusable(false);

        mRankView = view.findViewById(R.id.rank_layout);
        mRankLabel = (TextView) view.findViewById(R.id.label_3);
        mRankImg = (SimpleDraweeView) view.findViewById(R.id.rank_img);
        mRankRing1 = (TextView) view.findViewById(R.id.ring1);
        mRankRing2 = (TextView) view.findViewById(R.id.ring2);
        mRankRing3 = (TextView) view.findViewById(R.id.ring3);
        mRankView.setOnClickListener(this);

        mHotCatView = view.findViewById(R.id.hot_cat_layout);
        mHotCatLabel = (TextView) view.findViewById(R.id.label_4);
        mGridView2 = (NoScrollGridView) view.findViewById(R.id.grid2);
        mMore1 = view.findViewById(R.id.more1);
        mMore1.setOnClickListener(this);
        mGridView2.setFocusable(false);

        mOneCatView = view.findViewById(R.id.one_cat_layout);
        mOneCatLabel = (TextView) view.findViewById(R.id.label_5);
        mGridView3 = (NoScrollGridView) view.findViewById(R.id.grid3);
        mMore2 = view.findViewById(R.id.more2);
        mMore2.setOnClickListener(this);
        mGridView3.setFocusable(false);

        mSep1 = view.findViewById(R.id.sep1);
        mSep2 = view.findViewById(R.id.sep2);
        mSep3 = view.findViewById(R.id.sep3);

        // Every section and separator starts hidden; refreshUI reveals only those whose data is
        // present.
        mSep1.setVisibility(View.GONE);
        mSep2.setVisibility(View.GONE);
        mSep3.setVisibility(View.GONE);

        mBannerView.setVisibility(View.GONE);
        mTopRankView.setVisibility(View.GONE);
        mRingListView.setVisibility(View.GONE);
        mAlbumsView.setVisibility(View.GONE);
        mRankView.setVisibility(View.GONE);
        mHotCatView.setVisibility(View.GONE);
        mOneCatView.setVisibility(View.GONE);

    }

    @Override
    protected void onReceivePlayerEvent(Context context, Intent intent) {
        super.onReceivePlayerEvent(context, intent);
    }

    /**
     * Replaces the pager's scroller through reflection to slow down page switching.
     */
    private void setViewPgaerScroller() {
        try {
            // Reaches a private field of the support ViewPager by name. If the field is missing or
            // access fails, the exception is printed and the pager keeps its default scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext());
            scrollerField.set(mViewPager, scroller);
            // The duration is set on the installed instance, after it has been attached to the
            // pager.
            scroller.duration = 800;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ShareDialog3 mShareDialog;

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops whenever the page stops.
        stopPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayer();
        stopDownload();
        // Cancels the outstanding column query and both recommendation page requests, by the same
        // ids that onCancel uses.
        RequestManager.cancelRequest(252, 287, -287);
    }

    /**
     * Built the first time banners arrive. Later refreshes swap its list in place, so the pager
     * keeps its current position.
     */
    private ColResPagerAdapter mColResPagerAdapter;

    /**
     * Fills mColResResult once: from the application-level copy if present, otherwise through
     * mLoadingDataTask. Both the loading flag and an existing result block re-entry. The task runs
     * on this thread when CacheForEverHelper.runAsync returns false.
     */
    public void loadData() {
        if (!mIsLoadingData && mColResResult == null) {
            // A copy kept on the application object is used first and skips the loader. The posted
            // message makes refreshUI run on the handler, not inside this call.
            mColResResult = MyApplication.getInstance().colResResult;
            if (mColResResult != null) {
                mLoadedData = true;
                mUIHandler.obtainMessage(
                        MSG_LOADED_DATA).sendToTarget();
            } else {
                // The flag is set before the task runs, so any loadData call in the meantime
                // returns at once. The flag is cleared in only one place: the MSG_LOADED_DATA
                // branch of handleOtherUIMessage.
                mIsLoadingData = true;
                if (!CacheForEverHelper.runAsync(mLoadingDataTask)) {
                    mLoadingDataTask.run();
                }
            }
        }
    }

    /**
     * One indicator view per banner page, at most ten. It is null while one or no banner is shown.
     */
    private ImageView[] mPagerDots;
    /**
     * Receives the uncapped banner list and applies the ten-page cap itself. With zero banners the
     * section is hidden. With one banner the dots are removed and no auto-advance is armed.
     */
    private void initPagerLoop(ArrayList<Colres> cols) {
        if (cols == null || cols.isEmpty()) {
            mBannerView.setVisibility(View.GONE);
        } else {
            int count = cols.size();
            if (count <=1) {
                mDotsLayout.setVisibility(View.GONE);
                if (mPagerDots != null) {
                    mDotsLayout.removeAllViews();
                    mPagerDots = null;
                }
            } else {
                if (count > 10) {
                    count = 10;
                }
                mDotsLayout.setVisibility(View.VISIBLE);

                // The pager position is virtual, because refreshUI starts it at size times 1000,
                // so the modulo maps it back to a dot. Example: 3 banners at position 3000 gives
                // dot 0.
                int curNum = mViewPager.getCurrentItem() % count;
                // The existing dots are kept when the page count is unchanged; a new set is built
                // only when the count differs.
                if (mPagerDots != null && mPagerDots.length == count) {

                } else {
                    mDotsLayout.removeAllViews();
                    mPagerDots = new ImageView[count];
                    int size = DisplayUtil.getIndicatorSize(mContext);
                    for (int i = 0; i < count; i++) {
                        ImageView dot = new ImageView(mContext);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                        lp.setMargins(size / 2, 0, size / 2, 0);
                        dot.setLayoutParams(lp);
                        mPagerDots[i] = dot;
                        mDotsLayout.addView(mPagerDots[i]);
                        if (i == curNum) {
                            mPagerDots[i]
                                    .setBackgroundResource(R.drawable.splash_dot_sel);
                        } else {
                            mPagerDots[i]
                                    .setBackgroundResource(R.drawable.splash_dot_nor);
                        }
                    }
                }

                // Restarts the 5-second auto-advance from now.
                mUIHandler.removeMessages(1);
                mUIHandler.sendEmptyMessageDelayed(1, 5000);
            }
        }
    }

    /**
     * Redraws every section from mColResResult, which must be non-null. Each section is shown only
     * when its data is present; the rank card needs only a non-null entry. The featured ring list
     * is rebuilt only when no batch is loaded or the stored day has changed. So batches swapped in
     * earlier that day survive a pull refresh.
     */
    private void refreshUI() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }

        Colres shortcut = mColResResult.mShortCutRes;
        if (shortcut == null || shortcut.isEmpty()) {
            mTopRankView.setVisibility(View.GONE);
            mSep1.setVisibility(View.GONE);
        } else {
            mTopRankView.setVisibility(View.VISIBLE);
            mSep1.setVisibility(View.VISIBLE);
            int size = shortcut.cols.size();
            // The default label shares the case-4 code, so five or more entries show the first
            // four. Example: 6 entries fill tiles 1 to 4 from entries 0 to 3, and entries 4 and 5
            // are not shown.
            switch (size) {
                default:
                case 4:
                    mTopRankLayout1.setVisibility(View.VISIBLE);
                    mTopRankLayout2.setVisibility(View.VISIBLE);
                    mTopRankLayout3.setVisibility(View.VISIBLE);
                    mTopRankLayout4.setVisibility(View.VISIBLE);
                    // A name is written only when it is non-empty, so an empty name leaves the
                    // label's previous text.
                    if (StringUtils.isNotEmpty(shortcut.cols.get(0).name)) {
                        mTopRank1.setText(shortcut.cols.get(0).name);
                    }
                    if (StringUtils.isNotEmpty(shortcut.cols.get(1).name)) {
                        mTopRank2.setText(shortcut.cols.get(1).name);
                    }
                    if (StringUtils.isNotEmpty(shortcut.cols.get(2).name)) {
                        mTopRank3.setText(shortcut.cols.get(2).name);
                    }
                    if (StringUtils.isNotEmpty(shortcut.cols.get(3).name)) {
                        mTopRank4.setText(shortcut.cols.get(3).name);
                    }
                    loadShortCutImg(mTopRankImage[0], shortcut.cols.get(0).fimg);
                    loadShortCutImg(mTopRankImage[1], shortcut.cols.get(1).fimg);
                    loadShortCutImg(mTopRankImage[2], shortcut.cols.get(2).fimg);
                    loadShortCutImg(mTopRankImage[3], shortcut.cols.get(3).fimg);
                    break;
                case 3:
                    mTopRankLayout1.setVisibility(View.VISIBLE);
                    mTopRankLayout2.setVisibility(View.VISIBLE);
                    mTopRankLayout3.setVisibility(View.VISIBLE);
                    mTopRankLayout4.setVisibility(View.GONE);
                    if (StringUtils.isNotEmpty(shortcut.cols.get(0).name)) {
                        mTopRank1.setText(shortcut.cols.get(0).name);
                    }
                    if (StringUtils.isNotEmpty(shortcut.cols.get(1).name)) {
                        mTopRank2.setText(shortcut.cols.get(1).name);
                    }
                    if (StringUtils.isNotEmpty(shortcut.cols.get(2).name)) {
                        mTopRank3.setText(shortcut.cols.get(2).name);
                    }
                    loadShortCutImg(mTopRankImage[0], shortcut.cols.get(0).fimg);
                    loadShortCutImg(mTopRankImage[1], shortcut.cols.get(1).fimg);
                    loadShortCutImg(mTopRankImage[2], shortcut.cols.get(2).fimg);
                    break;
                case 2:
                    mTopRankLayout1.setVisibility(View.VISIBLE);
                    mTopRankLayout2.setVisibility(View.VISIBLE);
                    mTopRankLayout3.setVisibility(View.GONE);
                    mTopRankLayout4.setVisibility(View.GONE);
                    if (StringUtils.isNotEmpty(shortcut.cols.get(0).name)) {
                        mTopRank1.setText(shortcut.cols.get(0).name);
                    }
                    if (StringUtils.isNotEmpty(shortcut.cols.get(1).name)) {
                        mTopRank2.setText(shortcut.cols.get(1).name);
                    }
                    loadShortCutImg(mTopRankImage[0], shortcut.cols.get(0).fimg);
                    loadShortCutImg(mTopRankImage[1], shortcut.cols.get(1).fimg);
                    break;
                case 1:
                    mTopRankLayout1.setVisibility(View.VISIBLE);
                    mTopRankLayout2.setVisibility(View.GONE);
                    mTopRankLayout3.setVisibility(View.GONE);
                    mTopRankLayout4.setVisibility(View.GONE);
                    if (StringUtils.isNotEmpty(shortcut.cols.get(0).name)) {
                        mTopRank1.setText(shortcut.cols.get(0).name);
                    }
                    loadShortCutImg(mTopRankImage[0], shortcut.cols.get(0).fimg);
                    break;

            }
        }

        ArrayList<Colres> recBanners = mColResResult.mRecBanners;
        if (recBanners == null || recBanners.isEmpty()) {
            mBannerView.setVisibility(View.GONE);
        } else {
            mBannerView.setVisibility(View.VISIBLE);
            ArrayList<Colres> banners = new ArrayList<Colres>();
            // The banner copy is capped at MAX_BANNER entries. Example: 12 server banners give a
            // list of the first 10.
            if (recBanners.size() > MAX_BANNER) {
                banners.addAll(recBanners.subList(0, MAX_BANNER));
            } else {
                banners.addAll(recBanners);
            }

            // In-place update: both the list and realCount are replaced before
            // notifyDataSetChanged, so the adapter sees a matching size.
            if (mColResPagerAdapter != null) {
                int bannerCount = banners.size();
                mColResPagerAdapter.colResList = banners;
                mColResPagerAdapter.realCount = bannerCount;
                mColResPagerAdapter.notifyDataSetChanged();
            } else {
                mColResPagerAdapter = new ColResPagerAdapter(banners, mActivity, this);
                mViewPager.setAdapter(mColResPagerAdapter);
                int count = banners.size();
                // start far from the first page so the banner can scroll endlessly
                count *= 1000;
                // The start position is set only for more than one banner. Example: 4 banners
                // start at item 4000, and 4000 % 4 = 0, so the first banner shows and its dot
                // matches.
                if (banners.size() > 1) {
                    mViewPager.setCurrentItem(count, false);
                }
            }
            // The uncapped list is passed on purpose; initPagerLoop caps the count at 10 itself.
            initPagerLoop(recBanners);
        }

        String today = AppInitUtils.getToday();
        // The featured list is rebuilt when no batch is loaded or when mLastChangeRingTime is not
        // the same as today's value from AppInitUtils.getToday.
        if (mJXRing.mQwksRings == null || mJXRing.mQwksRings.isEmpty() || !StringUtils.isSameTime(mLastChangeRingTime, today)) {
            // A rebuild drops the candidate pool and the recommendation paging state and stamps
            // today. needRequsetNew then starts paging again from the first page.
            mJXRing.clearRingRes();
            mRecomResResult = null;
            mLastChangeRingTime = AppInitUtils.getToday();
            Colres jingxuanRingRes = mColResResult.mJingXuanRingRes;
            ArrayList<RingResItem> colResJxRing = mColResResult.mRecresItemList;
            if (jingxuanRingRes != null && colResJxRing != null && !colResJxRing.isEmpty()) {
                mRingListView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                mSep2.setVisibility(View.VISIBLE);
                mSep3.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(jingxuanRingRes.name)) {
                    mRingListLabel.setText(jingxuanRingRes.name);
                } else {
                    mRingListLabel.setText("精选铃声");
                }
                // Only the first five rows are shown. Example: 8 items put items 0 to 4 into
                // mUseringItems, and mJXRing gets its own copy of those five.
                if (colResJxRing.size() > 5) {
                    if (mUseringItems != null) {
                        mUseringItems.clear();
                    } else {
                        mUseringItems = new ArrayList<RingResItem>();
                    }
                    mUseringItems.addAll(colResJxRing.subList(0, 5));
                    mJXRing.fillQwksRings(new ArrayList<>(colResJxRing.subList(0, 5)));
                } else {
                    // Here mUseringItems is the very list object held in
                    // mColResResult.mRecresItemList, whereas the branch above copies. Later clear
                    // and addAll calls in changeRing2 act on whichever list was stored.
                    mUseringItems = colResJxRing;
                    mJXRing.fillQwksRings(colResJxRing);
                }
                // A new adapter is built for each rebuild; largeScreen is set before the adapter
                // is attached.
                mRingAdapter = new MessageCallback(mActivity, mUseringItems, mListView, this);
                mRingAdapter.largeScreen = MyApplication.getInstance().isLargeScreen(mActivity);
                mListView.setAdapter(mRingAdapter);
                // The rows were just replaced, so any notification and playback tied to the old
                // rows are stopped.
                PlayNotificationManager.getInstance().cancel();
                stopPlayer();
            } else {
                mRingListView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mSep2.setVisibility(View.GONE);
                mSep3.setVisibility(View.GONE);
            }
        }

        Colres albumRes = mColResResult.mAlbumRes;
        if (albumRes == null || albumRes.isEmpty()) {
            mAlbumsView.setVisibility(View.GONE);
        } else {
            mAlbumsView.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(albumRes.name)) {
                mAlbumsLabel.setText(albumRes.name);
            } else {
                mAlbumsLabel.setText("精选专辑");
            }
            // At most six albums are shown. Example: 9 albums give a grid of the first six.
            if (albumRes.cols.size() > 6) {
                ArrayList<Colres> albums = new ArrayList<Colres>(6);
                albums.addAll(albumRes.cols.subList(0, 6));
                mGridAdapter1 = new ColResGridAdapter(mActivity, albums, mAlbumColResItemClickListener, false, true);
            } else {
                mGridAdapter1 = new ColResGridAdapter(mActivity, albumRes.cols, mAlbumColResItemClickListener, false, true);
            }
            mGridView1.setAdapter(mGridAdapter1);
        }

        Colres rankres = mColResResult.mRanktopRes;
        if (rankres == null) {
            mRankView.setVisibility(View.GONE);
        } else {
            // The rank card shows whenever the entry exists, even with no rings; then all three
            // ring rows are hidden.
            mRankView.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(rankres.name)) {
                mRankLabel.setText(rankres.name);
            } else {
                mRankLabel.setText("排行榜");
            }
            loadRankImg(mRankImg, rankres.fimg);
            List<RingResItem> rings = rankres.wks;
            if (rings == null || rings.isEmpty()) {
                mRankRing1.setVisibility(View.GONE);
                mRankRing2.setVisibility(View.GONE);
                mRankRing3.setVisibility(View.GONE);
            } else {
                // Up to three titles are shown, each prefixed with its place number. Example: two
                // rings show rows 1 and 2 and hide row 3.
                if (rings.size() >= 3) {
                    mRankRing1.setVisibility(View.VISIBLE);
                    mRankRing2.setVisibility(View.VISIBLE);
                    mRankRing3.setVisibility(View.VISIBLE);
                    // The two positional arguments are joined in order, giving "1  " followed by
                    // the title.
                    String s1 = String.format("%1$s%2$s", "1  ", rings.get(0).getTitle());
                    mRankRing1.setText(s1);
                    String s2 = String.format("%1$s%2$s", "2  ", rings.get(1).getTitle());
                    mRankRing2.setText(s2);
                    String s3 = String.format("%1$s%2$s", "3  ", rings.get(2).getTitle());
                    mRankRing3.setText(s3);
                } else if (rings.size() >= 2) {
                    mRankRing1.setVisibility(View.VISIBLE);
                    mRankRing2.setVisibility(View.VISIBLE);
                    mRankRing3.setVisibility(View.GONE);
                    String s1 = String.format("%1$s%2$s", "1  ", rings.get(0).getTitle());
                    mRankRing1.setText(s1);
                    String s2 = String.format("%1$s%2$s", "2  ", rings.get(1).getTitle());
                    mRankRing2.setText(s2);
                } else {
                    mRankRing1.setVisibility(View.VISIBLE);
                    mRankRing2.setVisibility(View.GONE);
                    mRankRing3.setVisibility(View.GONE);
                    String s1 = String.format("%1$s%2$s", "1  ", rings.get(0).getTitle());
                    mRankRing1.setText(s1);
                }
            }
        }

        Colres hotcatres = mColResResult.mHotCategoryRes;
        if (hotcatres == null || hotcatres.isEmpty()) {
            mHotCatView.setVisibility(View.GONE);
        } else {
            mHotCatView.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(hotcatres.name)) {
                mHotCatLabel.setText(hotcatres.name);
            } else {
                mHotCatLabel.setText("热门分类");
            }
            // The hot-category grid shows at most three entries.
            if (hotcatres.cols.size() > 3) {
                ArrayList<Colres> items = new ArrayList<Colres>(3);
                items.addAll(hotcatres.cols.subList(0, 3));
                mGridAdapter2 = new ColResGridAdapter(mActivity, items, mHotCatColResItemClickListener);
            } else {
                mGridAdapter2 = new ColResGridAdapter(mActivity, hotcatres.cols, mHotCatColResItemClickListener);
            }
            mGridView2.setAdapter(mGridAdapter2);
        }

        Colres onecatres = mColResResult.mOneCategoryRes;
        if (onecatres == null || onecatres.isEmpty()) {
            mOneCatView.setVisibility(View.GONE);
        } else {
            mOneCatView.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(onecatres.name)) {
                mOneCatLabel.setText(onecatres.name);
            } else {
                // With no name the label is cleared, not left with earlier text.
                mOneCatLabel.setText("");
            }
            if (onecatres.cols.size() > 3) {
                ArrayList<Colres> items = new ArrayList<Colres>(3);
                items.addAll(onecatres.cols.subList(0, 3));
                mGridAdapter3 = new ColResGridAdapter(mActivity, items, mOriginalCatColResItemClickListener);
            } else {
                mGridAdapter3 = new ColResGridAdapter(mActivity, onecatres.cols, mOriginalCatColResItemClickListener);
            }
            mGridView3.setAdapter(mGridAdapter3);
        }
    }

    public static final int PROGRESS_STEP = 5;
    /**
     * Row adapter for the featured list, package-visible; it stays null until refreshUI builds the
     * list. Row callbacks come from this adapter, which is built with this.
     */
    MessageCallback mRingAdapter;

    /**
     * Day stamp of the last featured rebuild or of the last recommendation reply with a pool;
     * needRequsetNew compares it with today.
     */
    private String mLastChangeRingTime;
    /**
     * Rows currently shown in the featured list, at most five.
     */
    private ArrayList<RingResItem> mUseringItems;
    /**
     * Base for recommendation paging. Null means the next request asks for the first page;
     * more-page replies are merged into it.
     */
    private QueryRecomResResult mRecomResResult;
    private ColResGridAdapter mGridAdapter1;
    private ColResGridAdapter mGridAdapter2;
    private ColResGridAdapter mGridAdapter3;

    private boolean mIsLoadingData = false;
    /**
     * Set once a load has delivered data. onResume then uses it to choose a network query over
     * running the loader again.
     */
    boolean mLoadedData = false;
    private Runnable mLoadingDataTask = new RecommendColLoadDataRunnable(this);

    /**
     * Click handlers for the album, hot-category and single-category grids, passed to each
     * ColResGridAdapter that refreshUI builds.
     */
    private ProcessTask mAlbumColResItemClickListener = new RecommendColAlbumClickListener(this);
    private ProcessTask mHotCatColResItemClickListener = new RecommendColHotColumnClickListener(this);
    private ProcessTask mOriginalCatColResItemClickListener = new RecommendColOriginalColumnClickListener(this);

    /**
     * With a wait dialog, used on first load and on retry, the empty view is hidden and a dialog
     * tied to this request is shown. Without one, used by pull refresh, the header is put into its
     * refreshing state if it is not there already. onQueryColResult or onTimeout end that state.
     */
    private void queryCol(boolean withWaitDialog) {
        QueryColResRequest request = new QueryColResRequest("1");
        request.cacheable = true;
        request.forceRefresh = true;

        // The request is queued first, and its requestId then links the dialog and the timer to
        // it. The same id returns in onVolleyResponse or onTimeout.
        RequestManager.addRequest(RequestFactory.createRequest(request,
                this));

        if (withWaitDialog) {
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
            showWaitDialog(true, -1, request.requestId);
        } else {
            mScrollView.setRefreshing(false);
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
        // 30 * 1000 = 30000 ms. onVolleyResponse stops this timer; if no reply comes first,
        // onTimeout runs.
        startTimer(request.requestId, 30 * 1000);
    }

    @Override
    public void onTimeout(WaitDialog dlg, int reqId) {
        dismissWaitDialog();
        // Ids 287 and -287 are a first-page and a next-page recommendation request. Their timeout
        // stops the spinner and toasts only if the request came from a tap. Id 252 is the column
        // query; its timeout ends the pull refresh and always toasts.
        if (reqId == 287 || reqId == -287) {
            mChangeRingIcon.clearAnimation();
            changeRingToast(R.string.network_timeout);
        } else if (reqId == 252) {
            mScrollView.onRefreshComplete();
            mScrollView.setScrollingWhileRefreshingEnabled(true);
            toast(R.string.network_timeout);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the wait dialog cancels the same three requests that onDestroy cancels.
        RequestManager.cancelRequest(252, 287, -287);
    }

    @Override
    public CharSequence getTitle() {
        return "精选";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 103: contact picker; result code 1 means setting the contact ring failed
        if (requestCode == 103
                && resultCode == 1) {
            mIsActive = true;
            toast("对不起，由于某种原因设置联系人来电失败了");
            return;
        }else if (resultCode == Activity.RESULT_OK) {
            // 101: back from the ring detail page
            if (requestCode == 101) {
                if (data != null) {
                    // The detail screen reports that it played a ring. mCurPlayDetailData was
                    // stored by onClickComment before that screen opened.
                    if (data.getBooleanExtra("detailplay", false)) {
                        PlayState state = getPlayer().player.getPlayState();
                        PlayableItem playable = getPlayer().currentItem;
                        if (mCurPlayDetailData != null) {
                            HomePlayDetailData data2 = (HomePlayDetailData) mCurPlayDetailData;
                            mCurNotificationRingItem = data2.mPlayNotiItem;
                            // The play position is taken from the detail data only when the
                            // player's item differs from what this list holds. The row is
                            // highlighted only if the ring is still playing and the notification
                            // shows that same ring.
                            if (playable != mCurPlayItem || mCurPlayItem == null) {
                                mCurPlayIndex = data2.mCurPlayIndex;
                                mCurPlayRingResItem = data2.mRingItem;
                                if (state == PlayState.PLAYING) {
                                    if (PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
                                        mCurPlayItem = playable;
                                        if (mRingAdapter != null) {
                                            mRingAdapter.currentPlayable = mCurPlayItem;
                                            mRingAdapter.setPlayPosition(mCurPlayIndex);
                                            mRingAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                            // The notification is updated whether or not the list was changed.
                            PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
                        }
                    }
                }
            }
            else if (requestCode == 103) {
                if (data != null) {
                    if (mSetLocalRingDlg != null) {
                        // The picker returns its contact inside a nested bundle. A missing contact
                        // returns before the analytics call below.
                        Bundle bundle = data.getBundleExtra("extra_intent_name");
                        ContactInfo contactInfo = (ContactInfo) bundle
                                .getSerializable("extra_bundle_name");
                        if (contactInfo == null) {
                            return;
                        }
                        mSetLocalRingDlg.setContact(contactInfo);
                        mSetLocalRingDlg.dismiss();
                    }
                    // The contact-ring event is recorded even when no set-ring dialog exists.
                    analyseRingEvt(mDownloadItem, RingStat.OPT_SET_CONTACT_RING);
                }
            }
        }
    }

    @Override
    public void onVolleyResponse(BaseResult rlt, int reqId, boolean showDialog, StatInfo2 statInfo) {
        // The timer stops before any handling, so a timeout cannot also fire for a reply that has
        // arrived.
        stopTimer(reqId);
        switch (reqId) {
            case 252:
                dismissWaitDialog();
                // A null result or a showDialog flag is passed on as null, so each handler treats
                // it as a network failure.
                if (rlt == null || showDialog) {
                    onQueryColResult(null, statInfo);
                } else {
                    onQueryColResult((QueryColResResult) rlt, statInfo);
                }
                break;

            case 287: {
                mChangeRingIcon.clearAnimation();
                if (rlt == null || showDialog) {
                    onQueryRecomResRingResult(null);
                } else {
                    onQueryRecomResRingResult((QueryRecomResResult) rlt);
                }
            }
                break;
            // The negative id comes from requestRecomResMore, which negates its request id for
            // next-page requests.
            case -287: {
                mChangeRingIcon.clearAnimation();
                if (rlt == null || showDialog) {
                    onQueryRecomResRingMoreResult(null);
                } else {
                    onQueryRecomResRingMoreResult((QueryRecomResResult) rlt);
                }
            }
                break;
            case 270: {
                mChangeRingIcon.clearAnimation();
                if (rlt == null || showDialog) {
                    onQueryRecomKwsRingResult(null);
                } else {
                    onQueryRecomKwsRingResult((QueryRecomKwsResult) rlt);
                }
            }
                break;
        }
    }

    /**
     * Pools the featured ring candidates for the change-ring flow. refreshUI seeds it with the
     * first five rows, recommendation replies add to it through synPwksRings, and getJXRing
     * supplies each next batch.
     */
    private RecommendColEntity$JXRing mJXRing = new RecommendColEntity$JXRing();

    /**
     * A null result, a failed request or missing qwks ends in a toast. Otherwise both pools are
     * replaced. A total of five or fewer means there is no other batch. Example: a total of 5
     * toasts that none are left; a total of 12 calls changeRing.
     */
    private void onQueryRecomKwsRingResult(QueryRecomKwsResult rlt) {
        if (null == rlt) {
            toast(R.string.network_exception_retry_later);
        } else if (rlt.requestFailed()) {
            toast(rlt.getReturnDesc());
        } else {
            if (rlt.qwks == null) {
                toast(R.string.network_exception_retry_later);
            } else {
                mJXRing.mQwksRings = rlt.qwks;
                mJXRing.mPwksRings = rlt.pwks;
                int total = rlt.getTotalSize();
                if (total <= 5) {
                    toast("已经没有了，稍后再来换一批");
                } else {
                    changeRing();
                }
            }
        }
    }

    private void onQueryRecomResRingResult(QueryRecomResResult rlt) {
        // The in-flight flag clears on every outcome, so the next request is allowed even after a
        // failure.
        mRequestMoreIng = false;
        if (null == rlt) {
            changeRingToast(R.string.network_exception_retry_later);
        } else if (rlt.requestFailed()) {
            changeRingToast(rlt.getReturnDesc());
        } else {
            // A successful first page becomes the paging base before the pwks check. A reply
            // without pwks therefore keeps the old day stamp and pool.
            mRecomResResult = rlt;
            if (rlt.pwks == null) {
                return;
            }
            mLastChangeRingTime = AppInitUtils.getToday();
            mJXRing.synPwksRings(rlt.pwks);
            // When the server reports no further pages, fillJXRings runs on the complete pool.
            if (mRecomResResult != null && !mRecomResResult.hasMore()) {
                mJXRing.fillJXRings();
            }
            // A swap waits for this reply only if the user tapped. It runs with clickRequest
            // false, so any follow-up prefetch it starts fails silently.
            if (mClickRequest) {
                changeRing2(false);
            }
        }
    }

    private void onQueryRecomResRingMoreResult(QueryRecomResResult rlt) {
        mRequestMoreIng = false;
        if (null == rlt) {
            changeRingToast(R.string.network_exception_retry_later);
        } else if (rlt.requestFailed()) {
            changeRingToast(rlt.getReturnDesc());
        } else {
            // A next page is merged into the existing base so hasMore and the page index advance.
            // The pool and swap handling then follow the first-page path.
            if (mRecomResResult != null) {
                mRecomResResult.merge(rlt);
            }
            if (rlt.pwks == null) {
                return;
            }
            mLastChangeRingTime = AppInitUtils.getToday();
            mJXRing.synPwksRings(rlt.pwks);
            if (mRecomResResult != null && !mRecomResResult.hasMore()) {
                mJXRing.fillJXRings();
            }
            if (mClickRequest) {
                changeRing2(false);
            }
        }
    }

    /**
     * Errors are shown only for requests the user triggered; background prefetches fail silently.
     */
    private void changeRingToast(int resId) {
        if (mClickRequest) {
            toast(resId);
        }
    }

    private void changeRingToast(String str) {
        if (mClickRequest) {
            toast(str);
        }
    }

    private void setEmptyViewVisibility(boolean visible, String tip) {
        if (visible) {
            // The stub is inflated only once and then set to null, since a ViewStub cannot inflate
            // a second time. The empty view is sized to the full screen, and its parent must be a
            // LinearLayout for the cast to hold.
            if (mEmptyLayout == null) {
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
                mEmptyStub = null;
                mEmptyLayout.setOnClickListener(this);

                LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mEmptyLayout
                        .getLayoutParams();
                ScreenInfo si = MyApplication.getInstance().getActivityHelper(mActivity);
                lp.height = si.height;
                lp.width = si.width;
            }
            mEmptyLayout.setVisibility(View.VISIBLE);

            mBannerView.setVisibility(View.GONE);
            mTopRankView.setVisibility(View.GONE);
            mRingListView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mAlbumsView.setVisibility(View.GONE);
            mRankView.setVisibility(View.GONE);
            mHotCatView.setVisibility(View.GONE);
            mOneCatView.setVisibility(View.GONE);
            // A non-empty tip replaces the text; otherwise the layout's text stays.
            if (StringUtils.isNotEmpty(tip)) {
                mEmptyTipTv.setText(tip);
            }
        } else {
            // Hiding the empty view shows every section and separator whether or not it has data.
            mSep1.setVisibility(View.VISIBLE);
            mSep2.setVisibility(View.VISIBLE);
            mSep3.setVisibility(View.VISIBLE);

            mBannerView.setVisibility(View.VISIBLE);
            mTopRankView.setVisibility(View.VISIBLE);
            mRingListView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mAlbumsView.setVisibility(View.VISIBLE);
            mRankView.setVisibility(View.VISIBLE);
            mHotCatView.setVisibility(View.VISIBLE);
            mOneCatView.setVisibility(View.VISIBLE);
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onQueryColResult(QueryColResResult rlt, StatInfo2 statInfo) {
        // The pull refresh ends on success and failure alike.
        mScrollView.onRefreshComplete();
        mScrollView.setScrollingWhileRefreshingEnabled(true);

        // Success requires a result that did not fail and has a non-empty mColres; anything else
        // is treated as failure.
        if (rlt != null && !rlt.requestFailed() && rlt.mColres != null && !rlt.mColres.isEmpty()) {
            mColResResult = rlt;
            refreshUI();
            // A ring download still running is stopped once the new data has been drawn.
            stopDownload();
            mUIHandler.sendEmptyMessageDelayed(3, 300);

            // saveData
            QueryColResResult cache = mColResResult;
            if (cache != null && cache.mColres != null && !cache.mColres.isEmpty()) {
                String id = "key_home_colres";
                // The result is stored under a fixed key, which any later read of this cache entry
                // must use too.
                CacheForEverHelper.put(id, cache, -1, false);
            }
            // Success and failure record the same location and code, with status "1" or "0";
            // failures add the server's text and code when a result exists.
            analyseServerStat("推荐|精选", "", "", "19", "1", "成功", null, statInfo, 0, null);
        } else {
            // A failed refresh keeps the data already shown. The empty view with the failure tip
            // appears only when nothing has ever loaded.
            if (mColResResult == null) {
                setEmptyViewVisibility(true, mActivity.getString(R.string.net_fail_tip));
            }
            analyseServerStat("推荐|精选", "", "", "19", "0", rlt == null ? null : rlt.getReturnDesc(), rlt == null ? null : rlt.getReturnCode(), statInfo, 0, null);
        }
    }

    private void pagerLoop() {
        // Handler messages already run on the UI thread, so runOnUiThread runs this runnable at
        // once.
        mActivity.runOnUiThread(new RecommendColBannerLoopRunnable(this));
    }

    private void onClickShortCut(Colres c) {
        goToShortCutDetailByColres(c);
    }

    @Override
    public void onClick(View v) {
        // Tapping the empty view retries the query with a wait dialog.
        if (v == mEmptyLayout) {
            queryCol(true);
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
        } else if (v == mTopRankLayout1) {
            if (mColResResult == null) {
                return;
            }
            // Each tile checks that the shortcut list has an entry at its index before reading it.
            // Example: with two entries, tapping tile 3 fails the size check and does nothing.
            final Colres shortcut = mColResResult.getShortcut();
            if (shortcut == null || shortcut.isEmpty()) {
                return;
            }
            onClickShortCut(shortcut.cols.get(0));
            FlowerCollector.onEvent(mContext, "choice_colorring_click");
        } else if (v == mTopRankLayout2) {
            if (mColResResult == null) {
                return;
            }
            final Colres shortcut2 = mColResResult.getShortcut();
            if (shortcut2 == null || shortcut2.isEmpty() || shortcut2.cols.size() <= 1) {
                return;
            }
            onClickShortCut(shortcut2.cols.get(1));
            FlowerCollector.onEvent(mContext, "choice_phonering_click");
        } else if (v == mTopRankLayout3) {
            if (mColResResult == null) {
                return;
            }
            final Colres shortcut3 = mColResResult.getShortcut();
            if (shortcut3 == null || shortcut3.isEmpty() || shortcut3.cols.size() <= 2) {
                return;
            }
            onClickShortCut(shortcut3.cols.get(2));
            FlowerCollector.onEvent(mContext, "choice_sms_click");
        } else if (v == mTopRankLayout4) {
            if (mColResResult == null) {
                return;
            }
            final Colres shortcut4 = mColResResult.getShortcut();
            if (shortcut4 == null || shortcut4.isEmpty() || shortcut4.cols.size() <= 3) {
                return;
            }
            onClickShortCut(shortcut4.cols.get(3));
            FlowerCollector.onEvent(mContext, "choice_alarm_click");
        } else if (v == mChangeRingBtn || v == mChangeRingIcon) {
            // A tap counts as user-triggered, so errors toast and a reply that arrives later swaps
            // the rows.
            changeRing2(true);
            FlowerCollector.onEvent(mContext, "choice_ring_change");
        } else if (v == mRankView) {
            Colres rankres = mColResResult.mRanktopRes;
            if (rankres != null) {
                // The rank card opens as RANKTOP_FROM_HOT, giving from_pid "18".
                goToRankDetailByColres(RANKTOP_FROM_HOT, rankres);
            }
        } else if (v == mMore1) {
            Intent it = new Intent(mActivity, CategoryActivity.class);
            mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
            FlowerCollector.onEvent(mContext, "choice_all_category_click");
        } else if (v == mMore2) {
            Colres onecatres = mColResResult.mOneCategoryRes;
            // The fallback name is written into the result object itself, so it stays in
            // mColResResult afterwards.
            if (StringUtils.isEmpty(onecatres.name)) {
                onecatres.name = "热门分类";
            }
            if (onecatres != null) {
                gotoCategoryColumnListByColres(CATEGORY_FROM_MORE, onecatres);
            }
        }
    }

    /**
     * Reached from the kws reply. A total of five or fewer fetches more candidates; otherwise the
     * spinner runs for 500 ms and the rows swap to the next batch.
     */
    private void changeRing() {
        int total = mJXRing.getTotalSize();
        if (total <= 5) {
            requestRecomWks();
        } else {
            LoadingAnimator.start(mChangeRingIcon);
            mUIHandler.sendEmptyMessageDelayed(4, 500);
            // The old row count is read before the list is cleared. It decides whether the adapter
            // must be rebuilt. Example: 5 old rows and 3 new rows build a new adapter; 5 and 5
            // only reset the play highlight.
            int oldSize = mUseringItems.size();
            if (total > 5) {
                ArrayList<RingResItem> items = mJXRing.getJXRing();
                // A swap happens only when getJXRing returns a list of at most five rows.
                if (items == null || items.size() > 5) {
                    // nothing to switch to
                } else {
                    PlayNotificationManager.getInstance().cancel();
                    stopPlayer();
                    stopDownload();
                    mUseringItems.clear();
                    mUseringItems.addAll(items);
                    int newSize = mUseringItems.size();
                    if (oldSize != newSize) {
                        mRingAdapter = new MessageCallback(mActivity, mUseringItems, mListView, this);
                        mRingAdapter.largeScreen = MyApplication.getInstance().isLargeScreen(mActivity);
                        mListView.setAdapter(mRingAdapter);
                    } else {
                        if (mRingAdapter != null) {
                            mRingAdapter.setPlayPosition(-1);
                            mRingAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when fresh recommendation data is needed: a new day, or more pages may exist
     * and the pool lacks a full next batch. A new day also clears the pool and the paging base.
     * Example: mNextIndex 10 with a pool of 12 gives 15 > 12, so true; with a pool of 20 it is
     * false. Once hasMore is false, the pool is used as it is.
     */
    public boolean needRequsetNew() {
        boolean needRequsetNew = false;
        String today = AppInitUtils.getToday();
        if (!StringUtils.isSameTime(mLastChangeRingTime, today)) {
            mJXRing.clearRingRes();
            mRecomResResult = null;
            needRequsetNew = true;
        } else if (mRecomResResult == null || mRecomResResult.hasMore()) {
            if (mJXRing.mPwksRings == null) {
                needRequsetNew = true;
            } else {
                if (mJXRing.mNextIndex + 5 > mJXRing.mPwksRings.size()) {
                    needRequsetNew = true;
                }
            }
        }
        return needRequsetNew;
    }

    /**
     * Records whether the pending recommendation request came from a tap. That decides toasts and
     * whether the reply swaps rows.
     */
    private boolean mClickRequest;
    /**
     * True while a recommendation request is in flight; a second request is refused until a reply
     * clears it.
     */
    private boolean mRequestMoreIng;

    /**
     * When new data is needed, only a request is sent and the swap happens in the reply. Otherwise
     * the next batch swaps in locally. needRequsetNew is then checked again, now that getJXRing
     * has advanced, to prefetch silently before the pool runs out.
     */
    private void changeRing2(boolean clickRequest) {
        if (needRequsetNew()) {
            requestRecomRes(clickRequest);
        } else {
            LoadingAnimator.start(mChangeRingIcon);
            mUIHandler.sendEmptyMessageDelayed(4, 500);
            int oldSize = mUseringItems.size();
            ArrayList<RingResItem> items = mJXRing.getJXRing();
            if (items == null || items.size() > 5) {
                // nothing to switch to
            } else {
                PlayNotificationManager.getInstance().cancel();
                stopPlayer();
                stopDownload();
                mUseringItems.clear();
                mUseringItems.addAll(items);
                int newSize = mUseringItems.size();
                if (oldSize != newSize) {
                    mRingAdapter = new MessageCallback(mActivity, mUseringItems, mListView, this);
                    mRingAdapter.largeScreen = MyApplication.getInstance().isLargeScreen(mActivity);
                    mListView.setAdapter(mRingAdapter);
                } else {
                    if (mRingAdapter != null) {
                        mRingAdapter.setPlayPosition(-1);
                        mRingAdapter.notifyDataSetChanged();
                    }
                }
            }
            if (needRequsetNew()) {
                requestRecomRes(false);
            }
        }
    }

    private void requestRecomWks() {
        if (mColResResult == null || mColResResult.mJingXuanRingRes == null) {
            return;
        }
        // The kws request is keyed by the id of the featured section.
        String colres = mColResResult.mJingXuanRingRes.id;
        QueryRecomWksRequest request = new QueryRecomWksRequest(colres);
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
        startTimer(request.requestId, 30 * 1000);
        LoadingAnimator.start(mChangeRingIcon);
    }

    /**
     * Returns whether a request was sent. It refuses while one is in flight or when the page has
     * no featured section. Without a paging base it asks for the first page; with one it defers to
     * requestRecomResMore. The value named caller here comes from ConfigInfo.getUid.
     */
    private boolean requestRecomRes(boolean clickRequest) {
        boolean request = false;
        if (mRequestMoreIng) {
            return request;
        }
        if (mColResResult == null || mColResResult.mJingXuanRingRes == null) {
            return request;
        }
        if (mRecomResResult == null || mRecomResResult.pwks == null) {
            mClickRequest = clickRequest;
            mRequestMoreIng = true;
            String caller = AppContext.getInstance().getConfigInfo().getUid();
            QueryRecomResRequest request1 = new QueryRecomResRequest(caller, "2");
            RequestManager.addRequest(RequestFactory.createRequest(request1, this));
            startTimer(request1.requestId, 30 * 1000);
            LoadingAnimator.start(mChangeRingIcon);
            request = true;
        } else {
            request = requestRecomResMore(clickRequest);
        }
        return request;
    }

    private boolean requestRecomResMore(boolean clickRequest) {
        boolean request = false;
        if (mRequestMoreIng) {
            return request;
        }
        // A next page is requested only when a base with pwks exists and reports more pages.
        if (mRecomResResult == null || mRecomResResult.pwks == null || !mRecomResResult.hasMore()) {
            return request;
        }
        mClickRequest = clickRequest;
        mRequestMoreIng = true;
        String caller = AppContext.getInstance().getConfigInfo().getUid();
        QueryRecomResRequest request1 = new QueryRecomResRequest(caller, "2");
        request1.recm = mRecomResResult.recm;
        request1.setPageId(mRecomResResult.getPageId());
        // Continues the base's paging one page on. Example: a base at page index 2 requests "3".
        request1.setPageIndex(String.valueOf(mRecomResResult.getPageIndex() + 1));
        // a negative id marks the "load more" request
        request1.requestId = -request1.requestId;
        RequestManager.addRequest(RequestFactory.createRequest(request1, this));
        startTimer(request1.requestId, 30 * 1000);
        // Background prefetches leave the spinner alone; only taps start it.
        if (clickRequest) {
            LoadingAnimator.start(mChangeRingIcon);
        }
        request = true;
        return request;
    }

    WebMusicItem mMusicItem;
    private WebDownloader mWebDownload;
    /**
     * Ring chosen by onClickDownload or onClickOnlyDownload; mOnlyDown is false for the first and
     * true for the second.
     */
    RingResItem mDownloadItem;
    boolean mOnlyDown;

    final void startDownload() {
        // Does nothing when the item has no download URL.
        String downloadUrl = getDownloadUrl(mDownloadItem);
        if (downloadUrl != null) {
            String fileName = getRingTitle(mDownloadItem, downloadUrl);

            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(downloadUrl);
            mMusicItem.setFileName(fileName);
            mWebDownload = new WebDownloader(mMusicItem, mActivity, CacheDirHelper.getInstance().getDownloadDir());
            // This object receives the downloader callbacks below, and the progress counter is
            // reset for each new download.
            mWebDownload.setListener(this);
            mWebDownload.start();
            mProgressTick = 0;
        }
    }

    private void stopDownload() {
        if (mWebDownload != null) {
            // The reference is dropped after cancel, so repeated calls are harmless.
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    int mProgressTick = 0;

    @Override
    public void onClickPlay(int position, RingResItem item) {
        if (StringUtils.isEmpty(item.getAudioUrl())) {
            toast("地址不存在");
        }

        // Only the returned codes 1 and 0 are handled: 1 updates the row, analytics and
        // notification, and 0 clears the highlight. Any other value changes nothing here.
        int playState = playOrStop(item, position);
        mCurPlayRingResItem = item;
        if (playState == 1) {
            analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_PLAY);
            if (mRingAdapter != null) {
                // The old position is read before it is replaced, so a move to another row can be
                // seen. That move stops any download and resets the row download state.
                int oldPosition = mRingAdapter.playPosition;
                mRingAdapter.setPlayPosition(mCurPlayIndex);
                if (oldPosition != mCurPlayIndex) {
                    stopDownload();
                    mRingAdapter.setDownloadState(0);
                }
                mRingAdapter.currentPlayable = mCurPlayItem;
                mRingAdapter.notifyDataSetChanged();
            }
            // The notification item is tagged "home" and carries the ring itself, so
            // onClickNotificationPlay can replay it.
            mCurNotificationRingItem = new PlayNotificationItem("home", item.getId(),
                    item.getTitle(), item.mSinger, item);
            PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
        } else if (playState == 0) {
            onPlayerStopped();
        }
    }

    @Override
    public void onClickNotificationPlay() {
        // Replays the last tapped ring at its last index through onClickPlay, which toggles play
        // and stop.
        if (mCurPlayRingResItem != null) {
            onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
        }
    }

    @Override
    public void onDownloadRingring(String id) {
        // The download start for the given id runs on the UI handler.
        mUIHandler.post(new RecommendColStartDownloadRunnable(this,id));
    }

    public void onClickRingItem(int position, RingResItem item) {
        onClickPlay(position, item);
    }

    @Override
    public void onClickSetColorRing(int position, RingResItem item) {
        if (item != null) {
            setColorRing(item, false, position);
        }
    }

    @Override
    public void onClickOpen(int position, RingResItem item) {
        stopDownload();
        // Tapping the selected row collapses it by selecting -1. Tapping another row selects it
        // and resets the download state.
        if (mRingAdapter.selectedPosition != position) {
            mRingAdapter.setDownloadState(0);
            mRingAdapter.setSelectedPosition(position);
            mRingAdapter.notifyDataSetChanged();
            int operator = 0;
            ConfigInfo info = AppContext.getInstance().getConfigInfo();
            // The operator is read only when a caller is set and logged in; otherwise it stays 0.
            // The tip shows when the ring can neither be set locally nor as a color ring for that
            // operator.
            if (info.hasCaller()) {
                if (info != null && info.isLogin()) {
                    operator = info.getOperator();
                }
            }
            if (!item.isCanSetLocal() && !item.isCanSetColorRing(operator)) {
                toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
            }
        } else {
            mRingAdapter.setDownloadState(0);
            mRingAdapter.setSelectedPosition(-1);
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickDownload(int position, RingResItem item) {
        // Set before setLocalRing, so the download flow sees download-and-set, not download-only.
        mOnlyDown = false;
        stopDownload();
        if (NetworkChecker.checkNetwork(mActivity)) {
            analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_CLICK_SET);
            mDownloadItem = item;
            setLocalRing("4", item);
        }
    }

    @Override
    public void onClickOnlyDownload(int position, RingResItem item) {
        mOnlyDown = true;
        stopDownload();
        if (NetworkChecker.checkNetwork(mActivity)) {
            analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_CLICK_DOWNLOAD);
            mDownloadItem = item;
            setLocalRing("4", item);
        }
    }

    @Override
    public void onClickShare(int position, RingResItem item) {
        share(item, false);
    }

    private void share(RingResItem item, boolean shareRing) {
        if (item != null) {
            // Any open share dialog is closed first, so at most one exists.
            if (mShareDialog != null) {
                mShareDialog.dismiss();
            }
            mShareDialog = new ShareDialog3(mActivity, new RecommendColShareListener(this,item,shareRing),this.mAuthorizeManager);
            mShareDialog.setCancelable(false);
            mShareDialog.setShareInfo(item.getId(), item.getType(), item.getDymId(), item.getAudioUrl(), item.getTitle(), item.mSinger, item.getPicUrl(), "rank", null, null);
            mShareDialog.show();
        }
    }

    @Override
    public void onClickComment(int position, RingResItem item) {
        if (item != null) {
            analyseRingEvt(item, RingStat.OPT_ENTER_DETAIL);
            // The featured section's id and name go into both the stat info and the detail launch;
            // they are null when the section is missing.
            final String gid = (mColResResult != null && mColResResult.mJingXuanRingRes != null) ? mColResResult.mJingXuanRingRes.id : null;
            final String gname = (mColResResult != null && mColResResult.mJingXuanRingRes != null) ? mColResResult.mJingXuanRingRes.name : null;
            StatInfo statInfo = new StatInfo("推荐|精选|精选铃声", gid, gname, mLocType, null, NewStat.OBJTYPE_RING, position);
            gotoRingDetailActivity(item, mCurPlayCategory, position, true, "choice_ring", gid, gname,
                    "16", statInfo);
            PlayNotificationItem ninfo = new PlayNotificationItem("home", item.getId(), item.getTitle(), item.mSinger, item);
            // Stored so onActivityResult can restore the play state when the detail screen
            // returns.
            mCurPlayDetailData = new HomePlayDetailData(this, mCurPlayCategory, position, null, ninfo, item);
        }
    }

    @Override
    public void onClickDownloadCtrl(int position, RingResItem item) {
        // Toggles downloading. State 1 is set right after startDownload, and 2 right after
        // stopDownload. Example: tapping while in state 1 stops and sets 2; tapping in 2 or 0
        // starts and sets 1.
        if (mRingAdapter.downloadState == 1) {
            stopDownload();
            mRingAdapter.setDownloadState(2);
            mRingAdapter.notifyDataSetChanged();
        } else {
            startDownload();
            mRingAdapter.setDownloadState(1);
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int index, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The dots are rebuilt on every page change while they exist, that is with two or more
        // banners. The count is capped at ten as in initPagerLoop. Example: 3 banners at position
        // 3001 select dot 1.
        if (mColResResult == null || mColResResult.mRecBanners == null || mColResResult.mRecBanners.isEmpty()) {
            return;
        }
        int count = mColResResult.mRecBanners.size();
        if (count > 10) {
            count = 10;
        }
        int curNum = position % count;
        if (mPagerDots != null) {
            mDotsLayout.removeAllViews();
            mPagerDots = new ImageView[count];
            int size = DisplayUtil.getIndicatorSize(mContext);
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(size / 2, 0, size / 2, 0);
                dot.setLayoutParams(lp);
                mPagerDots[i] = dot;
                mDotsLayout.addView(mPagerDots[i]);
                if (i == curNum) {
                    mPagerDots[i]
                            .setBackgroundResource(R.drawable.splash_dot_sel);
                } else {
                    mPagerDots[i]
                            .setBackgroundResource(R.drawable.splash_dot_nor);
                }
            }
        }

        // A manual swipe also resets the auto-advance, so the next automatic move comes 5 s after
        // it.
        mUIHandler.removeMessages(1);
        mUIHandler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    public void onClickBanner(Colres colres) {
        FlowerCollector.onEvent(mContext, "click_choice_banner");
        // The handler is chosen by comparing the type string without regard to case. A type with
        // no branch records only the click event.
        String type = colres.type;
        if ("10080003".equalsIgnoreCase(type)) {
            gotoColumnDetailByColres(COLUMN_FROM_BANNER, colres);
        } else if ("10020001".equalsIgnoreCase(type)) {
            // The exclusive page opens when either targetid or authorid is present.
            if (StringUtils.isEmpty(colres.targetid)) {
                if (StringUtils.isEmpty(colres.authorid)) {
                    return;
                }
            }
            Intent it = new Intent(mActivity, ExclusiveMainPageActivity.class);
            it.putExtra("excid", colres.targetid);
            it.putExtra("userid", colres.authorid);

            it.putExtra("tag_loc", LOC_BANNER);
            mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
            return;
        } else if ("10030001".equalsIgnoreCase(type)) {
            if (StringUtils.isEmpty(colres.targetid)) {
                return;
            }
            Intent it = new Intent(mActivity,
                    KuRingDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("kuring_res_id",
                    colres.targetid);
            bundle.putString(
                    "kuring_res_type",
                    "2");

            bundle.putString("tag_loc",LOC_BANNER);

            it.putExtra("key_item", bundle);
            mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
        } else if ("10040002".equalsIgnoreCase(type) || "10040003".equalsIgnoreCase(type)) {
            gotoAlbumDetailByColres(ALBUM_FROM_BANNER, colres);
        } else if ("10050002".equalsIgnoreCase(type)) {
            goToRankDetailByColres(RANKTOP_FROM_BANNER, colres);
        } else if ("10070007".equalsIgnoreCase(type)) {
            if (StringUtils.isEmpty(colres.linkurl)) {
                return;
            }
            // A browse type of "1" opens the in-app web activity with share details; any other
            // value goes to WebUtil.openUrl.
            if (colres.linkbrowsetype.equalsIgnoreCase("1")) {
                Intent it = new Intent(mActivity, KuRingCordovaActivity.class);
                it.putExtra("title", colres.name);
                it.putExtra("link_url", colres.linkurl);
                it.putExtra("actid", colres.targetid);
                it.putExtra("sub_title", colres.name);
                it.putExtra("share_img_url", colres.simg);
                it.putExtra("tag_loc", LOC_BANNER);
                mActivity.startActivity(it, R.anim.push_left_in,
                        R.anim.push_right_out);
            } else {
                WebUtil.openUrl(mActivity, colres.linkurl);
            }
            return;
        } else if ("10080002".equalsIgnoreCase(type)) {
            gotoCategoryColumnListByColres(CATEGORY_FROM_BANNER, colres);
            return;
        } else if ("10090001".equalsIgnoreCase(type)) {
            if (StringUtils.isEmpty(colres.targetid)) {
                return;
            }

            // A DiyTheme is built from the banner fields and sent with "pt", "pid" and "pname"; a
            // statEntry follows the launch.
            DiyTheme diyTheme = new DiyTheme();
            diyTheme.id = colres.targetid;
            diyTheme.name = colres.name;
            diyTheme.detialImgUrl = colres.detimg;
            diyTheme.desc = colres.desc;

            Intent it = new Intent(mActivity, DiyThemeDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("diy_theme", diyTheme);
            bundle.putString("pt", "1");
            bundle.putString("pid", colres.id);
            bundle.putString("pname", colres.name);

            it.putExtra("diy_theme_bundle", bundle);
            mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
            StatHelper.getInstance().statEntry("1", colres.id, colres.name, diyTheme.id, diyTheme.name,
                    null, null, null, null, null, null, "29");
        } else if ("10090002".equalsIgnoreCase(type)) {
            if (StringUtils.isEmpty(colres.targetid)) {
                return;
            }
            DiyAct diyAct = new DiyAct();
            diyAct.mId = colres.targetid;
            diyAct.mName = colres.name;
            diyAct.mDetialImgUrl = colres.detimg;
            diyAct.mVideoUrl = colres.videourl;
            diyAct.mDetType = "2";
            diyAct.mDesc = colres.desc;
            Intent it = new Intent(mActivity, DiyThemeDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("diy_act", diyAct);
            bundle.putString("pt", "1");
            bundle.putString("pid", colres.id);
            bundle.putString("pname", colres.name);

            it.putExtra("diy_theme_bundle", bundle);
            mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
            StatHelper.getInstance().statEntry("1",  colres.id, colres.name, diyAct.mId,
                    null, diyAct.mId, diyAct.mName, null, null, null, null, "29");
        } else if ("10100003".equalsIgnoreCase(type)) {
            // Only one ring-check dialog can be showing; a second tap while it is open does
            // nothing.
            if (mRingCheckDialog != null && mRingCheckDialog.isShowing()) {
                return;
            }
            mRingCheckDialog = new RingCheckDialog(mActivity, mAuthorizeManager);
            mRingCheckDialog.loc = LOC_BANNER;
            mRingCheckDialog.show();
            FlowerCollector.onEvent(mContext, "choice_ringcheck_click");
        } else if ("10110001".equalsIgnoreCase(type)) {
            gotoStarZoneByColres(SPEAKER_FROM_BANNER, colres);
        } else if ("10120002".equalsIgnoreCase(type)) {
            gotoRingShowAct(0, colres);
        }else if ("10070008".equalsIgnoreCase(type)){
            goToDayRegisterPage();
        }
    }

    /**
     * Needs targetid. An unknown source keeps from_pid "11"; banner, hot and original give 14, 19
     * and 21, and the last two also log an event.
     */
    final void gotoColumnDetailByColres(int from, Colres colres) {
        if (StringUtils.isEmpty(colres.targetid)) {
            return;
        }
        String fromPid = "11";
        switch (from) {
            case COLUMN_FROM_BANNER:
                fromPid = "14";
                break;
            case COLUMN_FROM_HOT:
                fromPid = "19";
                FlowerCollector.onEvent(mContext, "choice_column_click");
                break;

            case COLUMN_FROM_ORIGINAL:
                fromPid = "21";
                FlowerCollector.onEvent(mContext, "choice_original_click");
                break;
        }
        Column column = new Column();
        column.id = colres.targetid;
        column.name = colres.name;
        column.desc = colres.desc;
        column.starttime = colres.stime;
        column.endtime = colres.etime;
        column.detimg = colres.detimg;
        column.updatetime = colres.updatetime;

        Intent it = new Intent(mActivity, ColumnDetailActivity.class);
        it.putExtra("category", column);
        it.putExtra("from_pid", fromPid);
        mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
    }

    private void gotoCategoryColumnListByColres(int from, Colres colres) {
        if (StringUtils.isEmpty(colres.targetid)) {
            return;
        }
        // The default and the banner case share "14", so only CATEGORY_FROM_MORE changes it, to
        // "21".
        String fromPid = "14";
        switch (from) {
            case CATEGORY_FROM_BANNER:
                fromPid = "14";
                break;
            case CATEGORY_FROM_MORE:
                fromPid = "21";
                FlowerCollector.onEvent(mContext, "choice_original_more_click");
                break;
        }
        Category category = new Category();
        category.id = colres.targetid;
        category.name = colres.name;

        Intent it = new Intent(mActivity, ColumnListActivity.class);
        it.putExtra("key_category", category);
        it.putExtra("from_pid", fromPid);
        mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
    }

    final void gotoAlbumDetailByColres(int from, Colres colres) {
        // Returns only when both ids are empty, so an album with just an authorid still opens,
        // with an empty resource id. An unknown source sends a null tag_loc.
        if (StringUtils.isEmpty(colres.targetid) && StringUtils.isEmpty(colres.authorid)) {
            return;
        }
        String fromPid = "14";
        String fromPname = "精选 轮播图";
        String tagLoc = null;
        switch (from) {
            case ALBUM_FROM_BANNER:
                fromPid = "14";
                fromPname = "精选 轮播图";
                tagLoc = LOC_BANNER;
                break;
            case ALBUM_FROM_HOT:
                fromPid = "17";
                fromPname = "精选 专辑";
                FlowerCollector.onEvent(mContext, "choice_album_click");
                tagLoc = LOC_HOTALBUM;
                break;
        }
        Intent it = new Intent(mActivity, KuRingDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("kuring_res_id", colres.targetid);
        bundle.putString("kuring_res_type",
                "3");
        bundle.putString("from_pid", fromPid);
        bundle.putString("from_pname", fromPname);

        bundle.putString("tag_loc", tagLoc);

        it.putExtra("key_item", bundle);
        mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
    }

    private void gotoStarZoneByColres(int from, Colres colres) {
        if (StringUtils.isEmpty(colres.targetid)) {
            return;
        }
        Intent it = new Intent(mActivity, StarZoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("kuring_res_id", colres.targetid);
        bundle.putString("kuring_res_name", colres.name);

        bundle.putString("tag_loc",LOC_BANNER);

        it.putExtra("key_item", bundle);
        mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
    }

    private void gotoRingShowAct(int from, Colres colres) {
        if (StringUtils.isEmpty(colres.targetid)) {
            return;
        }
        Intent it = new Intent(mActivity, RingShowActDetailActivity.class);
        RingShowAct act = new RingShowAct();
        act.id = colres.targetid;
        act.name = colres.name;

        it.putExtra("tag_act", act);
        it.putExtra("tag_loc", LOC_BANNER);
        mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);

        // The user-operation stat is recorded after the screen launch, against the banner
        // location.
        analyseUserOptStat(LOC_BANNER, act.id, NewStat.OBJTYPE_RINGSHOWACT, "1", 0, null);
    }

    /**
     * Opens the daily register page.
     */
    private void goToDayRegisterPage(){
        Intent it = new Intent();
        it.setClass(mActivity, DayRegisterActivity.class);
        it.putExtra("requestmainurl",true);
        it.putExtra("tag_loc",LOC_BANNER);
        mActivity.startActivity(it);
    }

    private void goToRankDetailByColres(int type, Colres colres) {
        if (StringUtils.isEmpty(colres.targetid)) {
            return;
        }

        // An unknown type keeps "12"; banner, label and hot give 14, 15 and 18.
        String fromPid = "12";
        switch (type) {
            case RANKTOP_FROM_BANNER:
                fromPid = "14";
                break;
            case RANKTOP_FROM_HOT:
                fromPid = "18";
                FlowerCollector.onEvent(mContext, "choice_ranktop_click");
                break;
            case RANKTOP_FROM_LABEL:
                fromPid = "15";
                break;
        }

        RankTop rankTop = new RankTop();
        rankTop.id = colres.targetid;
        rankTop.name = colres.name;
        rankTop.desc = colres.desc;
        rankTop.detimg = colres.detimg;
        rankTop.starttime = colres.stime;
        rankTop.endtime = colres.etime;
        rankTop.updatetime = colres.updatetime;
        Intent it = new Intent(mActivity, RankTopDetailActivity.class);
        it.putExtra("ranktop", rankTop);
        it.putExtra("from_pid", fromPid);
        mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
    }

    private void goToShortCutDetailByColres(Colres c) {
        if (c == null || c.isEmpty()) {
            return;
        } else {
            Intent it = new Intent(mActivity, ShortCutDetailActivity.class);
            Bundle bundle = new Bundle();
            // The whole shortcut entry is passed as a serializable in a bundle under key_bundle.
            bundle.putSerializable("colres", c);
            it.putExtra("key_bundle", bundle);
            mActivity.startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    protected String formatAudioCacheFileName(Object item) {
        // Play hooks of the base class; every item on this page is a RingResItem, so both hooks
        // cast to it.
        return formatPlayCacheFileByRingItem((RingResItem) item);
    }

    @Override
    protected PlayableItem createPlayableItem(Object item, String cachedPath) {
        return item == null ? null : createPlayableItemByRingItem((RingResItem) item, cachedPath);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem curItem, int index, int curIndex) {
        // An item counts as the same only when it is the very same object and curIndex equals
        // mCurPlayIndex. Example: the same ring object at another row counts as different.
        return item == curItem && curIndex == mCurPlayIndex;
    }

    @Override
    public void notifySetColorRingAdapter() {
        if (mRingAdapter != null) {
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadStarted(WebMusicItem item) {

        // Each downloader callback below only forwards to a runnable on the UI thread, through the
        // handler or runOnUiThread.
        mUIHandler.post(new RecommendColDownloadStartedRunnable(this));

    }

    @Override
    public void onProgress(WebMusicItem item) {
        if (item == null || mActivity == null) {
            return;
        }

        // The sizes are read here, on the calling thread, and passed to the UI runnable as values.
        int loadLength = item.getCurrentDownloadingSize();
        int totalLength = item.getFileLength();

        mActivity.runOnUiThread(new RecommendColProgressRunnable(this, loadLength, totalLength));
    }

    @Override
    public void onError(boolean result) {
        mActivity.runOnUiThread(new RecommendColDownloadErrorRunnable(this, result));
    }

    @Override
    public void onSdcardSpaceError() {
        mActivity.runOnUiThread(new RecommendColNoStorageRunnable(this));

    }

    @Override
    public void onSdcardInvalid() {
        mActivity.runOnUiThread(new RecommendColSdcardInvalidRunnable(this));
    }

    @Override
    public void onProgressMax() {

    }

    @Override
    public void onDownloadCompleted() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new RecommendColDownloadCompletedRunnable(this));
        }
    }

    SetLocalRingDialog mSetLocalRingDlg;

    final void hintSetLocalRingFaild(int flag) {
        if (mSetLocalRingDlg != null) {
            // The dialog is reset and closed before the failure toast; a flag with no case shows
            // no toast.
            mSetLocalRingDlg.reset();
            mSetLocalRingDlg.dismiss();
        }
        // 1: ringtone, 2: alarm, 3: sms
        switch (flag) {
            case 1:
                toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:
                toast(R.string.set_local_alarm_failed_tip);
                break;
            case 3:
                toast(R.string.set_local_sms_failed_tip);
                break;

        }
    }

    @Override
    public void onDialogPlayStart() {
        if (mRingAdapter != null) {
            // A preview playing in a dialog clears the row highlight by writing the field
            // directly.
            mRingAdapter.playPosition = -1;
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerError(String error) {
        super.onPlayerError(error);
        if (mRingAdapter != null) {
            // Player errors and stops both clear the row highlight through setPlayPosition(-1).
            mRingAdapter.setPlayPosition(-1);
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStarted() {
        if (mRingAdapter != null) {
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStopped() {
        if (mRingAdapter != null) {
            mRingAdapter.setPlayPosition(-1);
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull refresh queries without a wait dialog.
        queryCol(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }


    private void loadRankImg(SimpleDraweeView imageView, String url) {
        FrescoUtil.loadImage(imageView, url);
    }

    private void loadShortCutImg(SimpleDraweeView imageView, String url) {
        FrescoUtil.loadImage(imageView, url);
    }

    final void analyseRingEvt(RingResItem ringItem, String actionCode) {
        // No ring event is recorded when the page has no featured section, since its id and name
        // go into every event.
        if (mColResResult != null && mColResResult.mJingXuanRingRes != null) {
            StatHelper.getInstance().analyseRing(ringItem, "16", RingStat.OT_CHOICE_RING, mColResResult.mJingXuanRingRes.id,
                    mColResResult.mJingXuanRingRes.name,
                    actionCode);
        }
    }

    @Override
    public void onSetColorringSuccess(S_task_syncResult rlt, StatInfo2 statInfo, String type) {
        super.onSetColorringSuccess(rlt, statInfo,type);
        // Type "2" records the set-success event; any other type records the OPT_SET_OPTCR event.
        if("2".equals(type)){
            analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_SET_CR_SUCCESS);
        }else{
            analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_SET_OPTCR);
        }

    }

    @Override
    public void onSetColorringOrderDiySuccess() {
        analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_ORDER_DIYRING);
    }

    public void onShareRing(RingResItem item) {
        // Public entry that shares with shareRing true, whereas row share taps pass false.
        share(item, true);
    }
}

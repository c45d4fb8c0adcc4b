/*
 * Shows a set of ring rankings or columns, passed in the "colres" argument, as swipeable tabs that
 * each hold a pull-to-refresh list of ring items. After the view is built, onAsyncAction reads
 * each tab's persisted result from CacheForEverHelper into mResourceMap, and mHandler then builds
 * the list adapters, tab 0 first. Showing a tab starts a network refresh (request id 254), and
 * pulling up asks for more items (REQUESTID_QUERY_MORERES); replies go through onVolleyResponse,
 * and 30-second timers end in onTickTimeout. mResourceMap, keyed by tab index, feeds the adapters,
 * the paging and the PlayableItemLabel lookups the base class makes when playing. Row callbacks
 * drive playback, sharing, colour-ring setting and a WebDownloader whose progress is shown on the
 * adapter of the tab holding mOpeningColres.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.OnClickBackTopListener;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.HorizontalListView;
import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.RequestManager;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResRequest;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResResult;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.fragment.adapter.ColresTabAdapter;
import com.iflytek.ui.fragment.adapter.OnColresTabClickListener;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingMediaScanner;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.adapter.ColresRingAdapter;
import com.iflytek.ui.viewentity.adapter.OnRingItemClickListener;
import com.iflytek.ui.viewentity.adapter.RingAdapterHost;
import com.iflytek.utility.NotificationPlayListener;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the list, pager, refresh, download and response listeners itself, so every callback
 * lands in this one instance and works on the fields below.
 */
public class ShortCutDetailFragment extends BaseBLIVFragment implements ViewPager.OnPageChangeListener, 
	View.OnClickListener, AbsListView.OnScrollListener, OnRefreshListener2, 
	RingManagerCallback, DownloadProgressListener, ResponseListener, OnColresTabClickListener,
	OnRingItemClickListener, RingAdapterHost, NotificationPlayListener
{
	/**
	 * Request id for load-more pages. The refresh request uses the literal 254, and both ids are
	 * also the timer keys passed to startTimer and stopTimer.
	 */
	private final static int REQUESTID_QUERY_MORERES = 1011;
	/**
	 * Handler message whose arg1 is the tab whose pull-to-refresh indicator must be closed.
	 */
	private static final int MSG_REFRESH_COMPLETE = 100001;
	/**
	 * Sent once every tab's cache has been read; it builds the adapters for tabs 1 and up.
	 */
	private static final int MSG_INITLISTVIEW = 100002;
	/**
	 * Sent with the tab index in arg1 after a page change, to start that tab's refresh.
	 */
	private static final int MSG_REFRESHVIEW = 100003;
	/**
	 * Sent as soon as tab 0's cache has been read, so the first visible tab is filled before the
	 * other tabs are loaded.
	 */
	private static final int MSG_INITFIRSTLISTVIEW = 100004;
	
	private LayoutInflater mLayoutInflater;
	private View mBackBtn;
	private View mTitleContentLayout;
	/**
	 * One list per tab, indexed like mColresList; the page, failed-view and stub arrays below use
	 * the same index.
	 */
	private PullToRefreshListView[] mRefreshViewPagers;
	private ViewPager mViewPager;
	private View[] mTabPagers;
	private MyPagerAdapter mViewPagerAdapter;
	private View mTabListLayout;
	/**
	 * Tab entries left after the filtering in createView. This is the same list object as
	 * mColres.cols, so the filtering changes that list in place.
	 */
	List mColresList;
	ColresTabAdapter mTabAdapter;
	/**
	 * Tab that was shown before the latest onPageSelected; its refresh indicator is closed on the
	 * next page change.
	 */
	private int mCurPageIndex;
	/**
	 * Per-tab "request failed" views. An entry stays null until showNetworkFailedImage inflates
	 * its stub.
	 */
	private TextView[] mReqFailedImagePagers;
	/**
	 * Maps tab index to QueryRankOrColumnResResult. Writes take its lock because the cache loader
	 * fills it from mLoadCacheRunnable.
	 */
	private SparseArray mResourceMap = new SparseArray();
	/**
	 * Per-tab stub. It is set to null once inflated, so it is never inflated twice.
	 */
	private ViewStub[] mEmptyViewStubs;
	/**
	 * True while a load-more request is in flight. It blocks a second load-more request and is
	 * cleared by the reply, by the timeout or by a page change.
	 */
	private boolean mRequestingMore;
	private ShareDialog3 mShareDialog;
	private TextView mTitleTv;
	/**
	 * Maps tab index to "1" once that tab has had a successful network refresh; onPageSelected
	 * skips the automatic refresh for such tabs.
	 */
	private SparseArray mRefreshStatusMap = new SparseArray();
	/**
	 * Colres of the tab whose item was last started by playRing; it tells equal row indices in
	 * different tabs apart.
	 */
	private Colres mPlayingColres;
	private HorizontalListView mHorizontalListView;
	private Colres mColres;
	/**
	 * Colres of the tab whose row is expanded ("opened"). Download callbacks find their adapter
	 * through it, and it is null when no row is open.
	 */
	Colres mOpeningColres;
	/**
	 * Adapter that last received a play click; onClickNotificationPlay and onDialogPlayStart reuse
	 * it.
	 */
	private ColresRingAdapter mCurPlayAdapter;

	/**
	 * Resolves a PlayableItemLabel to the cached ring item and names its audio cache file. Returns
	 * null when the label, the tab's result, the index or the item is missing. For example, label
	 * (1, 3) with tab 1 holding three items fails the range check and yields null.
	 */
	@Override
	protected String formatAudioCacheFileName(Object playableItemLabel) {
		ShortCutDetailFragment.PlayableItemLabel pil = (ShortCutDetailFragment.PlayableItemLabel) playableItemLabel;
		
		if(pil == null){
			return null;
		}
		
		QueryRankOrColumnResResult col = (QueryRankOrColumnResResult) mResourceMap.get(pil.mColresIndex);
		if(col == null){
			return null;
		}
		
		if(pil.mIndex < 0 || pil.mIndex >= col.size()){
			return null;
		}
		
		RingResItem ri = col.getItem(pil.mIndex);
		if(ri == null){
			return null;
		}
		
		return formatPlayCacheFileByRingItem(ri);
	}

	/**
	 * Builds the PlayableItem for the label's ring with the same tab-then-row lookup as
	 * formatAudioCacheFileName. An index outside the tab's result gives null.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object playableItemLabel, String path) {
		ShortCutDetailFragment.PlayableItemLabel pil = (ShortCutDetailFragment.PlayableItemLabel) playableItemLabel;
		
		if(pil == null){
			return null;
		}
		
		QueryRankOrColumnResResult col = (QueryRankOrColumnResResult) mResourceMap.get(pil.mColresIndex);
		if(col == null){
			return null;
		}
		
		if(pil.mIndex < 0 || pil.mIndex >= col.size()){
			return null;
		}
		
		return createPlayableItemByRingItem(col.getItem(pil.mIndex), path);
	}
	
	/**
	 * Matches on object identity and on the current play index. When a colres is playing, the
	 * category's colres must also be that exact object, so the same row index in another tab does
	 * not count.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playableItem, PlayableItem wi, int category, int playingIndex) {
	    if (mPlayingColres == null) {
            return playableItem == wi && playingIndex == mCurPlayIndex;
        } else {
            Colres cr = (Colres) mColresList.get(category);
            return cr == mPlayingColres && playableItem == wi && playingIndex == mCurPlayIndex;
        }
	}

	/**
	 * Redraws only the visible tab's list. The ListView holds a HeaderViewListAdapter wrapper, so
	 * the BaseAdapter inside it is the one notified; any cast failure is only logged.
	 */
	@Override
	public void notifySetColorRingAdapter() {
		if(mRefreshViewPagers[getTabIndex()] != null) {
			try {
				HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) mRefreshViewPagers[getTabIndex()].getAdapter();
				if (headerListAdapter != null) {
					BaseAdapter listAdapter = (BaseAdapter) headerListAdapter.getWrappedAdapter();
					if(listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        mHandler.postDelayed(new Runnable(){

            @Override
            public void run() {
                notifyAllAdapters();
            }
            
        }, 250);
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        notifyAllAdapters();
    }

    @Override
    protected void onPlayerError(String tipInfo) {
        super.onPlayerError(tipInfo);
        
        // An error clears the playing index on every tab's adapter instead of only redrawing them.
        notifyAllAdaptersNonePlay();
    }

    /**
     * Inflates the detail layout and wires the title controls. It then keeps only the rank or
     * column entries from the "colres" argument, capped at the first ten, and builds one tab per
     * entry. With no arguments, no colres, or an empty cols list, the view is returned without any
     * pages.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		mLayoutInflater = LayoutInflater.from(mActivity);
		View view = mLayoutInflater.inflate(R.layout.short_cut_column_detail_layout, null);

		mBackBtn = view.findViewById(R.id.go_back);
		mBackBtn.setOnClickListener(this);
		mTitleContentLayout = view.findViewById(R.id.title_content_layout);
		mTitleContentLayout.setOnClickListener(this);
		
        mTitleTv = (TextView) view.findViewById(R.id.title);
        mTabListLayout = view.findViewById(R.id.tablist_layout);
        mHorizontalListView = (HorizontalListView) view.findViewById(R.id.title_lv);
		
		mViewPager = (ViewPager) view.findViewById(R.id.homepage_viewpager);

		Bundle bun = getArguments();
		if(bun != null) {
			mColres = (Colres) bun.getSerializable("colres");
			if(mColres == null || mColres.cols == null || mColres.cols.size() <= 0)
			{
				return view;
			}
			mColresList = mColres.cols;

			for(int i=0; i<mColresList.size(); i++)
			{
				// Drops null entries and entries that are neither rank nor column. i is stepped
				// back so the element that shifts into slot i is checked too: for [rank, null,
				// column] the null is removed and the column, now at index 1, is examined next.
				Colres temp = (Colres) mColresList.get(i);
				if(temp == null || (!temp.isRank() && !temp.isColumn()))
				{
					mColresList.remove(i);
					i--;
				}
			}

			if(!mColresList.isEmpty()) 
			{
				// Trims from the end, so only the first ten tabs survive; twelve entries lose the
				// last two.
				while(mColresList.size() > 10)
				{
					mColresList.remove(mColresList.size()-1);
				}
				initView(mColres);
			}
		}

		return view;
    }
	
	/**
	 * Shows the horizontal tab strip only when there are at least two tabs, then sizes every
	 * per-tab array to the entry count before initViewPager fills them.
	 */
	private void initView(Colres Colres) {
		if(mColresList.size() > 1) {
			mTabListLayout.setVisibility(View.VISIBLE);
			mTabAdapter = new ColresTabAdapter(mActivity, mColresList, this);
			mHorizontalListView.setAdapter(mTabAdapter);
		} else {
			mTabListLayout.setVisibility(View.GONE);
		}
		int size = mColresList.size();
		mTabPagers = new View[size];
		mReqFailedImagePagers = new TextView[size];
		mEmptyViewStubs = new ViewStub[size];
		mRefreshViewPagers = new PullToRefreshListView[size];
		initViewPager();
	}
	
	/**
	 * Runs only while no pager adapter exists. It inflates one refresh_listview page per tab and
	 * registers this fragment for the refresh and scroll callbacks of each page.
	 */
	private void initViewPager() {
		if (mViewPagerAdapter == null) {
			List<View> views = new ArrayList<View>();

			for (int i = 0; i < mTabPagers.length; i++) {
				mTabPagers[i] = mLayoutInflater.inflate(R.layout.refresh_listview, null);
				mEmptyViewStubs[i] = (ViewStub) mTabPagers[i].findViewById(R.id.view_stub);
				mRefreshViewPagers[i] = (PullToRefreshListView) mTabPagers[i].findViewById(R.id.list_view);
				// Tapping back-to-top on any tab records the "back_top" event.
				mRefreshViewPagers[i].setClickBackTopListener(new OnClickBackTopListener() {
                    
                    @Override
                    public void onClickBackTop() {
                        FlowerCollector.onEvent(mActivity, "back_top");
                    }
                });
				ListView listView = mRefreshViewPagers[i].getRefreshableView();
				listView.setFastScrollEnabled(false);
				
				views.add(mTabPagers[i]);

				// Header height of 50 dp, converted to pixels for the current display density.
				mRefreshViewPagers[i].setHeaderDefaultSize(DisplayUtil.dip2px(50.0F, mActivity));
				listView.setFastScrollEnabled(false);
				mRefreshViewPagers[i].setOnRefreshListener(this);
				mRefreshViewPagers[i].setOnScrollListener(this);
			}

			mViewPagerAdapter = new MyPagerAdapter(views);
			mViewPager.setAdapter(mViewPagerAdapter);
			mViewPager.setOnPageChangeListener(this);
			// The platform ViewPager raises limits below 1 to 1, so one neighbouring page on each
			// side stays attached.
			mViewPager.setOffscreenPageLimit(0);
		}
	}
	
	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
        // Hands the cache reading to CacheForEverHelper.runAsync; the view work that depends on it
        // happens later in handleMessage.
        CacheForEverHelper.runAsync(mLoadCacheRunnable);
        
	}

	/**
	 * Loads tab 0 first and signals its adapter at once, then loads the remaining tabs and sends a
	 * single build message for all of them. A tab with no cached or an empty result stays absent
	 * from mResourceMap.
	 */
	private Runnable mLoadCacheRunnable = new Runnable(){

		@Override
		public void run() {
			if(mColresList == null || mColresList.isEmpty()) {
				return;
			}
			
			loadRingRes(0);
			mHandler.sendEmptyMessage(MSG_INITFIRSTLISTVIEW);
			
			int count = mColresList.size();
			for(int i=1; i<count; i++) {
				loadRingRes(i);
			}
			
			mHandler.sendEmptyMessage(MSG_INITLISTVIEW);
		}
		
	};
	
	/**
	 * Copies the persisted result for one tab, keyed by its targetid, into mResourceMap. An
	 * out-of-range index, a null entry, a cache object of another type or an empty result leaves
	 * the map unchanged.
	 */
	final void loadRingRes(int colresIndex) {
		if(mColresList == null || mColresList.isEmpty()
		        || colresIndex < 0 || colresIndex >= mColresList.size()) {
			return;
		}
		
		Colres colres = (Colres)mColresList.get(colresIndex);
		if(colres == null) {
			return;
		}
		
		QueryRankOrColumnResResult result = null;
        Object obj = CacheForEverHelper.get(String.format("key_shortcutdetail_colres_%s", colres.targetid));
        if(obj != null && obj instanceof QueryRankOrColumnResResult){
        	result = (QueryRankOrColumnResResult) obj;
        }
		
		if(result == null || result.isEmpty())  {
			return;
		}
		
		synchronized (mResourceMap) {
			mResourceMap.put(colresIndex, result); 
		}
	}
    
    /**
     * Builds a tab's adapter from its cached result and enables pull-up only when the result
     * reports more pages. Tab 0 is set refreshing afterwards even when it has no cached data, so
     * its first network refresh starts without a user pull.
     */
    private void initListView(int colresIndex)
    {
    	if(mColresList == null || mColresList.isEmpty() || colresIndex < 0 || colresIndex >= mColresList.size()) {
    		return;
    	}
    	
    	Colres colres = (Colres) mColresList.get(colresIndex);
    	if(colres == null) {
    		return;
    	}
    	
    	QueryRankOrColumnResResult res = (QueryRankOrColumnResResult) mResourceMap.get(colresIndex);
    	PullToRefreshListView prlv = mRefreshViewPagers[colresIndex];
    	if(res != null && !res.isEmpty()) {
    		ColresRingAdapter adapter = new ColresRingAdapter(res.mResItems, mActivity, prlv.getRefreshableView(),
    				this, this, colres, "0");
    		adapter.largeScreen = MyApplication.getInstance().isLargeScreen(mActivity);
    		prlv.setAdapter(adapter);
    		
    		if (res.hasMore()) {
    			prlv.setMode(PullToRefreshBase.Mode.BOTH);
    		} else {
    			prlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    			prlv.setAllLoaded();
    		}
    	}
    	
    	if (colresIndex == 0) {
    		prlv.setRefreshing(true);
    	}
    }
    
    /**
     * Starts a refresh of the given tab through its pull-to-refresh control. Indices outside the
     * list array are ignored.
     */
    private void refreshUiRes(int colresIndex) {
    	if (mRefreshViewPagers == null || colresIndex < 0 || colresIndex >= mRefreshViewPagers.length) {
    		return;
    	}
    	
    	mRefreshViewPagers[colresIndex].setRefreshing(true);
    }
    
    /**
     * Tab in view; 0 before the pager exists.
     */
    private int getTabIndex() {
    	return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }
    
    /**
     * Position of the colres found by an equals lookup, or -1 when it is null, absent, or there
     * are no tabs.
     */
    final int getCategoryIndex(Colres cs) {
    	return mColresList == null || cs == null ? -1 : mColresList.indexOf(cs);
    }
    
    /**
     * Unwraps the tab list's header adapter. Returns null for a negative index, for a tab with no
     * adapter yet, or for an adapter that is not a ColresRingAdapter.
     */
    final ColresRingAdapter getAdapterByIndex(int catIndex) {
    	if(catIndex < 0){
    		return null;
    	}
		
		ListAdapter ha = mRefreshViewPagers[catIndex].getAdapter();
		
		if(ha != null){
			ListAdapter a = ((HeaderViewListAdapter)ha).getWrappedAdapter();
			if(a != null && a instanceof ColresRingAdapter){
				return (ColresRingAdapter) a;
			}
		}
		
		return null;
    }
	
	/**
	 * Page-visit statistics start on resume and end in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		flowerCollectorPageStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		flowerCollectorPageEnd();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	    // On destroy, closes the share dialog, drops both kinds of pending server request and any
	    // running download, then calls setPlayNotifiExitSecPgFlag.
	    if(mShareDialog != null){
            mShareDialog.dismiss();
        }
		
		RequestManager.cancelRequest(Integer.valueOf(REQUESTID_QUERY_MORERES), Integer.valueOf(254));
		stopDownload();
		
		setPlayNotifiExitSecPgFlag();
	}

	/**
	 * Tapping a tab moves the pager, which then runs onPageSelected; tapping the tab already shown
	 * does nothing.
	 */
	@Override
	public void onClickTab(Colres Colres, int index) {
		if(getTabIndex() != index) {
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * Any click other than back or the title bar is matched against the failed-request views, and
	 * a match retries that tab.
	 */
	@Override
	public void onClick(View v) {
		if(v == mBackBtn) {
			mActivity.finish();
		} else if(v == mTitleContentLayout) {
			goToSearch();
		} else {
			onClickLoadingFailedImage(v);
		}
	}

	private void goToSearch()
	{
		// Records search source "1" and passes the same value to the search screen as key_psrc.
		StatHelper.getInstance().recordSearchSource("1");
		
		Intent intent = new Intent(mActivity, TextSearchActivity.class); 
		Bundle b=new Bundle();   
		b.putString("key_psrc", "1");  
		intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, b); 
		startActivity(intent, R.anim.alpha_in, R.anim.alpha_out);
	}
	
	/**
	 * Returns whether the view was one tab's failed-request view; a match restarts that tab's
	 * refresh.
	 */
	private boolean onClickLoadingFailedImage(View v) {
		boolean done = false;
		for(int i=0; i<mReqFailedImagePagers.length; i++) {
			if(mReqFailedImagePagers[i] == v) {
				mRefreshViewPagers[i].setRefreshing(true);
				done = true;
				break;
			}
		}
		
		return done;
	}
	
    private void showListView()
    {
    	showListView(getTabIndex());
    }
    
	/**
	 * Hides the tab's failed-request view, if it was ever inflated, and shows its list again.
	 * Out-of-range tabs are ignored.
	 */
	private void showListView(int catIndex)
	{
		if(catIndex >= 0 && catIndex < mReqFailedImagePagers.length) {
			if(mReqFailedImagePagers[catIndex] != null) {
				mReqFailedImagePagers[catIndex].setVisibility(View.GONE);
			}
			mRefreshViewPagers[catIndex].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each tab gets its own try block, so an adapter that fails the casts does not stop the other
	 * tabs from being redrawn.
	 */
	final void notifyAllAdapters() {
		for(int i=0; i<mRefreshViewPagers.length; i++) {
			try {
				HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) mRefreshViewPagers[i].getAdapter();
				if (headerListAdapter != null) {
					BaseAdapter listAdapter = (BaseAdapter) headerListAdapter.getWrappedAdapter();
					if(listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Sets the playing index to -1 on every tab's ColresRingAdapter, so no row stays marked as
     * playing.
     */
    private void notifyAllAdaptersNonePlay() {
        for(int i=0; i<mRefreshViewPagers.length; i++) {
            try {
                HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) mRefreshViewPagers[i].getAdapter();
                if (headerListAdapter != null) {
                    BaseAdapter listAdapter = (BaseAdapter) headerListAdapter.getWrappedAdapter();
                    if(listAdapter != null && listAdapter instanceof ColresRingAdapter) {
                        ((ColresRingAdapter) listAdapter).setPlayingIndex(-1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		// MSG_INITLISTVIEW returns early when there are no tabs, and it starts at tab 1 because
		// MSG_INITFIRSTLISTVIEW has already built tab 0.
		switch (msg.what) 
		{
		case MSG_REFRESH_COMPLETE:
		{
			mRefreshViewPagers[msg.arg1].onRefreshComplete();
			break;
		}
		case MSG_INITFIRSTLISTVIEW:
		{
			initListView(0);
			break;
		}
		case MSG_INITLISTVIEW:
		{
			if(mColresList == null || mColresList.isEmpty()) {
				return;
			}
			int count = mColresList.size();
			for(int i=1; i<count; i++) {
				initListView(i);
			}			
			break;
		}
		case MSG_REFRESHVIEW:
		{
			refreshUiRes(msg.arg1);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Pull-down refreshes the visible tab. When no request could be sent, the indicator is closed
	 * through the handler instead of being left spinning.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		int catIndex = getTabIndex();
		if (!refreshRingList(catIndex)) {
			mHandler.obtainMessage(MSG_REFRESH_COMPLETE, catIndex, 0).sendToTarget();
		}
	}

	/**
	 * Sends request 254 for a tab's first page. The handle is tagged with the tab index so
	 * onVolleyResponse can match the reply to its tab, and a 30000 ms timer ends in onTickTimeout.
	 * Returns false, with nothing sent, for a bad index or a missing entry.
	 */
	private boolean refreshRingList(int catIndex) {
		showListView();

		if (mColresList == null || mColresList.isEmpty() || catIndex < 0 || catIndex >= mColresList.size()) {
			return false;
		}

		Colres colres = (Colres) mColresList.get(catIndex);
		if(colres == null) {
			return false;
		} 

		QueryRankOrColumnResRequest req = getRequest(colres);
		if(req == null) {
			return false;
		}

		req.requestId = 254;

		RequestHandle handle = RequestFactory.createRequest(req, this);
		handle.tag = catIndex;
		RequestManager.addRequest(handle);

		startTimer(req.requestId, 30000);

		return true;
	}
	
	/**
	 * Uses request type 2 for a column and 1 for a rank or any other entry, with the colres
	 * targetid as the id.
	 */
	private QueryRankOrColumnResRequest getRequest(Colres colres) {
		if(colres == null) {
			return null;
		}

		String markid = colres.targetid;
		int type = 1;

		if (colres.isColumn()) {
			type = 2;
		} else if (colres.isRank()) {
			type = 1;
		}

		return new QueryRankOrColumnResRequest(markid, type);
	}
	
	/**
	 * When requestMoreRes refuses because a load-more call is already running, the indicator stays
	 * open so that call's reply or timeout closes it. Any other refusal closes it at once.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		int catIndex = getTabIndex();
		if(!requestMoreRes(catIndex) && !mRequestingMore) {
			mHandler.obtainMessage(MSG_REFRESH_COMPLETE, catIndex, 0).sendToTarget();
		}
	}
	
	/**
	 * Asks for the page after the one held in mResourceMap and carries over its page id; with
	 * cached page index 2 the request asks for "3". It needs a cached result that reports more
	 * pages.
	 */
	private boolean requestMoreRes(int catIndex) {
		if(mRequestingMore) {
			return false;
		}
		if(mColresList == null || mColresList.isEmpty()
		        || catIndex < 0 || catIndex >= mColresList.size()) {
			return false;
		}
		
		Colres colres = (Colres) mColresList.get(catIndex);
		if(colres == null) {
			return false;
		}
		
		QueryRankOrColumnResResult res = (QueryRankOrColumnResResult) mResourceMap.get(catIndex);
		if(res == null || !res.hasMore()) {
			return false;
		}
		
		QueryRankOrColumnResRequest req = getRequest(colres);
		req.setPageIndex(String.valueOf(res.getPageIndex()+1));
		req.setPageId(res.getPageId());
		req.requestId = REQUESTID_QUERY_MORERES;
		
		RequestHandle handle = RequestFactory.createRequest(req, this);
		handle.tag = catIndex;
		RequestManager.addRequest(handle);

		startTimer(req.requestId, 30000);
		
		mRequestingMore = true;
		
		return true;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	/**
	 * The argument is passed to setText as a string resource id and is only set when positive. The
	 * method always acts on the visible tab: it inflates that tab's stub once, shows the failed
	 * view and hides the list.
	 */
	private void showNetworkFailedImage(int pageIndex)
	{
		int catIndex = getTabIndex();
		
		if(catIndex < 0 || catIndex >= mReqFailedImagePagers.length) {
			return;
		}
		
		if(mReqFailedImagePagers[catIndex] == null && mEmptyViewStubs[catIndex] != null) {
			mReqFailedImagePagers[catIndex] = (TextView) mEmptyViewStubs[catIndex].inflate();
			mEmptyViewStubs[catIndex] = null;
			mReqFailedImagePagers[catIndex].setOnClickListener(this);
		}
		
		mReqFailedImagePagers[catIndex].setVisibility(View.VISIBLE);
		if(pageIndex > 0) {
			mReqFailedImagePagers[catIndex].setText(pageIndex);
		}
		
		mRefreshViewPagers[catIndex].setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Leaving a tab stops both timers, cancels any refresh request and closes the old tab's
	 * indicator; a late reply for the old tab then fails the tab match in onVolleyResponse. The
	 * new tab is refreshed after 300 ms unless it has already succeeded once.
	 */
	@Override
	public void onPageSelected(final int pageIndex) {
		if(pageIndex < 0 || pageIndex >= mRefreshViewPagers.length) {
			return;
		}
		
		stopTimer(254);
		stopTimer(REQUESTID_QUERY_MORERES);
		RequestManager.cancelRequest(Integer.valueOf(254));
		
		if(mCurPageIndex >= 0 && mCurPageIndex < mRefreshViewPagers.length) {
			mRefreshViewPagers[mCurPageIndex].onRefreshComplete();
		}
		
		mRequestingMore = false;

		if(mColresList != null && !mColresList.isEmpty() && pageIndex >= 0 && pageIndex < mColresList.size()) {
			Colres colres = (Colres) mColresList.get(pageIndex);
			
			if(colres != null && StringUtils.isNotEmpty(colres.targetid))
			{
				String refreshStatus = (String)mRefreshStatusMap.get(pageIndex);
				if(!"1".equals(refreshStatus))
				{
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_REFRESHVIEW, pageIndex, 0), 300);
				}
			}
		}
		mCurPageIndex = pageIndex;
        
        // With more than five tabs, tabs after index 2 are centred in the strip, taking the first
        // child's width as every tab's width. Item width 120, tab 4 and screen width 720 give 480
        // + 60 - 360 = 180. Earlier tabs scroll the strip back to the start.
        if(mColresList.size() > 5) {
            if (pageIndex > 2) {
                View child = mHorizontalListView.getChildAt(0);
                if(child != null) {
                    int itemW = child.getWidth();
                    ScreenInfo helper = MyApplication.getInstance().getActivityHelper(mActivity);
                    int position =  itemW * pageIndex + itemW / 2 - helper.width / 2;
                    mHorizontalListView.scrollToX(position);
                }
            } else {
                mHorizontalListView.scrollToX(0);
            }
        }
        
        // The tab highlight follows 100 ms later through the tab adapter's selectedIndex.
        mHandler.postDelayed(new Runnable(){
            
            @Override
            public void run() {
                if(mTabAdapter != null) {
                    mTabAdapter.selectedIndex = pageIndex;
                    mTabAdapter.notifyDataSetChanged();
                }
            }
            
        }, 100);
	}
	
	
    
    @Override
    public Object getOpenningCategoryTag() {
        return mOpeningColres;
    }

    /**
     * Records the clicked ring and adapter before playing, so notification replays and dialog
     * callbacks can reach them. The tag is cast to the row's Colres.
     */
    @Override
    public void onClickPlay(ColresRingAdapter playAdapter, int index, RingResItem ri, Object tag)
    {
        mCurPlayRingResItem = ri;
        mCurPlayAdapter = playAdapter;
        playRing(playAdapter, getTabIndex(), index, ri, (Colres) tag);
    }


    /**
     * playOrStop receives a (tab, row) label that the base class later resolves through
     * formatAudioCacheFileName and createPlayableItem. Only a return of 1 updates the playing
     * colres, the open row, the notification item and the play statistic. Moving to a different
     * row or colres also cancels the download and resets the adapter's download state.
     */
    private void playRing(ColresRingAdapter currentadapter,
            int cat, int index, RingResItem ri, Colres colres)
    {
        mCurPlayCategory = cat;
        int ret = playOrStop(new PlayableItemLabel(cat, index), index);
        if(ret == 1){
            mPlayingColres = colres;
            Colres lastOpControl = mOpeningColres;
            mOpeningColres = colres;
            int lastOpItem = currentadapter.openingIndex;
            currentadapter.setPlayingIndex(index);
            
            if(lastOpItem != index || colres != lastOpControl){
                stopDownload();
                currentadapter.setDownloadState(0);
            }
            
            currentadapter.playingItem = mCurPlayItem;
            mCurNotificationRingItem =
                    new PlayNotificationItem(mOpeningColres.targetid, ri.getId(), ri.getTitle(), ri.mSinger, ri);
            PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
            
            analyseRingEvt(ri, RingStat.OPT_PLAY);
        }
    }
	
	
    
    
    
	/**
	 * Replays the last played ring from the notification with the saved adapter, tab and index.
	 * Nothing happens until a ring has been played here.
	 */
	@Override
	public void onClickNotificationPlay() {
	    if(mCurPlayAdapter != null && mCurPlayRingResItem != null && mPlayingColres != null) {
	        playRing(mCurPlayAdapter, mCurPlayCategory, 
	                mCurPlayIndex, mCurPlayRingResItem, mPlayingColres);
	    }
	}

    public void onClickRingItem(ColresRingAdapter adapter, int index, RingResItem ri, Object tag)
    {
        onClickPlay(adapter, index, ri, tag);
    }
    
    /**
     * Covers three cases. A row in a different colres opens and closes the open rows in every
     * other tab. Another row in the same colres moves the open row. The open row itself closes and
     * clears mOpeningColres. Every case resets the download state, and a newly opened ring that
     * can be set neither locally nor as a colour ring shows the configured invalid-ring tip.
     */
    @Override
    public void onClickOpen(ColresRingAdapter currentadapter, int index, RingResItem ri, Object tag) {
        stopDownload();
        
        Colres tempColres = (Colres) tag;
        if(mOpeningColres != tempColres){
            mOpeningColres = tempColres;
            currentadapter.setDownloadState(0);
            currentadapter.setOpeningIndex(index);
            
            resetOpenningIndexExcept(-1, currentadapter);
            notifyAllAdapters();
            
            notSetLocalAndColorringTip(ri);
        }else if(currentadapter.openingIndex != index){
            mOpeningColres = tempColres;
            currentadapter.setDownloadState(0);
            currentadapter.setOpeningIndex(index);
            
            notSetLocalAndColorringTip(ri);
        }else{
            mOpeningColres = null;
            currentadapter.setDownloadState(0);
            currentadapter.setOpeningIndex(-1);
        }
    }

    /**
     * The operator is used only when the config has a caller and the user is logged in; otherwise
     * 0 is passed to isCanSetColorRing.
     */
    private void notSetLocalAndColorringTip(RingResItem ri)
    {
        ConfigInfo cfg = AppContext.getInstance().getConfigInfo();
        int op = 0;
        if(cfg != null && cfg.hasCaller() && cfg.isLogin()) {
            op = cfg.getOperator();
        }
        if(!ri.isCanSetLocal() && !ri.isCanSetColorRing(op)) {
            toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
        }
    }
    
    /**
     * Resets the download state and the open row on every tab adapter except exceptAdapter.
     */
    private void resetOpenningIndexExcept(int exceptIndex, ListAdapter exceptAdapter)
    {
        for(int i=0; i<mRefreshViewPagers.length; i++) {
            ListAdapter adapter = mRefreshViewPagers[i].getAdapter();
            
            if(adapter != null){
                ColresRingAdapter a =
                        (ColresRingAdapter)((HeaderViewListAdapter)adapter).getWrappedAdapter();
                if(a != null && a != exceptAdapter){
                    a.setDownloadState(0);
                    a.resetOpeningIndex();
                }
            }
        }
    }

    /**
     * Delegates straight to setColorRing with the row index.
     */
    @Override
    public void onClickSetColorRing(ColresRingAdapter currentadapter, int index, RingResItem ri,
            Object tag)
    {
        setColorRing(ri, false, index);
    }


    /**
     * mOnlyDown false means the finished file goes to SetLocalRingDialog; onClickOnlyDownload sets
     * it true, so completion only saves and scans the file. Any running download is cancelled
     * first, and without network nothing more happens.
     */
    @Override
    public void onClickDownload(ColresRingAdapter currentadapter, int index, RingResItem ri, Object tag)
    {
        mOnlyDown = false;
        
        stopDownload();
        if(NetworkChecker.checkNetwork(mActivity)){
            mDownloadingItem = ri;
            setLocalRing("4", ri, index);
            analyseRingEvt(mDownloadingItem, RingStat.OPT_CLICK_SET);
        }
    }
    
    @Override
    public void onClickOnlyDownload(ColresRingAdapter currentadapter, int index, RingResItem ri, Object tag)
    {
        mOnlyDown = true;
        
        stopDownload();
        if(NetworkChecker.checkNetwork(mActivity)){
            mDownloadingItem = ri;
            setLocalRing("4", ri, index);
            analyseRingEvt(mDownloadingItem, RingStat.OPT_CLICK_DOWNLOAD);
        }
    }

    /**
     * Runs on the UI thread. The URL is ignored when the open colres is no longer in the tab list;
     * a null or blank URL shows the set-failed toast; a valid URL starts the download only if the
     * network check passes.
     */
    @Override
    public void onDownloadRingring(final String url)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getCategoryIndex(mOpeningColres) < 0){
                    return;
                }
                if(url != null && !"".equals(url.trim())){
                    if(NetworkChecker.checkNetwork(mActivity)){
                        startDownload();
                    }
                }else{
                    toast(R.string.set_failed);
                }
            }
        });
    }
    
    /**
     * Downloads mDownloadingItem into the download directory under its ring title, with this
     * fragment receiving the progress callbacks. A null URL starts nothing.
     */
    final void startDownload()
    {
        String url = getDownloadUrl(mDownloadingItem);
        if(url != null){
            String fileName = getRingTitle(mDownloadingItem, url);
            
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(url);
            mMusicItem.setFileName(fileName);
            mWebDownload = new WebDownloader(mMusicItem, mActivity, CacheDirHelper.getInstance().getDownloadDir());
            mWebDownload.setListener(this);
            mWebDownload.start();
            
            mProgressTick = 0;
        }
    }
    
    /**
     * Cancels the running downloader, if any, and drops the reference so the next startDownload
     * creates a new one.
     */
    private void stopDownload()
    {
        if(mWebDownload != null){
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    @Override
    public void onClickShare(
            ColresRingAdapter currentadapter, int index, RingResItem ri, Object tag)
    {
        shareRingItem(ri, false);
    }

    /**
     * Replaces any open share dialog with a new one. Its success callback records a statistic per
     * share type; type 5 and unknown types record none. When audionPlayComplete is set, as it is
     * from onShareRing, an extra event follows a success. The share carries the open colres id and
     * name, or nulls when no row is open.
     */
    private void shareRingItem(final RingResItem ri, final boolean audionPlayComplete)
    {
        if(ri != null){
            if(mShareDialog != null){
                mShareDialog.dismiss();
            }
            
            mShareDialog = new ShareDialog3(mActivity, new ShareListener(){

                @Override
                public void onShareSuccess(int type)
                {
                    switch (type) {
                    case 0:
                        analyseRingEvt(ri, RingStat.OPT_SHARE_WX);
                        break;
                        
                    case 1:
                        analyseRingEvt(ri, RingStat.OPT_SHARE_WX_CIRCLE);
                        break;
                        
                    case 2:
                        analyseRingEvt(ri, RingStat.OPT_SHARE_SINA);
                        break;
                        
                    case 3:
                        analyseRingEvt(ri, RingStat.OPT_SHARE_TX_WB);
                        break;
                        
                    case 4:
                        analyseRingEvt(ri, RingStat.OPT_SHARE_SMS);
                        break;
                        
                    case 6:
                        analyseRingEvt(ri, RingStat.OPT_SHARE_QQ);
                        break;
                        
                    case 7:
                        analyseRingEvt(ri, RingStat.OPT_SHARE_QZONE);
                        break;
                    }
                    if(audionPlayComplete){
                        FlowerCollector.onEvent(mActivity, "sharesuccess_after_setlocalring");
                    }
                }
            }, mAuthorizeManager);
            
            String searId = null, searName = null;
            if(mOpeningColres != null) {
                searId = mOpeningColres.targetid;
                searName = mOpeningColres.name;
            }
            mShareDialog.enableCopy = false;

            mShareDialog.setShareInfo(ri.getId(), ri.getType(), ri.getDymId(), ri.getAudioUrl(), ri.getTitle(), ri.mSinger, 
                    ri.getPicUrl(), "column", searId, searName);
            mShareDialog.show();
        }
    }
    
    /**
     * Toggles the adapter's download. State 1 (downloading) cancels and sets state 2; any other
     * state starts a new download through startDownload and sets state 1.
     */
    @Override
    public void onClickDownloadCtrl(ColresRingAdapter currentadapter, int index, RingResItem ri,
            Object tag)
    {
        if(currentadapter.downloadState == 1){
            stopDownload();
            currentadapter.setDownloadState(2);
        }else{
            startDownload();        
            currentadapter.setDownloadState(1);
        }
    }


    /**
     * Saves the tab, row, adapter, notification item, colres and ring so onActivityResult can
     * restore the play state on return. psrc is "rank" for a rank and "column" otherwise. It needs
     * an open row, because mOpeningColres is dereferenced.
     */
    @Override
    public void onClickComment(ColresRingAdapter currentadapter, int index,
            RingResItem ri, Object tag)
    {
        analyseRingEvt(ri, RingStat.OPT_ENTER_DETAIL);
        
        mCurPlayDetailData = new ShortCutDetailPlayDetailData(getTabIndex(), index, currentadapter,
                new PlayNotificationItem(mOpeningColres.targetid, ri.getId(),
                        ri.getTitle(), ri.mSinger, ri), (Colres) tag, ri);

        String psrc = "column";
        if(mOpeningColres.isColumn()){
            psrc = "column";
        }else if(mOpeningColres.isRank()){
            psrc = "rank";
        }
        
        gotoRingDetailActivity(ri, getTabIndex(), index, true, psrc, mOpeningColres.targetid, mOpeningColres.name, "15", null);
    }
    

    
    /**
     * Closes a tab's refresh indicator; indices outside the list array are ignored.
     */
    private void refreshComplete(int catIndex)
    {
        if(catIndex < 0 || catIndex >= mRefreshViewPagers.length) {
            return;
        }
        mRefreshViewPagers[catIndex].onRefreshComplete();
    }
    
    /**
     * Both request kinds first stop their timer and close the visible tab's indicator. A reply is
     * applied only when the tab index in the result's tag equals the visible tab, so a reply for a
     * tab the user has left is dropped.
     */
    @Override
    public void onVolleyResponse(BaseResult response,
            int requestId, boolean isResponseExpcetion, StatInfo2 si)
    {
        int catIndex = getTabIndex();
        
        stopTimer(requestId);
        refreshComplete(catIndex);
        
        if(requestId == 254) {
            
            if(!isResponseExpcetion && response != null)
            {
                if(response.requestSuccess()) {
                    QueryRankOrColumnResResult result = (QueryRankOrColumnResResult)response;
                    
                    // An empty first page keeps any cached list and only toasts the server
                    // message; with nothing cached, the tab shows the no-resources view.
                    if(result.isEmpty()) {
                        QueryRankOrColumnResResult cachedRes = (QueryRankOrColumnResResult) mResourceMap.get(catIndex);
                        if(cachedRes != null && !cachedRes.isEmpty()){
                            toast(response.getReturnDesc());
                        }else {
                            showNetworkFailedImage(R.string.no_category_res_tip);
                        }
                        return;
                    }
                    
                    int pageIndex = (Integer) result.getTag();
                    if(pageIndex == catIndex && catIndex >= 0 && catIndex < mRefreshViewPagers.length) {
                        Colres cr = (Colres) mColresList.get(catIndex);
                    	String colresTargetid = cr.targetid;
                        PullToRefreshListView prlv = mRefreshViewPagers[pageIndex];
                        // A new adapter replaces the one built from the cache. The result becomes
                        // both the tab's paging state and its persisted cache entry under the
                        // targetid key.
                        ColresRingAdapter adapter = new ColresRingAdapter(result.mResItems, mActivity, prlv.getRefreshableView(),
                        		this, this, mColresList.get(catIndex), "0");
                        adapter.largeScreen = MyApplication.getInstance().isLargeScreen(mActivity);
                        prlv.setAdapter(adapter);
                        
                        if (result.hasMore()) {
                            prlv.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            prlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            prlv.setAllLoaded();
                        }
                        
                        mRefreshStatusMap.put(catIndex, "1");
                        
                        synchronized (mResourceMap) {
                            mResourceMap.put(catIndex, result);
                        }
                        
                        if(result != null && !result.isEmpty())
                        {
                			String key = String.format("key_shortcutdetail_colres_%s", colresTargetid);
            				CacheForEverHelper.put(key, result, 7);
                        }
                        // Playback labels point into this tab by row index, so a tab that was
                        // playing has its player stopped once its list is replaced.
                        if(catIndex == mCurPlayCategory) {
                            stopPlayer();
                            setPlayNotifiExitSecPgFlag();
                        }
                    }
                }else {
                    toast(response.getReturnDesc());
                }
                
            }else {
                // On a network failure, cached content is kept with a retry toast; otherwise the
                // tab shows the net-fail view.
                QueryRankOrColumnResResult cachedRes = (QueryRankOrColumnResResult) mResourceMap.get(catIndex);
                if(cachedRes != null && !cachedRes.isEmpty()){
                    toast(R.string.network_exception_retry_later);
                }else {
                    showNetworkFailedImage(R.string.net_fail_tip);
                }
            }
            
        }else if(requestId == REQUESTID_QUERY_MORERES) {
            // Load-more clears the in-flight flag whatever the outcome. It then merges the new
            // page into the cached result and notifies the existing adapter instead of building a
            // new one. Pull-up stays enabled only while the merged result reports more pages.
            mRequestingMore = false;
            if(!isResponseExpcetion && response != null)
            {
                if(response.requestSuccess()) {
                    QueryRankOrColumnResResult result = (QueryRankOrColumnResResult)response;
                    
                    if(result.isEmpty()) {
                        return;
                    }
                    
                    int pageIndex = (Integer) result.getTag();
                    if(pageIndex == catIndex && catIndex >= 0 && catIndex < mRefreshViewPagers.length) {
                        
                        QueryRankOrColumnResResult cachedRes = (QueryRankOrColumnResResult) mResourceMap.get(catIndex);
                        if(cachedRes != null && !cachedRes.isEmpty()){
                            
                            cachedRes.merge(result);
                            
                            PullToRefreshListView prlv = mRefreshViewPagers[pageIndex];
                            HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) prlv.getAdapter();
                            ColresRingAdapter adapter = (ColresRingAdapter)headerListAdapter.getWrappedAdapter();
                            
                            adapter.notifyDataSetChanged();
                            
                            if (cachedRes.hasMore()) {
                                prlv.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                prlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                prlv.setAllLoaded();
                            }
                            
                            synchronized (mResourceMap) {
                                mResourceMap.put(catIndex, cachedRes);
                            }
                        }
                    }
                }else {
                    toast(response.getReturnDesc());
                }
                
            }else {
                toast(R.string.network_exception_retry_later);
            }
        }
    }
    
    /**
     * Cancels the timed-out request first. A refresh timeout toasts when cached items exist and
     * otherwise shows the net-fail view; a load-more timeout clears the in-flight flag and toasts.
     */
    @Override
    protected void onTickTimeout(int requestId) {
        super.onTickTimeout(requestId);
        
        int catIndex = getTabIndex();
        
        RequestManager.cancelRequest(Integer.valueOf(requestId));
        
        switch(requestId){
        case 254: 
        {
            refreshComplete(catIndex);
            QueryRankOrColumnResResult cachedRes = (QueryRankOrColumnResResult) mResourceMap.get(catIndex);
            if(cachedRes != null && !cachedRes.isEmpty()){
                toast(R.string.network_timeout);
            }else {
                showNetworkFailedImage(R.string.net_fail_tip);
            }
            break;
        }
        
        case REQUESTID_QUERY_MORERES: {
            mRequestingMore = false;
            refreshComplete(catIndex);
            toast(R.string.network_timeout);
            break;
        }

        default: break;
        }
    }

    
    
    ///////////////////////////////////////////////////////////////////////////////////////
    public static final int PROGRESS_STEP = 5;
    
    /**
     * Ring picked by onClickDownload or onClickOnlyDownload; the completion callbacks and
     * statistics read it.
     */
    RingResItem mDownloadingItem;
    
    boolean mOnlyDown;

    SetLocalRingDialog mSetLocalRingDlg;

    private WebDownloader mWebDownload;
    WebMusicItem mMusicItem;
   
    /**
     * Counts progress updates modulo PROGRESS_STEP, cycling 0 to 4, and is reset to 0 by each
     * startDownload.
     */
    int mProgressTick = 0;

    
    
    
    
    
    
    /**
     * Shows zero progress and state 1 on the adapter of the open row's tab. Nothing happens when
     * the open colres is no longer a tab.
     */
    @Override
    public void onDownloadStarted(WebMusicItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int catIndex = getCategoryIndex(mOpeningColres);
                if(catIndex < 0){
                    return;
                }
                
                ColresRingAdapter adapter = getAdapterByIndex(catIndex);
                if(adapter != null){
                    adapter.setDownloadProgress(0, 0);
                    adapter.setDownloadState(1);
                }
            }
        });
    }

    @Override
    public void onProgressMax() {
        
    }
    
    
    
    /**
     * Reads the sizes on the calling thread and applies them on the UI thread. The update is
     * skipped while the adapter is in state 2.
     */
    @Override
    public void onProgress(WebMusicItem mi) {
        if(mi == null || mActivity == null){
            return;
        }
        final int currentSize = mi.getCurrentDownloadingSize();
        final int totalLen = mi.getFileLength();
        
        LogUtil.log("XXXXX", "进度：" + currentSize + "/" + totalLen);
        final ColresRingAdapter adapter = getDownloadAdapter();
        
        if(adapter != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // state 2: download paused
                    if (adapter.downloadState != 2) {
                        LogUtil.log("dltrace", "下载进度：" + currentSize + "/" + totalLen);
                        adapter.setDownloadProgress(currentSize, totalLen);
                        mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
                    }
                }
            });
        }
    }
    
    /**
     * The download adapter is the one of the tab holding the open row, so the download display
     * follows mOpeningColres, not the tab in view.
     */
    public ColresRingAdapter getDownloadAdapter()
    {
        return getAdapterByCategoryItem(mOpeningColres);
    }
    
    public ColresRingAdapter getAdapterByCategoryItem(Colres cs)
    {
        int catIndex = getCategoryIndex(cs);
        return catIndex < 0 ? null : getAdapterByIndex(catIndex);
    }
    
    /**
     * Resets the adapter's progress and state to 0. A connection error toasts a busy message; any
     * other error toasts a check-network message.
     */
    @Override
    public void onError(final boolean isConnectionError) {
        final ColresRingAdapter adapter = getDownloadAdapter();
        if(adapter == null || mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setDownloadProgress(0, 0);
                LogUtil.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
                adapter.setDownloadState(0);
                if(isConnectionError){
                    toast(R.string.system_busy, "TaoRingTabFragment::6");
                }else{
                    toast(R.string.network_disable_please_check_it, "TaoRingTabFragment::8");
                }
            }
        });
    }

    /**
     * Same reset as onError, with a storage-full toast.
     */
    @Override
    public void onSdcardSpaceError() {
        final ColresRingAdapter adapter = getDownloadAdapter();
        if(adapter == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setDownloadProgress(0, 0);
                LogUtil.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
                adapter.setDownloadState(0);
                toast(R.string.sd_no_storage_tips, "TaoRingTabFragment::5");
            }
        });
    }

    /**
     * Same reset as onError, with a check-storage-card toast.
     */
    @Override
    public void onSdcardInvalid() {
        final ColresRingAdapter adapter = getDownloadAdapter();
        if(adapter == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setDownloadProgress(0, 0);
                LogUtil.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
                adapter.setDownloadState(0);
                toast(R.string.please_check_sd, "TaoRingTabFragment::7");
            }
        });
    }

    /**
     * With mOnlyDown set, the file is counted, announced, media-scanned and flagged through
     * RingPlayerHelper.downloadNew. Otherwise, if a file exists at the download directory plus the
     * file name, SetLocalRingDialog opens with request code 102, and its outcomes map type 1, 2
     * and 3 to ring, alarm and SMS statistics.
     */
    @Override
    public void onDownloadCompleted() {
        final ColresRingAdapter adapter = getDownloadAdapter();
        if(adapter == null || mMusicItem == null || mActivity == null){
            return;
        }
        
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setDownloadState(0);
                String filename = mMusicItem.getFileName();
                
                // Built by plain concatenation, so getDownloadDir must end with a path separator.
                final String filePath = CacheDirHelper.getInstance().getDownloadDir() + filename;
                if (mOnlyDown) {
                    updateDownloadTimes(mDownloadingItem);
                    
                    toast(R.string.download_success_tips);
                    new RingMediaScanner().scanFile(mActivity, filePath);
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    RingPlayerHelper.getInstance().downloadNew = true;
                    analyseRingEvt(mDownloadingItem,
                            RingStat.OPT_DOWNLOAD_COMPLETE);
                    return;
                }
                
                File file = new File(filePath);
                if(file.exists()){
                    mSetLocalRingDlg = new SetLocalRingDialog(mActivity,
                            ShortCutDetailFragment.this, 102,
                            mDownloadingItem, filePath, filename, mHandler, ShortCutDetailFragment.this);
                    mSetLocalRingDlg.setLocalRingListener = new SetLocalRingListener(){
                        @Override
                        public void onSetSuccess(int type) {
                            switch(type) {
                            case 1:
                                analyseRingEvt(mDownloadingItem, 
                                        RingStat.OPT_SET_RING_SUCCESS);    
                                break;
                                
                            case 2:
                                analyseRingEvt(mDownloadingItem, 
                                        RingStat.OPT_SET_ALRAM_SUCCESS);
                                break;
                                
                            case 3:
                                analyseRingEvt(mDownloadingItem, 
                                        RingStat.OPT_SET_SMS_SUCCESS);
                                break;
                            }
                        }

                        @Override
                        public void onCancelSet() {
                        }

                        @Override
                        public void onSetFailed(int type) {
                            hintSetLocalRingFaild(type);
                        }};
                    mSetLocalRingDlg.show();                                                               
                }else{
                    LogUtil.log("dltrace", "不应该到这里，这是一个BUG");
                }
            }
        });
    }

    /**
     * Resets and closes the set-local dialog, then toasts the failure for type 1 (ring), 2 (alarm)
     * or 3 (SMS). Other types only close the dialog.
     */
    final void hintSetLocalRingFaild(int type) {
        if(mSetLocalRingDlg != null) {
            mSetLocalRingDlg.reset();
            mSetLocalRingDlg.dismiss();
        }
        
        switch(type)
        {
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
    
    /**
     * Clearing playingItem on the last play adapter lets its rows redraw without a playing marker
     * while the dialog plays.
     */
    @Override
    public void onDialogPlayStart() {
        if (mCurPlayAdapter != null) {
            mCurPlayAdapter.playingItem = null;
            mCurPlayAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Request 101 with detailplay true restores play state from the ShortCutDetailPlayDetailData
     * saved by onClickComment. If the player still holds mCurPlayItem, the lists are only redrawn.
     * Otherwise the saved tab, row, adapter and colres are adopted, and they are marked as playing
     * only when the player is playing the saved notification item. Request 102 passes a picked
     * contact to the set-local dialog, and result code 1 toasts a failure.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(requestCode == 101 && resultCode == Activity.RESULT_OK) 
        {
        	if(data.getBooleanExtra("detailplay", false))
        	{
        		PlayState state = getPlayer().player.getPlayState();
        		PlayableItem wi = getPlayer().currentItem;
        		
        		if(mCurPlayDetailData != null) {
        		    ShortCutDetailPlayDetailData pdd = (ShortCutDetailPlayDetailData) mCurPlayDetailData;
        		    mCurNotificationRingItem = pdd.mPlayNotiItem;
        		    
        		    if(wi == mCurPlayItem && mCurPlayItem != null) {
        		        notifyAllAdapters();
        		    }else {
        		        mCurPlayIndex = pdd.mCurPlayIndex;
                        mCurPlayAdapter = (ColresRingAdapter) pdd.mCurPlayAdatper;
                        mCurPlayCategory = pdd.mCurPlayCat;
                        
                        mPlayingColres = pdd.mCatItem;
                        mCurPlayRingResItem = pdd.mRingItem;
                        
                        if(state == PlayState.PLAYING &&            
                                PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)){
                            mCurPlayItem = wi;
                            if (mCurPlayAdapter != null) {
                                mCurPlayAdapter.playingItem = wi;
                                mCurPlayAdapter.setPlayingIndex(mCurPlayIndex);
                            }
                            notifyAllAdapters();
                        }
                    }

                    PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
                }
        	}
		}else if(requestCode == 102)
        {
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                if(mSetLocalRingDlg != null) {
                    Bundle b = data.getBundleExtra("extra_intent_name");
                    ContactInfo ci = (ContactInfo) b
                            .getSerializable("extra_bundle_name");
                    if(ci == null) {
                        return;
                    }
                    mSetLocalRingDlg.setContact(ci);
                    mSetLocalRingDlg.dismiss();
                }
                analyseRingEvt(mDownloadingItem, 
                        RingStat.OPT_SET_CONTACT_RING);
            }
            else if (resultCode == 1)
            {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        }
    }
    
    /**
     * An rc of "2" records the colour-ring success statistic and any other value the other
     * set-colour-ring event; both use the last played ring.
     */
    @Override
    public void onSetColorringSuccess(S_task_syncResult result, StatInfo2 si, String rc)
    {
        super.onSetColorringSuccess(result, si, rc);

        if("2".equals(rc)) {
            analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_SET_CR_SUCCESS);
        }else {
            analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_SET_OPTCR);
        }
    }
    
    @Override
    public void onSetColorringOrderDiySuccess()
    {
        analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_ORDER_DIYRING);
    }
    
    /**
     * Reports a RingStat only while a row is open. The type is OT_RANK for a rank and OT_CATEGORY
     * otherwise, and the report carries the top colres name plus the open colres id and name.
     */
    final void analyseRingEvt(RingResItem ri, String otId)
    {
        if(mOpeningColres == null || ri == null) {
            return;
        }
        
        String ot = RingStat.OT_CATEGORY;
        if(mOpeningColres.isColumn()){
            ot = RingStat.OT_CATEGORY;
        }else if(mOpeningColres.isRank()){
            ot = RingStat.OT_RANK;
        }
        
        StatHelper.getInstance().report(new RingStat(ri, "15", mColres.name, ot,
                mOpeningColres.targetid, mOpeningColres.name, otId));
    }

    /**
     * Shares with audionPlayComplete set, so a successful share also logs the after-set-local
     * event.
     */
    public void onShareRing(RingResItem ri)
    {
        shareRingItem(ri, true);
    }
    
    /**
     * Key the base class hands back when playing: mColresIndex is the tab, and mIndex is the row
     * within that tab's result in mResourceMap.
     */
    public static class PlayableItemLabel{
        public int mColresIndex;
        public int mIndex;
        
        public PlayableItemLabel(int colresIndex, int index){
            mColresIndex = colresIndex;
            mIndex = index;
        }
    }
    
    /**
     * Adds the colres and ring item to the base play-detail snapshot so onActivityResult can
     * restore mPlayingColres and mCurPlayRingResItem.
     */
    class ShortCutDetailPlayDetailData extends PlayDetailData{

        public int mCurPlayIndex = -1;
        public ListAdapter mCurPlayAdatper;
        public int mCurPlayCat = -1;
        public Colres mCatItem;
        public RingResItem mRingItem;
        
        public ShortCutDetailPlayDetailData(int curPlayCat, int curPlayIndex,
                ListAdapter curPlayAdatper, PlayNotificationItem playNotiItem, Colres item, RingResItem ri){
            super(curPlayCat, curPlayIndex, curPlayAdatper, playNotiItem);
            
            mCurPlayCat = curPlayCat;
            mCurPlayIndex = curPlayIndex;
            mCurPlayAdatper = curPlayAdatper;
            mCatItem = item;
            mRingItem = ri;
        }
    }
}

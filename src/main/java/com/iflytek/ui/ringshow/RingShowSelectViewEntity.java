/*
 * Runs a ring-picking screen whose pager shows up to four tabs: rings handed in by the caller, the
 * user's own works, the user's liked works, and audio files found on the device. The two online
 * lists are fetched page by page through ProtocolSender once the user is logged in. The local list
 * comes from AudioInfoCache or from a background LocalAudioLoader scan, and a LocalSearchFilter
 * narrows it. Every list result, filter result and timeout comes back through the UI handler or
 * the wait-dialog callbacks. Tapping a row previews it through playOrStop, with playingTab
 * recording which adapter gets the highlight. Choosing a row returns it to the calling activity as
 * a result Intent and finishes that activity.
 */
package com.iflytek.ui.ringshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.SetRingDialog;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.QueryRingWorksRequest;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryuserlikeringworks.QueryLikedWorksRequest;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.FilePlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.helper.DownloadCallback;
import com.iflytek.ui.helper.LocalSearchFilter;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.LocalAudioListener;
import com.iflytek.utility.LocalAudioLoader;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tab indices are shared by currentTab, playingTab, adapter categories and PlayRequest types: 0 is
 * the passed-in rings, 1 is the user's works, 2 is liked works and 3 is local files. Type 4 is
 * treated as an online ring when playing, but no tab has it.
 */
public class RingShowSelectViewEntity extends BaseBLIViewEntity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2, DownloadProgressListener, DownloadCallback,
		SelectMusicAdapter.OnPlayItemListener, LocalAudioListener
{

	/**
	 * True only when the constructor got a non-null, non-empty list. It decides whether the
	 * passed-in tab and page exist, and therefore whether page indices are shifted against tab
	 * indices.
	 */
	private final boolean hasInitialRings;
	/**
	 * Null exactly when hasInitialRings is false. Its elements are cast to RingResItem when played
	 * or chosen.
	 */
	private final ArrayList initialRings;
	
	private ViewPager	viewPager;

	PullToRefreshListView initialRingList;
	private RingListAdapter initialAdapter;
	private View initialEmptyLayout, initialLoadingView;
	private TextView initialEmptyTip, initialCreateText;
	private ViewStub initialStub;
	
	PullToRefreshListView	makeRingList;
	RingListAdapter makeAdapter;
	private View makeEmptyLayout, makeLoadingView;
	private TextView makeEmptyTip, makeCreateText;
	private ViewStub makeStub;

	PullToRefreshListView	likeRingList;
	RingListAdapter likeAdapter;
	private View likeEmptyLayout, likeLoadingView;
	private TextView likeEmptyTip, likeCreateText;
	private ViewStub likeStub;

	private View 	makeTab;
	private View	makeTabIcon;
	private TextView makeTabText;

	private View 	downloadTab;
	private View	downloadTabIcon;
	private TextView downloadTabText;

	private View 	likeTab;
	private View	likeTabIcon;
	private TextView likeTabText;

	private View 	localTab;
	private View	localTabIcon;
	private TextView localTabText;
	
	/**
	 * The download most recently started by downloadSelectedRing, which cancels the previous
	 * downloader before replacing both fields.
	 */
	WebMusicItem downloadItem;
	WebDownloader downloader;

	/**
	 * A null or empty result makes the tab request its first page again. A non-empty one supplies
	 * the page index, page id and hasMore used for the next page, plus the mResItems that play and
	 * set index into.
	 */
	RingWorksResult	makeWorks, likeWorks;
	
	LocalSearchFilter searchFilter;

	/**
	 * allLocalRings keeps the full local list that the search filter scans. localRings is the list
	 * the adapter shows, and it is cleared and refilled in place so the adapter built over it sees
	 * each change.
	 */
	ArrayList allLocalRings = new ArrayList();
	ArrayList localRings = new ArrayList();
	
	SelectMusicAdapter localAdapter;
	
	/**
	 * Holds a tab index (0 to 3), not a pager position. onPageSelected converts the position
	 * before storing it.
	 */
	private int currentTab = 0;
	
	ListView	localRingList;
	View		searchEmptyText;
	
	private View restartScanButton;
	
	View clearButton;
	private EditText searchEdit;
	/**
	 * Non-null while a scan is running. Cancelling sets its cancelled flag and drops the
	 * reference.
	 */
	private LocalAudioLoader localAudioLoader = null;
	
	/**
	 * Kept so cancelMakeRequest can abort the request in flight. likeRequest plays the same role
	 * for the liked list.
	 */
	private HttpRequestHandler makeRequest = null;
	private HttpRequestListener makeListener = new MakeWorksRequestListener(
			this);
	
	private HttpRequestHandler likeRequest = null;
	private HttpRequestListener likeListener = new LikeWorksRequestListener(
			this);
	
	/**
	 * Tab whose adapter should highlight the playing row, or -1 when nothing plays.
	 */
	private int playingTab = -1;
	
	/**
	 * A null and an empty prevRings list are handled alike: both leave the passed-in tab hidden.
	 * mLoc and mLocType are the location values passed to the statistics calls.
	 */
	public RingShowSelectViewEntity(Context context, Application app,
			AnimationActivity activity, ArrayList prevRings, String loc)
	{
		super(context, app, activity);
		if(prevRings == null || prevRings.isEmpty())
		{
			hasInitialRings = false;
			initialRings = null;
		}
		else
		{
			hasInitialRings = true;
			initialRings = prevRings;
		}
		mLoc = loc;
		mLocType = NewStat.LOCTYPE_RELEASERINGSHOW_SELECT_RING;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createView()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.ringshow_choose_and_set_ring_layout, null);

		makeTab = view.findViewById(R.id.make_layout);
		makeTabText = (TextView)view.findViewById(R.id.make_list_tv);
		makeTabIcon = view.findViewById(R.id.make_list_iv);

		downloadTab = view.findViewById(R.id.download_layout);
		downloadTabText = (TextView)view.findViewById(R.id.download_list_tv);
		downloadTabIcon = view.findViewById(R.id.download_list_iv);
		
		// The passed-in tab header is shown only when there are passed-in rings. The matching page
		// is added to the pager further down.
		if(hasInitialRings)
		{
			downloadTab.setVisibility(View.VISIBLE);
		}
		else
		{
			downloadTab.setVisibility(View.GONE);
		}

		likeTab = view.findViewById(R.id.like_layout);
		likeTabText = (TextView)view.findViewById(R.id.like_list_tv);
		likeTabIcon = view.findViewById(R.id.like_list_iv);

		localTab = view.findViewById(R.id.local_layout);
		localTabText = (TextView)view.findViewById(R.id.local_list_tv);
		localTabIcon = view.findViewById(R.id.local_list_iv);
		
		viewPager = (ViewPager)view.findViewById(R.id.list_pager);
		
        // Pages are added in the order passed-in (optional), works, liked, local. With the first
        // page present, page index equals tab index. Without it, each page sits one lower, which
        // setCurrentTab and onPageSelected correct for.
        List<View> pagers = new ArrayList<View>();

        View makeView = LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_list, null);
        makeRingList = (PullToRefreshListView)makeView.findViewById(R.id.ring_list);
    	makeRingList.setClickBackTopListener(new MakeListBackTopListener(this));
    	makeStub = (ViewStub)makeView.findViewById(R.id.view_stub);
		makeEmptyLayout = makeView.findViewById(R.id.empty_layout);
		makeEmptyTip = (TextView)makeView.findViewById(R.id.empty_tip_text);
		makeCreateText = (TextView)makeView.findViewById(R.id.create_work_textview);
		
		// This page is always inflated so its fields are never null, but it goes into the pager
		// only when there are passed-in rings. Pull-to-refresh is turned off because this list is
		// fixed and never paged.
		View initialView = LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_list, null);
        initialRingList = (PullToRefreshListView)initialView.findViewById(R.id.ring_list);
        initialRingList.setClickBackTopListener(new InitialListBackTopListener(this));
        initialRingList.setMode(PullToRefreshBase.Mode.DISABLED);
        initialStub = (ViewStub)initialView.findViewById(R.id.view_stub);
		initialEmptyLayout = initialView.findViewById(R.id.empty_layout);
		initialEmptyLayout.setVisibility(View.GONE);
		initialEmptyTip = (TextView)initialView.findViewById(R.id.empty_tip_text);
		initialCreateText = (TextView)initialView.findViewById(R.id.create_work_textview);
		
		if(hasInitialRings)
		{
			pagers.add(initialView);
			// The adapter is created only once, even if createView runs again.
			if(initialAdapter == null)
			{
				initialAdapter = new RingListAdapter(mContext, initialRings, this, 0, 1,
						initialRingList.getRefreshableView(), false);
				initialRingList.setAdapter(initialAdapter);
			}
		}

        View likeView = LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_list, null);
        likeRingList = (PullToRefreshListView)likeView.findViewById(R.id.ring_list);
        likeRingList.setClickBackTopListener(new LikeListBackTopListener(this));
        likeStub = (ViewStub)likeView.findViewById(R.id.view_stub);
		likeEmptyLayout = likeView.findViewById(R.id.empty_layout);
		likeEmptyTip = (TextView)likeView.findViewById(R.id.empty_tip_text);
		likeCreateText = (TextView)likeView.findViewById(R.id.create_work_textview);
		
        View localView = LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_localring_list_serach, null);

    	clearButton = localView.findViewById(R.id.clear_edit);
    	searchEdit = (EditText)localView.findViewById(R.id.edit);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        
        // The filter searches allLocalRings and reports matches through onFilterResult.
        searchFilter = new LocalSearchFilter(allLocalRings, this);
        
        localRingList = (ListView)localView.findViewById(R.id.ring_list);
        searchEmptyText = localView.findViewById(R.id.search_result_empty_tv);
        restartScanButton = localView.findViewById(R.id.restart_scan);
        
        pagers.add(makeView);
        pagers.add(likeView);
        pagers.add(localView);
        
        restartScanButton.setOnClickListener(this);
        
		viewPager.setAdapter(new MyPagerAdapter(pagers));

		viewPager.setOnPageChangeListener(this);
		
		makeTab.setOnClickListener(this);
		makeTabText.setOnClickListener(this);
		
		downloadTab.setOnClickListener(this);
		downloadTabText.setOnClickListener(this);

		likeTab.setOnClickListener(this);
		likeTabText.setOnClickListener(this);
		
		localTab.setOnClickListener(this);
		localTabText.setOnClickListener(this);
		
        makeRingList.setOnRefreshListener(this);
        initialRingList.setOnRefreshListener(this);
        likeRingList.setOnRefreshListener(this);

		// Starts on the passed-in tab when it exists, otherwise on the works tab. setCurrentTab
		// turns tab 1 into page 0 in that case.
		currentTab = hasInitialRings ? 0 : 1;

    	setCurrentTab(currentTab);
		updateTabColors(currentTab);
		
		// Calling onPageSelected(0) directly runs the works-tab load at creation, because page 0
		// maps to tab 1 here. With passed-in rings, tab 0 needs no load.
		if(!hasInitialRings)
		{
			onPageSelected(0);
		}
		return view;
	}
	
	// Without the initial ring page every page index is one lower than its tab index.
	private void setCurrentTab(int index)
	{
		if(!hasInitialRings)
		{
			--index;
			if(index < 0)
			{
				index = 0;
			}
		}
		// The page jumps without a scroll animation.
		viewPager.setCurrentItem(index, false);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// On the local tab an empty list is loaded again. For the online tabs, only the tab
		// currently shown is re-requested, and only if it is empty and the user is logged in.
		if(currentTab == 3 && (localRings == null || localRings.isEmpty()))
		{
			loadLocalRings();
		}
		if(AppContext.getInstance().getConfigInfo().isLogin())
		{
			if((makeWorks == null || makeWorks.isEmpty())
					&& currentTab == 1)
			{
				requestMakeWorks(true, true);
			}
			else if((likeWorks == null || likeWorks.isEmpty())
					&& currentTab == 2)
			{
				requestLikeWorks(true, true);
			}
		}
		
	}
	
	/**
	 * Prefers the cached scan result, copying it into both the shown and the full list and
	 * building a fresh adapter with category 3. With no cached data it starts an asynchronous scan
	 * instead, whose result arrives through onLoadLocalAudioComplete.
	 */
	private void loadLocalRings()
	{
		AudioInfoData data = AudioInfoCache.getAudioInfoData();
		if(data != null && data.hasData())
		{
			localRings.clear();
			localRings.addAll(data.getList());
			
			allLocalRings.clear();
			allLocalRings.addAll(data.getList());
			localAdapter = new SelectMusicAdapter(mContext, localRings, this, 3, 1, localRingList);
			localRingList.setAdapter(localAdapter);
		}
		else
		{
			scanLocalRings();
		}
	}
	
	/**
	 * Rebuilds the local adapter over localRings with category 3 and attaches it to the list view.
	 */
	void resetLocalAdapter()
	{
		localAdapter = new SelectMusicAdapter(mContext, localRings, this, 3, 1, localRingList);
		localRingList.setAdapter(localAdapter);
	}
	
	/**
	 * Hides the retry placeholder, then shows either the empty layout with the no-works tip or the
	 * list, depending on whether makeWorks holds items.
	 */
	final void refreshMakeTab()
	{
		updateTabColors(1);
		showTabPlaceholder(false, 1);
		if(makeWorks == null || makeWorks.isEmpty())
		{
			makeCreateText.setOnClickListener(this);
			makeCreateText.setText("创作");
			makeCreateText.setVisibility(View.GONE);
			makeEmptyTip.setText(R.string.select_work_no_work_tip);
			makeEmptyTip.setVisibility(View.VISIBLE);
			makeEmptyLayout.setVisibility(View.VISIBLE);
			if(makeRingList != null)
			{
				makeRingList.setVisibility(View.GONE);
			}
		}
		else
		{
			makeEmptyLayout.setVisibility(View.GONE);
			if(makeRingList != null)
			{
				makeRingList.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same as refreshMakeTab but for the liked list. The create text is kept hidden here.
	 */
	final void refreshLikeTab()
	{
		updateTabColors(2);
		showTabPlaceholder(false, 2);
		if(likeWorks == null || likeWorks.isEmpty())
		{
			likeEmptyTip.setText("你收藏的铃声会在这里");
			likeCreateText.setVisibility(View.GONE);
			likeEmptyTip.setVisibility(View.VISIBLE);
			likeEmptyLayout.setVisibility(View.VISIBLE);
			if(likeRingList != null)
			{
				likeRingList.setVisibility(View.GONE);
			}
		}
		else
		{
			likeEmptyLayout.setVisibility(View.GONE);
			if(likeRingList != null)
			{
				likeRingList.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Only the selected tab shows its icon and the selected text colour, and all others revert to
	 * normal. A value outside 0 to 3 leaves every tab unchanged.
	 */
	private void updateTabColors(int which)
	{
		Resources res = mContext.getResources();
		int normalColor = res.getColor(R.color.localsearchfilebg);
		int pressedColor = res.getColor(R.color.bottom_tab_textcolor_select);
		switch(which)
		{
		case 1:
			makeTabIcon.setVisibility(View.VISIBLE);
			downloadTabIcon.setVisibility(View.INVISIBLE);
			likeTabIcon.setVisibility(View.INVISIBLE);

			makeTabText.setTextColor(pressedColor);
			downloadTabText.setTextColor(normalColor);
			likeTabText.setTextColor(normalColor);
			
			localTabIcon.setVisibility(View.INVISIBLE);
			localTabText.setTextColor(normalColor);
			break;
		case 0:
			downloadTabIcon.setVisibility(View.VISIBLE);
			makeTabIcon.setVisibility(View.INVISIBLE);
			likeTabIcon.setVisibility(View.INVISIBLE);
			
			downloadTabText.setTextColor(pressedColor);
			makeTabText.setTextColor(normalColor);
			likeTabText.setTextColor(normalColor);
			localTabIcon.setVisibility(View.INVISIBLE);
			localTabText.setTextColor(normalColor);
			break;
		case 2:
			makeTabIcon.setVisibility(View.INVISIBLE);
			downloadTabIcon.setVisibility(View.INVISIBLE);
			likeTabIcon.setVisibility(View.VISIBLE);
			
			makeTabText.setTextColor(normalColor);
			downloadTabText.setTextColor(normalColor);
			likeTabText.setTextColor(pressedColor);
			localTabIcon.setVisibility(View.INVISIBLE);
			localTabText.setTextColor(normalColor);
			break;
		case 3:
			makeTabIcon.setVisibility(View.INVISIBLE);
			downloadTabIcon.setVisibility(View.INVISIBLE);
			likeTabIcon.setVisibility(View.INVISIBLE);

			makeTabText.setTextColor(normalColor);
			downloadTabText.setTextColor(normalColor);
			likeTabText.setTextColor(normalColor);
			localTabIcon.setVisibility(View.VISIBLE);
			localTabText.setTextColor(pressedColor);
			break;
		}
	}
	
	/**
	 * Tab clicks only move the pager, and onPageSelected does the loading. The identity checks
	 * that follow compare against views none of the tab headers can be. handleOtherCommand reacts
	 * to login codes 20 and 21 by re-requesting the matching list, and it has no case for 22.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.make_list_tv:
		case R.id.make_layout:
			setCurrentTab(1);
			break;
		case R.id.download_list_tv:
		case R.id.download_layout:
			setCurrentTab(0);
			break;
		case R.id.like_list_tv:
		case R.id.like_layout:
			setCurrentTab(2);
			break;
		case R.id.local_list_tv:
		case R.id.local_layout:
			// Without passed-in rings, setCurrentTab turns tab 3 into page 2, the local page.
			setCurrentTab(3);
			break;
		}
		if(v == makeCreateText
				|| v == makeEmptyTip)
		{
			ConfigInfo info = AppContext.getInstance().getConfigInfo();
			if(info == null
					|| info.isNotLogin())
			{
				login(20);
			}
		}
		else if(v == initialCreateText
				|| v == initialEmptyTip)
		{
			ConfigInfo info = AppContext.getInstance().getConfigInfo();
			if(info == null
					|| info.isNotLogin())
			{
				login(22);
			}
		}
		else if(v == likeEmptyTip
				|| v == likeCreateText)
		{
			ConfigInfo info = AppContext.getInstance().getConfigInfo();
			if(info == null
					|| info.isNotLogin())
			{
				login(21);
			}
		}
		else if(v == restartScanButton)
		{
			// A rescan clears the search text and the no-result label first, so the fresh list is
			// not shown under a stale query.
			if(searchEdit != null)
			{
				searchEdit.setText("");
			}
			if(searchEmptyText != null)
			{
				searchEmptyText.setVisibility(View.GONE);
			}
			scanLocalRings();
		}
		else if(v == makeLoadingView)
		{
			showTabPlaceholder(false, 1);
			requestMakeWorks(true, true);
		}
		else if(v == likeLoadingView)
		{
			showTabPlaceholder(false, 2);
			requestLikeWorks(true, true);
		}
		else if(v == clearButton)
		{
			searchEdit.setText("");
		}
	}

	/**
	 * Returns true only when a request was actually sent. When logged out it shows the login
	 * prompt and returns false. A refresh tags the request with id -200. A paged call asks for the
	 * next page with the same page id; for example, page index 2 with hasMore gives page index
	 * "3". If there is no result yet or no more pages, it returns false without sending anything.
	 */
	private boolean requestMakeWorks(boolean refresh, boolean wait)
	{
		boolean result = false;
		ConfigInfo info = AppContext.getInstance().getConfigInfo();
		if(info == null
				|| info.isNotLogin())
		{
			makeCreateText.setOnClickListener(this);
			makeCreateText.setText("登录");
			makeEmptyTip.setText("登录后才能查看哦");
			makeCreateText.setVisibility(View.VISIBLE);
			makeEmptyTip.setVisibility(View.VISIBLE);
			makeEmptyLayout.setVisibility(View.VISIBLE);
			if(makeRingList != null)
			{
				makeRingList.setVisibility(View.GONE);
			}
		}
		else
		{
			makeEmptyLayout.setVisibility(View.GONE);
			String userId = info.getUserId();
			QueryRingWorksRequest request = new QueryRingWorksRequest(userId);
			if(refresh)
			{
				request.requestId = -200;
			}
			else
			{
				if(makeWorks != null
						&& makeWorks.hasMore())
				{
					request.setPageIndex(String.valueOf(makeWorks.getPageIndex() + 1));
					request.setPageId(makeWorks.getPageId());
				}
				else
				{
					return result;
				}
			}
			String url = request.getRequestUrl();
			// The handle is stored so cancelMakeRequest can abort this request.
			makeRequest = ProtocolSender.send(request, makeListener, url, null);
			// With wait, a wait dialog keyed by the request id is shown. Otherwise only a timer
			// runs, so a pull-up stays without a dialog, and a timeout still reaches onTimeout
			// with that id.
			if(wait)
			{
				showWaitDialog(true, 0, request.requestId);
			}
			else
			{
				startTimer(request.requestId, 0);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Aborts the request in flight, if any, and always removes the loading layout through the base
	 * class.
	 */
	final void cancelMakeRequest()
	{
		if(makeRequest != null)
		{
			makeRequest.cancel();
			makeRequest = null;
		}
		removeLoadingLayout();
	}
	
	/**
	 * Mirrors requestMakeWorks for liked works. A refresh uses id -300, and paging continues from
	 * likeWorks' page index and page id.
	 */
	private boolean requestLikeWorks(boolean refresh, boolean wait)
	{
		boolean result = false;
		ConfigInfo info = AppContext.getInstance().getConfigInfo();
		if(info == null
				|| info.isNotLogin())
		{
			likeCreateText.setText("登录");
			likeCreateText.setOnClickListener(this);
			likeEmptyTip.setText("登录后才能查看哦");
			likeEmptyTip.setVisibility(View.VISIBLE);
			likeCreateText.setVisibility(View.VISIBLE);
			likeEmptyLayout.setVisibility(View.VISIBLE);
			if(likeRingList != null)
			{
				likeRingList.setVisibility(View.GONE);
			}
		}
		else
		{
			likeEmptyLayout.setVisibility(View.GONE);
			String userId = info.getUserId();
			QueryLikedWorksRequest request = new QueryLikedWorksRequest(userId);
			if(refresh)
			{
				request.requestId = -300;
			}
			else
			{
				if(likeWorks != null
						&& likeWorks.hasMore())
				{
					request.setPageIndex(String.valueOf(likeWorks.getPageIndex() + 1));
					request.setPageId(likeWorks.getPageId());
				}
				else
				{
					return result;
				}
			}
			String url = request.getRequestUrl();
			likeRequest = ProtocolSender.send(request, likeListener, url,null);
			if(wait)
			{
				showWaitDialog(true, 0, request.requestId);
			}
			else
			{
				startTimer(request.requestId, 0);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Aborts the liked-works request in flight, if any.
	 */
	final void cancelLikeRequest()
	{
		if(likeRequest != null)
		{
			likeRequest.cancel();
			likeRequest = null;
		}
	}

	/**
	 * A scan will replace the local list, so a local row that is playing is stopped first. Without
	 * a ready SD card nothing is scanned. The wait dialog uses id -1000, which onCancel maps to
	 * cancelling this loader.
	 */
	@Deprecated
	private void scanLocalRings()
	{
		if(playingTab == 3)
		{
			stopPlayer();
		}
		if(!NetworkChecker.isSdcardReady(mContext, true))
		{
			return;
		}
		localAudioLoader = new LocalAudioLoader();
		localAudioLoader.load(mContext, this);
		showWaitDialog(true, -1, -1000);
	}
	
	/**
	 * The dialog is cast to WaitDialog to read its request id. The make list answers to -200 and
	 * 250 and the liked list to -300 and 251, the same pairs onTimeout uses.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		switch(((WaitDialog)dialog).requestId)
		{
		case -1000:
			if(localAudioLoader != null)
			{
				localAudioLoader.cancelled = true;
				localAudioLoader = null;
			}
			break;
		case -300:
		case 251:
			cancelLikeRequest();
			break;
		case -200:
		case 250:
			cancelMakeRequest();
			break;
		}
	}

	/**
	 * Ends the pull animation and drops the request. The retry placeholder appears only if the
	 * list has nothing yet, so a failed next-page load keeps the rows already shown. Only the
	 * refresh ids get the plain timeout toast, and the other codes pass an extra tag string.
	 */
	@Override
	public void onTimeout(WaitDialog dialog, int code)
	{
		super.onTimeout(dialog, code);
		switch(code)
		{
		case -300:
		case 251:
			likeRingList.onRefreshComplete();
			cancelLikeRequest();
			if(code == -300)
			{
				toast(R.string.network_timeout);
			}
			else
			{
				toast(R.string.network_timeout, "SelectRingViewEntity::8");
			}
			if(likeWorks == null
					|| likeWorks.isEmpty())
			{
				showTabPlaceholder(true, 2);
			}
			break;
		case -200:
		case 250:
			makeRingList.onRefreshComplete();
			cancelMakeRequest();
			if(code == -200)
			{
				toast(R.string.network_timeout);
			}
			else
			{
				toast(R.string.network_timeout, "SelectRingViewEntity::5");
			}
			if(makeWorks == null
					|| makeWorks.isEmpty())
			{
				showTabPlaceholder(true, 1);
			}
			break;
		}

	}

	/**
	 * Picks the cache name from the first source present in the PlayRequest: a local file uses its
	 * own path, then dymItem, then ringItem. Anything that is not a PlayRequest gives null.
	 */
	@Override
	protected String formatAudioCacheFileName(Object playRequest)
	{
		if (playRequest instanceof PlayRequest) { return ((PlayRequest) playRequest).audioInfo != null ? (((PlayRequest) playRequest).audioInfo.mPath) : (((PlayRequest) playRequest).dymItem != null ? formatPlayCacheFileByDym(((PlayRequest) playRequest).dymItem) : (((PlayRequest) playRequest).ringItem != null ? formatPlayCacheFileByRingItem(((PlayRequest) playRequest).ringItem) : null)); }
		return null;
	}
	
	/**
	 * Types 0, 1, 2 and 4 play an online ring item, while type 3 and any other type play a local
	 * file path. playingTab changes only when an item is built. A missing ring item or path
	 * returns null and leaves playingTab as it was.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object selectItem, String path)
	{
		PlayableItem playableItem = null;
		PlayRequest item = (PlayRequest) selectItem;
		switch(item.type)
		{
		case 0:
		case 1:
		case 2:
		case 4:
			// online ring items
			RingResItem ringItem = item.ringItem;
			if(ringItem != null)
			{
				playableItem = createPlayableItemByRingItem(ringItem, path);
				playingTab = item.type;
			}
			break;
		case 3:
		default:
			AudioInfo audioInfo = item.audioInfo;
			if (audioInfo != null && audioInfo.mPath != null)
			{
				playableItem = new FilePlayableItem(audioInfo.mPath);
				playingTab = item.type;
			}
			break;
		}
		return playableItem;
	}
	
	
	/**
	 * For online playback, a request counts as the same item when the category, the item and the
	 * row index all match. For local playback the category is not compared. Instead the switch
	 * maps currentTab to itself, so a match also needs the local tab to be on screen. For example,
	 * local row 5 playing while the works tab is shown gives false.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem curPlayableItem,
			int curPlayCategory, int playingIndex)
	{
		boolean equals = false;
		if(curPlayableItem != null)
		{
			if(playingTab == 3)
			{
				//local
				if(item == curPlayableItem
						&& playingIndex == mCurPlayIndex)
				{
					int currentCategory = -1;
					switch(currentTab)
					{
					case 0:
						currentCategory = 0;
						break;
					case 1:
						currentCategory = 1;
						break;
					case 2:
						currentCategory = 2;
						break;
					case 3:
						currentCategory = 3;
						break;
					}
					equals = (3==currentCategory);
				}
			}
			else if(curPlayCategory == mCurPlayCategory)
			{
				equals = (item == curPlayableItem && playingIndex == mCurPlayIndex);
			}
		}
		return equals;
	}
	
	/**
	 * The base class runs first, and then the playing row is highlighted in its tab's adapter.
	 */
	@Override
	protected void onPlayerStarted()
	{
		super.onPlayerStarted();
		applyPlayIndex();
	}
	
	/**
	 * Exactly one adapter receives mCurPlayIndex, and every other adapter gets -1. Type 4, -1 and
	 * any other value clear all highlights.
	 */
	private void applyPlayIndex()
	{
		switch(playingTab)
		{
		case 0:
			if(makeAdapter != null)
			{
				makeAdapter.setPlayIndex(-1);
			}
			if(initialAdapter != null)
			{
				initialAdapter.setPlayIndex(mCurPlayIndex);
			}
			if(likeAdapter != null)
			{
				likeAdapter.setPlayIndex(-1);
			}
			if(localAdapter != null)
			{
				localAdapter.setPlayIndex(-1);
			}
			break;
		case 1:
			if(makeAdapter != null)
			{
				makeAdapter.setPlayIndex(mCurPlayIndex);
			}
			if(initialAdapter != null)
			{
				initialAdapter.setPlayIndex(-1);
			}
			if(likeAdapter != null)
			{
				likeAdapter.setPlayIndex(-1);
			}
			if(localAdapter != null)
			{
				localAdapter.setPlayIndex(-1);
			}
			break;
		case 2:
			if(makeAdapter != null)
			{
				makeAdapter.setPlayIndex(-1);
			}
			if(initialAdapter != null)
			{
				initialAdapter.setPlayIndex(-1);
			}
			if(likeAdapter != null)
			{
				likeAdapter.setPlayIndex(mCurPlayIndex);
			}
			if(localAdapter != null)
			{
				localAdapter.setPlayIndex(-1);
			}
			break;
		case 3:
			if(makeAdapter != null)
			{
				makeAdapter.setPlayIndex(-1);
			}
			if(initialAdapter != null)
			{
				initialAdapter.setPlayIndex(-1);
			}
			if(likeAdapter != null)
			{
				likeAdapter.setPlayIndex(-1);
			}
			if(localAdapter != null)
			{
				localAdapter.setPlayIndex(mCurPlayIndex);
			}
			break;
		case 4:
			if(makeAdapter != null)
			{
				makeAdapter.setPlayIndex(-1);
			}
			if(initialAdapter != null)
			{
				initialAdapter.setPlayIndex(-1);
			}
			if(likeAdapter != null)
			{
				likeAdapter.setPlayIndex(-1);
			}
			if(localAdapter != null)
			{
				localAdapter.setPlayIndex(-1);
			}
			break;
		default:
			if(makeAdapter != null)
			{
				makeAdapter.setPlayIndex(-1);
			}
			if(initialAdapter != null)
			{
				initialAdapter.setPlayIndex(-1);
			}
			if(likeAdapter != null)
			{
				likeAdapter.setPlayIndex(-1);
			}
			if(localAdapter != null)
			{
				localAdapter.setPlayIndex(-1);
			}
			break;
		}
	}
	
	/**
	 * Playback has ended, so playingTab is reset and no adapter keeps a highlighted row.
	 */
	@Override
	protected void onPlayerStopped()
	{
		super.onPlayerStopped();
		playingTab = -1;
		if(makeAdapter != null)
		{
			makeAdapter.setPlayIndex(-1);
		}
		if(initialAdapter != null)
		{
			initialAdapter.setPlayIndex(-1);
		}
		if(likeAdapter != null)
		{
			likeAdapter.setPlayIndex(-1);
		}
		if(localAdapter != null)
		{
			localAdapter.setPlayIndex(-1);
		}
		if(localAdapter != null)
		{
			localAdapter.setPlayIndex(-1);
		}
	}

	/**
	 * A local playback error only shows a toast: the base handler is not called and playingTab and
	 * the highlight stay as they are. Online errors go to the base handler and clear all
	 * highlights.
	 */
	@Override
	protected void onPlayerError(String errorCode)
	{
		if(playingTab == 3)
		{
			String msg = "歌曲无法播放，格式不支持或者文件不存在";
			toast(msg);
		}
		else
		{
			super.onPlayerError(errorCode);
			playingTab = -1;
			if(makeAdapter != null)
			{
				makeAdapter.setPlayIndex(-1);
			}
			if(initialAdapter != null)
			{
				initialAdapter.setPlayIndex(-1);
			}
			if(likeAdapter != null)
			{
				likeAdapter.setPlayIndex(-1);
			}
			if(localAdapter != null)
			{
				localAdapter.setPlayIndex(-1);
			}
			if(localAdapter != null)
			{
				localAdapter.setPlayIndex(-1);
			}
		}
	}
	
	@Override
	public CharSequence getTitle()
	{
		return "";
	}

	/**
	 * The system property makes Collections.sort use the legacy merge sort, which does not throw
	 * on an inconsistent compareTo the way TimSort can. The list elements must be Comparable. The
	 * result is handed to the UI handler, and null or empty data is passed on unsorted.
	 */
	@Override
	public void onLoadLocalAudioComplete(ArrayList data)
	{
		System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
		if(data != null && data.size() > 0)
		{
			Collections.sort(data);
		}
		mUIHandler.post(new LocalAudioLoadedRunnable(this, data));
	}
	
	/**
	 * Clears every highlight, starts or stops the row through playOrStop, records the tab in
	 * playingTab, and then applyPlayIndex re-highlights. which must be a valid index into that
	 * tab's list. Local rows are checked on disk first, and a missing file only shows a toast.
	 */
	@Override
	public void onPlayItem(int which, final int category)
	{
		
		if(makeAdapter != null)
		{
			makeAdapter.setPlayIndex(-1);
		}
		if(initialAdapter != null)
		{
			initialAdapter.setPlayIndex(-1);
		}
		if(likeAdapter != null)
		{
			likeAdapter.setPlayIndex(-1);
		}
		if(localAdapter != null)
		{
			localAdapter.setPlayIndex(-1);
		}
		
		switch(category)
		{
		case 0://download
			{
				if (initialRings != null && !initialRings.isEmpty())
				{
					RingResItem item = (RingResItem) initialRings.get(which);
					PlayRequest request = new PlayRequest(null, item, 0);
					playOrStop(request, category, which);
					playingTab = 0;
				}
			}
			break;
		case 1://make list
			{
				if (makeWorks != null && !makeWorks.isEmpty())
				{
					RingResItem item = (RingResItem) makeWorks.mResItems.get(which);
					PlayRequest request = new PlayRequest(null, item, 1);
					playOrStop(request, category, which);
					playingTab = 1;
				}
			}
			break;
		case 2://like list
			{
				if (likeWorks != null && !likeWorks.isEmpty())
				{
					RingResItem item = (RingResItem) likeWorks.mResItems.get(which);
					PlayRequest request = new PlayRequest(null, item, 2);
					playOrStop(request, category, which);
					playingTab = 2;
				}
			}
			break;
		case 3://local list
			if (localRings != null)
			{
				AudioInfo item = (AudioInfo) localRings.get(which);
				File file = new File(item.mPath);
				if (file.exists())
				{
					PlayRequest request = new PlayRequest(item, null, 3);
					playOrStop(request, category, which);
					playingTab = 3;
				}
				else
				{
					String msg = "歌曲无法播放，格式不支持或者文件不存在";
		    		toast(msg);
				}
			}
			break;
		}
		applyPlayIndex();
	}
	
	/**
	 * Reports the choice to the calling activity and finishes it. Each category sets a source code
	 * and a location name for statistics: 1 gives "5", 0 gives "9", 2 gives "7" and 3 gives "6". A
	 * local row whose path is null or no longer exists only shows a toast and returns. Any other
	 * category still returns RESULT_OK, with an empty source and no ring attached.
	 */
	@Override
	public void onSetItem(int which, int category)
	{
		String wkSrc = "";
		RingResItem item = null;
		AudioInfo audioInfo = null;

		String value = "16";
		
		if(category == 1)
		{
			//make list
			item = (RingResItem) makeWorks.mResItems.get(which);
			mLocName = "我的作品";
			analyseUserOptStat(mLoc, item.getTitle(), NewStat.OBJTYPE_RING, value, which, null);
			wkSrc = "5";
		}
		else if(category == 0)
		{
			// download
			 item = (RingResItem) initialRings.get(which);
			 mLocName = "活动铃声";
			 analyseUserOptStat(mLoc, item.getTitle(), NewStat.OBJTYPE_RING, value, which, null);
			 wkSrc = "9";
		}
		else if(category == 2)
		{
			//like list
			 item = (RingResItem) likeWorks.mResItems.get(which);
			 mLocName = "我的收藏";
			 analyseUserOptStat(mLoc, item.getTitle(), NewStat.OBJTYPE_RING, value, which, null);
			 wkSrc = "7";
		}
		if (category == 3)
		{
			//local list
			audioInfo = (AudioInfo) localRings.get(which);
			boolean canSet = false;
			String mPath = audioInfo.mPath;
			if(mPath == null)
			{
				toast("文件已被删除!");
			}
			else if(new File(mPath).exists())
			{
				canSet = true;
			}
			else
			{
				toast("文件已被删除!");
			}
			if(!canSet)
			{
				return;
			}
			mLocName = "本地上传";
			analyseUserOptStat(mLoc, audioInfo.getTitle(), NewStat.OBJTYPE_RING, value, which, null);
			wkSrc ="6";
		}
		// The Intent holds the source code, either the online item under "ring_res" or the local
		// file under "audioinfo", and the category under "type".
		Intent intent = new Intent();
		intent.putExtra("wksrc", wkSrc);
		if(item!=null)
		{
		    intent.putExtra("ring_res", item);
		}
		if(audioInfo != null)
		{
			intent.putExtra("audioinfo", audioInfo);
		}
		intent.putExtra("type", category);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}
	
	@Override
	public void onClickDownloadCtl(int which, int category)
	{
	}

	@Override
	public void onDownloadStarted(WebMusicItem item)
	{
	}

	@Override
	public void onProgress(WebMusicItem item)
	{
	}

	@Override
	public void onError(boolean canceled)
	{
	}


	/**
	 * The set dialog is built before the base class runs. showProgress is set afterwards because
	 * mDownloadHelper exists only once the base method has created it.
	 */
	@Override
	protected void createDownloadHelper(boolean isWNS)
	{
		mSetMyWorkWindow = new SetRingDialog(mContext);
		mSetMyWorkWindow.setIconAndText(R.drawable.cur_ring_icon_ringtone, R.string.set_phonering);
		super.createDownloadHelper(isWNS);
		mDownloadHelper.showProgress = true;
	}

	
	/**
	 * The callback may arrive off the UI thread, so the work is handed to DownloadRingRunnable on
	 * the UI thread.
	 */
	@Override
	public void onDownloadRingring(String ring)
	{
		mActivity.runOnUiThread(new DownloadRingRunnable(this, ring));
	}
	
	// Downloads the ring chosen for local setting, replacing any running download.
	void downloadSelectedRing()
	{
		// Local info is preferred to the local ring. If neither is set, the URL stays null and
		// nothing is downloaded.
		String downloadUrl;
		if(mSetLocalInfo != null)
		{
			downloadUrl = getDownloadUrl(mSetLocalInfo);
		}
		else if(mSetLocalRing != null)
		{
			downloadUrl = getDownloadUrl(mSetLocalRing);
		}
		else
		{
			downloadUrl = null;
		}
		if(!StringUtils.isEmpty(downloadUrl))
		{
			String title = "";
			if(mSetLocalInfo != null)
			{
				title = getRingTitle(mSetLocalInfo, downloadUrl);
			}
			else if(mSetLocalRing != null)
			{
				title = getRingTitle(mSetLocalRing, downloadUrl);
			}
			// Only one download runs at a time, so a running download is cancelled before the new
			// one starts.
			if(downloader != null)
			{
				downloader.cancel();
				downloader = null;
			}
			downloadItem = new WebMusicItem();
			downloadItem.setFileDownloadUrl(downloadUrl);
			downloadItem.setFileName(title);
			WebMusicItem item = downloadItem;
			Context context = mContext;
			CacheDirHelper.getInstance();
			String dir = CacheDirHelper.getDownloadDir();
			downloader = new WebDownloader(item, context, dir);
			downloader.setListener(this);
			downloader.start();
		}
	}

	/**
	 * Records the exit statistic, stops a running scan so its result is not applied after
	 * destruction, and releases the player service if one is bound.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		analyseUserOptStat(mLoc, "", "", "15", 0, null);
		if(localAudioLoader != null)
		{
			localAudioLoader.cancelled = true;
			localAudioLoader = null;
		}
		PlayerService service = getPlayer();
		if(service != null)
		{
			service.release();
		}
	}
	
	@Override
	public void onSdcardSpaceError()
	{
	}

	@Override
	public void onSdcardInvalid()
	{
	}

	@Override
	public void onProgressMax()
	{
	}

	@Override
	public void onDownloadCompleted()
	{
		
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	/**
	 * Converts the pager position to a tab index before anything else. For example, page 2 without
	 * passed-in rings becomes tab 3, the local tab. Empty online tabs send a first-page request,
	 * filled ones just redraw, and an empty local list is loaded. currentTab is updated last.
	 */
	@Override
	public void onPageSelected(int position)
	{
		if(!hasInitialRings)
		{
			++position;
		}
		switch(position)
		{
		case 0:
			break;
		case 1:
			if(makeWorks == null
					|| makeWorks.isEmpty())
			{
				requestMakeWorks(true, true);
			}
			else
			{
				refreshMakeTab();
			}
			break;
		case 2:
			if(likeWorks == null
					|| likeWorks.isEmpty())
			{
				requestLikeWorks(true, true);
			}
			else
			{
				refreshLikeTab();
			}
			break;
		case 3:
			if(localRings == null
					|| localRings.isEmpty())
			{
				loadLocalRings();
			}
			updateTabColors(3);
			break;
		}
		updateTabColors(position);
		currentTab = position;
	}

	/**
	 * Commands 20 and 21 are the codes onClick passes to login for the works and liked tabs, and
	 * they re-request that tab's first page with a wait dialog.
	 */
	@Override
	protected void handleOtherCommand(int command)
	{
		super.handleOtherCommand(command);
		switch(command)
		{
		case 20:
			requestMakeWorks(true, true);
			break;
		case 21:
			requestLikeWorks(true, true);
			break;
		}
	}

	/**
	 * Pending filter messages are removed first, so only the newest result is applied on the UI
	 * thread.
	 */
	@Override
	public void onFilterResult(List result)
	{
		mUIHandler.removeMessages(CHANGE_LSIT_DATA_FILTER);
		mUIHandler.sendMessage(mUIHandler.obtainMessage(
				CHANGE_LSIT_DATA_FILTER, result));
	}

	@Override
	public void onClickItem(int which, int category)
	{
		onPlayItem(which, category);
	}

	/**
	 * Only the three online adapters are refreshed here, and the local adapter is left as it is.
	 */
	@Override
	public void notifySetColorRingAdapter()
	{
		if(makeAdapter != null)
		{
			makeAdapter.notifyDataSetChanged();
		}
		if(likeAdapter != null)
		{
			likeAdapter.notifyDataSetChanged();
		}
		if(initialAdapter != null)
		{
			initialAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Package-level entry to show a tab's retry placeholder.
	 */
	void showRetryPlaceholder(int which)
	{
		showTabPlaceholder(true, which);
	}
	
	/**
	 * With false, the tab's placeholder is hidden if it was ever inflated. With true, the ViewStub
	 * is inflated on first use and then nulled, since a stub can be inflated only once. The
	 * inflated view gets this class as its click listener, so a tap retries through onClick, and
	 * it replaces both the empty layout and the list. Tab 3 has no placeholder.
	 */
	private void showTabPlaceholder(boolean isShowPure, int which)
	{
		if(!isShowPure)
		{
			switch(which)
			{
			case 0:
				if(initialLoadingView != null)
				{
					initialLoadingView.setVisibility(View.GONE);
				}
				break;
			case 1:
				if(makeLoadingView != null)
				{
					makeLoadingView.setVisibility(View.GONE);
				}
				break;
			case 2:
				if(likeLoadingView != null)
				{
					likeLoadingView.setVisibility(View.GONE);
				}
				break;
			}
		}
		else
		{
			switch(which)
			{
			case 0:
				if(initialLoadingView == null)
				{
					initialLoadingView = initialStub.inflate();
					initialStub = null;
					initialLoadingView.setOnClickListener(this);
				}
				initialLoadingView.setVisibility(View.VISIBLE);
				initialEmptyLayout.setVisibility(View.GONE);
				initialRingList.setVisibility(View.GONE);
				break;
			case 1:
				if(makeLoadingView == null)
				{
					makeLoadingView = makeStub.inflate();
					makeStub = null;
					makeLoadingView.setOnClickListener(this);
				}
				makeLoadingView.setVisibility(View.VISIBLE);
				makeEmptyLayout.setVisibility(View.GONE);
				makeRingList.setVisibility(View.GONE);
				break;
			case 2:
				if(likeLoadingView == null)
				{
					likeLoadingView = likeStub.inflate();
					likeStub = null;
					likeLoadingView.setOnClickListener(this);
				}
				likeLoadingView.setVisibility(View.VISIBLE);
				likeEmptyLayout.setVisibility(View.GONE);
				likeRingList.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{
		
	}

	/**
	 * Pull-up loads the next page with a timer instead of a wait dialog.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView)
	{
		if(refreshView == makeRingList)
		{
			// With no request sent, the message still makes onRefreshComplete() run on the list through the UI
			// handler.
			boolean isSend = requestMakeWorks(false, false);
			if(!isSend)
			{
				mUIHandler.sendEmptyMessage(CHANGE_LSIT_DATA_MAKE);
			}
		}
		else if(refreshView == likeRingList)
		{
			boolean isSend = requestLikeWorks(false, false);
			if(!isSend)
			{
				mUIHandler.sendEmptyMessage(CHANGE_LSIT_DATA_LIKE);
			}
		}
	}
	
	/**
	 * Message codes for handleOtherUIMessage. 100, 200 and 300 end a list's pull animation, 400
	 * restores the full local list, and 500 carries a filter result.
	 */
	private static final int CHANGE_LSIT_DATA = 400;
	private static final int CHANGE_LSIT_DATA_MAKE = 100;
	private static final int CHANGE_LSIT_DATA_LIKE = 200;
	private static final int CHANGE_LSIT_DATA_DWNLOAD = 300;
	private static final int CHANGE_LSIT_DATA_FILTER = 500;
	@Override
	protected void handleOtherUIMessage(Message msg)
	{
		super.handleOtherUIMessage(msg);
		switch (msg.what)
		{
		case CHANGE_LSIT_DATA_MAKE:
			makeRingList.onRefreshComplete();
			break;
		case CHANGE_LSIT_DATA_LIKE:
			likeRingList.onRefreshComplete();
			break;
		case CHANGE_LSIT_DATA_DWNLOAD:
			initialRingList.onRefreshComplete();
			break;
		// Copies the full list back into the shown list and scrolls to the top. If the full list
		// is empty, it reloads from the cache or, failing that, starts a scan. The list view is
		// shown, and the no-result label and clear button are hidden.
		case CHANGE_LSIT_DATA:
			if (allLocalRings != null && !allLocalRings.isEmpty())
			{
				localRings.clear();
				localRings.addAll(allLocalRings);
				if (localAdapter != null)
				{
					localAdapter.notifyDataSetChanged();
					localRingList.setSelection(0);
				}
			}
			else
			{
				AudioInfoData data = AudioInfoCache.getAudioInfoData();
				if (data != null && data.hasData())
				{
					localRings.clear();
					localRings.addAll(data.getList());
					allLocalRings.clear();
					allLocalRings.addAll(data.getList());
					if (localAdapter != null)
					{
						localAdapter.notifyDataSetChanged();
						localRingList.setSelection(0);
					}
				} 
				else
				{
					scanLocalRings();
				}
			}
			localRingList.setVisibility(View.VISIBLE);
			searchEmptyText.setVisibility(View.GONE);
			if (clearButton != null)
			{
				clearButton.setVisibility(View.GONE);
			}
			break;
		// An empty result hides the list and shows the no-result label but leaves localRings
		// untouched. A non-empty result replaces localRings' contents, and this branch expects
		// localAdapter to exist already.
		case CHANGE_LSIT_DATA_FILTER:
			ArrayList searchResult = (ArrayList) msg.obj;
			if (searchResult.isEmpty())
			{
				localRingList.setVisibility(View.GONE);
				searchEmptyText.setVisibility(View.VISIBLE);
			}
			else
			{
				// Row positions change with the new result, so a playing local row would no longer
				// match its index.
				if(playingTab == 3)
				{
					stopPlayer();
				}
				localRingList.setVisibility(View.VISIBLE);
				searchEmptyText.setVisibility(View.GONE);
				localRings.clear();
				localRings.addAll(searchResult);
				localAdapter.notifyDataSetChanged();
				localRingList.setSelection(0);
			}
			break;
		}
	}
	
	private TextWatcher searchWatcher =  new SearchTextWatcher(this);

	/**
	 * These overrides only call through to the base class.
	 */
	@Override
	protected void onClickSetOkBtn()
	{
		super.onClickSetOkBtn();
	}

	@Override
	protected void onPhoneLoginSuccess()
	{
        super.onPhoneLoginSuccess();
	}
	
	@Override
	protected void bindCallerSuccess()
	{
		super.bindCallerSuccess();
	}

	@Override
	public void onSetColorringSuccess(S_task_syncResult result, StatInfo2 info,
			String name)
	{
		super.onSetColorringSuccess(result, info, name);
	}
}

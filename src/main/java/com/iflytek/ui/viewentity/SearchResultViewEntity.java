/*
 * Drives a ring-search results screen: it sends a keyword search, shows the returned rings in a
 * pull-to-refresh list that pages further results, and falls back to a cached result, a retry
 * button or a "no results" pad when a search yields nothing. Typing in the search box fetches
 * suggestion words for a drop-down, and choosing a suggestion, a default label, a history entry or
 * the search button all lead into startSearch, which cancels paging and calls requestRing. Answers
 * arrive through two ResponseListener fields keyed by negative request codes; onSearchRingResult
 * picks the result to show and initLayout rebuilds the header, adapter and paging mode from it.
 * Row callbacks from SearchRingListAdapter drive playback, like toggling, sharing, colour-ring
 * setting and a download that ends in a set-local-ring dialog, and many of these actions are
 * reported through analyseSearchEvt.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.TextChangeListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.LikeResultDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.control.dialog.ShareCancelListener;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.control.network.AssociateRequestHelper;
import com.iflytek.control.network.NetworkListener;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.RequestManager;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeHelper;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeListener;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.SearchStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.PostSeekRingActivity;
import com.iflytek.ui.SearchFeedbackActivity;
import com.iflytek.ui.helper.RingDetailHelper;
import com.iflytek.ui.helper.RingItem;
import com.iflytek.ui.helper.RingMediaScanner;
import com.iflytek.ui.helper.RingOperationListener;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.search.SearchLabelAdapter;
import com.iflytek.ui.search.SearchLabelAdapter.OnSearchKeyWordsListener;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.ui.search.SearchRingListAdapter.OnSearchRingClickListener;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.NotificationPlayListener;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SearchResultViewEntity extends BaseBLIViewEntity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, OnRefreshListener<ListView>, RingManagerCallback, DownloadProgressListener, FreeSendThemeListener,
        RingOperationListener, OnSearchKeyWordsListener,OnSearchRingClickListener,NotificationPlayListener {
    
    /**
     * Both request codes are negative. They share onTimeout, onCancel and the wait dialog's
     * requestId, and the switch statements there tell them apart.
     */
    private static final int SEARCH_MORE_RING_REQUEST_CODE = -2;
    
    /**
     * The first-page search code, used for the main request, the wait dialog's requestId and the
     * cancel paths in onCancel, onTimeout and cancelAllRequest.
     */
    private static final int SEARCH_RING_REQUEST_CODE = -1;
    
    /**
     * Message id handled in handleOtherUIMessage to end the pull-to-refresh animation; onRefresh
     * sends it when no further page can be requested.
     */
    public static final int MSG_REFRESH_COMPLETE = 100;
    
    /**
     * Modulus for mProgressTick in onProgress, so the tick cycles through 0 to 4.
     */
    public static final int PROGRESS_STEP = 5;
    
    /**
     * Intent extra set to true when the search button is pressed with an empty box and the screen
     * closes with RESULT_OK.
     */
    public static final String EXIT_SERACHLABEL = "exit_searchlabel";
    
    /**
     * Four label words shown by SearchLabelAdapter in mRetrySearchListView; filled off the UI
     * thread by mLoadRunnable, either from the cached keyword list or from initDataList.
     */
    List mDefaultList;
    /**
     * Adapter of the result list; rebuilt by setRingListAdapter on every successful search and
     * null until the first one, which is why many callbacks check it before use.
     */
    SearchRingListAdapter mAdapter;
    
    private LayoutInflater mInflater;
    private TextView mListHeader;
    private FreeSendThemeResult mSendThemeResult;
    
    private SendSongThemeManager mSendSongThemeManager;
    
    private FreeSendThemeHelper mThemeRequestHelper;
    
    boolean mOnlyDown;
    private QueryKeywordsResult mKeyWordsResult;
    
    /**
     * Handles the first-page search answer: a cancelled or null answer is passed on as an error
     * with error404 set to true, which initLayout turns into the retry button when no cached
     * result exists.
     */
    private ResponseListener mRequestListener = new ResponseListener() {
        

        @Override
        public void onVolleyResponse(BaseResult result, int requestCode, boolean isCancelled, StatInfo2 statInfo2) {
            switch (requestCode) {
                case SEARCH_RING_REQUEST_CODE:
                    // The wait dialog shown by requestRing is dismissed for every outcome, before
                    // the result is looked at.
                    dismissWaitDialog();
                    
                    if (!isCancelled && result != null) {
                        onSearchRingResult((SearchRingResult) result, false, statInfo2);
                    } else {
                        onSearchRingResult(null, true, statInfo2);
                    }
                    
                    break;
            }
        }
    };
    
    /**
     * Handles a further-page answer; the paging flag is cleared on both branches so that a later
     * pull can request again.
     */
    private ResponseListener mRequestMoreListener = new ResponseListener() {
        

        @Override
        public void onVolleyResponse(BaseResult result, int requestCode, boolean isCancelled, StatInfo2 statInfo2) {
            
            // Stops the 60-second timer started in requestMoreRing, so onTimeout does not fire for
            // a request that has already answered.
            stopTimer(requestCode);
            switch (requestCode) {
                case SEARCH_MORE_RING_REQUEST_CODE:
                    
                    if (!isCancelled && result != null) {
                        mIsRequestingMore = false;
                        onSearchMoreResult((SearchRingResult) result);
                    } else {
                        mIsRequestingMore = false;
                        onSearchMoreResult(null);
                    }
                    break;
            }
	    }
    };
    
    /**
     * Search box with a history drop-down; its text, not the keyword argument, becomes mKeyWord in
     * startSearch.
     */
    ListHistoryEditText mEditText;
    View mClearBtn;
    private View mRetryBtn;
    
    private View mSearchFailedLayout;
    private TextView mSearchFailedView;
    private PullToRefreshListView mRefreshView;
    private ListView mHistorylistView,mRetrySearchListView;
    private ArrayAdapter mHistoryListAdapter;
    private List mHistoryWordList;
    
    /**
     * Result currently shown in the list; further pages are merged into it, and it may be set from
     * the constructor so the first screen appears without a request.
     */
    private SearchRingResult mRingResult;
    
    private View mFeedBackLayout;
    private TextView  mFeedBackTv;
    
    
    TextView mSearchBtn;
    private View mSeekRingBtn;
    
    private String mClickText;
    /**
     * isTole flag of the last startSearch call; the retry button repeats the search with it.
     */
    private boolean mIsTole=false;
    /**
     * Ring chosen for download by onClickDownload or onClickOnlyDownload; startDownload reads its
     * URL and title, and the set-local-ring dialog receives it after the download.
     */
    RingResItem mDownloadingItem;
    

    // 分享铃音项
    private RingResItem mShareRingLabel;
    /**
     * Ring whose like state is toggled by enjoyRing; it is stored before any login is asked for,
     * so the toggle can run once command 14 arrives.
     */
    private RingResItem mEnjoyRingMark;
    
    /**
     * Latest suggestion answer accepted by mNetWorkListener; mItemClickListener reads the
     * SearchKey at the clicked position from its mTipWordsList.
     */
    QuerySearchMatchWordResult mSearchMatchWordResult;
    
    SetLocalRingDialog mSetLocalRingDlg;
    
    private ShareDialog3 mShareDialog;
    private WebDownloader mWebDownload;
    
    WebMusicItem mMusicItem;
    
    /**
     * Last result that had at least one ring for the current search; startSearch clears it, so a
     * search that returns nothing and has no cache hands null to initLayout.
     */
    private SearchRingResult mTempRingResult;
    
    /**
     * True while a further-page request is in flight; requestMoreRing uses it so two page requests
     * are never sent at once, and the response listener and onTimeout clear it.
     */
    boolean mIsRequestingMore = false;
    /**
     * Gates drop-down updates from suggestion answers; set false once a search is submitted from
     * the keyboard or a label, and true again on the next non-empty text change.
     */
    boolean mCanShowAssociate = true;
    
    AssociateRequestHelper mRequestNetHelper;
    /**
     * When true, a finished non-only download does not open the set-local-ring dialog; both
     * download click handlers reset it to false.
     */
    boolean mIsDownloadQieZi = false;
    int mProgressTick = 0;
    
    private LikeResultDialog mLikeRingResultDlg;
    private boolean mVoiceSearch = false;
    /**
     * Set by loadData before playing the first ring of a voice search; onClickPlay then skips the
     * play report and sets mAutoPlayStop so the next stop is not reported either.
     */
    private boolean mAutoPlayStart=false;
    private boolean mAutoPlayStop=false;
    
    /**
     * Where the current keyword came from; wordFrom, getFromType and the stat reports all map this
     * value, and it is rewritten to 1 after a typed search and 2 after a suggestion is picked.
     */
    int mFromType;
    /**
     * Like state of mEnjoyRingMark before the last toggle; likeRingOk shows the opposite of this
     * value as the new state.
     */
    private boolean mIsEnjoy;
    private SearchKey mSearchKey;
    
    private String mKeyWord;
    private String mPsrc;
    private String mRequestUrl;
    /**
     * Set only when the constructor receives a non-empty request URL; requestRing sends that URL
     * only for a search whose keyword matches this key, and the stat report in onSearchRingResult
     * is skipped for that keyword.
     */
    private SearchKey mMsgSearchKey;
    /**
     * Position passed to the search stat; cleared by a search-button search and set to the row
     * index by onItemClick.
     */
    private String mLenovoPos;
    /**
     * Whether mListHeader is currently attached to the list; it prevents adding the header twice
     * or removing it when absent.
     */
    private boolean mHasHeader;
    
    
    /**
     * Keeps the search key and, if given, a ready result whose mKeyStr is set to the key's
     * formatted name; nothing is requested here, since initView chooses between showing that
     * result and starting a search.
     */
    public SearchResultViewEntity(Context context, Application application, AnimationActivity activity,
            SearchKey key, int fromType, SearchRingResult searchRingResult,boolean voiceSearch,String psrc,String requestUrl,String lenovoPos) {
        super(context, application, activity);
        this.mVoiceSearch=voiceSearch;
        this.mFromType = fromType;
        this.mSearchKey = key;
        this.mKeyWord = key.mFmtedName;
        if(searchRingResult!=null){
            this.mRingResult=searchRingResult;
            mRingResult.mKeyStr=mKeyWord;
        }
        this.mPsrc=psrc;
        this.mRequestUrl=requestUrl;
        if(StringUtils.isNotEmpty(mRequestUrl)){
            this.mMsgSearchKey=mSearchKey;
        }
        this.mLenovoPos=lenovoPos;
    }

    

    /**
     * Null data yields a null cache file name; otherwise the item is treated as a RingResItem.
     */
    @Override
    protected String formatAudioCacheFileName(Object data) {
        return data == null ? null : formatPlayCacheFileByRingItem((RingResItem) data);
    }

    @Override
    protected PlayableItem createPlayableItem(Object data, String cacheFileName) {
        return data == null ? null : createPlayableItemByRingItem((RingResItem) data, cacheFileName);
    }
    
    /**
     * Two items count as the same only when they are the same object at the current play index,
     * and the adapter, if present, also reports that index as playing; a stale adapter index
     * forces a fresh play.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem oldItem, PlayableItem newItem, int oldPosition, int newPosition) {
        if (oldItem == newItem && newPosition == mCurPlayIndex) {
            if (mAdapter != null && mCurPlayIndex != mAdapter.getPlayingIndex()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected View createView() {
        return initView();
    }
    
    /**
     * Inflates the layout, wires every listener and then either shows the result passed in or
     * starts the first search, so it must run after the constructor has set mSearchKey and
     * mKeyWord.
     */
    private View initView() {
        mInflater = LayoutInflater.from(mContext);
        View searchResult = mInflater.inflate(R.layout.search_result, null);
        mEditText = (ListHistoryEditText) searchResult.findViewById(R.id.search_edit);
        mHistorylistView=(ListView) searchResult.findViewById(R.id.history_text_listview);
        
        mEditText.setAdapterView(mHistorylistView);
        mEditText.setOnItemClickListener(mItemClickListener);
        // A threshold of 1 lets the history drop-down open after a single typed character.
        mEditText.setThreshold(1);
        mClearBtn = searchResult.findViewById(R.id.clear_edit);
        mClearBtn.setOnClickListener(this);
        mSearchBtn = (TextView) searchResult.findViewById(R.id.search_btn);
        // A preset keyword is put into the box by clearing and appending, which leaves the cursor
        // after the text; the button then reads "search" and the clear button shows.
        if (StringUtils.isNotEmpty(mKeyWord)) {
            mEditText.setText("");
            mEditText.append(mKeyWord);
            mClearBtn.setVisibility(View.VISIBLE);

            mEditText.requestFocus();
            mSearchBtn.setText("搜索");
        }else{
            mClearBtn.setVisibility(View.INVISIBLE);
        }
        
        // The text watcher is attached only after the preset keyword is in place, so filling the
        // box does not count as user typing.
        mEditText.addTextChangedListener(new SearchTextWatcher(this));
        // Header view for tolerance results, built in code and kept hidden; initLayout attaches it
        // to the list only when a result carries a tolerance text, and clicking it searches the
        // box text exactly.
        mListHeader = new TextView(mContext);
        mListHeader.setTextColor(Color.parseColor("#a6a6a6"));
        mListHeader.setTextSize(14);
        mListHeader.setPadding(DisplayUtil.dip2px(20, mContext), DisplayUtil.dip2px(8, mContext), 0,
                DisplayUtil.dip2px(6, mContext));
        mListHeader.setLineSpacing(0, 1.2f);
        ViewCompat.setBackground(mListHeader, mContext.getResources().getDrawable(R.drawable.cur_ring_item_bg));
        mListHeader.setOnClickListener(this);
        mRefreshView = (PullToRefreshListView) searchResult.findViewById(R.id.search_list_view);
        mListHeader.setVisibility(View.GONE);
        mRefreshView.setClickBackTopListener(new ClickBackTopListener(this));
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnScrollListener(this);
        ((ListView)mRefreshView.getRefreshableView()).setFastScrollEnabled(false);
        mSearchFailedLayout = searchResult.findViewById(R.id.search_failed_layout);
        mSearchFailedView = (TextView) searchResult.findViewById(R.id.search_failed);
        mRetryBtn= searchResult.findViewById(R.id.reload_search_result);
        mRetryBtn.setOnClickListener(this);
        mRetrySearchListView=(ListView) searchResult.findViewById(R.id.search_listview);
        mSeekRingBtn = searchResult.findViewById(R.id.seekring);
        mSeekRingBtn.setOnClickListener(this);
        mFeedBackLayout=searchResult.findViewById(R.id.feedback_layout);
        mFeedBackTv=(TextView) searchResult.findViewById(R.id.feedback);
        mFeedBackLayout.setOnClickListener(this);
        //默认隐藏
        mFeedBackLayout.setVisibility(View.GONE);
        
     // 设置文案前景色
        String txt = mContext.getString(R.string.search_feedback_tips);
        SpannableString span = new SpannableString(txt);
        // Colours the feedback tip from the first occurrence of the word "告诉" to the end; if the
        // word is missing the tip stays uncoloured.
        int pos = txt.indexOf("告诉");
        if (pos >= 0) {
        	span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.client_dull_red_color_sel)), pos, txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mFeedBackTv.setText(span);
        
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action reported for a hardware Enter key, so both the keyboard's
                // search action and Enter submit the search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                	// 隐藏键盘
                    InputMethodManager imManager = (InputMethodManager)mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the activity's focused view for the window token; this assumes some
                    // view holds focus when the action fires.
                    imManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
                    
                    // A hardware Enter delivers both down and up events; acting only on
                    // ACTION_DOWN, or on a null event from the soft keyboard, submits the search
                    // once.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        onSearchBtnClick();
                    }
                    
                    // 隐藏下拉列表显示
                    mCanShowAssociate = false;
                    mFromType=1;
                    return true;
                }
                
                return false;
            }
        });
        
        mSearchBtn.setOnClickListener(this);
        // With a ready result the list is filled 100 ms later through MSGID_LOADDATA, after the
        // view has been returned; otherwise the stored key's keyword, singer and song start a
        // search at once.
        if(mRingResult!=null){
        	mUIHandler.sendEmptyMessageDelayed(MSGID_LOADDATA, 100);
        }else{
        	startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song, true);	
        }
        
        
        return searchResult;
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        // A hint from the query configs replaces the layout's hint only when it is non-empty.
        QueryConfigsResult qcr = MyApplication.getInstance().getQueryConfigs();
        if(qcr != null) {
        	String searchHint = qcr.mTextSearchHint;
        	if(!StringUtils.isEmpty(searchHint)) {
        		mEditText.setHint(searchHint);
        	}
        }
        
        // mLoadRunnable fills mDefaultList and posts SEARCH_LABEL_DATA back to mUIHandler, which
        // builds the label adapter on the UI thread.
        CacheForEverHelper.runAsync(mLoadRunnable);
        mHistoryWordList = new ArrayList();
        // The history adapter is backed by mHistoryWordList and starts empty; changeDataSet later
        // replaces the box's adapter with suggestion words.
        mHistoryListAdapter = new ArrayAdapter(mActivity, R.layout.textsearchitem, mHistoryWordList);
        mEditText.setAdapter(mHistoryListAdapter);
        mHistoryListAdapter.setNotifyOnChange(true);
        mEditText.setOnTextChangedListener(mTextChangeListener);
    }
    
    
    
    /**
     * Maps mFromType to the word-source code sent with a search: 0 and 4 give "1", 1 and 5 give
     * "2", 2 gives "3", 3 gives "4", and any other value gives null.
     */
    private String wordFrom(){
    	String word_from=null;
    	switch (mFromType) {
		case 0:
		case 4:
			word_from="1";
			break;
		case 1:
		case 5:
			word_from="2";
			break;
		case 2:
            word_from="3";
            break;
		case 3:
			word_from="4";
			break;
		default:
			break;
		}
    	return word_from;
    }
    
    /**
     * Case-insensitive match of the keyword against the cached hot keyword list, which is loaded
     * lazily on the first call and kept; an empty keyword, a missing cache or an empty list all
     * give false.
     */
    private boolean isHotKey(String keyWord){
    	boolean isHotKey=false;
    	if(!StringUtils.isEmpty(keyWord)){
    		if(mKeyWordsResult==null){
    			mKeyWordsResult=CacheForEverHelper.getKeyWordsResult();
    		}
    		if(mKeyWordsResult!=null&&!mKeyWordsResult.isEmpty()){
    			for(Object key:mKeyWordsResult.getList()){
    				if(keyWord.equalsIgnoreCase((String) key)){
    					return true;
    				}
    			}
    			return isHotKey;
    		}
    		
    	}
    	return isHotKey;
    }

    
    
    /**
     * Empty or null suggestion lists leave the current drop-down untouched; otherwise a new
     * adapter replaces it and the drop-down is opened.
     */
    @SuppressLint("NewApi")
    public void changeDataSet(List datas){
        if(datas != null && !datas.isEmpty()) {
            mEditText.setAdapter(new ArrayAdapter(mActivity, R.layout.textsearchitem, datas));
            mEditText.showDropDown();
        }
    }
    /**
     * Fallback labels used by mLoadRunnable when the cache holds fewer than four keywords, giving
     * exactly four entries either way.
     */
    final List initDataList() {
        ArrayList datas = new ArrayList();
        datas.add("来电");
        datas.add("短信");
        datas.add("搞笑");
        datas.add("经典");
        return datas;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.resume();
        }
    }
    
    /**
     * Stops playback, cancels every suggestion request if any were made, stops a running download,
     * then lets the base class clean up before releasing the share dialog and resetting the
     * notification flag.
     */
    @Override
    public void onDestroy() {
        if(mCurPlayItem != null) {
            stopPlayerForce();
        }
        
        if (mRequestNetHelper != null) {
            AssociateRequestHelper.cancelAll();
        }
        stopDownload();
        super.onDestroy();
        
        if (mShareDialog != null) {
            mShareDialog.release();
        }
        if(mCurPlayItem != null) {
            stopPlayerForce();
        }
        setPlayNotifiExitSecPgFlag();
    }
    
    
    @Override
    public CharSequence getTitle() {
        return "搜索结果";
    }
    
    @Override
    public String getMenuTip() {
        return null;
    }
    
    @Override
    public void onClick(View view) {
        // A non-empty box searches and records the source as typed input; an empty box, for
        // example after the clear button, closes the screen with EXIT_SERACHLABEL set to true
        // after cancelling requests.
        if (view == mSearchBtn) {
            Editable s=mEditText.getText();
            if(s!=null&& !s.toString().trim().equalsIgnoreCase("")){
            	mLenovoPos=null;
            	onSearchBtnClick();
            	mFromType=1;
            }else{
            	Intent data=  new Intent();
        		data.putExtra(EXIT_SERACHLABEL, true);
            	mActivity.setResult(Activity.RESULT_OK, data);
            	cancelAllRequest();
            	mActivity.finish();
            }
        } else if (view == mSeekRingBtn) {
            Intent intent = new Intent(mActivity, PostSeekRingActivity.class);
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else if(view==mRetryBtn){
        	KeyWordHistory.getInstance().addKeyWord(new SearchKey(mKeyWord));
        	startSearch(mKeyWord, "", "",mIsTole);
        	hideInputMethod();
        } else if(view==mClearBtn){
            mEditText.setText("");
            mSearchBtn.setText("取消");
            InputMethodManager imm = (InputMethodManager)mEditText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, 0);
        } else if(view==mFeedBackLayout){
        	
        	FlowerCollector.onEvent(mActivity, "click_enter_search_fb");
        	Intent intent=new Intent(mActivity, SearchFeedbackActivity.class);
        	intent.putExtra("search_key",mKeyWord);
        	mActivity.startActivityForResult(intent, 101,R.anim.push_down_in, R.anim.push_up_out);
        } else if(view == mListHeader) {
            mClickText = mEditText.getText().toString().trim();
            startSearch(mClickText, "", "", false);
        }
    }
    
    /**
     * An empty box shakes instead of searching. If the text equals the formatted name of the
     * current key, that key is reused with its singer and song; otherwise a plain keyword key
     * replaces it, so edited text drops the singer and song filters.
     */
    final void onSearchBtnClick() {
        Editable s = mEditText.getText();
        if (StringUtils.isEmpty(s)) {
            Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
            mEditText.startAnimation(shake);
        } else {
            mClickText = s.toString().trim();
            KeyWordHistory keyHistory = KeyWordHistory.getInstance();
            if(mSearchKey != null && mClickText.equals(mSearchKey.mFmtedName)) {
                keyHistory.addKeyWord(mSearchKey);
                startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song, true);
            } else {
                keyHistory.addKeyWord(new SearchKey(mClickText));
                mSearchKey = new SearchKey(mClickText, null, null);
                startSearch(mClickText, "", "", true);
            }
            
        }
    }
    
    /**
     * Returns true when a page request is already in flight or a new one was just sent, and false
     * when nothing more can be requested: no keyword and no key, no adapter yet, or a result
     * reporting no more rings.
     */
    private boolean requestMoreRing() {
        // 正在请求时视为已发起请求
        boolean rv = true;
        if(!mIsRequestingMore) {
            rv = false;
            if(( !StringUtils.isEmpty(mKeyWord) || mSearchKey != null ) && mAdapter != null) {
                // hasMore is given the number of rings already loaded, so the result itself
                // decides whether its total exceeds what is shown.
                if(mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
                    mIsRequestingMore = true;
                    SearchRingRequest request = new SearchRingRequest(mKeyWord, getSinger(), getSong(), mRingResult.mSearchType,
                            mRingResult.mSearchSid, isHotKey(mKeyWord),wordFrom(),null,true);
                    request.setPageId(mRingResult.getPageId());
                    // The next page index is one past the current one, for example page 2 gives
                    // "3", and it is sent together with the result's page id, search type and
                    // search sid so the server continues the same search.
                    request.setPageIndex(String.valueOf(mRingResult.getPageIndex() + 1));
                    request.requestId = SEARCH_MORE_RING_REQUEST_CODE;
                    // A 60-second timer guards the page request; onTimeout with this code clears
                    // the flag and cancels it, and the response listener stops the timer.
                    startTimer(SEARCH_MORE_RING_REQUEST_CODE, 60000);
                    RequestManager.addRequest(RequestFactory.createRequest(request, mRequestMoreListener));
                    rv = true;
                }
            }
        }
        return rv;
    }
    
    private String getSinger() {
        return mSearchKey != null ? mSearchKey.singer : "";
    }
    
    private String getSong() {
        return mSearchKey != null ? mSearchKey.song : "";
    }
    
    /**
     * A null answer toasts a network error and leaves the list as it is. A successful answer is
     * merged into mRingResult and its rings appended, after which paging stays on only while more
     * rings remain.
     */
    final void onSearchMoreResult(SearchRingResult result) {
        mRefreshView.onRefreshComplete();
        if(result == null) {
            toast(R.string.network_exception_retry_later, "SearchResultViewEntity::1");
        } else if (result.requestSuccess()) {
            mRingResult.merge(result);
            mRingResult.addRingList(result.mRingList);
            if(mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            
            if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize()) ) {
                mRefreshView.setMode(Mode.PULL_FROM_END);
            } else {
                mRefreshView.setMode(Mode.DISABLED);
                mRefreshView.setAllLoaded();
            }
        } else if("1201".equals(result.getReturnCode())) {
            mRefreshView.setMode(Mode.DISABLED);
            mRefreshView.setAllLoaded();
        }
    }
    
    /**
     * Cancels the page request by its code and ends the refresh animation; it does not clear
     * mIsRequestingMore.
     */
    private void cancelMoreRingRequest() {
        RequestManager.cancelRequest(SEARCH_MORE_RING_REQUEST_CODE);
        mRefreshView.onRefreshComplete();
    }
    
    private HttpRequestHandler mMoreSuitReqHandler;
    private void cancelMoreSuitRequest() {
        if(mMoreSuitReqHandler != null) {
            mMoreSuitReqHandler.cancel();
            mMoreSuitReqHandler = null;
        }
    }
    
    /**
     * Nothing happens unless keyword, singer or song is non-empty. Paging is cancelled and
     * mTempRingResult cleared before the new request, so answers or results from the previous
     * search cannot leak into the new one.
     */
    private void startSearch(String keyword, String singer, String song,boolean isTole) {
    	mIsTole=isTole;
    	mEditText.dismissDropDown();
        if (!StringUtils.isEmpty(keyword) || !StringUtils.isEmpty(singer) || !StringUtils.isEmpty(song)) {
            cancelMoreRingRequest();
            cancelMoreSuitRequest();
            mTempRingResult = null;
            
            Editable s=mEditText.getText();
            // mKeyWord is taken from the box text, not from the keyword argument, so caching,
            // stats and the failure text use what the user sees.
            if(s!=null){
            	 mKeyWord=s.toString();
            }
            
            requestRing(keyword, singer, song,isTole);
            
        }
    }
    
    /**
     * Playback is stopped first because the list is about to be rebuilt. A result with rings shows
     * the list; an empty or null one shows the retry button when error_404 is set and the "no
     * results" pad otherwise.
     */
    private void initLayout(SearchRingResult result, boolean error_404) {
        if (mCurPlayItem != null) {
            stopPlay();
        }
        if (result != null && result.ringSize() > 0) {
        	
        	// A tolerance text means the server corrected the search; the header text is built
        	// from the tolerance and the result's keyword.
        	if(StringUtils.isNotEmpty(result.mTolerance)){
        		mListHeader.setVisibility(View.VISIBLE);
        		String tip=String.format(mContext.getString(R.string.search_tole_tip), result.mTolerance,result.mKeyWord);
        		SpannableString sp=new SpannableString(tip);
        		// Colours the last keyword-length characters, which hits the keyword only when the
        		// formatted tip ends with it; for a keyword of length 3 and a tip of length 20,
        		// characters 17 to 19 are coloured.
        		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), tip.length()-result.mKeyWord.length(), tip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        		mListHeader.setText(sp);
        		if(!mHasHeader){
        			ListView listView=mRefreshView.getRefreshableView();
            		listView.addHeaderView(mListHeader);
            		mHasHeader=true;
        		}
        		
        	}else{
        		if(mHasHeader){
        			ListView listView=mRefreshView.getRefreshableView();
        			listView.removeHeaderView(mListHeader);
            		mHasHeader=false;
        		}
        	}
        	mRetryBtn.setVisibility(View.GONE);
            // mKeyStr is overwritten with the box text so the result is tagged with the search
            // that produced it.
            mRingResult = result;
        	mRingResult.mKeyStr=mKeyWord;
            switchToListViewOrSearchFailedPad(true, mKeyWord);
            setRingListAdapter();
            // Paging is enabled only while more rings remain; the feedback entry is shown only
            // when the list is complete.
            if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize()) ) {
                mRefreshView.setMode(Mode.PULL_FROM_END);
                //隐藏意见反馈
                mFeedBackLayout.setVisibility(View.GONE);
            } else {
                    mRefreshView.setMode(Mode.DISABLED);
                    mRefreshView.setAllLoaded();
                    //显示意见反馈
                    mFeedBackLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (error_404) {
                mSearchFailedLayout.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                mRetryBtn.setVisibility(View.VISIBLE);
            } else {
            	mRetryBtn.setVisibility(View.GONE);
                switchToListViewOrSearchFailedPad(false, mKeyWord);
            }
        }
    }
    
    /**
     * Always asks for the first page with search type "1". The URL given to the constructor is
     * attached only when the keyword matches mMsgSearchKey ignoring case, so later searches on
     * other words go out without it.
     */
    private void requestRing(String ringName, String singer, String song,boolean isTole) {
        SearchRingRequest request = null;
        String requestUrl=mRequestUrl;
        if(mMsgSearchKey==null||!ringName.equalsIgnoreCase(mMsgSearchKey.keyword)){
        	requestUrl=null;
        }
        request=new SearchRingRequest(ringName, singer, song, "1", null, isHotKey(ringName),wordFrom(),requestUrl,isTole);
        try {
            request.requestId = SEARCH_RING_REQUEST_CODE;
            RequestManager.addRequest(RequestFactory.createRequest(request, mRequestListener));
            // The wait dialog shares the request code, so cancelling it reaches onCancel and its
            // timeout after 60 seconds reaches onTimeout with SEARCH_RING_REQUEST_CODE.
            showWaitDialog(true, 60000, request.requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        analyseSearchEvt("44",null,0);
    }
    
    
    
    /**
     * Ignored once the activity is finishing. A successful answer with rings is cached under
     * mKeyWord; any other answer falls back to the cached result for that keyword. Only results
     * with rings become mRingResult and mTempRingResult, and initLayout receives mTempRingResult.
     */
    final void onSearchRingResult(SearchRingResult result, boolean error404,StatInfo2 statInfo) {
    	if(!mActivity.isFinishing()){
    		// Captured before the cache fallback, so a cached result does not count as a
    		// successful request in the stat below.
    		boolean isSuccess= result != null ? true :false;
        	String success="1";
        	String changed="0";
        	//隐藏意见反馈
            mFeedBackLayout.setVisibility(View.GONE);
            mEditText.dismissDropDown();
            
            if (result != null && result.requestSuccess()&&result.ringSize()>0) {
                
                if(result.ringSize()>0){
                	CacheForEverHelper.saveSearchResult(mKeyWord, result);
                	// changed becomes "1" when the server searched a different keyword than the
                	// one typed, ignoring case.
                	if(!mKeyWord.equalsIgnoreCase(result.mKeyWord)){
                		changed="1";
                	}
                }
                
            } else {
            	
            	 // 请求失败或无结果，则访问缓存
                SearchRingResult searchRingResult = CacheForEverHelper.getSearchResult(mKeyWord);
                success="0";
                if(searchRingResult != null) {
                    result = searchRingResult;
                }
            }
            
            // The stat is reported only for a real answer that came with stat info and is not for
            // the keyword tied to the constructor URL; loadData passes null stat info, so showing
            // a ready result is never reported here.
            if(isSuccess&&statInfo!=null&&(mMsgSearchKey==null||!mKeyWord.equalsIgnoreCase(mMsgSearchKey.keyword))){
            	/**
            	 * 0, 热门标签 1, 输入查询 2, 输入自动补全 3, 铃音标签
            	 */
            	String hot="0";
            	if(isHotKey(mKeyWord)){
                    hot="1";
                }
            	// The stat source is mFromType plus one, so a typed search with mFromType 1
            	// reports "2".
            	String fromType=String.valueOf(mFromType+1);
            	StatHelper.getInstance().report(new SearchStat(result, mPsrc, fromType, hot, null, "0", "45",statInfo.statFrom,changed,mLenovoPos,success));
 
            }
            if (result != null&&result.ringSize()>0) {
                mRingResult = result;
                mTempRingResult=result;
            }
            initLayout(mTempRingResult, error404);
    	}
        
    }
    
    /**
     * Builds a new adapter on every call, passing the ring list, the ring count and the total
     * minus that count; an empty SearchRingResult is created if none exists so the adapter never
     * receives a null result.
     */
    private void setRingListAdapter() {
        if(mRingResult == null) {
            mRingResult = new SearchRingResult();
        }
            
        mAdapter = new SearchRingListAdapter(mContext, mRingResult.mRingList,
                (ListView) mRefreshView.getRefreshableView(), mKeyWord, mRingResult.mRingCount,
                mRingResult.getTotal() - mRingResult.mRingCount,this);
        
        mAdapter.setDownloadVisible(MyApplication.getInstance().isLargeScreen(mActivity));
        mRefreshView.setAdapter(mAdapter);
        
        setPlayNotifiExitSecPgFlag();
        
    }
    
    private void cancelRequest(int request) {
        RequestManager.cancelRequest(request);
    }
    
    /**
     * Cancels the page request, any pending suite request and the first-page search; called before
     * the screen finishes.
     */
    private void cancelAllRequest() {
        cancelMoreRingRequest();
        cancelMoreSuitRequest();
        RequestManager.cancelRequest(SEARCH_RING_REQUEST_CODE);
    }
    
    /**
     * Only the first-page search is cancelled when its wait dialog is cancelled; other request ids
     * fall through.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        int requestCode = ((WaitDialog) dialog).requestId;
        switch (requestCode) {
            case SEARCH_RING_REQUEST_CODE:
                cancelRequest(SEARCH_RING_REQUEST_CODE);
                break;
            default:
                break;
        }
    }
    
    /**
     * Handles both the wait-dialog timeout of the first search and the timer of the page request,
     * then always shows a timeout toast.
     */
    @Override
    public void onTimeout(WaitDialog timeoutDialog, int requestCode) {
        super.onTimeout(timeoutDialog, requestCode);
        dismissWaitDialog();
        switch (requestCode) {
            case SEARCH_MORE_RING_REQUEST_CODE:
                mIsRequestingMore = false;
                cancelMoreRingRequest();
                break;
            case SEARCH_RING_REQUEST_CODE:
                cancelRequest(SEARCH_RING_REQUEST_CODE);
                break;
        }
        
        toast(R.string.network_timeout, "SearchResultViewEntity::3");
    }
    
    
    @Override
    protected void onPlayerError(String err) {
        super.onPlayerError(err);
        if(mAdapter != null) {
            mAdapter.setPlayingIndex(-1);
        }
    }
    
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        // The list refresh is delayed by 250 ms after the player starts.
        mUIHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if(mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, 250);
    }



    /**
     * playOrStop decides the outcome: on 1 the row is marked playing, a download on another open
     * row is stopped, the play is reported unless auto-started, and the notification and play
     * count are updated; on 0 the stop is reported unless it follows an auto-start.
     */
    @Override
    public void onClickPlay(int position,RingResItem ringItem) {
    	int openIndex=mAdapter.getOpenIndex();
    	mCurPlayRingResItem=ringItem;
        int stop = playOrStop(mCurPlayRingResItem,position);
        if(stop==1){
        	mAdapter.setPlayingIndex(position);
        	if(openIndex!=position){
        		// Switching play to another row than the open one cancels the download there and
        		// resets its download state to 0.
        		stopDownload();
        		mAdapter.setDownloadState(0);
        	}
        	mAdapter.setPlayItem(mCurPlayItem);
        	if(!mAutoPlayStart){
        		analyseSearchEvt("3", mCurPlayRingResItem, position);	
        		mAutoPlayStop=false;
        	}else{
        		mAutoPlayStop=true;
        	}
            mCurNotificationRingItem = new PlayNotificationItem(mKeyWord, mCurPlayRingResItem.getId(), mCurPlayRingResItem.getTitle(), mCurPlayRingResItem.mSinger, mCurPlayRingResItem);
            PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
            
            
            mAdapter.addPlayCount(position);
        }else if(stop==0){
        	if(!mAutoPlayStop){
        		analyseSearchEvt("4", mCurPlayRingResItem, position);	
        	}else{
        		mAutoPlayStop=false;
        	}
        }
        mAutoPlayStart=false;
        hideInputMethod();
    }
	/**
	 * Replays through onClickPlay with the current index and ring, so the notification toggles the
	 * same row as the list does.
	 */
	@Override
	public void onClickNotificationPlay() {
		onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
	}

    @Override
    public void onClickRingItem(int position,RingResItem ringItem) {
    	onClickPlay(position,ringItem);
    }
    
    /**
     * Not logged in, or no config at all, sends the user to login with command 14;
     * handleOtherCommand runs enjoyRing for that same value, using the ring stored here.
     */
    @Override
    public void onClickLike(int position,RingResItem onlineRing) {
    	ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        this.mEnjoyRingMark=onlineRing;
        if (configInfo == null || configInfo.isNotLogin()) {
            login(14);
        } else {
            enjoyRing();
        }
    }
    
    @Override
    public void onClickSetColorRing(int position,RingResItem ringResItem) {
    	if(ringResItem!=null){
    		setColorRing(ringResItem, false,position);
        	if(ringResItem.isCoolRingRes()){
        		analyseSearchEvt("5", ringResItem, position);
        	}else{
        		analyseSearchEvt("8", ringResItem, position);
        	}
    	}
    }
    
    /**
     * Toggles the open row: a different row becomes open and its download state resets, while the
     * open row itself closes to index -1. Any running download is stopped either way.
     */
    @Override
    public void onClickOpen(int position,RingResItem onlineRing) {

    	stopDownload();
    	if(mAdapter.getOpenIndex()!=position){
    		mAdapter.setDownloadState(0);
    		mAdapter.setOpenIndex(position);
    		
    		ConfigInfo info= AppContext.getInstance().getConfigInfo();
                // The operator is read only for a logged-in user with a caller number; otherwise 0
                // is used when checking whether the ring can be set as a colour ring.
                int operator=0;
                if(info != null&&info.hasCaller()&&info.isLogin()){
                   operator=info.getOperator();
                }
    		
    		
    		if(!onlineRing.isCanSetLocal()&&!onlineRing.isCanSetColorRing(operator)){
    			toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
    		}
    		
    	}else{
    		mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(-1);
    	}
    	hideInputMethod();
    }
    /**
     * Full download: mOnlyDown false means a finished download opens the set-local-ring dialog.
     * Nothing is started without a network, though the input method is still hidden.
     */
    @Override
    public void onClickDownload(int position,RingResItem ringResItem) {
    	mOnlyDown = false;
        mIsDownloadQieZi = false;
        stopDownload();
        if(NetworkChecker.isNetworkAvailable(mContext)) {
        	mDownloadingItem=ringResItem;
        	setLocalRing("4",mDownloadingItem);
        	analyseSearchEvt("60", mDownloadingItem, mAdapter.getOpenIndex());
        }
        hideInputMethod();
    }
    
    /**
     * Download-only: mOnlyDown true makes onDownloadCompleted just scan the file, toast and report
     * instead of opening the set-local-ring dialog.
     */
    @Override
    public void onClickOnlyDownload(int position,RingResItem onlineRing) {
    	mOnlyDown = true;
        mIsDownloadQieZi = false;
        stopDownload();
        if(NetworkChecker.isNetworkAvailable(mContext)) {
        	mDownloadingItem=onlineRing;
        	setLocalRing("4",mDownloadingItem);
        	analyseSearchEvt("61", mDownloadingItem, mAdapter.getOpenIndex());
        }
        hideInputMethod();
    }
    
    @Override
    public void onClickShare(int position,RingResItem onlineRing) {
    	mShareRingLabel=onlineRing;
    	shareRingItem(onlineRing, false);
    }
    @Override
    public void onClickDetail(int position,RingResItem ringResItem) {
    	// The detail screen is opened with the search context; SearchPlayDetailData is stored so
    	// onActivityResult can restore the playing row when the detail screen returns.
    	gotoRingDetailActivity(ringResItem, mCurPlayCategory, position, true,getFromType(),"0",mKeyWord,null,null);
        mCurPlayDetailData = new SearchPlayDetailData(this, mCurPlayCategory, position , null, new PlayNotificationItem(mKeyWord,ringResItem.getId(), ringResItem.getTitle(), ringResItem.mSinger, ringResItem), ringResItem);
        MyApplication.getInstance().helper=new RingDetailHelper(mRingResult, isHotKey(mKeyWord)?"1":"0", position,String.valueOf(mFromType+1), mPsrc);
        analyseSearchEvt("24", ringResItem, position);
    }
    
    /**
     * Maps mFromType 0 to 3 onto source labels for the detail and share screens; any other value,
     * such as 4 or 5, yields null.
     */
    private String getFromType(){
    	String fromType=null;
    	switch(mFromType){
    	case 0:
    		fromType="search_hot";
    		break;
    	case 1:
    		fromType="search_input";
    		break;
    	case 2:
    		fromType="search_lenovo";
    		break;
    	case 3:
    		fromType="search_ringlabel";
    		break;
		}
    	return fromType;
    }
    
    
    
    
    /**
    *   点击下载按钮触发事件
    */
    @Override
    public void onClickDownloadCtrl(int postion,RingResItem ringResItem) {
    	
    	// Download state 1 means running: pressing stops the download and sets state 2, which
    	// makes onProgress ignore late progress; any other state starts a new download and sets 1.
    	if (mAdapter.getDownloadState() == 1) {
            stopDownload();
            mAdapter.setDownloadState(2);
        } else {
            startDownload();
            mAdapter.setDownloadState(1);
        }
    	
    }
    
    /**
     * Updates the ring before the request is sent: the like flag is flipped and the count moved by
     * one, for example a liked ring with 10 likes shows unliked with 9. A failure, reported with
     * requestCode 133, reverts the change in onSetOrCancelLikeFailed.
     */
    private void enjoyRing(){
        RingResItem item=mEnjoyRingMark;
        if(item!=null){
            BackgroundRequestPool pool=MyApplication.getInstance().getThreadPool();
            
            mIsEnjoy=item.isLike();
            item.setLike(!mIsEnjoy);
            if(mIsEnjoy){
                item.addLikeCount(-1);
            }else{
                item.addLikeCount(1);
            }
            mAdapter.notifyDataSetChanged();
            String userId=AppContext.getInstance().getConfigInfo().getUserId();
            // The request asks for the new state, and the failure message matches the action:
            // cancel-like text when the ring was liked, like text otherwise. The ring itself is
            // the tag returned on failure.
            pool.addRequest(new SetOrCancelLikeRequest(userId, item.getId(), item.getType(), !mIsEnjoy),
                    mIsEnjoy?String.format("由于网络原因，取消喜欢\"%s\"失败", item.getTitle()):String.format("由于网络原因，喜欢\"%s\"失败", item.getTitle()),
                            mEnjoyRingMark,this);
        }
    }
    /*
     * 取消下载
     */
    private void stopDownload() {
        if(mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }
    
    /**
     * Does nothing when the item has no download URL; otherwise the file is saved under the
     * download directory with a name from the ring title, and this view receives the progress
     * callbacks.
     */
    final void startDownload() {
        
        String ringLink = getDownloadUrl(mDownloadingItem);
        if(ringLink != null) {
            String saveFileName = getRingTitle(mDownloadingItem, ringLink);
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(ringLink);
            mMusicItem.setFileName(saveFileName);
            mWebDownload = new WebDownloader(mMusicItem, mContext, CacheDirHelper.getDownloadDir());
            mWebDownload.setListener(this);
            mWebDownload.start();
            mProgressTick = 0;
        }
    }
    
    public static final int MSGID_LOVE_RING_TOAST = 200;
    public static final int MSGID_DISMISS_DLG = 203;
    public static final int MSGID_LOADDATA = 204;
    private static final int SEARCH_LABEL_DATA=400;

    /**
     * A null or failed answer is handed to the error path; success shows the like dialog one
     * second later through MSGID_LOVE_RING_TOAST.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestCode, final String msg, Object tag) {
        if(result == null || result.requestFailed()) {
            onBackgroundPoolRequestError(-1, requestCode, msg, tag);
        } else {
            mUIHandler.sendEmptyMessageDelayed(MSGID_LOVE_RING_TOAST, 1000);
        }
    }
    
    @Override
    public void onBackgroundPoolRequestError(int errorType, int requestCode, final String msg, final Object tag) {
        
        switch (requestCode) {
        
            // Only the like request is handled; the revert runs on the UI thread because it
            // touches the adapter.
            case 133:
                
                mUIHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        onSetOrCancelLikeFailed(msg, tag);
                    }
                });
                break;
        }
    }
    
    /**
     * Undoes enjoyRing's change from the current flag: a liked ring loses one count and an unliked
     * ring gains one before the flag flips, so 9 unliked becomes 10 liked again.
     */
    final void onSetOrCancelLikeFailed(String errDesc, Object errObj) {
        RingResItem item = (RingResItem)errObj;
        if(item != null) {
            if(item.isLike()) {
                item.addLikeCount(-1);
            } else {
                item.addLikeCount(1);
            }
            item.setLike(!item.isLike());
            mAdapter.notifyDataSetChanged();
            toast(errDesc);
        }
    }

    
    /**
     * A previous share dialog is released before a new one is made, so only one exists at a time.
     * The dialog cannot be dismissed by back press, and the listeners report success per share
     * type and cancellation.
     */
    private void shareRingItem(final RingResItem ringItem, final boolean isAfterSetLocalRing) {
        if (null != ringItem) {
            if (mShareDialog != null) {
                mShareDialog.release();
            }
            
            mShareDialog = new ShareDialog3(mContext, new ShareListener() {
                
                @Override
                public void onShareSuccess(int shareType) {
                    
                    // Each share type is reported under its own event id; types not listed, such
                    // as 5, are not reported.
                    switch (shareType) {
                        case 0:
                            analyseSearchEvt("16", ringItem, mAdapter.getOpenIndex());
                            break;
                        case 1:
                            analyseSearchEvt("17", ringItem, mAdapter.getOpenIndex());
                            break;
                        case 2:
                            analyseSearchEvt("19", ringItem, mAdapter.getOpenIndex());
                            break;
                        case 3:
                            analyseSearchEvt("20", ringItem, mAdapter.getOpenIndex());
                            break;
                        case 4:
                            analyseSearchEvt("22", ringItem, mAdapter.getOpenIndex());
                            break;
                        case 6:
                            analyseSearchEvt("18", ringItem, mAdapter.getOpenIndex());
                            break;
                        case 7:
                            analyseSearchEvt("37", ringItem, mAdapter.getOpenIndex());
                            break;
                    }
                    
                    // 设置铃音以后的分享
                    if (isAfterSetLocalRing) {
                        FlowerCollector.onEvent(mActivity, "sharesuccess_after_setlocalring");
                    }
                }
            }, this.mAuthorizeManager);
            mShareDialog.setCancelable(false);
            mShareDialog.setShareInfo(ringItem.getId(), ringItem.getType(), ringItem.getDymId(),
                    ringItem.getAudioUrl(), ringItem.getTitle(), ringItem.mSinger, ringItem.getPicUrl(), getFromType(), "0", mKeyWord);
            mShareDialog.setCancelListener(new ShareCancelListener() {
                
                @Override
                public void onCancelShare() {
                    
                	analyseSearchEvt("23",ringItem,mAdapter.getOpenIndex());
                }
            });
            mShareDialog.show();
        }
    }
    
    /**
     * Runs on the UI thread; a blank link shows a failure toast, and a non-blank one starts the
     * download from mDownloadingItem only when the network is available.
     */
    @Override
    public void onDownloadRingring(final String ringLink) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ringLink == null || "".equals(ringLink.trim())) {
                    toast("设置失败，请稍后再试");
                } else {
                	if(NetworkChecker.isNetworkAvailable(mContext)) {
                        startDownload();
                    }
                }
            }
        });
    }
    
    @Override
    public void onDownloadStarted(WebMusicItem music) {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if(mAdapter != null) {
                    mAdapter.updateDownloadProgress(0, 0);
                    mAdapter.setDownloadState(1);
                }
            }
        });
    }
    
    /**
     * Reads sizes on the callback thread and applies them on the UI thread; updates are dropped
     * once the user has stopped the download, which sets state 2.
     */
    @Override
    public void onProgress(WebMusicItem music) {
        if (music == null || mActivity == null)
            return;
        
        final int currentDownloadingSize = music.getCurrentDownloadingSize();
        final int fileLength = music.getFileLength();
        LogUtil.log("XXXXX", "进度：" + currentDownloadingSize + "/" + fileLength);
        
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getDownloadState() != 2) {
                    mAdapter.updateDownloadProgress(currentDownloadingSize, fileLength);
                    mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
                }
            }
        });
    }
    
    @Override
    public void onProgressMax() {
    }
    
    /**
     * Any failure resets progress and the download state to 0; a connection failure shows the busy
     * message, other errors the network message.
     */
    @Override
    public void onError(final boolean isConnectFailed) {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    LogUtil.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);
                    
                    if (isConnectFailed) {
                        toast(R.string.system_busy, "SearchResultViewEntity::4");
                    } else {
                        toast(R.string.network_disable_please_check_it, "SearchResultViewEntity::7");
                    }
                    
                }
            });
        }
    }
    
    @Override
    public void onSdcardSpaceError() {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    LogUtil.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);
                    toast(R.string.sd_no_storage_tips, "SearchResultViewEntity::5");
                }
            });
        }
    }
    
    @Override
    public void onSdcardInvalid() {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    LogUtil.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);
                    toast(R.string.please_check_sd, "SearchResultViewEntity::6");
                }
            });
        }
    }
    
    /**
     * Needs both the adapter and the downloaded item; the saved file path is the download
     * directory joined with the file name chosen in startDownload.
     */
    @Override
    public void onDownloadCompleted() {
        if (mAdapter != null && mMusicItem != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    mAdapter.setDownloadState(0);
                    String title = mMusicItem.getFileName();
                    String rootPath = CacheDirHelper.getDownloadDir();
                    String savePath = rootPath + title;
                    
                    // Download-only finishes here: the download count is updated, the media
                    // scanner is told about the file and the finish is reported.
                    if (mOnlyDown) {
                        updateDownloadTimes(mCurPlayRingResItem);
                        toast(R.string.download_success_tips);
                        new RingMediaScanner().scanFile(mActivity, savePath);
                        if(mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        RingPlayerHelper.getInstance().downloadNew = true;
        				analyseSearchEvt("62",mDownloadingItem, mAdapter.getOpenIndex());
                    } else {
						File set_sms_file=new File(savePath);
                    	if(set_sms_file.exists()){
                    		if(!mIsDownloadQieZi) {
	                             // The dialog is created with code 103, the same code
	                             // onActivityResult checks to pass a chosen contact back to it.
	                             mSetLocalRingDlg = new SetLocalRingDialog(mActivity, null, 
	                                     103,
	                                     mDownloadingItem, savePath, title, mUIHandler, SearchResultViewEntity.this);
	                             mSetLocalRingDlg.setLocalRingListener=new SetLocalRingListener() {
									
									@Override
									public void onSetSuccess(int type) {
										switch (type) {
										case 1:
		        							analyseSearchEvt("11",mDownloadingItem, mAdapter.getOpenIndex());
		        						      break;
		        						case 2:
		        							analyseSearchEvt("12",mDownloadingItem, mAdapter.getOpenIndex());
		        								      break;
		        						case 3:
		        							analyseSearchEvt("13",mDownloadingItem, mAdapter.getOpenIndex());
		        								      break;
										}
									}
									
									@Override
									public void onSetFailed(int type) {
										hintSetLocalRingFaild(type);
										
									}
									
									@Override
									public void onCancelSet() {
										
										
									}
								};
	                             mSetLocalRingDlg.show();
                    		}
                    	} else{
                    		LogUtil.log("fgtian", "不应该到这里，这是一个BUG");
                    	}
                    }
                }
            });
        }
    }
    
    /**
     * Resets and refreshes the open set-local-ring dialog, then shows the failure toast for type
     * 1, 2 or 3; other types only reset the dialog.
     */
    final void hintSetLocalRingFaild(int which) {
    	if(mSetLocalRingDlg != null) {
    		mSetLocalRingDlg.reset();
    		mSetLocalRingDlg.refresh();
    	}
    	
    	switch (which) {
		case 1:
			mActivity.toast(R.string.set_local_ring_failed_tip);
			break;
		case 2:
			
			mActivity.toast(R.string.set_local_alarm_failed_tip);
			break;
		case 3:
							
			mActivity.toast(R.string.set_local_sms_failed_tip);
			break;
					
		}
	}

    /**
     * Command 13 repeats the share of the stored ring and command 14 runs enjoyRing, the value
     * onClickLike passes to login.
     */
    @Override
    protected void handleOtherCommand(int command) {
        
        super.handleOtherCommand(command);
        switch (command) {
        
            case 13:
                if (mShareRingLabel != null) {
                    shareRingItem(mShareRingLabel, false);
                }
                break;
            case 14:
                enjoyRing();
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK) {
            // A non-OK result for code 103 with result code 1 marks the view active and shows a
            // failure toast; all other non-OK results are ignored.
            if(requestCode == 103 && resultCode == 1) {
                mIsActive = true;
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
            return;
        }
        
        // For code 103 the contact comes from the bundle extra of the result and is handed to the
        // set-local-ring dialog; the return stops the switch below from running for this code.
        if (requestCode == 103) {
            if(mSetLocalRingDlg != null && data != null) {
                Bundle sb = data.getBundleExtra("extra_intent_name");
                ContactInfo ci = (ContactInfo) sb.getSerializable("extra_bundle_name");
                if(ci == null) {
                    return;
                }
                mSetLocalRingDlg.setContact(ci);
                mSetLocalRingDlg.refresh();
            }
            analyseSearchEvt("14",mDownloadingItem, mAdapter.getOpenIndex());
            return;
        }
        
        switch (requestCode) {
            case 101:
                // Coming back from the detail screen with detailplay set, the list adopts whatever
                // the detail screen left playing.
                if(data.getBooleanExtra("detailplay", false)) {
                    PlayState state = getPlayer().player.getPlayState();
                    PlayableItem playableItem = getPlayer().currentItem;
                    if (mCurPlayDetailData != null) {
                        SearchPlayDetailData spdd = (SearchPlayDetailData) mCurPlayDetailData;
                        mCurNotificationRingItem = spdd.mPlayNotiItem;
                        // When the player holds a different item, or none was tracked here, the
                        // index and ring saved by onClickDetail are restored, and the player's
                        // item is adopted only if it is still playing and is the notification's
                        // current item.
                        if (playableItem != mCurPlayItem || mCurPlayItem == null) {
                            mCurPlayIndex = spdd.mCurPlayIndex;
                            mCurPlayRingResItem = spdd.mRingItem;
                            // 如果可以继续播放
                            if (state == PlayState.PLAYING) {
                                if (PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
                                    mCurPlayItem = playableItem;
                                    if (mAdapter != null) {
                                        mAdapter.setPlayItem(mCurPlayItem);
                                        mAdapter.setPlayingIndex(mCurPlayIndex);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
                    }
                }
                break;
            case 103:
                if(mSetLocalRingDlg != null) {
                    Bundle sb = data.getBundleExtra("extra_intent_name");
                    ContactInfo ci = (ContactInfo) sb.getSerializable("extra_bundle_name");
                    if(ci != null) {
                        mSetLocalRingDlg.setContact(ci);
                        mSetLocalRingDlg.refresh();
                    }
                }
                break;
        }
    }

    
    /**
     * Shows either the result list or the "no results" pad, never both; the pad text is built from
     * content, or from mClickText when content is null.
     */
    private void switchToListViewOrSearchFailedPad(boolean isSearchOk, String content) {
        if (isSearchOk) {
            mSearchFailedLayout.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
        } else {
            mSearchFailedLayout.setVisibility(View.VISIBLE);
            mSearchFailedView.setText(formatSearchFialed(content));
            mRefreshView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Text longer than 10 characters is cut to 10 plus "..."; a null text becomes a single space.
     */
    private CharSequence formatSearchFialed(String content) {
        CharSequence searchFailText;
        String patten = "搜索“%s”，0条结果";
        String clickText = content == null ? mClickText : content;
        final int textLen = 10;
        
        if (clickText == null) {
            clickText = " ";
        }
        
        if (clickText.length() > textLen) {
            clickText = clickText.substring(0, textLen) + "...";
        }
        
        // Highlight starts after the two leading characters of the pattern and ends past the
        // closing quote: for "abc" the range is 2 to 7, covering both quotes and the text, and for
        // an 11-character text cut to 13 it is 2 to 17.
        final int startPos = 2;
        // 高亮范围包含两侧引号
        int endPos = startPos + clickText.length() + 2;
        searchFailText = String.format(patten, clickText);
        SpannableString resultContent = new SpannableString(searchFailText);
        
        resultContent.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 0, searchFailText.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        resultContent.setSpan(new ForegroundColorSpan(Color.parseColor("#f562b0")), startPos, endPos,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        
        return resultContent;
    }
    
    /**
     * Back is always consumed. When the failure pad hides an earlier result, back returns to that
     * list; otherwise playback stops, requests are cancelled and the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean redirect = true;
        if(keyCode==KeyEvent.KEYCODE_BACK){
		        if(mSearchFailedLayout.getVisibility() == View.VISIBLE &&mRingResult!=null&& mAdapter!=null) {
		            switchToListViewOrSearchFailedPad(true, null);
		        } else {
					stopPlayer();
					cancelAllRequest();
					mActivity.finish();
		    } 
        } else {
            redirect = super.onKeyDown(keyCode, event);
        }
        return redirect;
    }
    
    public void stopPlay(){
    	stopPlayer();
    }
    
    /**
     * When no page request was sent or is running, the refresh is ended through
     * MSG_REFRESH_COMPLETE and a no-more toast shown; when a request is running the feedback entry
     * is shown.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!requestMoreRing()) {
        	if(!mIsRequestingMore){
        		 mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
                 toastNoMore();
        	}
        }else{
        	//显示意见反馈
            mFeedBackLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE:
                mRefreshView.onRefreshComplete();
                break;
            case MSGID_LOVE_RING_TOAST:
                likeRingOk();
                break;
            case MSGID_DISMISS_DLG:
                if(mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                    mLikeRingResultDlg.dismiss();
                }
                break;
            case MSGID_LOADDATA:
            	loadData();
            	break;
            case SEARCH_LABEL_DATA:
            	SearchLabelAdapter adapter=new SearchLabelAdapter(mActivity, mDefaultList, this);
            	mRetrySearchListView.setAdapter(adapter);
            	break;
        }
    }
    
    /**
     * Shows the result given to the constructor through the normal result path with null stat
     * info, then, for voice search, plays the first ring as an auto-start so it is not reported as
     * a user play.
     */
    private void loadData(){
    	onSearchRingResult(mRingResult, false, null);
    	if(mVoiceSearch&&mRingResult.mRingList!=null&&mRingResult.mRingList.size()>0){
    		mAutoPlayStart=true;
    		onClickPlay(0, (RingResItem) mRingResult.mRingList.get(0));
    	}
    }

    /**
     * Takes the first four cached hot keywords when at least four exist, otherwise the four
     * defaults, then hands over to the UI thread through SEARCH_LABEL_DATA.
     */
    private Runnable mLoadRunnable = new Runnable() {
        
        @Override
        public void run() {
            
            QueryKeywordsResult result=CacheForEverHelper.getKeyWordsResult();
            if(result!=null&&result.size()>=4){
                mDefaultList=result.getList().subList(0, 4);
            }else{
                mDefaultList=initDataList();
            }
            mUIHandler.sendEmptyMessage(SEARCH_LABEL_DATA);
        }
    };
    /**
     * The dialog is created once and reused; it shows the new like state and is dismissed after
     * one second by MSGID_DISMISS_DLG.
     */
    private void likeRingOk() {
        RingPlayerHelper.getInstance().setLiked(!mIsEnjoy);
        if(mLikeRingResultDlg == null) {
            mLikeRingResultDlg = new LikeResultDialog(mActivity, !mIsEnjoy);
        } else {
            mLikeRingResultDlg.setLiked(!mIsEnjoy);
        }
        mLikeRingResultDlg.show();
        mUIHandler.sendEmptyMessageDelayed(MSGID_DISMISS_DLG, 1000);
    }

    /**
     * Only positions inside mDefaultList start a search; the label is added to history and the
     * position is kept for the search stat.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View selView, int position, long arg3) {
        if(mDefaultList != null){
            if(position >= 0 && position < mDefaultList.size()){
                mClickText = (String) mDefaultList.get(position);
                KeyWordHistory keyHistory=KeyWordHistory.getInstance();
                keyHistory.addKeyWord(new SearchKey(mClickText));
                startSearch(mClickText, "", "",true);
                
                mLenovoPos=String.valueOf(position);
            }
        }
    }



	@Override
	public void notifySetColorRingAdapter() {
		if(mAdapter!=null){
    		mAdapter.notifyDataSetChanged();
    	}
	}



	/**
	 * A label click fills the box with the word, keeps suggestions from showing, records it in
	 * history and searches it.
	 */
	@Override
	public void onClickKeyWord(String keyWord) {
		 mClickText = keyWord;
	        mEditText.setText(mClickText);
	        mCanShowAssociate = false;
	        mEditText.setSelection(mClickText.length());
	        KeyWordHistory keyHistory=KeyWordHistory.getInstance();
	        keyHistory.addKeyWord(new SearchKey(mClickText));
	        startSearch(mClickText, "", "",true);
		
	}

	
	
	/**
	 * Picks the SearchKey at the clicked position in mTipWordsList, so the drop-down entries and
	 * that list are expected to share positions; the key's singer and song are searched and the
	 * source is recorded as a suggestion.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		/**
		 * 点击某个联想词就搜索对应内容
		 */
		@Override
		public void onItemClick(AdapterView parent, View v, int pos, long id) {
			ListAdapter adapter = (ListAdapter) parent.getAdapter();
			if (adapter != null) {
				Object obj = adapter.getItem(pos);

				if (obj != null && obj instanceof String
						&& mSearchMatchWordResult != null
						&& mSearchMatchWordResult.mTipWordsList != null
						&& !mSearchMatchWordResult.mTipWordsList.isEmpty()) {
			        SearchKey search = (SearchKey) mSearchMatchWordResult.mTipWordsList.get(pos);
			        if(search!=null){
				        hideInputMethod();
	        		    searchKeyWord(search);
	        		    mFromType=2;
			        }
				    
				}
			}
		}
	};

	/**
	 * Each non-empty text change, trimmed, requests suggestion words; the helper is created on
	 * first use and kept for cancelAll in onDestroy.
	 */
	private TextChangeListener mTextChangeListener = new TextChangeListener() {
		public void beforeEditTextChange(String s) {
		}

		@Override
		public void afterEditTextChange(String s) {
			if (!StringUtils.isEmpty(s)) {
				mCanShowAssociate = true;
				if (mRequestNetHelper == null)
					mRequestNetHelper = new AssociateRequestHelper();
				mRequestNetHelper.request(s.trim(), mNetWorkListener);
			}
		}
	};
	
	/**
	 * Answers are dropped when the drop-down is already closed.
	 */
	NetworkListener mNetWorkListener = new NetworkListener() {
	
		@Override
		public void onNetWorkComplte(
				QuerySearchMatchWordResult searchMatchWordResult) {
		    
			// 下拉列表已隐藏时不再更新联想词
			if(!mEditText.isPopupShowing()){
			    mEditText.dismissDropDown();
			    return;
			}
			
			// Only an answer for the text still in the box is applied, so a slow answer for an
			// older prefix cannot replace newer suggestions; mCanShowAssociate also blocks answers
			// arriving after a search was submitted.
			if (mCanShowAssociate && mEditText.getAdapter() != null
			        && mEditText.getText() != null && searchMatchWordResult.mKeyWord.equals(mEditText.getText().toString().trim())) {
                mSearchMatchWordResult = searchMatchWordResult;
                changeDataSet(searchMatchWordResult.mKeyWordList);
                mEditText.getText().toString().trim();
                ListHistoryEditText.refreshDropDownList();
			}
		}
	
		@Override
		public void onNetWorkError(String errorCode, String err) {
			LogUtil.log("yychai", "请求接口联想词失败：：errorCode>>" + errorCode
					+ "err>>" + err);
			// On a failed suggestion request the drop-down is refreshed only if it is showing,
			// leaving its current entries.
			if (mEditText.isPopupShowing()) {
				mEditText.getText();
				ListHistoryEditText.refreshDropDownList();
			}
		}
	};

	private boolean mIsShareRingPlaying = false;
	
	 
	
	
	/**
	 * The base class handles the colour ring first; an id of "2" is reported under one event id
	 * and any other id under another.
	 */
	@Override
	public void onSetColorringSuccess(S_task_syncResult s_task_syncResult,
			StatInfo2 statInfo2,String id) {
		super.onSetColorringSuccess(s_task_syncResult, statInfo2,id);
		if(id.equalsIgnoreCase("2")){
			analyseSearchEvt("40", mSetColoRingInfo, mAdapter.getOpenIndex());
		}else{
			analyseSearchEvt("41", mSetColoRingInfo, mAdapter.getOpenIndex());
		}
		
	}
	
	
	/**
	 *  隐藏输入法
	 */
    final void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
    
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
    private boolean mHandleInputMethod=false;
    
    /**
     * The input method is hidden once when a touch scroll or fling begins; the flag stays set
     * until the list becomes idle, so repeated state changes within a gesture do not hide it
     * again.
     */
    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
    	if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING||scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
    		if(!mHandleInputMethod){
    			hideInputMethod();
    		}
    		mHandleInputMethod=true;
    	}else{
    		mHandleInputMethod=false;
    	}
	}

	@Override
	public void onDialogPlayStart() {
		if(this.mAdapter!=null){
    		this.mAdapter.setStopPlayIndex(-1);
    		this.mAdapter.notifyDataSetChanged();
    	}
	}
	
	/**
	 * Records the picked key in history and makes it the current key before searching, so singer
	 * and song travel with the request and later paging.
	 */
	final void searchKeyWord(SearchKey key){
        KeyWordHistory keyHistory=KeyWordHistory.getInstance();
        keyHistory.addKeyWord(key);
        mSearchKey=key;
        startSearch(key.keyword, key.singer, key.song,true);
	}
	
    /**
     * Builds a SearchStat from the current result, the source value mFromType plus one, a hot flag
     * from isHotKey and the open row index; the stat fields used only by result reports are left
     * null.
     */
    final void analyseSearchEvt(String eventId,RingResItem item,int openIndex){
        /**
         * 0, 热门标签 1, 输入查询 2, 输入自动补充 3，铃音列表搜索
         */
        String hot="0";
        if(isHotKey(mKeyWord)){
            hot="1";
        }  String fromType=String.valueOf(mFromType+1);
        StatHelper.getInstance().report(new SearchStat(mRingResult, mPsrc, fromType, hot, item, String.valueOf(openIndex), eventId, null, null, null, null));
    }


	@Override
	public void onSetColorringOrderDiySuccess() {
		analyseSearchEvt("42", mSetColoRingInfo, mAdapter.getOpenIndex());
		
	}
	
	//-----------------------------------------   免费送专辑栏目     -------------------------------------

    public void onShareRing(final RingResItem item) {
        shareRingItem(item, true);
    }
    
    /**
     * Starts a free-send theme request with this view as listener; the wait dialog and the theme
     * load follow through the theme callbacks.
     */
    private void onClickFreeSend(){
		FlowerCollector.onEvent(mActivity, "click_send_on_ring_list");
		mThemeRequestHelper=new FreeSendThemeHelper(mActivity, this);
		mThemeRequestHelper.start(true);
	}


	/**
	 * The theme request shows a wait dialog for 30 seconds under the request code it reports.
	 */
	@Override
	public void onThemeRequestStart(int requestCode, boolean cancelable) {
		showWaitDialog(true, 30*1000, requestCode);
	}

	/**
	 * Keeps the wait dialog up while the theme loads: an existing dialog is reset and moved to
	 * request id 1101, otherwise a new one is shown. Only the first theme of the result is loaded,
	 * and this view receives the load callbacks.
	 */
	@Override
	public void onThemeRequestComplte(FreeSendThemeResult result) {
		   if(mWaitDialog != null) {
	            mWaitDialog.reset();
	            mWaitDialog.requestId = 1101;
	        } else {
	            showWaitDialog(true, 30000, 1101);
	        }
	        
	        mSendThemeResult = result;
	        FreeSendTheme theme = (FreeSendTheme) mSendThemeResult.mFreeSendThemeList.get(0);
	        //加载免费送专辑
	        mSendSongThemeManager = SendSongThemeManager.getInstance();
	        mSendSongThemeManager.reset();
	        mSendSongThemeManager.listener = this;
	        mSendSongThemeManager.setTheme(theme);
	        mSendSongThemeManager.loadTheme(theme.mThemeId);
	}

	@Override
	public void onThemeRequestError(String code, final String errDesc) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissWaitDialog();
				toast(errDesc);
			}
		});
	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult result) {
		
	}

	@Override
	public void onThemeNoMore() {
		
	}
	
	   /**
	    * Once the theme has loaded, the wait dialog is closed and the send screen opened on the UI
	    * thread.
	    */
	   @Override
	    public void onThemeLoadComplete(final RingItem item) {
		    
	        mActivity.runOnUiThread(new Runnable() {
	            
	            @Override
	            public void run() {
	                dismissWaitDialog();
	                LogUtil.log("yychai", "主题图片下载完成...");
	                gotoSendSongActivity(item);
	            }
	        });
	    }
	    
	    @Override
	    public void onThemeLoadError(final RingItem item) {
	        mActivity.runOnUiThread(new Runnable() {
	            
	            @Override
	            public void run() {
	                dismissWaitDialog();
	                toast(R.string.downlload_send_theme_error);
	                LogUtil.log("yychai", "主题图片下载失败...");
	            }
	        });
	    }
	    
	    @Override
	    public void onThemeLoadStart(RingItem item) {
	        LogUtil.log("yychai", "主题图片下载开始...");
	    }

        /**
         * Opens the free-send screen by class name with the theme result, the ring last stored for
         * sharing, a fixed from-type of 1 and the sharing play flag, using request code 101.
         */
        final void gotoSendSongActivity(RingItem item) {
            Intent intent = new Intent().setClassName(mActivity, "com.iflytek.ui.FreeSendActivity");
            intent.putExtra("share_work_theme_result", mSendThemeResult);
            intent.putExtra("share_work_item", mShareRingLabel);
            intent.putExtra("share_work_from_type", 1);
            intent.putExtra("share_work_is_playing", mIsShareRingPlaying);
            mActivity.startActivityForResult(intent, 101,
                    R.anim.push_left_in, R.anim.push_right_out);
        }


}

/*
 * Presenter for the recommended ("hot") tab list. It forwards first-page, next-page and cache
 * loads to a RecommendTabModel, which reports back through the OnRecommendTabRequestListener
 * callbacks. It keeps the mixed result list in mAdViewList and the ring list in mRingresItems, and
 * hands refreshes to HotTabFragment. Click handlers take a row index and an inner click index,
 * cast the row to the type that row is expected to hold, navigate, and then send stats events.
 * Until onRecommendDataListResult has delivered a list, every click handler that reads mAdViewList
 * returns at once.
 */
package com.iflytek.ringres.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.corebusiness.store.StoreUserPresenter;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.bizringbase.impl.IRecommendTabListView;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.UrlHelper;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.CallSystemBrowserHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.album.AlbumDetailFragment;
import com.iflytek.ringres.recommend.OnRecommendTabRequestListener;
import com.iflytek.ringres.recommend.RecommendTabModel;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;
import com.iflytek.ringres.recommend.request.QueryRecmWordResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐Tab Presenter
 * <pre>
 *     Tips: 使用此Presenter必须实现IRecommendTabListView 接口
 * </pre>
 * 
 */
public class HotTabPresenter extends AbstractRingPresenter<IRecommendTabListView>
		implements OnRecommendTabRequestListener {
	
	/** 日志TAG */
	private static final String TAG = "RecommendTabPresenter";
	/** 跳转用户主页的请求码 */
	private static final int REQUEST_CODE_GOTO_USER_MAIN_PAGE = 107;
	
	/** Model层 */
	private RecommendTabModel mModel;
	/**
	 * Receives list refreshes, paging completion, user-batch replacement and play-position
	 * updates.
	 */
	private HotTabFragment mFragment;
	/** 铃声列表 */
    private List<RingResItem> mRingresItems;
    /**
     * Operation type codes sent as d_opetype in FT02007 events: album, hot word, user, tp 29 link,
     * other link.
     */
    private final String OPERATION_TYPE_ALBUM= "1";
	private final String OPERATIONS_TYPE_WORD= "2";
	private final String OPERATION_TYPE_USER= "3";
	private final String OPERATION_TYPE_REC_THID_AD = "4";
	private final String OPERATION_TYPE_REC_FULL_AD = "5";
	/**
	 * 构造函数
	 * @param context
	 * @param fragment
	 * @param view
	 * @param locInfo
	 */
	public HotTabPresenter(Context context, HotTabFragment fragment, IRecommendTabListView view,
                           StatsLocInfo locInfo) {
		super(context, view, locInfo);
        mFragment = fragment;
		// Passing this as the listener routes every model result back through the callbacks below.
		mModel = new RecommendTabModel(mContext, this, true);
		// The page id "0210" is also written into the StatsEntryInfo used for album and search
		// navigation below.
		this.setLocInfo("0210", "", "");

	}
	
	@Override
	public void onRecommendDataListResult(boolean isRefresh, List<IAdAbleData> recResList) {
		// The flag and the list are stored before the fragment is told, so later click indexes
		// resolve against the same list the fragment is showing.
		this.mIsRefresh = isRefresh;
		this.mAdViewList = recResList;
		mFragment.refreshRecommendList(mIsRefresh,mAdViewList);
	}
	
	/**
	 * Returns the stored reference itself, which is null until the first result arrives.
	 */
	public List<IAdAbleData> getIRecommendDatas() {
		return mAdViewList;
	}
	
	@Override
	public List<RingResItem> getRingResItems() {
		return mRingresItems;
	}
	
	@Override
	public void onRefreshComplete() {
		mFragment.refreshComplete();
	}
	
	@Override
	public void onLoadMoreComplete(boolean hasMoreData, int listCount) {
		mFragment.loadMoreComplete(hasMoreData,listCount);
	}
	
	/**
	 * This tab ignores MV, banner, shortcut and rank-category results.
	 */
	@Override
	public void onRecommendMVResult(List<MVSimple> mvList) {
	}

	@Override
	public void onRecommendBannerResult(ColRes resItem) {
	}
	
	@Override
	public void onRecommendShortCutResult(ColRes colRes) {
		
	}
	
	@Override
	public void onRecommendRanktopCategoryResult(ColRes colRes) {
		
	}
	
	@Override
	public void onRecommendRingListResult(List<RingResItem> recRingRes) {
		// A null or empty result keeps the previous ring list instead of clearing it.
		if (ListUtils.isNotEmpty(recRingRes)) {
			mRingresItems = recRingRes;
		}
	}
	
	@Override
	public void onRecommendUserReplaced(int result) {
		mFragment.refreshUser(result);
	}
	
	public void loadCache() {
		mModel.loadCache();
	}
	
	@Override
	public void requestFirstPage(boolean isRefresh) {
		// The base class handles its part of the refresh before the model starts the network
		// request.
		super.requestFirstPage(isRefresh);
		mModel.requestFirstPage(isRefresh);
	}

	@Override
	public void requestNextPage() {
		// Unlike requestFirstPage, this goes straight to the model without calling super.
		mModel.requestNextPage();
	}
	
	@Override
	public void onPlayIndexChanged(IPlayResItem resItem, int playPosition, boolean isFromUser) {
		mCurPlayResItem = resItem;
   		// Assumes every item played from this list is a RingResItem; any other IPlayResItem throws
   		// ClassCastException here.
   		RingResItem ringRes = (RingResItem) resItem;
   		expandItem(ringRes, playPosition);
   		// The adapter can be null before the fragment has built the list, so the highlight is
   		// skipped in that case.
   		if( mFragment.getAdapter() != null ) {
			mFragment.getAdapter().setCurPlayPosition(playPosition);
		}
   		if(mBaseView !=null)
   			mBaseView.onScrollItemVisible(playPosition);
   		// Sends the FT01001 listen event; !isFromUser is passed to the listen-map builder.
   		onRingOptEvent("FT01001", ringRes,
   			playPosition, ringRes.pageNo, StatsRingOptParamsMgr.getListenMap(ringRes, !isFromUser));
	}
	
	/**以链接方式打开广告*/
	public void onClickLink(ColRes colRes,int position) {
		// An http link with lkbtp 1 opens in the in-app WebViewFragment and stops playback. Any
		// other lkbtp value opens the system browser.
		if (UrlHelper.isHttpUrlValid(colRes.lkurl)) {
			// 存在链接
            if (colRes.lkbtp == 1) {
				Intent intent = new Intent(mContext, BaseFragmentActivity.class);
				intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
				// 设置目标页面-网页链接地址
				intent.putExtra("key_webview_url", colRes.lkurl);
				mContext.startActivity(intent);
				PlayerController.getInstance().forceStopPlayer();
			}else {
				CallSystemBrowserHelper.callBrowser(mContext, colRes.lkurl);
			}
		} else {	// 跳转内部协议
			// A link that is not a valid http URL is sent as an ACTION_VIEW deep link. Any
			// exception, such as no matching activity, is swallowed, and the stats below are still
			// sent.
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(colRes.lkurl);
				intent.setData(uri);
				mContext.startActivity(intent);
			} catch (Exception e) {

			}
		}
		// tp 29 is logged as type "4"; every other tp is logged as "5". Either way it is logged
		// whether or not navigation succeeded.
		if(colRes.tp == 29){
			onOperationEvent(OPERATION_TYPE_REC_THID_AD, colRes.id, position, 0,colRes.loc);//点击第三方广告
		}else{
			onOperationEvent(OPERATION_TYPE_REC_FULL_AD, colRes.id, position, 0,colRes.loc);
		}
	}
	/**
	 * 点击专辑详情
	 * @param index
	 * @param clickindex
	 */
	public void onClickGotoAlbumDetail(int index,int clickindex){
		// Only the row index is range-checked; a row that is not a ColRes throws
		// ClassCastException on the next cast.
		if (mAdViewList == null || ListUtils.size(mAdViewList) <= index) {
			return;
		}

		ColRes colRes = (ColRes) mAdViewList.get(index);
		// The album row click is logged before clickindex is checked, so an out-of-range click
		// still produces an FT02007 event.
		onOperationEvent(OPERATION_TYPE_ALBUM, colRes.id, index, clickindex,colRes.loc);
		if (colRes == null || ListUtils.size(colRes.cols) <= clickindex) {
			return;
		}

		ColRes item = colRes.cols.get(clickindex);

		Intent intent = new Intent(mContext, BaseFragmentActivity.class);
		intent.putExtra("fragment_class_name",
				AlbumDetailFragment.class.getName());
		intent.putExtra("key_colres_tag", item);
		intent.putExtra("album_index", clickindex);
		// Entry source "5" with the row id marks that the album was opened from this tab's album
		// row.
		intent.putExtra("statsentryinfo",new StatsEntryInfo("0210",
				"5", colRes.id));
		intent.putExtra("album_type","0");
		mContext.startActivity(intent);
	}
	/**
	 * 点击关注用户
	 * @param index
	 * @param clickindex
	 * @param view
	 */
	public void onClickFollowUser(int index,int clickindex,IStoreView view){
		if (mAdViewList == null || ListUtils.size(mAdViewList) <= index) {
			return;
		}

		QueryRecmUserResult colRes = (QueryRecmUserResult) mAdViewList.get(index);
		if (null == colRes || ListUtils.size(colRes.users) <= clickindex) {
			return;
		}
		User user = colRes.users.get(clickindex);
		// A logged-in user's follow is toggled through one StoreUserPresenter, created on first
		// use. Otherwise the login page opens if a user route is registered.
		if (UserMgr.getInstance().isLogin()) {
			if (mStorePresenter == null) {
				mStorePresenter = new StoreUserPresenter();
			}
			mStorePresenter.clickStore(mContext, user,view);
		} else {
			if (Router.getInstance().getUserImpl() != null) {
				Router.getInstance().getUserImpl().goLogin(mContext, false);
			}
		}
		// Joins every user id in the row with "|". For ids a and b the loop gives "a|b|", and the
		// trim below gives "a|b". An empty user list leaves "" untouched.
		String itemlist = "";
		for (User u : colRes.users) {
			itemlist += u.usid + "|";
		}
		if (itemlist.length() > 1) {
			itemlist = itemlist.substring(0, itemlist.length() - 1);
		}
		Map<String, String> opMap = new HashMap<String, String>();
		opMap.put("d_authorid", user.usid);
		// FT19003 is sent only when user.isLiked is true after the store call.
		if(user.isLiked){
			onOperationDetailEvent("FT19003", index, clickindex, itemlist, opMap);
		}
	}

	/**
	 * 点击用户进入首页
	 */
	public void onclickGotoUserMainPage(int index,int clickindex){
		if (mAdViewList == null || ListUtils.size(mAdViewList) <= index) {
			return;
		}

		QueryRecmUserResult colRes =  (QueryRecmUserResult) mAdViewList.get(index);
		// Logged before the inner index check and with mRecLoc rather than loc. An empty users
		// list or out-of-range clickindex still records the row click.
		onOperationEvent(OPERATION_TYPE_USER, colRes.id, index, clickindex,colRes.mRecLoc);
		if (ListUtils.size(colRes.users) <= clickindex) {
			return;
		}

		final User user = colRes.users.get(clickindex);
		// A null user shows a toast and returns before any detail stats are sent.
		if (user == null) {
			Toast.makeText(mContext, R.string.lib_view_userinfo_empty, Toast.LENGTH_SHORT).show();
			Logger.log().e(TAG, "点击用户: 用户为空");
			return;
		}
		IUser userImpl = Router.getInstance().getUserImpl();
		if (userImpl != null) {
			// Requires mContext to be a BaseActivity; any other Context throws ClassCastException.
			userImpl.goUserMainPage((BaseActivity) mContext, user.usid,
					REQUEST_CODE_GOTO_USER_MAIN_PAGE, new ActivityResultTask() {
						@Override
						public void execute(int requestCode, Intent data) {
							// When the callback reports RESULT_OK, the returned liked flag
							// defaults to the current value. Only a real change updates the user
							// and redraws that single row.
							if (requestCode == android.app.Activity.RESULT_OK) {
								boolean isLk = data.getBooleanExtra("BUNDLE_ARG_IS_LIKED", user.isLiked);
								if (isLk != user.isLiked) {
									user.isLiked = isLk;
									mBaseView.onRefreshOneItem(index);
								}
							}
						}
					});
		} else {
			Logger.log().e(TAG, "点击用户: 没有注册个人主页跳转路由");
		}
		// The FT19002 detail event is sent even when no user-page route exists.
		String itemlist = "";
		for (User u : colRes.users) {
			itemlist += u.usid + "|";
		}
		if (itemlist.length() > 1) {
			itemlist = itemlist.substring(0, itemlist.length() - 1);
		}
		Map<String, String> opMap = new HashMap<String, String>();
		opMap.put("d_authorid", user.usid);
		onOperationDetailEvent("FT19002", index, clickindex, itemlist, opMap);
	}

	/**
	 * 点击换一批
	 * @param index
	 */
	public void onclickReplaceUser(int index){
		if (mAdViewList == null || ListUtils.size(mAdViewList) <= index) {
			return;
		}

		QueryRecmUserResult colRes = (QueryRecmUserResult) mAdViewList.get(index);
		String itemlist = "";
		// Lists the current batch's user ids. This method only sends FT19004 with inner position
		// 0; the new batch arrives through onRecommendUserReplaced.
		for (User u : colRes.users) {
			itemlist += u.usid + "|";
		}
		if (itemlist.length() > 1) {
			itemlist = itemlist.substring(0, itemlist.length() - 1);
		}
		onOperationDetailEvent("FT19004", index, 0, itemlist, null);
	}
	/**热搜词被点击**/
	public void onClickWord(int index,int clickindex){
		if (mAdViewList == null || ListUtils.size(mAdViewList) <= index) {
			return;
		}

		// Assumes the row at index is a QueryRecmWordResult; only the bounds are checked.
		QueryRecmWordResult result = (QueryRecmWordResult) mAdViewList.get(index);
		if (ListUtils.size(result.words) <= clickindex) {
			return;
		}
		Word item = result.words.get(clickindex);
		// Opens search results for the word with entry source "6". If no search route is
		// registered, nothing opens, but the stats below are still sent.
		if (Router.getInstance().getISearch() != null) {
			Router.getInstance().getISearch().goSearchResultActivity(mContext,
					item.w, "", "", 0, new StatsEntryInfo(
							"0210",
							"6", result.id),
					"8", "1");
		}
		onOperationEvent(OPERATIONS_TYPE_WORD, result.id, index, clickindex,result.mRecLoc);
		// Same "|"-joined format as the user rows, built from word texts: words x and y give
		// "x|y".
		String itemlist = "";
		for (Word u : result.words) {
			itemlist += u.w + "|";
		}
		if (itemlist.length() > 1) {
			itemlist = itemlist.substring(0, itemlist.length() - 1);
		}
		Map<String, String> opMap = new HashMap<String, String>();
		opMap.put("d_word", item.w);
		onOperationDetailEvent("FT18002", index, clickindex, itemlist, opMap);
	}
	/**
	 * 操作统计
	 * @param reqId
	 * @param index
	 * @param optype
	 * @param location
	 */
	private void onOperationEvent(String optype, String reqId, int index,int clickindex, int location) {
		// Each call builds a new map for the shared FT02007 operation event. clickindex goes to
		// d_clicpos, and location goes to d_confpos.
		Map<String, String> map = new HashMap<String, String>();
		map.put("d_locpage", mLocPage);
		map.put("d_locname", mLocName);
		map.put("d_locid", mLocId);
		map.put("d_opetype", optype);
		map.put("d_opeid", reqId);
		map.put("d_opepos", String.valueOf(index));
		map.put("d_clicpos", String.valueOf(clickindex));
		map.put("d_confpos", String.valueOf(location));
		StatsHelper.onOptEvent("FT02007", map);
	}
	/**个性化推荐点击统计**/
	private void onOperationDetailEvent(String pgid, int index,int clickindex,String itemlist, Map<String, String> opMap) {
		// 组装页面
		if (opMap == null ) {
			// With a null map a new one is created. Otherwise the caller's map is filled in place,
			// and the location and position keys overwrite any same keys already in it.
			opMap = new HashMap<String, String>();
		}
		opMap.put("d_locpage", mLocPage);
		opMap.put("d_locname", mLocName);
		opMap.put("d_locid", mLocId);
		opMap.put("d_sortno", String.valueOf(index));
		opMap.put("d_innerno", String.valueOf(clickindex));
		opMap.put("d_itemlist",itemlist);
		StatsHelper.onOptEvent(pgid, opMap);
	}
	@Override
	public AbsPBRequestParams createReqParams(boolean arg0, boolean arg1) {
		// Returns no params; this presenter's requests go through mModel.
		return null;
	}
	
	@Override
	public void cancelRequest() {
		// The base class is cancelled first, then the model's own request.
		super.cancelRequest();
		mModel.cancelRequest();
		
	}
}

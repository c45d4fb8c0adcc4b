/*
 * Shows the signed-in user's own ringtone MV list in a pull-to-refresh list and pages through it
 * over the network. createView issues the first-page query and registers a broadcast receiver.
 * Responses flow through onVolleyResponse into onQueryRingShowResult, which swaps between the
 * list, an empty layout and a release button. mUserResult holds the merged pages, and mReleaseItem
 * holds a local placeholder for a ring show still being released. Results from the detail and
 * release screens, plus release finished, failed and removed broadcasts, edit that shared state in
 * place and redraw through the adapter.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowWorksRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.RingShowReleaseConstants;
import com.iflytek.http.RequestManager;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.ui.ringshow.RingShowListAdapter;
import com.iflytek.ui.ringshow.LoadAlbumsTask;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.AppInitUtils;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;

import java.util.ArrayList;

// 我的：铃声mv
public class MyRingShowViewEntity extends BaseBLIViewEntity implements
		android.view.View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
		ResponseListener, LoadAlbumsTask {

	private PullToRefreshListView mListView;// 铃声MV列表

	/**
	 * Both layouts are inflated lazily from their ViewStubs on first need and then only toggled
	 * between VISIBLE and GONE.
	 */
	private View mEmptyLayout, mReleaseLayout;// 空布局

	private ViewStub mEmptyStub, mReleaseStub;// 空布局

	private TextView mEmptyTipTv;

	RingShowListAdapter mAdapter;// 铃声MV列表的适配器

	private String userId;// 用户id

	private ReleaseReceiver mReleaseReceiver;// 发表铃声秀广播

	/**
	 * Null means no usable first page is held yet. Its page id, page index and hasMore flag decide
	 * whether a load-more request is allowed.
	 */
	Q_RingShow_Ranking_Result mUserResult;// 铃声MV列表结果

	// 本地发表中的铃声秀
	RingShowItem mReleaseItem;

	/**
	 * Set when the detail page is opened, so a result with request code 11 updates or removes that
	 * same object.
	 */
	private RingShowItem mCurDetailItem;// 铃声秀详情页对应的ringshowitem

	/**
	 * mLoc is passed on as the "tag_loc" extra to the detail and release screens.
	 */
	public MyRingShowViewEntity(Context context, Application application,
			AnimationActivity activity, String userId) {
		super(context, application, activity);
		this.userId = userId;
		mLoc = "我的|铃声MV";
	}

	@Override
	protected String formatAudioCacheFileName(Object obj) {
		return null;
	}

	@Override
	protected PlayableItem createPlayableItem(Object object, String baseloc) {
		return null;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1,
			PlayableItem item2, int playtype, int resType) {
		return false;
	}

	/**
	 * The null check keeps the receiver from being registered twice, and unRegisterBroadCast
	 * clears it so registering again later is possible.
	 */
	private void registerBroadCast() {
		if (mReleaseReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(RingShowReleaseConstants.ACTION_RELEASE_FINISHED);
			filter.addAction(RingShowReleaseConstants.ACTION_RELEASE_FAILED);
			filter.addAction("rm_ringshow_uuid");
			mReleaseReceiver = new ReleaseReceiver(this);
			mActivity.registerReceiver(mReleaseReceiver, filter);
		}
	}

	private void unRegisterBroadCast() {
		if (mReleaseReceiver != null) {
			mActivity.unregisterReceiver(mReleaseReceiver);
			mReleaseReceiver = null;
		}
	}

	/**
	 * Loading starts as soon as the view is built: the first page is queried with error tips on
	 * and the receiver is registered before the view is returned.
	 */
	@Override
	protected View createView() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.my_ringshow_layout, null);
		mEmptyStub = (ViewStub) v.findViewById(R.id.view_stub);// 空布局
		mReleaseStub = (ViewStub) v.findViewById(R.id.view_stub_release);// 添加铃声秀
		mListView = (PullToRefreshListView) v.findViewById(R.id.listview);
		// The 50dp refresh header height is converted to pixels for the current screen density.
		mListView.setHeaderDefaultSize(DisplayUtil.dip2px(50.0F, mContext));
		ListView list = (ListView) mListView.getRefreshableView();
		list.setFastScrollEnabled(false);
		mListView.setOnRefreshListener(this);
		queryRingShowWorks(0, true);
		registerBroadCast();
		return v;
	}

	@Override
	public CharSequence getTitle() {
		return "铃声MV";
	}

	/**
	 * A null or empty list shows the empty layout. Otherwise the adapter is created once, with
	 * this entity as its click callback, and later calls only hand it new data.
	 */
	private void initGrid(ArrayList<RingShowItem> list) {
		if (list == null || list.isEmpty()) {
			setEmptyView(true, null);
		} else {
			setEmptyView(false, null);
			if (mAdapter != null) {
				mAdapter.setData(list);
			} else {
				mAdapter = new RingShowListAdapter(mContext,
						(ListView) mListView.getRefreshableView(), list, this);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * For either ring show request id, the refresh spinner is stopped and the request is
	 * cancelled. The timeout toast is shown for every request id.
	 */
	@Override
	public void onTimeout(WaitDialog dlg, int requestId) {
		mRequestMoreIng = false;
		super.onTimeout(dlg, requestId);

		switch (requestId) {
		case -283:
		case 283:
			mListView.onRefreshComplete();
			RequestManager.cancelRequest(Integer.valueOf(requestId));
			break;
		}

		toast(R.string.network_timeout, "MyRingShowViewEntity");
	}

	/**
	 * Message 100 is posted by onPullUpToRefresh when no more pages can be requested; it only ends
	 * the pull-up animation.
	 */
	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
		case 100:// 无更多可加载
			mListView.onRefreshComplete();
			break;
		}
	}

	/**
	 * A pageIndex of 0 reloads from the start. A larger index needs a held result with hasMore,
	 * whose page id is copied into the request. For example, pageIndex 2 with hasMore false
	 * returns false and sends nothing, so the caller must end the spinner itself.
	 */
	final boolean queryRingShowWorks(int pageIndex, boolean showErrorTips) {
		RingShowWorksRequest request = new RingShowWorksRequest(userId);

		request.setPageIndex(String.valueOf(pageIndex));
		if (pageIndex > 0) {
			// 当前查询请求为加载更多的查询
			if (mUserResult != null && mUserResult.hasMore()) {
				request.setPageId(mUserResult.getPageId());
			} else {
				return false;
			}
		}

		// Negating the id routes the response into the -283 load-more branch of onVolleyResponse,
		// not the 283 first-page branch.
		if (!showErrorTips) {
			request.requestId = -request.requestId;
		}
		RequestManager.addRequest(RequestFactory
				.createRequest(request, this));
		// The timer uses the same possibly negated id, so stopTimer and onTimeout match this
		// request.
		startTimer(request.requestId,0);

		mListView.setRefreshing(true);
		mListView.setVisibility(View.VISIBLE);
		setEmptyView(false, null);
		return true;
	}

	/**
	 * With no tip, the layout keeps its default text. Both branches hide the release button, so a
	 * caller that wants that button must show it afterwards, as showReleaseRingShowBtn does.
	 */
	private void setEmptyView(boolean isEmpty, String tip) {
		if (isEmpty) {
			if (mEmptyLayout == null) {
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyTipTv = (TextView) mEmptyLayout
						.findViewById(R.id.empty_image);// 空提示语
				mEmptyStub = null;
				mEmptyLayout.setOnClickListener(this);
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			if (StringUtils.isNotEmpty(tip)) {
				mEmptyTipTv.setText(tip);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			if (mEmptyLayout != null) {
				mEmptyLayout.setVisibility(View.GONE);
			}
		}
		hideReleaseRingShowBtn();
	}

	/**
	 * Used when the first page succeeds but is empty. setEmptyView runs first and then the list is
	 * hidden, leaving only the release layout visible. The click handler is attached on first
	 * inflation only, and request code 10 is matched in onActivityResult.
	 */
	private void showReleaseRingShowBtn() {
		setEmptyView(false, null);
		mListView.setVisibility(View.GONE);
		if (mReleaseLayout == null) {
			mReleaseLayout = mReleaseStub.inflate();
			mReleaseLayout.findViewById(R.id.release_ringshow_btn)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity,
									ReleaseRingShowActivity.class);
							intent.putExtra("wksrc", "4");
							intent.putExtra("showDialog", false);
							intent.putExtra("tag_loc", mLoc);
							mActivity
									.startActivityForResult(
											intent,
											10,
											R.anim.push_left_in,
											R.anim.push_right_out);
						}
					});
		} else {
			mReleaseLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideReleaseRingShowBtn() {
		if (mReleaseLayout != null) {
			mReleaseLayout.setVisibility(View.GONE);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		mListView.onRefreshComplete();
	}

	/**
	 * Both the first-page id and the load-more id are cancelled, since either may still be in
	 * flight.
	 */
	@Override
	public void onDestroy() {
		unRegisterBroadCast();
		super.onDestroy();
		RequestManager.cancelRequest(Integer.valueOf(283));
		RequestManager.cancelRequest(Integer.valueOf(-283));
	}

	/**
	 * Every response stops its timer and ends the refresh animation before routing. An aborted
	 * request is treated the same as a null result.
	 */
	@Override
	public void onVolleyResponse(BaseResult result, int requestId,
			boolean abortReq, StatInfo2 statInfo2) {
		stopTimer(requestId);
		mListView.onRefreshComplete();
		switch (requestId) {
		// 加载更多用户铃声MV
		case -283: {
			if (result != null && !abortReq) {
				onQueryRingShowResult(result, false);
			} else {
				onQueryRingShowResult(null, false);
			}
			break;
		}
			// 首次加载和刷新用户铃声MV
		case 283: {
			if (result != null && !abortReq) {
				onQueryRingShowResult(result, true);
			} else {
				onQueryRingShowResult(null, true);
			}
			break;
		}
		}
	}

	/**
	 * On a null or failed result, the empty layout appears only when nothing was loaded before, so
	 * a failed refresh keeps the current list. A successful first page replaces mUserResult, and
	 * Mode.BOTH enables pull-up only while hasMore is true. An empty first page shows the release
	 * button and leaves mUserResult as it was.
	 */
	private void onQueryRingShowResult(BaseResult result, boolean isFirstPage) {
		if (result == null) {
			if (mUserResult == null) {
				setEmptyView(true, null);
			}
			// The network toast is shown only for load-more; first-page failures stay silent.
			if (!isFirstPage) {
				toast(R.string.network_exception_retry_later);
			}
			return;
		}

		if (isFirstPage) {
			if (result.requestFailed()) {
				if (mUserResult == null) {
					setEmptyView(true, null);
				}
				return;
			}
			Q_RingShow_Ranking_Result res = (Q_RingShow_Ranking_Result) result;
			if (res.isEmpty()) {
				showReleaseRingShowBtn();
				return;
			}
			// 存储或刷新用户相册结果
			mUserResult = (Q_RingShow_Ranking_Result) result;
			if (mUserResult != null && mUserResult.hasMore()) {
				mListView.setMode(Mode.BOTH);
			} else {
				mListView.setMode(Mode.PULL_FROM_START);
				mListView.setAllLoaded();
			}

			initGrid(mUserResult.mRingShowList);
		} else {
			// A failed load-more shows the server's description. A successful one merges into the
			// held result. The mode is recomputed in both cases.
			if (result.requestFailed()) {
				toast(result.getReturnDesc());
			} else {
				Q_RingShow_Ranking_Result res = (Q_RingShow_Ranking_Result) result;
				mUserResult.merge(res);
				mAdapter.notifyDataSetChanged();
			}
			if (mUserResult != null && mUserResult.hasMore()) {
				mListView.setMode(Mode.BOTH);
			} else {
				mListView.setMode(Mode.PULL_FROM_START);
				mListView.setAllLoaded();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Tapping the empty layout retries the first page.
		if (v == mEmptyLayout) {
			queryRingShowWorks(0, true);// 刷新用户作品铃声mv
		}
	}

	// 点击铃声mv列表item条目进入相应铃声mv详情页

	@Override
	public void onClickRingShow(RingShowItem item, int position) {
		// 仅已发表成功的铃声秀可进入详情页
		if (item != null
				&& item.mReleaseStatus == 2) {
			// Only items with release status 2 reach this point, matching the status set by the
			// finished broadcast.
			mCurDetailItem = item;
			Intent i = new Intent(mActivity, RingshowDetailActivity.class);
			i.putExtra("ringshow_id", item.id);
			i.putExtra("ringshow_item", item);
			i.putExtra("tag_loc", mLoc);
			mActivity
					.startActivityForResult(i,
							11,
							R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	/**
	 * Both the tapped item and the placeholder are marked pending (status 0) and redrawn before
	 * the service retries by item id. The outcome comes back through the receiver's finished or
	 * failed broadcast.
	 */
	@Override
	public void onClickRingShowRetry(RingShowItem item) {
		if (item != null) {
			if (mReleaseItem != null) {
				// Resetting to 0 shows the item as pending again until the failed broadcast sets
				// it to 1.
				mReleaseItem.mReleaseStatus = 0;
			}
			item.mReleaseStatus = 0;
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			KuRingManagerService.retryRingShowRelease(mContext, item.id);
		}
	}

	// 刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down always restarts from page 0 with error tips on.
		queryRingShowWorks(0, true);
	}

	// 加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With no first page yet, or when queryRingShowWorks refuses, message 100 ends the
		// spinner. For example, a held page index of 1 requests page 2.
		if (mUserResult == null) {
			mUIHandler.obtainMessage(100).sendToTarget();
		} else if (!queryRingShowWorks(mUserResult.getPageIndex() + 1, false)) {
			mUIHandler.obtainMessage(100).sendToTarget();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从铃声秀详情页返回
		if (requestCode == 11) {
			// 更新或删除铃声秀
			if (mCurDetailItem != null && data != null) {
				// 铃声秀被删除了
				if (data.getBooleanExtra(
						"ringshow_delete_result_ok",
						false)) {
					// The item is removed by list lookup. If the list then becomes empty, page 0
					// is reloaded, which shows either the list again or the release button.
					if (mUserResult != null && !mUserResult.isEmpty()) {
						// When the list becomes empty, the first page is also reloaded.
						mUserResult.mRingShowList.remove(mCurDetailItem);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}

						if (mUserResult.isEmpty()) {
							// 铃声mv下没有数据，则刷新
							queryRingShowWorks(0, true);
						}
					}
				} else { // 鲜花值发生变化
					// The flower count is updated only when the detail page returned a non-empty
					// value.
					String flowers = data
							.getStringExtra("ringshow_flowers");
					if (StringUtils.isNotEmpty(flowers)) {
						mCurDetailItem.flowers = flowers;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		// 从发表铃声秀页返回
		else if (requestCode == 10
				&& data != null) {
			// A local placeholder is built from the release page's item. Its id is the release
			// uuid as a string, so broadcasts carrying EXTRA_UUID can find it, and status 0 marks
			// it as pending.
			RingShowReleaseItem item = (RingShowReleaseItem) data
					.getSerializableExtra("ringshow");
			if (item != null) {
				RingShowItem tmp = new RingShowItem();
				tmp.content = item.cnt;
				tmp.rsName = item.rsname;
				tmp.wkName = item.wkname;
				tmp.bgImgs = new ArrayList<String>(item.tmpBimgs);
				tmp.userPic = AppContext.getInstance().getConfigInfo()
						.getAccountInfo().mHeadPicUrl;
				tmp.id = String.valueOf(item.uuid);
				tmp.createTime = AppInitUtils.getCurrentTime();
				tmp.mIsLoc = true;// 本地发表
				tmp.mReleaseStatus = 0;
				mReleaseItem = tmp;
				// A fresh result holding only the placeholder replaces the held pages, so the list
				// shows just that item until the next refresh.
				mUserResult = new Q_RingShow_Ranking_Result();
				mUserResult.addRingShow(mReleaseItem, 0);
				initGrid(mUserResult.mRingShowList);
			}
		}
	}

	/**
	 * The receiver keeps a reference to the entity and edits its fields directly for the three
	 * registered actions.
	 */
	static class ReleaseReceiver extends BroadcastReceiver {
		final MyRingShowViewEntity entity;

		ReleaseReceiver(MyRingShowViewEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			// For a matching uuid, a response with a server id turns the placeholder into a
			// released item (status 2) in place. Without one, page 0 is reloaded instead.
			if (RingShowReleaseConstants.ACTION_RELEASE_FINISHED.equals(intent.getAction())) {
				String uuid = String.valueOf(intent.getLongExtra(
						RingShowReleaseConstants.EXTRA_UUID, 0L));
				S_RingShow_Result respbody = (S_RingShow_Result) intent
						.getSerializableExtra(RingShowReleaseConstants.EXTRA_RESULT);
				if (StringUtils.isNotEmpty(uuid) && entity.mReleaseItem != null
						&& uuid.equals(entity.mReleaseItem.id)) {
					// Clears the releasing flag held on the shared player helper instance.
					RingPlayerHelper.getInstance().mReleasing = false;

					if (respbody != null && StringUtils.isNotEmpty(respbody.id)) {
						entity.mReleaseItem.id = respbody.id;
						entity.mReleaseItem.mReleaseStatus = 2;
						if (entity.mAdapter != null) {
							entity.mAdapter.notifyDataSetChanged();
						}
					} else {
						entity.queryRingShowWorks(0, true);
					}
				}
				// The placeholder is dropped after any finished broadcast, whether or not its uuid
				// matched.
				entity.mReleaseItem = null;
			} else if ("rm_ringshow_uuid"
					.equals(intent.getAction())) { // 铃声秀被删除的通知
				// A removal clears the placeholder and deletes the item whose id equals the uuid.
				// The break right after removal is needed because continuing a for-each over the
				// list after removing from it would throw ConcurrentModificationException.
				entity.mReleaseItem = null;
				String uuid = String.valueOf(intent.getLongExtra(
						"rm_ringshow_uuid", 0L));

				if (StringUtils.isNotEmpty(uuid) && entity.mUserResult != null
						&& !entity.mUserResult.isEmpty()) {
					for (RingShowItem item : entity.mUserResult.mRingShowList) {
						if (uuid.equals(item.id)) {
							entity.mUserResult.mRingShowList.remove(item);
							// An emptied list triggers a page 0 reload instead of just redrawing.
							if (entity.mUserResult.isEmpty()) {
								// 铃声mv下没有数据，则刷新
								entity.queryRingShowWorks(0, true);
							} else if (entity.mAdapter != null) {
								entity.mAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
			} else {
				// A failed release marks the matching item, and the placeholder if present, with
				// status 1. The placeholder is kept so onClickRingShowRetry can reset it to 0.
				if (RingShowReleaseConstants.ACTION_RELEASE_FAILED.equals(intent.getAction())) {
					String uuid = String.valueOf(intent.getLongExtra(
							RingShowReleaseConstants.EXTRA_UUID, 0L));
					if (StringUtils.isNotEmpty(uuid)
							&& entity.mUserResult != null
							&& entity.mUserResult.size() > 0) {
						for (RingShowItem item : entity.mUserResult.mRingShowList) {
							if (uuid.equals(item.id)) {
								if (entity.mReleaseItem != null) {
									entity.mReleaseItem.mReleaseStatus = 1;
								}
								item.mReleaseStatus = 1;
								if (entity.mAdapter != null) {
									entity.mAdapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Left empty, so colour-ring adapter notifications have no effect here.
	 */
	@Override
	public void notifySetColorRingAdapter() {

	}
}

/*
 * Shows the signed-in user's push messages in a pull-to-refresh list and acts on taps. Pulling
 * down sends a first-page query; pulling up queries the next page while one remains. Network
 * callbacks stop all timers and post a runnable to the UI handler, which routes by request id to
 * the first-page or next-page handler. Those handlers replace or extend mUserMessageResult, update
 * the adapter, and let the list pull both ways only while more pages exist. A message tap marks
 * the message read, then opens a page or shows a dialog chosen by the message type.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.OnClickBackTopListener;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.MessageDialog;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgResult;
import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.DisplayUtil;

import java.util.List;

public class MyMessageEntity extends BaseBLIViewEntity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2, HttpRequestListener,
		UserMessageAdapter.OnClickMessageListener {

	/**
	 * Marks next-page requests so that timeouts, replies and errors can be told apart from the
	 * first-page request, which this code handles under id 205.
	 */
	private static final int QUERY_MORE_USER_MESSAGE_REQUEST_ID = -1;

	private PullToRefreshListView mUserMessageListView;

	/**
	 * Null until the first successful reply, and onResume uses that to decide whether to load.
	 * Each first-page reply replaces it; each next-page reply extends it.
	 */
	private QueryUserPushMsgResult mUserMessageResult;
	private UserMessageAdapter mMessageAdapter;
	/**
	 * The intrinsic width of the author drawable, passed to each new adapter.
	 */
	private int mUserIconWidth;

	public static final int MSG_REFRESH_COMPLETE = 100;

	public static final int MSG_GOTO_SELECTION_2 = 103;
	private HttpRequestHandler mRefReqHandler;
	private HttpRequestHandler mMoreReqHandler;

	/**
	 * True from sending a next-page request until its reply, error or timeout. It blocks a second
	 * request and tells onPullUpToRefresh that one is already under way.
	 */
	public boolean mRequestMoreIng = false;

	private TextView mEmptyImage;

	/**
	 * Set by a nick-name tap so that the item click which follows at the same position only marks
	 * the message read.
	 */
	private boolean mIsClicked = false;
	private int mClickIndex = -1;

	public MyMessageEntity(Context ctx, Application app, AnimationActivity act,
			String loc) {
		super(ctx, app, act);
		// The caller's location with this section appended; used in stat info and in the tag_loc
		// extras.
		mLoc = loc + "|和我相关";
		mLocName = "和我相关";
		mLocType = NewStat.LOCTYPE_MYMSG;
	}

	@Override
	protected String formatAudioCacheFileName(Object arg0) {

		return null;
	}

	@Override
	protected PlayableItem createPlayableItem(Object arg0, String arg1) {

		return null;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem arg0,
			PlayableItem arg1, int arg2, int arg3) {

		return false;
	}

	@Override
	public void notifySetColorRingAdapter() {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Each timeout clears the in-flight flag and then cancels the request matching the id, which
	 * also closes the list's refresh indicator. A network-timeout toast follows for any id.
	 */
	@Override
	public void onTimeout(WaitDialog dialog, int reqId) {
		mRequestMoreIng = false;
		switch (reqId) {
		case QUERY_MORE_USER_MESSAGE_REQUEST_ID:
			cancelMoreRequest();
			break;
		case 205:
			cancelRefresh();
			break;
		default:
			break;
		}
		toast(R.string.network_timeout, "SystemMessageViewEntity::1");
	}

	/**
	 * Cancels the first-page request and stops its 205 timer. onRefreshComplete closes the header
	 * so the list can be pulled again.
	 */
	private void cancelRefresh() {
		if (mRefReqHandler != null) {
			mRefReqHandler.cancel();
			mRefReqHandler = null;
		}
		if (mUserMessageListView != null) {
			mUserMessageListView.onRefreshComplete();
		}
		stopTimer(205);
	}

	/**
	 * The next-page counterpart of cancelRefresh; it also clears the in-flight flag so a later
	 * pull-up can send again.
	 */
	private void cancelMoreRequest() {
		mRequestMoreIng = false;
		if (mMoreReqHandler != null) {
			mMoreReqHandler.cancel();
			mMoreReqHandler = null;
		}
		if (mUserMessageListView != null) {
			mUserMessageListView.onRefreshComplete();
		}
		stopTimer(QUERY_MORE_USER_MESSAGE_REQUEST_ID);
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.sys_msg_layout, null);

		mUserMessageListView = (PullToRefreshListView) view
				.findViewById(R.id.base_pulllist);
		mUserMessageListView
				.setClickBackTopListener(new BackTopListener());

		mUserIconWidth = mContext.getResources()
				.getDrawable(R.drawable.auther_img).getIntrinsicWidth();

		this.mUserMessageListView.setOnRefreshListener(this);
		mUserMessageListView.setBackgroundResource(R.drawable.activity_bg);

		mUserMessageListView
				.setHeaderDefaultSize(DisplayUtil.dip2px(50.0F, mContext));

		// When the view is rebuilt after data was loaded, the loaded messages are shown at once.
		if (mUserMessageResult != null && !mUserMessageResult.isEmpty()) {
			setMessageAdapter();
		}

		mEmptyImage = (TextView) view.findViewById(R.id.empty_image);

		mEmptyImage.setOnClickListener(this);
		// Posted rather than run directly, so the UI handler puts the list into its refreshing
		// state after this view has been returned.
		mUIHandler.obtainMessage(MSG_GOTO_SELECTION_2).sendToTarget();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != mMessageAdapter) {
			mMessageAdapter.onDestroy();
		}
	}

	/**
	 * Destroys any previous adapter before replacing it. Pulling up is then allowed only while the
	 * result reports more pages.
	 */
	private void setMessageAdapter() {
		if (mMessageAdapter != null) {
			mMessageAdapter.onDestroy();
		}
		mMessageAdapter = new UserMessageAdapter(
				mUserMessageResult.mMessageList, mContext,
				mUserIconWidth, this);
		mUserMessageListView
				.setAdapter(mMessageAdapter);
		if (mUserMessageResult.hasMore()) {
			mUserMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mUserMessageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private void refreshRequest() {

		ConfigInfo cfg = AppContext.getInstance().getConfigInfo();

		// With no config or no login there is no user id to query, so only the refresh header is
		// closed.
		if (cfg == null || cfg.isNotLogin()) {
			mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
			return;
		}

		// Hides the empty text and shows the list before the request goes out.
		setFailedImage(false, false);

		String userID = cfg.getUserId();
		QueryUserPushMsgRequest request = new QueryUserPushMsgRequest(userID);
		String params = request.getPostContent();

		mRefReqHandler = ProtocolSender.send(
				request, this, params, null);
		// The timer is keyed by the request's id; onTimeout acts only on 205 and the next-page id.
		startTimer(request.requestId, 0);
	}

	/**
	 * With fail true, the list is swapped for the text view. Its text reads network failure when
	 * fromNet is true, and no messages otherwise. With fail false, the list is restored.
	 */
	public void setFailedImage(boolean fail, boolean fromNet) {
		if (fail) {
			mEmptyImage.setVisibility(View.VISIBLE);
			mUserMessageListView.setVisibility(View.GONE);
			if (fromNet) {
				mEmptyImage.setText(mContext
						.getString(R.string.net_fail_tip));
			} else {
				mEmptyImage.setText(mContext
						.getString(R.string.no_msg_tip));
			}
		} else {
			mEmptyImage.setVisibility(View.GONE);
			mUserMessageListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public CharSequence getTitle() {
		return "我的消息";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 1 and RESULT_OK starts a fresh load.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			setFailedImage(false, false);
			mUserMessageListView.setRefreshing(true);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		refreshRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		// If no request was sent and none is running, the last page has been reached: the footer
		// is closed and the user is told there is no more.
		boolean requesting = requestMoreUserMessage();
		if (!requesting && !mRequestMoreIng) {
			mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
			toastNoMore();
		}
	}

	/**
	 * Asks for the page after the current one. For example, pageIndex 0 of pageCount 3 sends page
	 * 1, while pageIndex 2 of 3 gives index 3, which is not below 3, so false is returned. It also
	 * returns false while a request runs, before any result exists, or when not logged in.
	 */
	private boolean requestMoreUserMessage() {
		if (!mRequestMoreIng && mUserMessageResult != null) {
			int index = mUserMessageResult.getPageIndex() + 1;
			int total = mUserMessageResult.getPageCount();
			String pageid = mUserMessageResult.getPageId();

			if (index < total) {
				ConfigInfo cfg = AppContext.getInstance().getConfigInfo();
				if (cfg != null && !cfg.isNotLogin()) {
					mRequestMoreIng = true;
					// request more information
					String userID = cfg.getUserId();
					QueryUserPushMsgRequest request = new QueryUserPushMsgRequest(
							userID, pageid, index);

					String params = request.getPostContent();
					int reqid = QUERY_MORE_USER_MESSAGE_REQUEST_ID;
					// Overrides the request's id so that its reply, error or timeout is routed to
					// the next-page handling.
					request.requestId = reqid;
					mMoreReqHandler = ProtocolSender.send(
							request, this, params, null);
					startTimer(request.requestId, 0);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClickAuthor(int clickIndex) {
		QueryUserPushMsgResult.BaiduUserPushMessageWrapper value = null;
		if (mUserMessageResult != null) {
			List list = mUserMessageResult.mMessageList;
			// An index outside the loaded list opens nothing.
			try {
				value = (QueryUserPushMsgResult.BaiduUserPushMessageWrapper) list
						.get(clickIndex);
			} catch (IndexOutOfBoundsException e) {
				value = null;
			}

			if (value != null && value.mSendAuthor != null) {

				Intent intent = new Intent(mContext,
						UserMainPageActivity.class);
				// The sender, converted to account info, opens that user's main page as someone
				// other than the current user.
				intent.putExtra("bindinfo", value.mSendAuthor
						.toAccountInfo());
				intent.putExtra("isme", false);
				mActivity.startActivity(intent, R.anim.push_left_in,
						R.anim.push_right_out);
			}
		}
	}

	@Override
	public void onClickNickName(int position) {

		// Remembered so the item click for the same row does not also act on the message.
		mIsClicked = true;
		mClickIndex = position;

		onClickAuthor(position);
	}

	@Override
	public void onClickNoticeBt() {

	}

	@Override
	public void onClickUserMessageItem(int position,
			final QueryUserPushMsgResult.BaiduUserPushMessageWrapper value) {
		// read

		if (value != null) {
			// The message is marked read even when the nick-name check below returns early.
			value.mIsRead = true;
			mMessageAdapter.notifyDataSetChanged();
		}

		// a click on the nick name was already handled
		if (mIsClicked && position == mClickIndex) {
			mIsClicked = false;
			return;
		}

		// Branches on the message type parsed as an int. Unmatched types fall to the default,
		// which shows mTxt in a dialog when it is not empty.
		switch (NumberUtils.parseInt(value.mMessageType, 0)) {
		case 1:
			break;

		// 铃声审核通过
		case 2:
			// The dialog naming the ring appears only when a ring name is present.
			if (value.mMessage != null && value.mMessage.mMetaData != null) {

				String rn = value.mMessage.mMetaData.mRN;
				if (rn != null) {

					String text = String.format("你的彩铃《%s》已经审核通过", rn);

					MessageDialog dialog = new MessageDialog(mContext, "彩铃审核通过",
							text, true);
					dialog.show();
				}
			}
			break;

		case 4:
			// Opens ring detail for the work id in mID, with stat info built from the message id
			// and title.
			if (value.mMessage != null && value.mMessage.mMetaData != null
					&& !StringUtils.isEmpty((CharSequence) value.mMessage.mMetaData.mID)) {

				Intent intent = new Intent(mContext,
						RingDetailActivity.class);
				intent.putExtra("workid", value.mMessage.mMetaData.mID);
				intent.putExtra("from_type", "msg");
				// 设置统计参数
				intent.putExtra("statinfo", new StatInfo(mLoc,
						value.mMessage.mID, value.mMessage.getTitle(),
						NewStat.LOCTYPE_MSG, value.mMessage.mID,
						NewStat.OBJTYPE_RING, 0));
				mActivity.startActivity(intent, R.anim.push_left_in,
						R.anim.push_right_out);
			}
			break;
		case 5:
			// Types 5, 6 and 3 each open the main page of the user in mFID. The account info is
			// built from mFID, mFN and the coin count.
			if (value.mMessage != null && value.mMessage.mMetaData != null
					&& !StringUtils.isEmpty((CharSequence) value.mMessage.mMetaData.mFID)) {

				Intent intent = new Intent(mContext,
						UserMainPageActivity.class);

				AccountInfo info = new AccountInfo();
				info.mId = value.mMessage.mMetaData.mFID;
				info.mNickName = value.mMessage.mMetaData.mFN;
				info.mMoney = String.valueOf(value.mMessage.mMetaData.mCoin);

				intent.putExtra("bindinfo", info);
				mActivity.startActivity(intent, R.anim.push_left_in,
						R.anim.push_right_out);
			}
			break;

		case 6:
			if (value.mMessage != null && value.mMessage.mMetaData != null
					&& !StringUtils.isEmpty((CharSequence) value.mMessage.mMetaData.mFID)) {

				Intent intent = new Intent(mContext,
						UserMainPageActivity.class);

				AccountInfo info = new AccountInfo();
				info.mId = value.mMessage.mMetaData.mFID;
				info.mNickName = value.mMessage.mMetaData.mFN;
				info.mMoney = String.valueOf(value.mMessage.mMetaData.mCoin);

				intent.putExtra("bindinfo", info);
				mActivity.startActivity(intent, R.anim.push_left_in,
						R.anim.push_right_out);
			}
			break;

		case 3:
			if (value.mMessage != null && value.mMessage.mMetaData != null
					&& !StringUtils.isEmpty((CharSequence) value.mMessage.mMetaData.mFID)) {

				Intent intent = new Intent(mContext,
						UserMainPageActivity.class);

				AccountInfo info = new AccountInfo();
				info.mId = value.mMessage.mMetaData.mFID;
				info.mNickName = value.mMessage.mMetaData.mFN;
				info.mMoney = String.valueOf(value.mMessage.mMetaData.mCoin);

				intent.putExtra("bindinfo", info);
				mActivity.startActivity(intent, R.anim.push_left_in,
						R.anim.push_right_out);
			}
			break;

		case 7:

			// Types 7 and 8 open the seek-ring detail for mID, passing this section's location in
			// a bundle.
			if (value.mMessage != null && value.mMessage.mMetaData != null
					&& !StringUtils.isEmpty((CharSequence) value.mMessage.mMetaData.mID)) {

				Intent intent = new Intent(mContext,
						SeekRingDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("askring_id", value.mMessage.mMetaData.mID);
				b.putString("from_type", "from_type_msg");
				b.putString("tag_loc", mLoc);
				intent.putExtra("come_from_seekringtab", b);
				mActivity.startActivity(intent, R.anim.push_left_in,
						R.anim.push_right_out);
			}
			break;
		case 8:
			if (value.mMessage != null && value.mMessage.mMetaData != null
					&& !StringUtils.isEmpty((CharSequence) value.mMessage.mMetaData.mID)) {

				Intent intent = new Intent(mContext,
						SeekRingDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("askring_id", value.mMessage.mMetaData.mID);
				b.putString("from_type", "from_type_msg");
				b.putString("tag_loc", mLoc);
				intent.putExtra("come_from_seekringtab", b);
				mActivity.startActivity(intent, R.anim.push_left_in,
						R.anim.push_right_out);
			}
			break;

		case 9:
			if (value.mMessage != null && value.mMessage.mMetaData != null) {
				MessageDialog dialog = new MessageDialog(mContext, "铃声被删除",
						value.mMessage.mMetaData.mTxt, true);
				dialog.show();
			}
			break;

		// These four types share the ring-show detail, which needs a non-empty mID.
		case 13:
		case 14:
		case 16:
		case 17:
			goToRingShowDetail(value);
			break;

		case 15:
			// Works like type 4, but the work id comes from mRid.
			if (value.mMessage != null && value.mMessage.mMetaData != null
					&& !StringUtils.isEmpty((CharSequence) value.mMessage.mMetaData.mRid)) {

				Intent intent = new Intent(mContext,
						RingDetailActivity.class);
				intent.putExtra("workid", value.mMessage.mMetaData.mRid);
				intent.putExtra("from_type", "msg");
				// 设置统计参数
				intent.putExtra("statinfo", new StatInfo(mLoc,
						value.mMessage.mID, value.mMessage.getTitle(),
						NewStat.LOCTYPE_MSG, value.mMessage.mID,
						NewStat.OBJTYPE_RING, 0));
				mActivity.startActivity(intent, R.anim.push_left_in,
						R.anim.push_right_out);
			}
			break;

		// 其它消息
		default:
			if (value.mMessage != null && value.mMessage.mMetaData != null
					&& !StringUtils.isEmpty((CharSequence) value.mMessage.mMetaData.mTxt)) {
				MessageDialog dialog1 = new MessageDialog(mContext, "酷音铃声",
						value.mMessage.mMetaData.mTxt, true);
				dialog1.show();
			}
			break;
		}
	}

	private void goToRingShowDetail(
			QueryUserPushMsgResult.BaiduUserPushMessageWrapper value) {
		if (value.mMessage != null && value.mMessage.mMetaData != null
				&& !StringUtils.isEmpty((CharSequence) value.mMessage.mMetaData.mID)) {

			Intent intent = new Intent(mContext,RingshowDetailActivity.class);
			intent.putExtra("tag_loc", mLoc);
			intent.putExtra("ringshow_id", value.mMessage.mMetaData.mID);
			mActivity.startActivity(intent, R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ConfigInfo cfg = AppContext.getInstance().getConfigInfo();
		// When not logged in, the login flow starts. When logged in with nothing loaded yet, a
		// load starts. Already loaded data is not reloaded here.
		if (!cfg.isLogin()) {
			this.login(27);
		} else if (mUserMessageResult == null) {
			setFailedImage(false, false);
			mUserMessageListView.setRefreshing(true);
		}
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		// The base handler runs first. Then MSG_REFRESH_COMPLETE closes the header or footer, and
		// MSG_GOTO_SELECTION_2 puts the list into its refreshing state.
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
		case MSG_REFRESH_COMPLETE:
			mUserMessageListView.onRefreshComplete();
			break;
		case MSG_GOTO_SELECTION_2:
			mUserMessageListView.setRefreshing(true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View view) {
		// A tap on the failure text hides it and loads again.
		if (view == this.mEmptyImage) {
			setFailedImage(false, false);
			mUserMessageListView.setRefreshing(true);
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult response, int reqid,StatInfo2 stat) {
		// Clears the in-flight flag and stops every timer so no timeout fires after a reply. The
		// work is then handed to the UI handler. A null response takes the error path for the same
		// request id.
		mRequestMoreIng = false;
		stopAllTimer();
		if (response == null) {
			onHttpRequestError(-1, reqid, null, null);
		} else {
			mUIHandler.post(new MessageReplyRunnable(
					reqid, response));
		}
	}

	@Override
	public void onHttpRequestError(int error, int reqid, String extMsg,StatInfo2 stat) {
		mRequestMoreIng = false;
		stopAllTimer();

		// Only request id 128 also dismisses the wait dialog.
		if (reqid == 128) {
			dismissWaitDialog();
		}

		mUIHandler.post(new MessageNoReplyRunnable(reqid));
	}

	final void onQueryUserMessageResult(QueryUserPushMsgResult result) {
		// On failure the shown list is kept, and the failure text appears only when nothing was
		// loaded. A null result, meaning no reply, says network failure; a failed request says no
		// messages.
		if (result == null || result.requestFailed()) {
			mUserMessageListView.onRefreshComplete();
			if (mUserMessageResult == null || mUserMessageResult.isEmpty()) {
				setFailedImage(true, result == null ? true : false);
			}
			return;
		}
		// Removes the cache entry keyed by this user's id before showing the new data.
		mUserMessageResult = result;
		String id = AppContext.getInstance().getConfigInfo().getUserId();
		CacheForEverHelper.remove(String.format("key_message_%s", id));

		// An existing adapter is given the new list; otherwise an adapter is created.
		if (mMessageAdapter != null) {
			mMessageAdapter.replaceInfo(mUserMessageResult.mMessageList);
		} else {
			setMessageAdapter();
		}

		mUserMessageListView.onRefreshComplete();
		if (mUserMessageResult != null && mUserMessageResult.hasMore()) {
			mUserMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mUserMessageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	final void onQueryMoreUserMessageResult(QueryUserPushMsgResult result) {
		// When messages are already shown, a failure keeps them and toasts instead. With no reply
		// the toast is a retry-later message; otherwise it is the server's return description.
		if (result == null || result.requestFailed()) {
			mUserMessageListView.onRefreshComplete();
			if (mUserMessageResult == null || mUserMessageResult.isEmpty()) {
				setFailedImage(true, result == null ? true : false);
			} else {
				if (result == null) {
					toast(R.string.network_exception_retry_later,"onQueryMoreUserMessageResult");
				} else {
					String error = result.getReturnDesc();
					toast(error);
				}
			}
			return;
		}

		// The new page is merged into the stored result and its messages are appended to the
		// stored list before the adapter is told the data changed.
		mUserMessageResult.merge(result);
		mUserMessageResult.mMessageList.addAll(result.mMessageList);
		if (mMessageAdapter != null) {
			mMessageAdapter.notifyDataSetChanged();
		}

		mUserMessageListView.onRefreshComplete();
		// Pulling up stays enabled only if the newly received page reports more.
		if (result != null && result.hasMore()) {
			mUserMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mUserMessageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/** The back-to-top tap of the message list: any refresh still showing is closed. */
	class BackTopListener implements OnClickBackTopListener {

		@Override
		public void onClickBackTop() {
			mUIHandler.obtainMessage(MyMessageEntity.MSG_REFRESH_COMPLETE).sendToTarget();
		}
	}

	/** A reply to a message request, handled on the UI thread: 205 the first page, -1 a later one. */
	class MessageReplyRunnable implements Runnable {

		private final int reqId;
		private final BaseResult response;

		MessageReplyRunnable(int reqId, BaseResult response) {
			this.reqId = reqId;
			this.response = response;
		}

		@Override
		public void run() {
			if (reqId == 205) {
				onQueryUserMessageResult((QueryUserPushMsgResult) response);
			} else if (reqId == QUERY_MORE_USER_MESSAGE_REQUEST_ID) {
				onQueryMoreUserMessageResult((QueryUserPushMsgResult) response);
			}
		}
	}

	/** A message request that got no answer, handled on the UI thread as a null result. */
	class MessageNoReplyRunnable implements Runnable {

		private final int reqId;

		MessageNoReplyRunnable(int reqId) {
			this.reqId = reqId;
		}

		@Override
		public void run() {
			if (reqId == 205) {
				onQueryUserMessageResult(null);
			} else if (reqId == QUERY_MORE_USER_MESSAGE_REQUEST_ID) {
				onQueryMoreUserMessageResult(null);
			}
		}
	}
}

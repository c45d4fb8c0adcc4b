/*
 * Drives one ring show's detail page. createView binds the views and draws any item passed in at
 * once. It then sends the detail and comment queries. Their answers, like those of the post,
 * flower and delete requests, all come back to onVolleyResponse, which tells them apart by request
 * id. mItem is the state that showItem, sharing, playback and the result intent all read, and each
 * detail answer that carries a show replaces it and redraws. Posting and sending flowers need a
 * signed-in user, checked before the request goes out, and playback is tracked through mPlaying so
 * that only this page's own ring gets stopped.
 */
package com.iflytek.ui.ringshow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.dialog.ConfirmClickListener;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.ringshow.request.AddRingShowCmtRequest;
import com.iflytek.http.protocol.ringshow.request.DelRingShowRequest;
import com.iflytek.http.protocol.ringshow.request.QueryRingShowCmtRequest;
import com.iflytek.http.protocol.ringshow.request.QueryRingShowDetailRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.http.protocol.ringshow.request.SendFlowerRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Detail_Result;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Detail_Cmt_Result;
import com.iflytek.http.protocol.ringshow.response.S_Flower_Result;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * A ring show's page: its photos (tap one to play or stop the ring), ring name, mood text, where and
 * on which phone, its flowers and who sent them (tap for all records), its comments and the comment
 * bar (post, send a flower, share); the owner may delete it. The caller hears the flowers now held
 * ("ringshow_flowers") or the delete ("ringshow_delete_result_ok") through getResultIntent.
 */
public class RingshowDetailViewEntity extends BaseViewEntity implements ResponseListener, CommentListener,
		RingshowDetailListener, View.OnClickListener {

	/**
	 * The show's id. Every query, post, flower, delete and the record page use it, so it must be
	 * set even when an item is passed.
	 */
	private final String mRingShowId;
	/**
	 * May be null until the first detail answer that carries a show; each such answer replaces it.
	 */
	private RingShowItem mItem;
	/**
	 * This field and the next two are only forwarded as extras to the flower record page.
	 */
	private final String mActId;
	private final String mFromType;
	private final String mLoc;

	private ViewPager mPhotos;
	private TextView mRingName;
	private TextView mContent;
	private TextView mInfo;
	private TextView mFlowers;
	private TextView mSenders;
	private View mDelete;
	private ListView mCommentList;
	private RingshowCommentView mCommentBar;
	private final ArrayList mComments = new ArrayList();
	private CommentAdapter mCommentAdapter;

	/**
	 * The item handed to the player by the last photo tap. It is compared by identity with the
	 * player's current item to tell whether this page's ring still plays.
	 */
	private UrlPlayableItem mPlaying;
	/**
	 * Set once a flower answer updates the count, so getResultIntent reports the count only when
	 * it changed.
	 */
	private boolean mFlowersChanged;
	/**
	 * Set by the delete answer; in getResultIntent it outranks the flower count.
	 */
	private boolean mDeleted;

	public RingshowDetailViewEntity(Context context, Application application, AnimationActivity activity,
			String ringShowId, RingShowItem item, String actId, String fromType, String loc) {
		super(context, application, activity);
		mRingShowId = ringShowId;
		mItem = item;
		mActId = actId;
		mFromType = fromType;
		mLoc = loc;
	}

	@Override
	protected View createView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.ringshow_detail_layout, null);
		v.findViewById(R.id.rsd_back).setOnClickListener(this);
		mPhotos = (ViewPager) v.findViewById(R.id.rsd_photos);
		mRingName = (TextView) v.findViewById(R.id.rsd_ring_name);
		mContent = (TextView) v.findViewById(R.id.rsd_content);
		mInfo = (TextView) v.findViewById(R.id.rsd_info);
		mFlowers = (TextView) v.findViewById(R.id.rsd_flowers);
		mSenders = (TextView) v.findViewById(R.id.rsd_senders);
		mDelete = v.findViewById(R.id.rsd_delete);
		mCommentList = (ListView) v.findViewById(R.id.rsd_comments);
		mCommentBar = (RingshowCommentView) v.findViewById(R.id.rsd_comment_bar);
		mCommentBar.setListener(this);
		mDelete.setOnClickListener(this);
		mFlowers.setOnClickListener(this);
		mSenders.setOnClickListener(this);
		mCommentAdapter = new CommentAdapter();
		mCommentList.setAdapter(mCommentAdapter);
		// A passed-in item is drawn at once, so the page is not blank while the detail query runs.
		if (mItem != null) {
			showItem();
		}
		// The detail answer refreshes the item and the senders line; the comment answer fills the
		// list.
		RequestManager.addRequest(RequestFactory.createRequest(new QueryRingShowDetailRequest(mRingShowId), this));
		RequestManager.addRequest(RequestFactory.createRequest(new QueryRingShowCmtRequest(mRingShowId), this));
		return v;
	}

	private void showItem() {
		// With no photos the pager keeps whatever adapter it had, so an answer without photos
		// leaves earlier photos on show.
		if (!mItem.bgIsEmpty()) {
			mPhotos.setAdapter(new RingshowDetailPagerAdapter(mContext, mItem.bgImgs, this));
		}
		mRingName.setText(mItem.rsName);
		mContent.setText(mItem.content);
		// Builds a line of name, place and phone joined by two spaces. An empty place or phone is
		// left out along with its spaces, and a null name starts the line empty.
		StringBuilder info = new StringBuilder(mItem.userName == null ? "" : mItem.userName);
		if (StringUtils.isNotEmpty(mItem.loc)) {
			info.append("  ").append(mItem.loc);
		}
		if (StringUtils.isNotEmpty(mItem.phoneDes)) {
			info.append("  ").append(mItem.phoneDes);
		}
		mInfo.setText(info);
		// A null count shows as 0.
		mFlowers.setText(mContext.getString(R.string.ringshow_flowers, mItem.flowers == null ? "0" : mItem.flowers));
		String me = AppContext.getInstance().getUserId();
		// The delete button shows only to the signed-in owner: the current user id must be
		// non-null and equal the show's userId.
		mDelete.setVisibility(isLogin() && me != null && me.equals(mItem.userId) ? View.VISIBLE : View.GONE);
	}

	private boolean isLogin() {
		return AppContext.getInstance().getConfigInfo() != null && AppContext.getInstance().getConfigInfo().isLogin();
	}

	/** Signed out, a tip asks to sign in and false is returned. */
	private boolean checkLogin() {
		if (isLogin()) {
			return true;
		}
		toast(R.string.ringshow_need_login);
		return false;
	}

	@Override
	public CharSequence getTitle() {
		return mItem != null ? mItem.rsName : null;
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
		// Every answer, whatever its id, first drops the wait dialog.
		dismissWaitDialog();
		if (result == null) {
			toast(R.string.network_exception_retry_later);
			return;
		}
		// A failed request shows the server's own text and changes nothing.
		if (result.requestFailed()) {
			toast(result.getReturnDesc());
			return;
		}
		switch (requestId) {
		case 276: {
			Q_RingShow_Detail_Result detail = (Q_RingShow_Detail_Result) result;
			// An answer without a show keeps the current item; the senders line is redrawn either
			// way.
			if (detail.mRingShow != null) {
				mItem = detail.mRingShow;
				showItem();
			}
			showSenders(detail.mHistorys);
			break;
		}
		case 277: {
			ArrayList list = ((Q_Ringshow_Detail_Cmt_Result) result).mComments;
			// The list is replaced, not appended, so a re-query after posting shows each comment
			// once; a null list empties it.
			mComments.clear();
			if (list != null) {
				mComments.addAll(list);
			}
			mCommentAdapter.notifyDataSetChanged();
			break;
		}
		// A posted comment clears the input and re-queries all comments so the new one appears.
		case 278:
			mCommentBar.commentEdit.setText("");
			RequestManager.addRequest(RequestFactory.createRequest(new QueryRingShowCmtRequest(mRingShowId), this));
			break;
		case 279: {
			S_Flower_Result flower = (S_Flower_Result) result;
			// The answer's count replaces the item's, the change is flagged for the result intent
			// and the page redraws. The toast then shows mLeft, and the detail is queried again so
			// the senders line takes in the new sender.
			if (mItem != null) {
				mItem.flowers = flower.mFlowers;
				mFlowersChanged = true;
				showItem();
			}
			toast(mContext.getString(R.string.ringshow_flower_sent, flower.mLeft));
			RequestManager.addRequest(RequestFactory.createRequest(new QueryRingShowDetailRequest(mRingShowId), this));
			break;
		}
		case 280:
			// mDeleted must be set before getResultIntent builds the result, and the ring is
			// stopped before the page closes.
			mDeleted = true;
			stopPlaying();
			mActivity.setResult(Activity.RESULT_OK, getResultIntent());
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	private void showSenders(ArrayList historys) {
		// A null or empty sender list hides the line.
		if (historys == null || historys.isEmpty()) {
			mSenders.setVisibility(View.GONE);
			return;
		}
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < historys.size(); i++) {
			RingShowPresentHistory h = (RingShowPresentHistory) historys.get(i);
			// Names are joined with the 、 mark, so senders A, B and C give A、B、C.
			names.append(i > 0 ? "、" : "").append(h.userName);
		}
		mSenders.setText(mContext.getString(R.string.ringshow_senders, names));
		mSenders.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPost(CommentData data) {
		// When signed out, checkLogin shows a tip and nothing is sent.
		if (checkLogin()) {
			RequestManager.addRequest(RequestFactory.createRequest(
					new AddRingShowCmtRequest(AppContext.getInstance().getUserId(), mRingShowId, data.content), this));
		}
	}

	@Override
	public void onSendFlower() {
		if (checkLogin()) {
			RequestManager.addRequest(RequestFactory.createRequest(
					new SendFlowerRequest(AppContext.getInstance().getUserId(), mRingShowId), this));
		}
	}

	@Override
	public void onShare() {
		// Sharing needs a known item.
		if (mItem == null) {
			return;
		}
		// The first photo, if any, is the share picture; with no photos the dialog gets null.
		RingShareDialog dialog = new RingShareDialog(mActivity, mAuthorizeManager,
				mItem.bgIsEmpty() ? null : (String) mItem.bgImgs.get(0));
		dialog.workId = mItem.wkNo;
		dialog.extraId = mItem.id;
		dialog.audioUrl = mItem.wkSrc;
		dialog.title = mItem.rsName;
		dialog.description = mItem.content;
		dialog.show();
	}

	/** A tap on a photo plays the show's ring, or stops it when it plays. */
	@Override
	public void onClickPhoto(String url) {
		PlayerService player = MyApplication.getInstance().getPlayerService();
		// Does nothing without a player service, an item or a ring source.
		if (player == null || mItem == null || StringUtils.isEmpty(mItem.wkSrc)) {
			return;
		}
		// This is an identity check. If the player has since moved to another item, the tap starts
		// this ring afresh rather than stopping the other one.
		if (mPlaying != null && player.currentItem == mPlaying) {
			stopPlaying();
		} else {
			// A new item is made on each play, so the identity check matches only this play.
			mPlaying = new UrlPlayableItem(mItem.wkSrc);
			player.play(mPlaying);
		}
	}

	private void stopPlaying() {
		PlayerService player = MyApplication.getInstance().getPlayerService();
		// The player is stopped only while it still plays this page's item; mPlaying is cleared
		// either way.
		if (player != null && mPlaying != null && player.currentItem == mPlaying) {
			player.stop();
		}
		mPlaying = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rsd_back) {
			// Back closes with the result intent, so a changed flower count still reaches the
			// caller.
			mActivity.setResult(Activity.RESULT_OK, getResultIntent());
			mActivity.finish();
		} else if (v == mDelete) {
			// Delete asks first. Only OK sends the request, and its answer (280) closes the page.
			ConfirmDialog d = new ConfirmDialog(mActivity, null, mContext.getString(R.string.ringshow_delete_ask),
					null, null, true);
			d.setOnConfirmListener(new ConfirmClickListener() {
				@Override
				public void onClickOk() {
					RequestManager.addRequest(RequestFactory.createRequest(
							new DelRingShowRequest(AppContext.getInstance().getUserId(), mRingShowId),
							RingshowDetailViewEntity.this));
				}

				@Override
				public void onClickCancel() {
				}
			});
			d.show();
		} else if (v == mFlowers || v == mSenders) {
			// Both the count and the senders line open the full flower records, passing on the ids
			// this page was given.
			Intent i = new Intent(mActivity, RingshowPresentRecordActivity.class);
			i.putExtra("ringshow_id", mRingShowId);
			i.putExtra("actid", mActId);
			i.putExtra("fromtype", mFromType);
			i.putExtra("tag_loc", mLoc);
			mActivity.startActivity(i);
		}
	}

	/** What the caller hears when the page closes: a delete, or the flowers the show holds now. */
	public Intent getResultIntent() {
		Intent i = new Intent();
		// A delete wins and no flower count is added. With neither a delete nor a flower change,
		// the intent carries no extras.
		if (mDeleted) {
			i.putExtra("ringshow_delete_result_ok", true);
		} else if (mFlowersChanged && mItem != null) {
			i.putExtra("ringshow_flowers", mItem.flowers);
		}
		return i;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops this page's ring if it still plays, and cancels the detail and comment queries by
		// id.
		stopPlaying();
		RequestManager.cancelRequest(Integer.valueOf(276), Integer.valueOf(277));
	}

	/** The comments: who said what, and when. */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared mComments, which onVolleyResponse replaces before notifying.
			return mComments.size();
		}

		@Override
		public Object getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and each call rewrites all three texts so no old comment shows
			// through.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ringshow_comment_item, parent, false);
			}
			CommentItem c = (CommentItem) mComments.get(position);
			((TextView) convertView.findViewById(R.id.rsc_user)).setText(c.mUserName);
			((TextView) convertView.findViewById(R.id.rsc_content)).setText(c.mContent);
			((TextView) convertView.findViewById(R.id.rsc_time)).setText(c.mTime);
			return convertView;
		}
	}
}

/*
 * Shows one ring show's flower records, paging through them with QueryPresentRecordRequest.
 * createView asks for page 0. getView asks for the next page when it reaches the last row,
 * provided no load is running and the held result says more exist. Answers for the first page and
 * for later pages are told apart by the sign of the request id: load negates it for later pages.
 * onVolleyResponse merges later pages into the held result, while a first-page answer replaces it.
 */
package com.iflytek.ui.ringshow;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.ringshow.request.QueryPresentRecordRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Present_Record_Result;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * A ring show's flower records: who sent flowers, how many and when, newest first, a page at a time
 * (the last row loads the next page); signed in, the head tells how many flowers the user has left
 * today.
 */
public class RingshowPresentRecordViewEntity extends BaseViewEntity implements ResponseListener {

	private final String mRingShowId;
	private final String mLoc;
	private TextView mLeft;
	private TextView mEmpty;
	/**
	 * The held answer, null until the first answer arrives. A first-page answer replaces it and
	 * later pages are merged in.
	 */
	private Q_Ringshow_Present_Record_Result mResult;
	private final RecordAdapter mAdapter = new RecordAdapter();
	/**
	 * True from each send until any answer, success or failure, so the last row does not ask again
	 * while a page is on its way.
	 */
	private boolean mLoading;

	public RingshowPresentRecordViewEntity(Context context, Application application, AnimationActivity activity,
			String ringShowId, String actId, String locName, String fromType, String loc) {
		super(context, application, activity);
		mRingShowId = ringShowId;
		mLoc = loc;
	}

	@Override
	protected View createView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.ringshow_present_record, null);
		mLeft = (TextView) v.findViewById(R.id.rsp_left);
		mEmpty = (TextView) v.findViewById(R.id.rsp_empty);
		((ListView) v.findViewById(R.id.rsp_list)).setAdapter(mAdapter);
		load(0);
		return v;
	}

	private void load(int page) {
		QueryPresentRecordRequest request = new QueryPresentRecordRequest(mRingShowId,
				AppContext.getInstance().getUserId());
		// Pages count from 0.
		request.setPageIndex(String.valueOf(page));
		// Later pages carry the page id of the held result. It exists because only getView calls
		// this with a page above 0, after an answer has arrived.
		if (page > 0) {
			request.setPageId(mResult.getPageId());
			// Negating the id marks an answer as a later page: id n is sent as -n, and
			// onVolleyResponse merges that answer.
			request.requestId = -request.requestId;
		}
		mLoading = true;
		RequestManager.addRequest(RequestFactory.createRequest(request, this));
	}

	@Override
	public CharSequence getTitle() {
		return mContext.getString(R.string.ringshow_present_title);
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
		// Cleared on failure too, so a later draw of the last row may retry.
		mLoading = false;
		if (result == null || result.requestFailed()) {
			toast(result == null ? mContext.getString(R.string.network_exception_retry_later) : result.getReturnDesc());
			return;
		}
		Q_Ringshow_Present_Record_Result r = (Q_Ringshow_Present_Record_Result) result;
		// A negative id merges. A later-page answer with no held result is taken as the whole
		// result instead.
		if (requestId < 0 && mResult != null) {
			mResult.merge(r);
		} else {
			mResult = r;
			// The flowers left today show only for a signed-in user, and only from a first-page
			// answer.
			if (AppContext.getInstance().getConfigInfo().isLogin() && r.mTotal != null) {
				mLeft.setText(mContext.getString(R.string.ringshow_flowers_left, r.mTotal));
				mLeft.setVisibility(View.VISIBLE);
			}
		}
		// The empty note follows the row count after the update.
		mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the id under both signs, since load negates it for later pages.
		RequestManager.cancelRequest(Integer.valueOf(285), Integer.valueOf(-285));
	}

	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No answer or no records counts as zero rows.
			return mResult == null || mResult.mRecords == null ? 0 : mResult.mRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return mResult.mRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ringshow_comment_item, parent, false);
			}
			RingShowPresentHistory h = (RingShowPresentHistory) mResult.mRecords.get(position);
			((TextView) convertView.findViewById(R.id.rsc_user)).setText(h.userName);
			((TextView) convertView.findViewById(R.id.rsc_content)).setText(
					mContext.getString(R.string.ringshow_flowers, h.count));
			((TextView) convertView.findViewById(R.id.rsc_time)).setText(h.time);
			// Drawing the last row triggers the next page. For example, with 20 rows held and more
			// on the server, drawing row 19 loads getPageIndex() + 1.
			if (position == getCount() - 1 && !mLoading && mResult.hasMore()) {
				load(mResult.getPageIndex() + 1);
			}
			return convertView;
		}
	}
}

/*
 * Searches the rings for the SearchKey in the arguments and lists them, one page at a time, so the
 * user can pick one to hand back to the calling screen. createView reads the arguments and calls
 * search(), which sends the first page request. Each answer reaches onVolleyResponse: the first
 * page becomes mResult, and each later page is added to it. RingsAdapter and onItemClick both read
 * mResult.mRingList, so a list position is also an index into that list. A tap sets the activity's
 * result to the picked ring and closes the page.
 */
package com.iflytek.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * The search result page of a screen that picks a ring to set (SearchResultForSettingActivity):
 * the rings found for the arguments' SearchKey (SearchResultActivity.KEY_SEATCHKEY), page by page
 * ("more" loads the next); tapping a ring hands it back to the caller as the activity's result
 * (EXTRA_PICKED_RING, the caller's key_psrc as its "wksrc") and closes the page.
 */
public class SearchResultFragment extends BaseFragment implements ResponseListener, AdapterView.OnItemClickListener {

    /** The picked RingResItem in the result intent, under the name the pickers read (RingShowSelectActivity). */
    public static final String EXTRA_PICKED_RING = "search_item";

    /**
     * Each id tags the request, its answer and the wait dialog, and onDestroy cancels by the same
     * ids, so a change here must match in all four places.
     */
    private static final int REQUEST_SEARCH = -11;
    private static final int REQUEST_MORE = -12;

    private SearchKey mKey;
    private String mPsrc;
    /**
     * Set by the first page's answer and then grown in place by each later page; null until the
     * first page arrives or while it keeps failing.
     */
    private SearchRingResult mResult;
    /**
     * Stays true from sending a "more" request until its answer, whether it succeeds or fails, so
     * repeated taps cannot ask for the same page twice.
     */
    private boolean mLoadingMore;
    private TextView mTipView;
    private TextView mMoreView;
    private ListView mListView;
    private final RingsAdapter mAdapter = new RingsAdapter();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_for_setting, container, false);
        mTipView = (TextView) view.findViewById(R.id.search_tip);
        mListView = (ListView) view.findViewById(R.id.ring_listview);
        mMoreView = (TextView) view.findViewById(R.id.load_more);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMore();
            }
        });
        view.findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // Without arguments, or without a key in them, mKey stays null and search() only shows the
        // nothing-found hint.
        Bundle args = getArguments();
        mKey = args == null ? null : (SearchKey) args.getSerializable(SearchResultActivity.KEY_SEATCHKEY);
        mPsrc = args == null ? null : args.getString(SearchResultActivity.KEY_PSRC);
        ((TextView) view.findViewById(R.id.title)).setText(mKey != null ? mKey.mFmtedName : "");
        // Runs on every view creation, so a recreated view searches again from page one.
        search();
        return view;
    }

    private void search() {
        if (mKey == null) {
            mTipView.setText(R.string.expect_nothing_hint);
            return;
        }
        // The first request sends search type "1" and no sid; later pages send back the type and
        // sid the server returned.
        SearchRingRequest request = new SearchRingRequest(mKey.keyword, mKey.singer, mKey.song, "1", null, false, "2",
                null, true);
        request.requestId = REQUEST_SEARCH;
        // Only the first search shows a wait dialog; "more" relies on mLoadingMore.
        showWaitDialog(true, DEFAULT_TIMEOUT, REQUEST_SEARCH);
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
    }

    private void requestMore() {
        if (mLoadingMore) {
            return;
        }
        // hasMore is given the number of rings loaded so far. mResult exists only after a search,
        // and a search needs a non-null mKey, so mKey is set by the time the request below reads
        // it.
        if (mResult == null || !mResult.hasMore(mResult.getRingListSize())) {
            toast(R.string.toast_no_more);
            return;
        }
        SearchRingRequest request = new SearchRingRequest(mResult.mKeyWord, mKey.singer, mKey.song,
                mResult.mSearchType, mResult.mSearchSid, false, "2", null, true);
        request.setPageId(mResult.getPageId());
        // The next page is the current index plus one, sent as text: after page 2 it asks for "3",
        // under the same page id.
        request.setPageIndex(String.valueOf(mResult.getPageIndex() + 1));
        request.requestId = REQUEST_MORE;
        mLoadingMore = true;
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
        // The answer can arrive after the fragment has left its activity; getString and the views
        // would then be unusable.
        if (!isAdded()) {
            return;
        }
        dismissWaitDialog();
        // Cleared before the success check, so a failed page can be asked for again.
        if (requestId == REQUEST_MORE) {
            mLoadingMore = false;
        }
        if (!(result instanceof SearchRingResult) || !result.requestSuccess()) {
            // A null or failed answer shows the server's own message when there is one, otherwise
            // the generic network message.
            toast(result != null && result.getReturnDesc() != null ? result.getReturnDesc()
                    : getString(R.string.network_exception_retry_later));
            return;
        }
        SearchRingResult page = (SearchRingResult) result;
        // A later page goes into the existing result: merge takes in the page, and its rings are
        // appended. The adapter keeps reading the same object and so sees the longer list.
        if (requestId == REQUEST_MORE && mResult != null) {
            mResult.merge(page);
            mResult.addRingList(page.mRingList);
        } else {
            mResult = page;
        }
        mAdapter.notifyDataSetChanged();
        boolean empty = mResult.getRingListSize() == 0;
        mTipView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            // mKey is non-null here, because no request is sent without it.
            mTipView.setText(String.format("搜索“%s”，0条结果", mKey.mFmtedName));
        }
        // The "more" button appears only while the server reports more rings than are loaded.
        mMoreView.setVisibility(mResult.hasMore(mResult.getRingListSize()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There are no header rows, so the position is the index in mRingList.
        RingResItem ring = (RingResItem) mResult.mRingList.get(position);
        Intent data = new Intent();
        data.putExtra(EXTRA_PICKED_RING, ring);
        // The caller's key_psrc travels back under "wksrc".
        data.putExtra("wksrc", mPsrc);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }

    @Override
    public void onDestroy() {
        // Drops any answer still pending, so that neither onVolleyResponse nor the dialog runs for
        // a destroyed page.
        RequestManager.cancelRequest(Integer.valueOf(REQUEST_SEARCH), Integer.valueOf(REQUEST_MORE));
        super.onDestroy();
    }

    private class RingsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mResult == null ? 0 : mResult.getRingListSize();
        }

        @Override
        public Object getItem(int position) {
            return mResult.mRingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The row layout's root must be a TextView, because getView casts the whole row to
                // one.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.textsearchitem, parent, false);
            }
            RingResItem ring = (RingResItem) getItem(position);
            ((TextView) convertView).setText(ring.getTitle() + " - " + ring.mSinger);
            return convertView;
        }
    }
}

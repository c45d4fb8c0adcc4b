/*
 * Shows a pull-to-refresh list of the system notices, loaded page by page. createView wires the
 * list and sends the first query; pulling down asks for page one again, and pulling up asks for
 * the next page under a negated id. onVolleyResponse replaces the held result on a first-page
 * reply and merges later pages into it, then updates the pull mode and the empty text. Each
 * request runs under a timer, and a timeout or onDestroy cancels the pending requests.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.MessageDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgRequest;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;

/**
 * The app's notices to all users (QuerySysPushMsgRequest), page by page, for signed-in users and
 * others alike; a tap shows the whole notice.
 */
public class KuRingRecommendEntity extends BaseBLIViewEntity implements OnRefreshListener2, ResponseListener, AdapterView.OnItemClickListener {

    /** The first page's request id (the request's type); a later page's is its negative. */
    private static final int FIRST_PAGE_ID = 206;

    private PullToRefreshListView mRefreshView;

    private TextView mEmptyView;

    /**
     * Every page received so far, merged into one; null until the first successful reply, which
     * the adapter and the click handler check for.
     */
    private QuerySysPushMsgResult mResult;

    private final NoticeAdapter mAdapter = new NoticeAdapter();

    public KuRingRecommendEntity(Context context, Application application, AnimationActivity activity, String loc) {
        super(context, application, activity);
        mLoc = loc + "|酷音推荐";
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sys_msg_layout, null);
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.base_pulllist);
        mEmptyView = (TextView) view.findViewById(R.id.empty_image);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.setOnItemClickListener(this);
        // The first page is requested as soon as the view exists, so the list fills without a
        // pull.
        query(true);
        return view;
    }

    /**
     * Returns false without sending when a next page is asked for but nothing has loaded or no
     * more pages remain; the pull-up handler relies on that.
     */
    private boolean query(boolean isNew) {
        QuerySysPushMsgRequest request = new QuerySysPushMsgRequest();
        if (!isNew) {
            if (mResult == null || !mResult.hasMore()) {
                return false;
            }
            // The next page is one past the held index, e.g. held 2 requests 3, sent under the
            // server's page id.
            request.setPageIndex(String.valueOf(mResult.getPageIndex() + 1));
            request.setPageId(mResult.getPageId());
            // Negating the id lets the reply handler tell a next page from a first one, and lets
            // onDestroy cancel both.
            request.requestId = -request.requestId;
        }
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
        startTimer(request.requestId, 0);
        return true;
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
        // The timer and the spinner stop before any check, so a failed reply also ends them.
        stopTimer(requestId);
        mRefreshView.onRefreshComplete();
        if (result == null || !result.requestSuccess()) {
            // The network error shows only when nothing has loaded; a list already on screen is
            // kept.
            if (mResult == null) {
                mEmptyView.setText(R.string.net_fail_tip);
                mEmptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        QuerySysPushMsgResult page = (QuerySysPushMsgResult) result;
        // A first-page reply replaces everything, so a pull-down refresh drops the later pages; a
        // next-page reply with nothing held is kept as the start.
        if (requestId == FIRST_PAGE_ID || mResult == null) {
            mResult = page;
        } else {
            mResult.merge(page);
            mResult.mMessageList.addAll(page.mMessageList);
        }
        // Pull-up stays enabled only while more pages remain.
        mRefreshView.setMode(mResult.hasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter.notifyDataSetChanged();
        // The empty text switches to the no-messages tip, which shows only when the merged result
        // holds nothing.
        mEmptyView.setText(R.string.no_msg_tip);
        mEmptyView.setVisibility(mResult.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestId) {
        RequestManager.cancelRequest(Integer.valueOf(requestId));
        mRefreshView.onRefreshComplete();
        toast(R.string.network_timeout);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        query(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With no request sent, no reply will close the spinner, so it is closed here.
        if (!query(false)) {
            mRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions count header rows, e.g. with one header, position 3 is notice 2; a header tap
        // gives a negative index and is ignored.
        int index = position - ((ListView) mRefreshView.getRefreshableView()).getHeaderViewsCount();
        if (mResult == null || index < 0 || index >= mResult.size()) {
            return;
        }
        QuerySysPushMsgResult.BaiduSystemPushMessageWrapper item = (QuerySysPushMsgResult.BaiduSystemPushMessageWrapper) mResult.mMessageList.get(index);
        new MessageDialog(mActivity, item.getTitle(), item.getDescription(), true).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both ids are cancelled because either page request may still be pending.
        RequestManager.cancelRequest(Integer.valueOf(FIRST_PAGE_ID), Integer.valueOf(-FIRST_PAGE_ID));
        stopAllTimer();
    }

    /** One row a notice: its title, text and date. */
    private class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mResult == null ? 0 : mResult.size();
        }

        @Override
        public Object getItem(int position) {
            return mResult.mMessageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.user_msg_item, parent, false);
                convertView.findViewById(R.id.msg_author_img).setVisibility(View.GONE);
                convertView.findViewById(R.id.msg_unread).setVisibility(View.GONE);
            }
            QuerySysPushMsgResult.BaiduSystemPushMessageWrapper item = (QuerySysPushMsgResult.BaiduSystemPushMessageWrapper) getItem(position);
            ((TextView) convertView.findViewById(R.id.msg_title)).setText(item.getTitle());
            ((TextView) convertView.findViewById(R.id.msg_desc)).setText(item.getDescription());
            ((TextView) convertView.findViewById(R.id.msg_time)).setText(item.getFormatStartDate());
            return convertView;
        }
    }
}

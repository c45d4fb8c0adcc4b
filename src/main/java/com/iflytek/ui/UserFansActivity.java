/*
 * Loads one account's user list from the server page by page and shows it in a pull-to-refresh
 * list. query builds each request: a first-page load carries a positive id and a wait dialog, and
 * a later page carries a negated id and no dialog. onVolleyResponse tells them apart by that sign
 * and either replaces or merges mResult, which the adapter reads directly. Subclasses choose the
 * list type, the title and the empty text through the three protected hooks.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.queryenjoyusers.QueryEnjoyUsersRequest;
import com.iflytek.http.protocol.queryenjoyusers.QueryEnjoyUsersResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.utility.ActivityUtil;
import com.iflytek.utility.FrescoUtil;

/**
 * The fans of the user in the intent ("acc"; "isme" when it is the signed-in user), page by page;
 * a tap opens the fan's main page. UserLikePersonActivity lists the users followed instead.
 */
public class UserFansActivity extends AnimationActivity implements View.OnClickListener, OnRefreshListener2, ResponseListener,
        AdapterView.OnItemClickListener {

    /**
     * This is whose list is shown, taken from the "acc" extra; onCreate closes the screen when it
     * is missing.
     */
    private AccountInfo mAccount;

    private boolean mIsMe;

    private PullToRefreshListView mRefreshView;

    private TextView mEmptyView;

    /**
     * Holds every user loaded so far, with later pages merged in. It stays null until the first
     * successful answer.
     */
    private QueryEnjoyUsersResult mResult;

    private final UserAdapter mAdapter = new UserAdapter();

    /** "0" fans, "1" the users followed (QueryEnjoyUsersRequest). */
    protected String getListType() {
        return "0";
    }

    protected int getTitleRes() {
        return mIsMe ? R.string.user_my_fans : R.string.user_his_fans;
    }

    protected int getEmptyRes() {
        return R.string.user_fans_empty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setup(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_fans_layout);
        mAccount = (AccountInfo) getIntent().getSerializableExtra("acc");
        // mIsMe must be set before getTitleRes runs just below, because the title is chosen from
        // it.
        mIsMe = getIntent().getBooleanExtra("isme", false);
        ((TextView) findViewById(R.id.fans_title)).setText(getTitleRes());
        findViewById(R.id.fans_back).setOnClickListener(this);
        mEmptyView = (TextView) findViewById(R.id.fans_empty);
        mRefreshView = (PullToRefreshListView) findViewById(R.id.list_view);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.setOnItemClickListener(this);
        // This is checked after the views are wired, so a missing account closes the screen
        // without sending a query.
        if (mAccount == null) {
            finish();
            return;
        }
        query(true);
    }

    private boolean query(boolean isNew) {
        QueryEnjoyUsersRequest request = new QueryEnjoyUsersRequest(mAccount.mId, getListType());
        if (!isNew) {
            // A later page needs an earlier result that reports more pages. Otherwise nothing is
            // sent, and false tells the caller to end the pull.
            if (mResult == null || !mResult.hasMore()) {
                return false;
            }
            // For example, a loaded pageIndex of 2 asks for page 3, with the same page id.
            request.setPageIndex(String.valueOf(mResult.getPageIndex() + 1));
            request.setPageId(mResult.getPageId());
            // The negative id marks this as a follow-up page for onVolleyResponse.
            request.requestId = -request.requestId;
        }
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
        if (isNew) {
            // Only first-page loads show the 30000 ms wait dialog, and its timeout cancels by this
            // id.
            showWaitDialog(30000, true, request.requestId);
        }
        return true;
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
        dismissWaitDialog();
        mRefreshView.onRefreshComplete();
        // On failure mResult is left unchanged, so the list keeps what it already showed.
        if (result == null || !result.requestSuccess()) {
            toast(result != null && result.getReturnDesc() != null ? result.getReturnDesc()
                    : getString(R.string.service_exception));
            return;
        }
        // A positive id is a first-page load and replaces the list, while a negative id merges its
        // page in. A page answer with no earlier result is taken as the whole list.
        if (requestId > 0 || mResult == null) {
            mResult = (QueryEnjoyUsersResult) result;
        } else {
            mResult.merge((QueryEnjoyUsersResult) result);
        }
        // Pull-up loading is offered only while the result reports more pages; otherwise only
        // pull-down refresh remains.
        mRefreshView.setMode(mResult.hasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter.notifyDataSetChanged();
        // The empty text comes from the subclass hook and shows only when the loaded list has no
        // users.
        mEmptyView.setText(getEmptyRes());
        mEmptyView.setVisibility(mResult.mUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestId) {
        // The dialog is shown only for first-page loads, so the timeout cancels such a load by its
        // id.
        RequestManager.cancelRequest(Integer.valueOf(requestId));
        toast(R.string.network_timeout);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always starts again from the first page and replaces the list on success.
        query(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // When query sends nothing, no response will arrive to stop the pull indicator, so it is
        // stopped here.
        if (!query(false)) {
            mRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions count the list's header views; for example, with one header, position 1 is
        // user 0.
        int index = position - ((ListView) mRefreshView.getRefreshableView()).getHeaderViewsCount();
        if (mResult == null || index < 0 || index >= mResult.mUsers.size()) {
            return;
        }
        AccountInfo user = (AccountInfo) mResult.mUsers.get(index);
        Intent intent = new Intent(this, UserMainPageActivity.class);
        intent.putExtra("bindinfo", user);
        // isme is true only when the user's id equals the signed-in user's id; a null id gives
        // false.
        intent.putExtra("isme", user.mId != null && user.mId.equals(getUserID()));
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fans_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        RequestManager.cancelRequest(Integer.valueOf(147), Integer.valueOf(-147));
        super.onDestroy();
    }

    private class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // There are no rows before the first success, so getItem and getView only run once
            // mResult is set.
            return mResult == null ? 0 : mResult.mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mResult.mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row handed back for reuse is kept, and only a missing one is inflated.
                convertView = LayoutInflater.from(UserFansActivity.this).inflate(R.layout.user_fans_item, parent, false);
            }
            AccountInfo user = (AccountInfo) getItem(position);
            ((TextView) convertView.findViewById(R.id.fans_name)).setText(user.formatNickName());
            FrescoUtil.loadImage((SimpleDraweeView) convertView.findViewById(R.id.fans_head), user.mHeadPicUrl);
            return convertView;
        }
    }
}

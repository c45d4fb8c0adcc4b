/*
 * Shows the server's category list in a grid and opens a column-detail screen when a category is
 * tapped. The first work either reuses the result cached in MyApplication or starts a request. A
 * request shows a cancelable wait dialog and starts a timer, both keyed by the same request id.
 * The response handler stops the timer and closes the dialog, while the timer and a dialog cancel
 * both cancel the request. The grid and the empty tip are never shown together: showCategories
 * shows the grid and showEmpty hides it. The adapter reads mCategories directly, so replacing that
 * list must be followed by notifyDataSetChanged.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListRequest;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.utility.NetworkChecker;

import java.util.ArrayList;

/**
 * 分类页：首页的第二个tab，列出服务器给的铃声分类，点击一个分类打开它的铃声列表（栏目页）。
 * 分类列表取到后存在 MyApplication.categoryList，再进入时不再请求。
 */
public class CategoryFragment extends BaseFragment implements ResponseListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private static final int REQUEST_TIMEOUT = 30000;

    private GridView mGridView;
    private TextView mEmptyTv;
    private CategoryAdapter mAdapter;
    private ArrayList mCategories = new ArrayList();
    /**
     * Stays -1 until the first request is sent. Responses and timer ticks with a different id are
     * ignored, so an earlier request's late answer is dropped.
     */
    private int mRequestId = -1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_layout, container, false);
        mGridView = (GridView) view.findViewById(R.id.category_grid);
        mEmptyTv = (TextView) view.findViewById(R.id.category_empty);
        mEmptyTv.setOnClickListener(this);
        mAdapter = new CategoryAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        return view;
    }

    /** 已有缓存的分类直接显示，否则向服务器请求 */
    @Override
    protected void onHandleInitLogic() {
        QueryCategoryListResult cached = MyApplication.getInstance().categoryList;
        // A cached result with an empty list counts as missing, so an empty answer is requested
        // again on the next visit.
        if (cached != null && !cached.mCategoryList.isEmpty()) {
            showCategories(cached);
        } else {
            requestCategories();
        }
    }

    private void requestCategories() {
        // With no network, the tip is shown and nothing is sent, so mRequestId keeps its previous
        // value.
        if (!NetworkChecker.isNetworkAvailable(mActivity)) {
            showEmpty(R.string.network_disable_please_check_it);
            return;
        }
        QueryCategoryListRequest request = new QueryCategoryListRequest();
        mRequestId = request.requestId;
        RequestManager.addRequest(RequestFactory.createRequest(request, this));
        mEmptyTv.setVisibility(View.GONE);
        // A timeout of 0 gives the dialog no timeout of its own; the fragment's timer on the next
        // line does the timing instead.
        showWaitDialog(true, 0, mRequestId);
        startTimer(mRequestId, REQUEST_TIMEOUT);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
        if (requestId != mRequestId) {
            return;
        }
        stopTimer(requestId);
        dismissWaitDialog();
        // A null result and a failed result both show net_fail_tip, and only the failed one also
        // toasts the server's description. On success, the result is stored in MyApplication
        // before it is displayed, so a later visit skips the request.
        if (result == null) {
            showEmpty(R.string.net_fail_tip);
        } else if (result.requestFailed()) {
            showEmpty(R.string.net_fail_tip);
            toast(result.getReturnDesc());
        } else {
            QueryCategoryListResult categories = (QueryCategoryListResult) result;
            MyApplication.getInstance().categoryList = categories;
            showCategories(categories);
        }
    }

    @Override
    protected void onTickTimeout(int id) {
        // On timeout, the request is cancelled and the tip reads network_timeout rather than
        // net_fail_tip.
        if (id == mRequestId) {
            RequestManager.cancelRequest(id);
            dismissWaitDialog();
            showEmpty(R.string.network_timeout);
        }
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        stopTimer(mRequestId);
        RequestManager.cancelRequest(mRequestId);
        // The failure tip replaces the view only when no categories have been loaded; otherwise
        // the current list stays on screen.
        if (mCategories.isEmpty()) {
            showEmpty(R.string.net_fail_tip);
        }
    }

    private void showCategories(QueryCategoryListResult result) {
        // mCategories now refers to the result's own list, the same object held by the cached
        // result in MyApplication.
        mCategories = result.mCategoryList;
        mAdapter.notifyDataSetChanged();
        if (mCategories.isEmpty()) {
            showEmpty(R.string.category_empty_tip);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    private void showEmpty(int tipRes) {
        mGridView.setVisibility(View.GONE);
        mEmptyTv.setVisibility(View.VISIBLE);
        mEmptyTv.setText(tipRes);
    }

    /** 点空白提示重新请求 */
    @Override
    public void onClick(View v) {
        if (v == mEmptyTv) {
            requestCategories();
        }
    }

    /** 分类即一个铃声栏目，打开它的铃声列表 */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes mCategories directly, matching getItemId. The category's id, name,
        // desc and img are copied into a Column, which is sent as the "category" extra along with
        // from_pid "13".
        Category category = (Category) mCategories.get(position);
        Column column = new Column();
        column.id = category.id;
        column.name = category.name;
        column.desc = category.desc;
        column.img = category.img;
        Intent it = new Intent(mActivity, ColumnDetailActivity.class);
        it.putExtra("category", column);
        it.putExtra("from_pid", "13");
        // If the host is an AnimationActivity, the screen opens with the push-left-in and
        // push-right-out animations; otherwise a plain startActivity is used.
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            startActivity(it);
        }
    }

    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return mCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row view is reused when one is given, and only its name text is set for
            // each row.
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.category_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.category_name)).setText(((Category) mCategories.get(position)).name);
            return view;
        }
    }
}

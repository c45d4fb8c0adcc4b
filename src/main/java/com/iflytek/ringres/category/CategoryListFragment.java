/*
 * Shows the list of ring categories, split into a leading group and a trailing group that are
 * rendered by CategoryListAdapter. createPresenter works out the list id once, and the presenter
 * then delivers data through onUpdateData. The first data delivery or any refresh creates or
 * refills the adapter. The base class's createAdapter path is not used. A page stats event is sent
 * after each request and each time the page becomes visible.
 */
package com.iflytek.ringres.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseListFragment<CategoryListPresenterImpl> implements
        View.OnClickListener, ICategoryListView {

    private static final String KEY_ID = "id";
    private static final String BUNDLE_ARG_CATEGORY_COL_RES = "bundle_arg_category_col_res";

    private String mId;
    private String mName;
    private ColRes mEntryRes;
    private StatsEntryInfo mEntryInfo;

    /**
     * Opens the list by id alone; an empty id does nothing. No stats entry is sent, so mEntryInfo
     * stays null.
     */
    public static void goToCategoryList(Context context, String id) {
        if (!StringUtil.isNotEmpty(id)) {
            return;
        }

        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", CategoryListFragment.class
                .getName());
        intent.putExtra(KEY_ID, id);

        context.startActivity(intent);
    }

    /**
     * colRes is not checked. A null value makes createPresenter fall back to a new ColRes built
     * from the configured list id.
     */
    public static void goToCategoryList(Context context, ColRes colRes, StatsEntryInfo entryInfo) {
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", CategoryListFragment.class
                .getName());
        intent.putExtra(BUNDLE_ARG_CATEGORY_COL_RES, colRes);
        intent.putExtra("statsentryinfo", entryInfo);
        context.startActivity(intent);
    }

    /**
     * Adds a 6dp bottom gap under every item. The gap is converted to pixels once, when the view
     * is set up.
     */
    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        final int dividerHeight = DisplayUtil.dip2px(6f, getContext());
        mRecyclerView.addItemDecoration(new RecyclerView.h() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.r state) {
                outRect.set(0, 0, 0, dividerHeight);
            }
        });
    }

    /**
     * The page event is sent after each base request. onViewVisibleChanged sends the same event
     * whenever the page becomes visible.
     */
    @Override
    protected void requestOrLoadData() {
        super.requestOrLoadData();

        StatsHelper.onOptPageEvent("FT04001", null, null,
                null, null, mEntryInfo);
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_ring_category_title);
    }

    @Override
    public CategoryListPresenterImpl createPresenter(Bundle savedInstanceState, Bundle arguments,
            StatsLocInfo chainLocInfo) {
        // Arguments are read once. Without a ColRes the fragment uses the passed id, or else the
        // configured category list id, and a fixed name.
        if (TextUtils.isEmpty(mId)) {
            if (arguments != null) {
                mEntryRes = (ColRes) arguments.getSerializable(BUNDLE_ARG_CATEGORY_COL_RES);
                mEntryInfo = (StatsEntryInfo) arguments
                        .getSerializable("statsentryinfo");
            }

            if (mEntryRes == null) {
                mEntryRes = new ColRes();
                String passedId = arguments != null ? arguments.getString(KEY_ID) : null;
                mEntryRes.id = !TextUtils.isEmpty(passedId) ? passedId
                        : GlobalConfigCenter.getInstance().getRingCategoryListId(getContext());
                mEntryRes.nm = "铃声分类";
            }
            // A non-empty mId makes later calls skip reading the arguments.
            mId = mEntryRes.id;
            mName = mEntryRes.nm;
        }

        CategoryListPresenterImpl shouYinCategoryListPresenter = new CategoryListPresenterImpl(
                getContext(), this, chainLocInfo, mId);
        return shouYinCategoryListPresenter;
    }

    /**
     * The first call creates and attaches the adapter. Later calls swap both lists into it, which
     * relies on mAdapter being a CategoryListAdapter.
     */
    private void initAdapter(ArrayList<ColRes> begin, ArrayList<ColRes> end) {
        if (mAdapter == null) {
            mAdapter = new CategoryListAdapter(getContext(), begin, end, mPresenter);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            ((CategoryListAdapter) mAdapter).replaceData(begin, end);
        }
    }

    /**
     * Ignored once the fragment has no host. A first load or a refresh hands begin and end to the
     * adapter, while a load-more update only notifies and does not pass the new lists. The
     * pull-to-refresh indicator is stopped only on refresh.
     */
    @Override
    public void onUpdateData(boolean isRefresh, ArrayList<ColRes> begin, ArrayList<ColRes> end) {
        if (getHost() == null) {
            return;
        }

        showFailedLayout(false, -1, null);

        if (mAdapter == null) {
            initAdapter(begin, end);
        } else if (isRefresh) {
            initAdapter(begin, end);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        if (isRefresh) {
            mPtrFrameLayout.refreshComplete();
        }
        mRecyclerView.a(1);
    }

    /**
     * Returns null because the adapter is built in initAdapter from the two lists, not by the base
     * class.
     */
    @Override
    public BaseListAdapter createAdapter(List<?> items) {
        return null;
    }

    @Override
    public void onViewVisibleChanged(boolean isVisible) {
        if (isVisible) {
            StatsHelper.onOptPageEvent("FT04001", null,
                    null, null, null, mEntryInfo);
        }
    }

}

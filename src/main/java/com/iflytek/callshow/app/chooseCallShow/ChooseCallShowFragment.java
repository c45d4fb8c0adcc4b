/*
 * Shows call-show items in a paged grid with pull-to-refresh and automatic load-more. initView
 * wires these pieces together: the refresh header, the grid with a small spacer row, an adapter
 * that shares page info with a CallShowDataModel, and a load-more container. The header starts a
 * refresh shortly after setup. Refresh and load-more calls go to the model, which reports back
 * through updateListener; there the adapter is redrawn and the load-more footer is told whether
 * the list is empty and whether more pages remain. Between onCreate and onDestroy the fragment
 * listens on the application event bus to redraw items or open the privilege screen.
 */
package com.iflytek.callshow.app.chooseCallShow;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowDataModel;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItemChangeEvent;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItemViewHolder;
import com.iflytek.callshow.event.PhonePrivilegeEvent;
import com.iflytek.callshow.privilege.PhonePrivilegeActivity;
import com.iflytek.callshow.utils.BitmapHelp;
import com.iflytek.callshow.utils.ResourceUtil;
import com.iflytek.ringdiyclient.phonerings.R;
import com.lidroid.xutils.BitmapUtils;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.list.PagedListViewDataAdapter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ChooseCallShowFragment extends Fragment {

    /**
     * Number of items the model requests per page.
     */
    private final int PAGE_SIZE = 9;

    /**
     * Static, so only the first instance creates the loader and sets its loading placeholder;
     * later instances reuse the same configured object.
     */
    public static BitmapUtils bitmapUtils = null;

    GridViewWithHeaderAndFooter gridView = null;
    PtrFrameLayout header = null;
    LoadMoreGridViewContainer loadMore = null;

    CallShowDataModel model = null;
    PagedListViewDataAdapter adapter = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == bitmapUtils) {
            bitmapUtils = BitmapHelp.getBitmapUtils();

            Drawable draw = ResourceUtil.getDrawable(R.drawable.cache_defult);
            bitmapUtils.defaultDisplayConfig.loadingDrawable = draw;
        }

        // Pairs with unregister in onDestroy; while registered, the onEventMainThread methods
        // receive bus events.
        CallShowApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CallShowApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_pull_refresh_layout, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        header = (PtrFrameLayout) view.findViewById(R.id.commonPullRefreshHeader);
        // Keeps the refresh indicator showing for at least 1000 ms, even when the model answers
        // sooner.
        header.setLoadingMinTime(1000);
        header.setPtrHandler(refreshPtrHandle);

        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.commonPullRefreshView);
        // An empty view 12 dp tall, added as the grid header to give spacing above the first row.
        View gridViewHead = new View(getActivity());
        gridViewHead.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(12)));
        gridView.addHeaderView(gridViewHead);
        adapter = new PagedListViewDataAdapter();
        adapter.setViewHolderClass(this, CallShowItemViewHolder.class);

        // The model reports back through updateListener. The adapter reads the same ListPageInfo,
        // so pages the model adds appear after notifyDataSetChanged.
        model = new CallShowDataModel(PAGE_SIZE, 1, updateListener);
        adapter.setListPageInfo(model.getListPageInfo());

        loadMore = (LoadMoreGridViewContainer) view.findViewById(R.id.commonLoadMoreHeader);
        loadMore.setAutoLoadMore(true);
        loadMore.useDefaultHeader();

        gridView.setAdapter(adapter);
        loadMore.setLoadMoreHandler(loadMoreHandler);

        // Posted 150 ms later so the layout exists first; autoRefresh then reaches onRefreshBegin,
        // which calls model.refresh.
        header.postDelayed(new Runnable() {
            @Override
            public void run() {
                header.autoRefresh();
            }
        }, 150);

    }

    private PtrHandler refreshPtrHandle = new PtrHandler() {
        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            model.refresh();
        }

        @Override
        public boolean checkCanDoRefresh(final PtrFrameLayout frame,
                                         final View content, final View header) {
            // Allows a pull only when the grid content is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                    content, header);
        }
    };

    private LoadMoreHandler loadMoreHandler = new LoadMoreHandler() {
        @Override
        public void onLoadMore(LoadMoreContainer loadMoreContainer) {

            // Disables pull-to-refresh while a page loads so both requests can't run at once; both
            // finish callbacks turn it back on.
            header.setEnabled(false);

            model.loadMore();
        }
    };

    private CallShowDataModel.UpdateListener updateListener = new CallShowDataModel.UpdateListener() {
        @Override
        public void onStartRefresh() {

        }

        @Override
        public void onFinishRefresh(boolean hasData) {

            adapter.notifyDataSetChanged();
            // Passes whether the adapter is empty and whether the model has more pages, so the
            // footer can show an empty or end state.
            loadMore.loadMoreFinish(adapter.isEmpty(), model.hasMore());
            // Ends the refresh animation that onRefreshBegin started.
            header.refreshComplete();
            header.setEnabled(true);
        }

        @Override
        public void onFinishLoadMore(boolean isOutDate) {

            adapter.notifyDataSetChanged();
            loadMore.loadMoreFinish(adapter.isEmpty(), model.hasMore());
            header.setEnabled(true);
        }
    };

    public void onEventMainThread(CallShowItemChangeEvent event){

        // Redraws only when the event reports that the preview screen was set up.
        if(event.isPreviewActivitySetup()){
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(PhonePrivilegeEvent event){

        // Launches the privilege screen only while this fragment is resumed, so a hidden fragment
        // doesn't open it.
        if(isResumed()){
            PhonePrivilegeActivity.startActivity(getActivity(), event.settingDoc);
        }
    }
}

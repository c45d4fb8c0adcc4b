/*
 * Loads the call-show grid page by page from the resource list and tells an UpdateListener when a
 * refresh or a further page ends. refresh and loadMore hand off to the paged base class, and
 * doQueryData sends one request per page. A successful answer goes through showPage and any
 * failure through onFail. A successful first page is also saved with AppTools.saveFirstPage, and
 * onFail shows that saved copy for a failed first page before it reports any failure.
 */
package com.iflytek.callshow.app.chooseCallShow.items;

import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.utils.log.Logger;

import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestJsonHandler;
import in.srain.cube.request.SimpleRequest;
import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the call-show grid from the server's resource list
 * (getResourceList/?pageNo=...&pageSize=...). The first page starts with the phone's normal call
 * screen (the item with id -1) and is kept, so that it shows again when the server can't be reached.
 */
public class CallShowDataModel extends PagedListDataModel<CallShowItem> {

    /**
     * Callbacks for the screen that shows the grid; onStartRefresh comes before the first page is
     * asked for.
     */
    public interface UpdateListener {
        void onStartRefresh();

        void onFinishRefresh(boolean hasData);

        /** @param isOutDate whether the page could not be loaded, so the list is not current */
        void onFinishLoadMore(boolean isOutDate);
    }

    /**
     * Added to the base class's page number in each request, so the server's page numbering can
     * start somewhere else.
     */
    private final int startPage;
    private final UpdateListener updateListener;

    public CallShowDataModel(int pageSize, int startPage, UpdateListener updateListener) {
        this.startPage = startPage;
        this.updateListener = updateListener;
        mListPageInfo = new ListPageInfo<CallShowItem>(pageSize);
    }

    public void refresh() {
        updateListener.onStartRefresh();
        queryFirstPage();
    }

    public void loadMore() {
        queryNextPage();
    }

    public boolean hasMore() {
        return mListPageInfo.hasMore();
    }

    @Override
    protected void doQueryData() {
        // Read now rather than in the callback, because the page info may move on before the
        // answer comes back.
        final boolean firstPage = mListPageInfo.isFirstPage();
        SimpleRequest<JsonData> request = new SimpleRequest<JsonData>(new RequestJsonHandler() {
            @Override
            public void onRequestFinish(JsonData data) {
                if (data != null && AppTools.checkJsonSuccess(data)) {
                    if (firstPage) {
                        AppTools.saveFirstPage(data);
                    }
                    showPage(data, firstPage);
                } else {
                    onFail(firstPage);
                }
            }

            @Override
            public void onRequestFail(FailData failData) {
                onFail(firstPage);
            }
        });
        // With getPage() 2 and startPage 1, the request asks for pageNo 3.
        request.getRequestData().setRequestUrl(Const.QUERY_RESOURCE_LIST)
                .addQueryData("pageNo", mListPageInfo.getPage() + startPage)
                .addQueryData("pageSize", mListPageInfo.getNumPerPage());
        request.send();
    }

    final void onFail(boolean firstPage) {
        Logger.log().e("resource list page failed");
        // Only a failed first page has a saved copy to fall back on; a failed later page just
        // fails.
        JsonData cached = firstPage ? AppTools.readFirstPage() : null;
        if (cached != null && AppTools.checkJsonSuccess(cached)) {
            showPage(cached, true);
            return;
        }
        setRequestFail();
        if (firstPage) {
            // hasData is whether the list still holds items from before the failed refresh.
            updateListener.onFinishRefresh(!mListPageInfo.isEmpty());
        } else {
            updateListener.onFinishLoadMore(true);
        }
    }

    final void showPage(JsonData data, boolean firstPage) {
        List<CallShowItem> items = new ArrayList<CallShowItem>();
        int total = data.optInt("total");
        if (firstPage) {
            // An empty map gives id -1 and the NONE tag; this extra item is why total grows by
            // one, so a server total of 20 becomes 21.
            items.add(new CallShowItem(JsonData.newMap()));
            total++;
        }
        for (JsonData itemData : data.optJson("data").toArrayList()) {
            items.add(new CallShowItem(itemData));
        }
        setRequestResult(items, total);
        if (firstPage) {
            updateListener.onFinishRefresh(!mListPageInfo.isEmpty());
        } else {
            updateListener.onFinishLoadMore(false);
        }
    }
}

package com.iflytek.http.protocol;

/** A result that is one page of a longer list: its page id and index, page count and total. */
public class BasePageResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    protected String mPageId;
    protected int mPageIndex;
    protected int mPageCount;
    protected int mTotal;

    public String getPageId() {
        return mPageId;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    /** Page indexes count from 0. */
    public boolean hasMore() {
        return mPageIndex + 1 < mPageCount;
    }

    /** Takes the paging state of the next page; subclasses append its items. */
    public void merge(BasePageResult other) {
        if (other == null) {
            return;
        }
        mPageId = other.mPageId;
        mPageIndex = other.mPageIndex;
        mPageCount = other.mPageCount;
        mTotal = other.mTotal;
    }
}

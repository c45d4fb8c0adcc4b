/*
 * Holds text category items and splits them into pages that fit a pixel width and an item limit,
 * using a Paint to measure text. doPage fills mPageMap under the keys "0", "1", and so on; the
 * page getters read from that map. mCurExplePage starts at -1, meaning no page has been shown yet.
 * Paging methods give correct answers only after doPage has run.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import android.graphics.Paint;

import com.iflytek.http.protocol.HasCacheResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTextCategoryListResult extends HasCacheResult
{
    public Map mPageMap;
    private List mTextCategoryList;
    public int mCurExplePage;

    public QueryTextCategoryListResult()
    {
        mTextCategoryList = new ArrayList();
        mPageMap = new HashMap();
        mCurExplePage = -1;
    }

    public void addItem(TextCategoryItem textcategoryitem)
    {
        mTextCategoryList.add(textcategoryitem);
    }

    public List getTextList()
    {
        return mTextCategoryList;
    }

    /**
     * i is the maximum pixel width of a page, and k is the maximum number of items on a page. If
     * everything fits, page "0" is the item list itself. Otherwise items are packed greedily. For
     * example, widths 30, 40, 50 with i = 80 and k = 5 give page 0 = [first, second] (30 + 40 =
     * 70, and 70 + 50 > 80) and page 1 = [third].
     */
    public void doPage(int i, int j, int k, Paint paint)
    {
        int l = mTextCategoryList.size();
        float af[] = new float[l];
        for (int i1 = 0; i1 < l; i1++)
        {
            String s = ((TextCategoryItem)mTextCategoryList.get(i1)).text;
            // A null text is measured as an empty string and adds width 0.
            if (s == null)
                s = "";
            float af1[] = new float[s.length()];
            paint.getTextWidths(s, af1);
            af[i1] = sum(af1);
        }

        mPageMap.clear();
        if (sum(af) <= (float)i && l < k)
        {
            mPageMap.put("0", mTextCategoryList);
            return;
        } else
        {
            float f = 0.0F;
            List list = new ArrayList();
            int j1 = 0;
            int k1 = 0;
            while (k1 < l) 
            {
                float f1 = f + af[k1];
                list.add(mTextCategoryList.get(k1));
                // Reaching k items closes the page and resets the running width, so the next page
                // starts from 0.
                if (list.size() == k)
                {
                    mPageMap.put(String.valueOf(j1), list);
                    list = new ArrayList();
                    f1 = 0.0F;
                    j1++;
                }
                // On the last item, whatever is still in the open page is stored before returning.
                if (k1 == l - 1)
                {
                    if (!list.isEmpty())
                        mPageMap.put(String.valueOf(j1), list);
                    return;
                }
                // A page closes when the next item would push it past i. An item wider than i
                // still gets a page of its own, because the check only runs while the list is not
                // empty.
                if (!list.isEmpty() && af[k1 + 1] + f1 > (float)i)
                {
                    mPageMap.put(String.valueOf(j1), list);
                    list = new ArrayList();
                    f = 0.0F;
                    j1++;
                } else
                {
                    f = f1;
                }
                k1++;
            }
        }
    }

    private float sum(float af[])
    {
        float f = 0.0F;
        for (int i = 0; i < af.length; i++)
            f += af[i];

        return f;
    }

    public List getExplePage(int i)
    {
        List list;
        // The index is stored before the bounds check, so an out-of-range index still becomes the
        // current page. The result is null for an index at or above the count, and for a negative
        // index, because no "-1" key exists.
        mCurExplePage = i;
        if (mCurExplePage >= getExplePageCount())
            list = null;
        else
            list = (List)mPageMap.get(String.valueOf(i));
        return list;
    }

    public boolean hasNextPageExple()
    {
        boolean flag;
        // True whenever the current page is not the last one; this includes the starting value -1
        // when pages exist.
        if (mCurExplePage != getExplePageCount() - 1)
            flag = true;
        else
            flag = false;
        return flag;
    }

    public List getNextExplePage()
    {
        int i;
        // After the last page, paging wraps to page 0; from the starting value -1, it moves to
        // page 0.
        if (mCurExplePage == getExplePageCount() - 1)
        {
            mCurExplePage = 0;
            i = 0;
        } else
        {
            i = mCurExplePage + 1;
            mCurExplePage = i;
        }
        return (List)mPageMap.get(String.valueOf(i));
    }

    public int getCurExplePageSize()
    {
        // Requires the current page to exist, because getExplePage returns null otherwise.
        return getExplePage(mCurExplePage).size();
    }

    public int getExplePageCount()
    {
        return mPageMap.size();
    }

    public int getCurExplePage()
    {
        return mCurExplePage;
    }

    public void setCurExplePage(int i)
    {
        mCurExplePage = i;
    }
}

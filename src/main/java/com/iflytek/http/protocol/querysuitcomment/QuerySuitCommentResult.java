/*
 * Holds one page of comment items, appends later pages through merge, and estimates how many
 * pixels a list showing every item needs. size and getItem accept a null list or an out-of-range
 * index and return 0 or null. getHeight adds up a height for each item from whether it has an
 * image or ring and how many recommendation rows it shows.
 */
package com.iflytek.http.protocol.querysuitcomment;

import android.content.Context;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySuitCommentResult extends BasePageResult
{
    public List mCommentList = new ArrayList();

    public QuerySuitCommentResult()
    {
    }

    public int size()
    {
        int i = 0;
        if (mCommentList != null)
            i = mCommentList.size();
        return i;
    }

    public CommentItem getItem(int i)
    {
        CommentItem commentitem;
        if (mCommentList == null || i < 0 || i >= mCommentList.size())
            commentitem = null;
        else
            commentitem = (CommentItem)mCommentList.get(i);
        return commentitem;
    }

    @Override
    public void merge(BasePageResult basepageresult)
    {
        // The base page data is merged first for any argument; comments are appended only when the
        // other result is also a QuerySuitCommentResult, and they keep their order.
        super.merge(basepageresult);
        if (basepageresult != null && mCommentList != null && (basepageresult instanceof QuerySuitCommentResult))
            mCommentList.addAll(((QuerySuitCommentResult)basepageresult).mCommentList);
    }

    public boolean addItem(int i, CommentItem commentitem)
    {
        boolean flag;
        if (mCommentList != null)
        {
            // List.add(index) throws IndexOutOfBoundsException when i is below 0 or above size(),
            // so true only reports that the list exists.
            mCommentList.add(i, commentitem);
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public int getHeight(Context context)
    {
        int i = 0;
        Iterator iterator = mCommentList.iterator();
        while (iterator.hasNext()) 
        {
            CommentItem commentitem = (CommentItem)iterator.next();
            int j;
            // An item with no image URL and no ring gets 65dp, otherwise 140dp; expanded
            // recommendations add one more 22dp row than their count. For example, an item with an
            // image and two expanded recommendations gives 140 + 3 * 22 = 206dp.
            if (StringUtils.isEmpty((CharSequence)commentitem.mSImgUrl) && commentitem.mRingItem == null)
                j = DisplayUtil.dip2px(65F, context);
            else
                j = DisplayUtil.dip2px(140F, context);
            if (commentitem.mShowAllRecom && commentitem.mRecomResult != null)
                j += (1 + commentitem.mRecomResult.size()) * DisplayUtil.dip2px(22F, context);
            else
            if (commentitem.mRecomList != null)
                j += commentitem.mRecomList.size() * DisplayUtil.dip2px(22F, context);
            i += j;
        }
        // A further 65dp is added once on top of the sum of all items.
        return DisplayUtil.dip2px(65F, context) + i;
    }
}

/*
 * Holds one page of comment items and supports index lookup, insertion at a position, and
 * appending later pages through merge. It also estimates the pixel height of all loaded comments.
 */
package com.iflytek.http.protocol.querycommentv5;

import android.content.Context;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QueryCommentV5Result extends BasePageResult
{
    /**
     * The constructor creates this raw list empty, and its elements are read back as CommentItem.
     */
    public List mCommentList;
    
    public QueryCommentV5Result()
    {
        this.mCommentList = new ArrayList();
        
    }
    
    public int size()
    {
        return this.mCommentList != null ? this.mCommentList.size() : 0;
    }
    
    /**
     * A null list or an index outside 0..size-1 gives null instead of an exception.
     */
    public CommentItem getItem(int index)
    {
        
        CommentItem commentItem = null;
        if (this.mCommentList != null)
        {
            if (index >= 0 && index < this.mCommentList.size())
            {
                commentItem = (CommentItem) this.mCommentList.get(index);
            }
        }
        
        return commentItem;
    }
    
    
    /**
     * pos must lie in 0..size or List.add throws. The result is false only when the list is null.
     */
    public boolean addItem(int pos, CommentItem albumComment)
    {
        boolean isAdded = false;
        
        if (this.mCommentList != null)
        {
            this.mCommentList.add(pos, albumComment);
            
            isAdded = true;
        }
        
        return isAdded;
    }
    
    @Override
    public void merge(BasePageResult result)
    {
        // The base class merges first. Then the other page's comments go after the current ones in
        // order, and a null or differently typed result gets only the base merge.
        super.merge(result);
        
        if (result != null && this.mCommentList != null
                && result instanceof QueryCommentV5Result)
        {
            final QueryCommentV5Result commentV5Result = (QueryCommentV5Result) result;
            this.mCommentList.addAll(commentV5Result.mCommentList);
        }
    }
    
    /**
     * Each item adds 65dp if it has neither an image URL nor a ring item and 140dp otherwise, plus
     * 22dp per recommendation row. Every term goes through dip2px on its own.
     */
    public int getHeight(Context context)
    {
        int height = 0;
        for (Iterator iterator = mCommentList.iterator(); iterator.hasNext();)
        {
            CommentItem item = (CommentItem) iterator.next();
            if (StringUtils.isEmpty((CharSequence) item.mSImgUrl) && item.mRingItem == null)
            {
                height += DisplayUtil.dip2px(65F, context);
            }
            else
            {
                height += DisplayUtil.dip2px(140F, context);
            }
            
            if (item.mShowAllRecom && item.mRecomResult != null)
            {
                // An expanded item shows all its results plus one extra row, so 3 results add 4 ×
                // 22dp = 88dp.
                height += (item.mRecomResult.size() + 1)
                        * DisplayUtil.dip2px(22F, context);
            }
            else if (item.mRecomList != null)
            {
                height += item.mRecomList.size() * DisplayUtil.dip2px(22F, context);
            }
        }
        // A fixed 65dp follows the items, so an empty list still measures 65dp. One plain comment
        // with 2 listed recommendations gives 65 + 44 + 65 = 174dp.
        height += DisplayUtil.dip2px(65F, context);
        
        return height;
    }
    
}

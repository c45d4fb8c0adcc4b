/*
 * Holds one page of reply comments as a public list of ReComment and lets later pages be merged
 * into it. The list is never created here and starts null, so each member checks it first: size
 * reports 0, get returns null, and addItem and merge add nothing until a caller assigns a list.
 */
package com.iflytek.http.protocol.queryreplay;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

import java.util.List;

public class QueryReplyResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;
    
    public List<ReComment> mRecommentList;// 评论列表
    
    /**
     * 获取列表长度
     * 
     * @return
     */
    public int size()
    {
        return mRecommentList != null ? mRecommentList.size() : 0;
    }
    
    /**
     * 根据索引获取条目
     * 
     * @param index
     * @return
     */
    public ReComment get(int index)
    {
        // An index outside the list, such as -1 or a value equal to size(), returns null instead
        // of throwing.
        if (mRecommentList != null && 0 <= index && index < mRecommentList.size())
        {
            return mRecommentList.get(index);
        }
        return null;
    }
    
    /**
     * 添加条目
     * 
     * @param item
     */
    public void addItem(ReComment item)
    {
        if (mRecommentList != null)
        {
            mRecommentList.add(item);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.iflytek.http.protocol.BasePageResult#merge(com.iflytek.http.protocol.BasePageResult)
     */
    @Override
    public void merge(BasePageResult newResult)
    {
        // The base merge runs first for every result type, even when the comment lists below are
        // not merged.
        super.merge(newResult);
        if (newResult instanceof QueryReplyResult)
        {
            QueryReplyResult result = (QueryReplyResult)newResult;
            // A new page with a null or empty list adds nothing, and neither does this one when
            // its own list is still null.
            if (result.mRecommentList != null && result.mRecommentList.size() > 0)
            {
                if (mRecommentList != null)
                {
                    mRecommentList.addAll(result.mRecommentList);
                }
            }
        }
    }
}

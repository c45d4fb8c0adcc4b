/*
 * Carries one ring resource item together with its author and that item's comment list, which
 * starts as an empty raw list.
 */
package com.iflytek.http.protocol.queryringandcmt;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.List;

public class QueryRingAndCmtResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;
    
    // 一个guo对应一条这个结构
    public RingResItem mRingResItem;
    
    // 个人信息
    public AuthorItem mAuthor;
    
    // 该guo的评论列表
    public List mCommentList = new ArrayList();
    
    /**
     * 评论列表长度
     * 
     * @return
     */
    public int commentSize()
    {
        // The field is public and can be set to null, which counts as zero comments.
        return mCommentList != null ? mCommentList.size() : 0;
    }
    
}

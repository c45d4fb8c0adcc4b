/*
 * Holds a page of ring resource items in a raw list that starts empty, with methods to read,
 * replace, append and fetch by position. getRingResList hands out the same list object, so changes
 * made through it show up here.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * qurey_ring_res_list 接口返回的信息对象
 */
public class QueryRingResListResult extends BasePageResult
{
    private static final long serialVersionUID = 6993526016083837995L;
    
    private List mRingResList = new ArrayList();
    
    public QueryRingResListResult()
    {
        
    }
    
    /** 返回查询到的铃声资源列表是否为空 */
    public boolean isEmpty()
    {
        return mRingResList.isEmpty();
    }
    
    /** 获取铃声资源列表 */
    public List getRingResList()
    {
        return mRingResList;
    }
    
    /** 获取查询到的铃声资源列表的数量 */
    public int getRingResListSize()
    {
        return mRingResList.size();
    }
    
    public void setRingResList(List ringResList)
    {
        // If null is passed, isEmpty, size, addItem and addList throw NullPointerException
        // afterwards.
        mRingResList = ringResList;
    }
    
    public void addItem(RingResItem item)
    {
        mRingResList.add(item);
    }
    
    public void addList(List items)
    {
        mRingResList.addAll(items);
    }
    
    /**
     * 获取指定位置的铃声资源信息项
     * 
     * @param position 项的位置
     * @return 如果未找到item，则返回null
     */
    public RingResItem getRingItem(int position)
    {
        // A position such as -1 or size() returns null instead of throwing.
        if (0 <= position && position < mRingResList.size())
        {
            // Each element is cast to RingResItem, so any other kind of object added through
            // addList or setRingResList fails here with ClassCastException.
            return (RingResItem)mRingResList.get(position);
        }
        return null;
    }
}

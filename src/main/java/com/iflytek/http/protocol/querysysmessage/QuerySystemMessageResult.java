/*
 * Collects system messages across pages, together with a count of new messages read from text.
 */
package com.iflytek.http.protocol.querysysmessage;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

public class QuerySystemMessageResult extends BasePageResult
{
    public String mXml;
    private int mNewCount = 0;
    private List mMessageList = new ArrayList();

    public QuerySystemMessageResult()
    {
    }

    public void merge(BasePageResult basepageresult)
    {
        // A result of any other type is ignored entirely, including its base page data.
        if (basepageresult instanceof QuerySystemMessageResult)
        {
            QuerySystemMessageResult querysystemmessageresult = (QuerySystemMessageResult)basepageresult;
            super.merge(basepageresult);
            // The new-message count is replaced by the incoming page's value, not added to it.
            mNewCount = querysystemmessageresult.mNewCount;
            mMessageList.addAll(querysystemmessageresult.mMessageList);
        }
    }

    public void setNewCount(String s)
    {
        try
        {
            // Integer.parseInt throws on null or non-numeric text, so the catch sets the count to
            // 0; for example, "abc" gives 0.
            mNewCount = Integer.parseInt(s);
        }
        catch (Exception exception)
        {
            mNewCount = 0;
        }
    }

    public int getNewCount()
    {
        return mNewCount;
    }

    public void addItem(SystemMessage systemmessage)
    {
        mMessageList.add(systemmessage);
    }

    public List getList()
    {
        return mMessageList;
    }

    public int size()
    {
        return mMessageList.size();
    }

    public boolean isEmpty()
    {
        return mMessageList.isEmpty();
    }
}

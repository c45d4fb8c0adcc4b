package com.iflytek.http.protocol.querysyspushmsg;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of push messages, kept as wrappers in the order they are added; duplicates are not
 * filtered.
 */
public class QuerySysPushMsgResult extends BasePageResult
{

    private static final long serialVersionUID = 1L;
    public List mMessageList;

    public QuerySysPushMsgResult()
    {
        mMessageList = new ArrayList();
    }

    public void addMessage(QuerySysPushMsgResult$BaiduSystemPushMessageWrapper baidusystempushmessagewrapper)
    {
        mMessageList.add(baidusystempushmessagewrapper);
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

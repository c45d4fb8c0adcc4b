/*
 * Carries one page of work items in a raw list that the constructor creates empty. The null checks
 * only matter if the public field is later set to null.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class QueryColumnResResult extends BasePageResult
{
    private static final long serialVersionUID = 7134141740582271082L;
    
    public ArrayList wks;
    
    public QueryColumnResResult()
    {
        wks = new ArrayList();
    }
    
    public int size()
    {
        return wks != null ? wks.size() : 0;
    }
    
    public boolean isEmpty()
    {
        return wks == null || wks.size() <= 0;
    }
    
}

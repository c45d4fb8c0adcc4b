/*
 * Holds one page of ring resource items and grows across pages through merge. Merge first lets the
 * base class merge its own page data, then appends the other result's items only when that result
 * is the same type and not empty. getItem returns null for an index outside the list instead of
 * throwing.
 */
package com.iflytek.http.protocol.rankorcolumnres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 铃声精选Result
 * 
 */
public class QueryRankOrColumnResResult extends BasePageResult {
	
	private static final long serialVersionUID = 988646092001718857L;
	
	public ArrayList<RingResItem> mResItems = new ArrayList<RingResItem>();
	
	public boolean isEmpty(){
		return (mResItems == null || mResItems.size() <= 0);
	}
	
	public RingResItem getItem(int index){
		if(index < 0 || index >= mResItems.size())
			return null;
		
		return mResItems.get(index);
	}
	
	@Override
	public void merge(BasePageResult result) {
		super.merge(result);
		
		if(result instanceof QueryRankOrColumnResResult){
			QueryRankOrColumnResResult r = (QueryRankOrColumnResResult)result;
			
			if(!r.isEmpty())
				mResItems.addAll(r.mResItems);
		}
	}
	
	public int size(){
		return mResItems.size();
	}
}

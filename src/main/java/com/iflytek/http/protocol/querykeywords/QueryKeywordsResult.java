/*
 * Collects non-blank keyword strings for one page of a keyword query result, and exposes the list,
 * its size and whether it is empty.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

public class QueryKeywordsResult extends BasePageResult {
	private static final long serialVersionUID = 1L;
	private List mWordList;
	
	public QueryKeywordsResult() {
		mWordList = new ArrayList();
	}
	
    public void addWord(String word) {
    	// Null and whitespace-only words are dropped, but a word that is kept is stored untrimmed.
    	if(word != null && !"".equals(word.trim()))
    		mWordList.add(word);
    }
    
    public boolean isEmpty() {
    	return mWordList.isEmpty();
    }
    
    public int size() {
    	return mWordList.size();
    }
    
    public List getList() {
    	return mWordList;
    }
}

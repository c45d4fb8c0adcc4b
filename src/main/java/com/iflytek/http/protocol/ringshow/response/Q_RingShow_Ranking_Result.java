/*
 * Paged list of ranked posts that merges further pages while skipping posts whose id has already
 * been seen. mIds tracks the ids of the entries in mRingShowList.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @Description: 晒客排行榜
 * 
 */
public class Q_RingShow_Ranking_Result extends BasePageResult {
	
	public ArrayList<RingShowItem> mRingShowList;
	
	public ArrayList mIds = new ArrayList();
	
	public int size(){
		return mRingShowList != null ? mRingShowList.size():0;
	}
	
	@Override
	public void merge(BasePageResult other){
		super.merge(other);
		if(other != null && other instanceof Q_RingShow_Ranking_Result){
			Q_RingShow_Ranking_Result o = (Q_RingShow_Ranking_Result) other;
			if(mRingShowList == null){
				mRingShowList = new ArrayList<RingShowItem>();
			}
			// The id set is filled from the current list only when empty, so the first merge
			// records the ids of the initial page.
			if(mIds.isEmpty()){
				for(RingShowItem own : mRingShowList){
					mIds.add(own.id);
				}
			}
			if(o.mRingShowList != null){
				Iterator iter = o.mRingShowList.iterator();
				while(iter.hasNext()){
					RingShowItem item = (RingShowItem) iter.next();
					// For example, own ids [a, b] and incoming ids [b, c, c] add only the first c,
					// since its id is recorded right after adding.
					if(mIds == null || mIds.isEmpty() || !mIds.contains(item.id)){
						mRingShowList.add(item);
						mIds.add(item.id);
					}
				}
			}
		}
	}
	
	public boolean isEmpty(){
		return mRingShowList == null || mRingShowList.isEmpty();
	}
	
	/**
	 * 添加晒客
	 */
	public void addRingShow(RingShowItem item ,int index){
		// The index must lie between 0 and the current size; on a fresh list only 0 is accepted,
		// else ArrayList throws IndexOutOfBoundsException.
		if(mRingShowList != null)
			mRingShowList.add(index, item);
		else{
			mRingShowList = new ArrayList();
			mRingShowList.add(index, item);
		}
	}
}

/*
 * Keeps two ring lists, the Pwks and Qwks rings, merges them into mJXRings and hands them out a
 * page at a time, while id lists decide which rings may be picked. mUseringWorkId holds the ids of
 * rings in use, which the pick methods skip; mPIds remembers the Qwks rings already returned by
 * getQRing so that none repeats. mPIndex and mNextIndex are cursors kept between calls.
 * fillQwksRings should run before synPwksRings, because synPwksRings drops any ring whose id is
 * already in mQwksRingsId.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

	public class RecommendColEntity$JXRing
	{
	  static final int SHOW_PWKS_MAX = 3;
	  public static final int SHOW_RING_MAX = 5;
	  public ArrayList<RingResItem> mJXRings;
	  final ArrayList<String> mPIds = new ArrayList();
	  private int mPIndex = 0;
	  public ArrayList<RingResItem> mPwksRings;
	  ArrayList<String> mQwksRingsId = new ArrayList();
	  public ArrayList<RingResItem> mQwksRings;
	  int mNextIndex = 0;
	  final ArrayList<String> mUseringWorkId = new ArrayList();

	  /**
	   * Walks at most once around mPwksRings from mPIndex, wrapping with the modulo and skipping
	   * in-use ids, and stops at three items. Returning at three leaves mPIndex on the third item,
	   * so the next call starts from it. An empty list skips the loop, which avoids a modulo by
	   * zero.
	   */
	  private ArrayList<RingResItem> getPRing()
	  {
	    ArrayList<RingResItem> list = new ArrayList(3);
	    for (int k = getPSize(); k > 0; --k)
	    {
	      this.mPIndex %= getPSize();
	      RingResItem item = (RingResItem)this.mPwksRings.get(this.mPIndex);
	      if (!this.mUseringWorkId.contains(item.getId()))
	      {
	        list.add(item);
	        if (list.size() == 3)
	          return list;
	      }
	      this.mPIndex = (1 + this.mPIndex);
	    }
	    return list;
	  }

	  /**
	   * Resets only the Pwks list and the page cursor; mJXRings and the Qwks lists stay as they
	   * are.
	   */
	  public void clearRingRes()
	  {
	    this.mPwksRings = null;
	    this.mNextIndex = 0;
	  }

	  public void fillJXRings()
	  {
	    // With no Pwks rings, mJXRings is left unchanged even if Qwks rings exist.
	    if ((this.mPwksRings != null) && (!this.mPwksRings.isEmpty()))
	    {
	      if (this.mJXRings == null)
	        this.mJXRings = new ArrayList();
	      else
	        this.mJXRings.clear();
	      this.mJXRings.addAll(this.mPwksRings);
	      if ((this.mQwksRings != null) && (!this.mQwksRings.isEmpty()))
	        this.mJXRings.addAll(this.mQwksRings);
	    }
	  }

	  public void fillQwksRings(ArrayList<RingResItem> qwksRings)
	  {
	    // A null or empty list keeps the previous Qwks rings, but mJXRings is still rebuilt.
	    if ((qwksRings != null) && (!qwksRings.isEmpty()))
	    {
	      this.mQwksRings = qwksRings;
	      this.mQwksRingsId.clear();
	      Iterator iterator = qwksRings.iterator();
	      while (iterator.hasNext())
	      {
	        RingResItem item = (RingResItem)iterator.next();
	        if (item != null)
	          this.mQwksRingsId.add(item.getId());
	      }
	    }
	    fillJXRings();
	  }

	  /**
	   * Appends to mPwksRings without clearing it, then rebuilds mJXRings from the Pwks rings
	   * alone, leaving out the Qwks rings. rings must not be null.
	   */
	  final void synPwksRings(ArrayList<RingResItem> rings)
	  {
	    Iterator iterator = rings.iterator();
	    while (iterator.hasNext())
	    {
	      RingResItem item = (RingResItem)iterator.next();
	      Iterator idIterator = this.mQwksRingsId.iterator();
	      // only rings that are not already among the Qwks rings are added
	      boolean notInQwks = true;
	      while (idIterator.hasNext())
	      {
	        String id = (String)idIterator.next();
	        if (StringUtils.isEqual(id, item.getId()))
	        {
	          notInQwks = false;
	          break;
	        }
	      }
	      if (notInQwks)
	      {
	        if (this.mPwksRings == null)
	          this.mPwksRings = new ArrayList();
	        this.mPwksRings.add(item);
	      }
	    }
	    if (this.mJXRings == null)
	      this.mJXRings = new ArrayList();
	    else
	      this.mJXRings.clear();
	    if (this.mPwksRings != null)
	      this.mJXRings.addAll(this.mPwksRings);
	  }

	  public void fillUseRingWordId(ArrayList<RingResItem> rings)
	  {
	    // A null list, or one longer than SHOW_RING_MAX, leaves the previous ids in place.
	    if ((rings != null) && (rings.size() <= 5))
	    {
	      this.mUseringWorkId.clear();
	      Iterator iterator = rings.iterator();
	      while (iterator.hasNext())
	        this.mUseringWorkId.add(((RingResItem)iterator.next()).getId());
	    }
	  }

	  /**
	   * Example: with seven rings and mNextIndex 0, the page is items 0 to 4 and the cursor moves
	   * to 5. The next page is 5 and 6, then wraps to 0, 1 and 2, and the cursor becomes 3.
	   */
	  public ArrayList<RingResItem> getJXRing()
	  {
	    int i = 0;
	    ArrayList<RingResItem> list = new ArrayList(5);
	    if ((this.mJXRings != null) && (!this.mJXRings.isEmpty()))
	    {
	      int j = this.mNextIndex;
	      while ((list.size() < 5) && (j < this.mJXRings.size()))
	      {
	        list.add(this.mJXRings.get(j));
	        ++j;
	      }
	      this.mNextIndex += list.size();
	      // wrap around to the start when fewer than five rings were left
	      while ((list.size() < 5) && (i < this.mJXRings.size()))
	      {
	        list.add(this.mJXRings.get(i));
	        ++i;
	        this.mNextIndex = i;
	      }
	    }
	    return list;
	  }

	  int getPSize()
	  {
	    int i = 0;
	    if (this.mPwksRings != null)
	      i = this.mPwksRings.size();
	    return i;
	  }

	  int getQSize()
	  {
	    int i = 0;
	    if (this.mQwksRings != null)
	      i = this.mQwksRings.size();
	    return i;
	  }

	  /**
	   * Returns null unless there are more Qwks rings than count. Below ten rings the picks ignore
	   * the in-use ids, and from ten up they skip them. mPIds is never cleared here, so later
	   * calls can return fewer items.
	   */
	  ArrayList<RingResItem> getQRing(int count)
	  {
	    int i = getQSize();
	    ArrayList<RingResItem> list;
	    if (i <= count)
	    {
	      list = null;
	    }
	    else
	    {
	      list = new ArrayList();
	      Random random = new Random();
	      if (i < 10)
	      {
	        // hasFreeQRing checks the same filter as the loop, so the random draw stops once no
	        // eligible ring is left instead of looping forever.
	        while ((list.size() < count) && (hasFreeQRing(false)))
	        {
	          int k = random.nextInt(i);
	          RingResItem item = (RingResItem)this.mQwksRings.get(k);
	          if (!this.mPIds.contains(item.getId()))
	          {
	            list.add(item);
	            this.mPIds.add(item.getId());
	          }
	        }
	      }
	      else
	      {
	        while ((list.size() < count) && (hasFreeQRing(true)))
	        {
	          int j = random.nextInt(i);
	          RingResItem item = (RingResItem)this.mQwksRings.get(j);
	          if ((this.mUseringWorkId.contains(item.getId())) || (this.mPIds.contains(item.getId())))
	            continue;
	          list.add(this.mQwksRings.get(j));
	          this.mPIds.add(item.getId());
	        }
	      }
	    }
	    return list;
	  }

	  private boolean hasFreeQRing(boolean skipInUse)
	  {
	    for (RingResItem item : this.mQwksRings)
	      if ((item != null) && (!this.mPIds.contains(item.getId())) && ((!skipInUse) || (!this.mUseringWorkId.contains(item.getId()))))
	        return true;
	    return false;
	  }

	  int getTotalSize()
	  {
	    int i = 0;
	    int j = 0;
	    if (this.mQwksRings != null)
	      j = this.mQwksRings.size();
	    if (this.mPwksRings != null)
	      i = this.mPwksRings.size();
	    return j + i;
	  }
	}

/*
 * Records a user-operation stat about the ring's author, but only when mFromType is one of seven
 * listed source types; any other source records nothing. It sends code 21 when mIsUserLiked is
 * true and 22 otherwise, reading the flag when it runs. mAuthorItem must be set before it runs.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.stat.NewStat;

class RingDetailFollowStatRunnable
  implements Runnable
{
  final RingDetailEntity entity;

  RingDetailFollowStatRunnable(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void run()
  {
    if (("msg".equals(this.entity.mFromType)) || ("pic_album".equals(this.entity.mFromType)) || ("video_album".equals(this.entity.mFromType)) || ("suit".equals(this.entity.mFromType)) || ("seekring".equals(this.entity.mFromType)) || ("exclusive".equals(this.entity.mFromType)) || ("ringdetail_recom".equals(this.entity.mFromType)))
    {
      if (this.entity.mIsUserLiked)
      {
        this.entity.analyseUserOptStat(this.entity.mLoc, this.entity.mAuthorItem.mId, NewStat.OBJTYPE_USER, "21", 0, null);
        return;
      }
      this.entity.analyseUserOptStat(this.entity.mLoc, this.entity.mAuthorItem.mId, NewStat.OBJTYPE_USER, "22", 0, null);
    }
  }
}

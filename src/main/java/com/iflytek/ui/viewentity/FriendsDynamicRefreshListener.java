/*
 * Drives pull-to-refresh for the friends list. In enjoy mode both directions go through the
 * love-person result. Otherwise, pull-down re-sends the friends-dynamic query and pull-up asks for
 * more. When nothing can be requested, message 100 goes to the UI handler instead.
 */
package com.iflytek.ui.viewentity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicRequest;
import com.iflytek.ringdiyclient.phonerings.R;

class FriendsDynamicRefreshListener
  implements OnRefreshListener2
{
  final FriendsDynamicEntity entity;

  FriendsDynamicRefreshListener(FriendsDynamicEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView)
  {
    if (entity.mFriendsType == FriendsDynamicEntity.TYPE_ENJOY)
    {
      if (entity.mLovePersonResult == null)
        entity.mUIHandler.obtainMessage(100).sendToTarget();
      else
        entity.refreshEnjoyDymList();
      return;
    }
    // Without an earlier result, or a friends list that has entries, there is nothing to refresh
    // from.
    if (entity.getResult() == null)
    {
      entity.mUIHandler.obtainMessage(100).sendToTarget();
      return;
    }
    WeiboFriends friends = entity.getFriends();
    if ((friends == null) || (!friends.hasFdsList()))
    {
      entity.mUIHandler.obtainMessage(100).sendToTarget();
      return;
    }
    QueryFriendDynamicRequest request = new QueryFriendDynamicRequest(friends);
    // a negative request id marks a pull-down refresh
    request.requestId = (-request.requestId);
    // The returned handler is kept in mRefreshHandler, and the timer starts under the negated id.
    entity.mRefreshHandler = ProtocolSender.send(request, entity, request.getPostContent(), null);
    entity.startTimer(request.requestId, 0);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView)
  {
    if (entity.mFriendsType == FriendsDynamicEntity.TYPE_ENJOY)
    {
      if (entity.mLovePersonResult == null)
      {
        entity.mUIHandler.obtainMessage(100).sendToTarget();
        return;
      }
      // The no-more toast appears only when the love-person result reports nothing further.
      if (entity.mLovePersonResult.hasMore())
      {
        entity.requestMoreLovePersonDymList();
        return;
      }
      entity.mUIHandler.obtainMessage(100).sendToTarget();
      entity.toast(R.string.toast_no_more, "");
      return;
    }
    if (!entity.requestMoreDym())
    {
      entity.mUIHandler.obtainMessage(100).sendToTarget();
      // While mRequestMoreIng is set, message 100 is still sent but the no-more toast is held
      // back.
      if (!entity.mRequestMoreIng)
      {
        entity.toast(R.string.toast_no_more, "");
        return;
      }
    }
  }
}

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
  final FriendsDynamicEntity this$0;

  FriendsDynamicRefreshListener(FriendsDynamicEntity paramFriendsDynamicEntity)
  {
    this$0 = paramFriendsDynamicEntity;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase paramPullToRefreshBase)
  {
    // Type 3 pages the love-person list; other types page the weibo friend dynamics.
    if (this$0.mFriendsType == 3)
    {
      // Every path that sends no request posts message 100 instead.
      if (this$0.mLovePersonResult == null)
        this$0.mUIHandler.obtainMessage(100).sendToTarget();
      else
        this$0.refreshEnjoyDymList();
      return;
    }
    if (this$0.getResult() == null)
    {
      // Refresh needs an earlier result and a friends list to build the request from.
      this$0.mUIHandler.obtainMessage(100).sendToTarget();
      return;
    }
    WeiboFriends localWeiboFriends = this$0.getFriends();
    if ((localWeiboFriends == null) || (!localWeiboFriends.hasFdsList()))
    {
      this$0.mUIHandler.obtainMessage(100).sendToTarget();
      return;
    }
    QueryFriendDynamicRequest localRequest = new QueryFriendDynamicRequest(localWeiboFriends);
    // a negative request id marks a pull-down refresh
    localRequest.requestId = (-localRequest.requestId);
    // The handle is kept in mRefreshHandler and the timer is keyed by the negated id.
    this$0.mRefreshHandler = ProtocolSender.send(localRequest, this$0, localRequest.getPostContent(), null);
    this$0.startTimer(localRequest.requestId, 0);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase paramPullToRefreshBase)
  {
    if (this$0.mFriendsType == 3)
    {
      if (this$0.mLovePersonResult == null)
      {
        this$0.mUIHandler.obtainMessage(100).sendToTarget();
        return;
      }
      // With no more pages, message 100 is posted and a no-more toast shown.
      if (this$0.mLovePersonResult.hasMore())
      {
        this$0.requestMoreLovePersonDymList();
        return;
      }
      this$0.mUIHandler.obtainMessage(100).sendToTarget();
      this$0.toast(R.string.toast_no_more, "");
      return;
    }
    // When no more dynamics are requested, the no-more toast appears only if mRequestMoreIng is
    // false.
    if (!this$0.requestMoreDym())
    {
      this$0.mUIHandler.obtainMessage(100).sendToTarget();
      if (!this$0.mRequestMoreIng)
      {
        this$0.toast(R.string.toast_no_more, "");
        return;
      }
    }
  }
}

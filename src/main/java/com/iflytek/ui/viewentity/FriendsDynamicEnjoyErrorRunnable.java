/*
 * Routes a failed enjoy-list request by its id: 171 reports a null query result, -171 reports a
 * null refresh result, and other ids are ignored.
 */
package com.iflytek.ui.viewentity;

class FriendsDynamicEnjoyErrorRunnable
  implements Runnable
{
  final FriendsDynamicEnjoyListener listener;
  final int requestTypeId;

  FriendsDynamicEnjoyErrorRunnable(FriendsDynamicEnjoyListener listener, int requestTypeId)
  {
    this.listener = listener;
    this.requestTypeId = requestTypeId;
  }

  @Override
  public void run()
  {
    switch (requestTypeId)
    {
    default:
      return;
    case 171:
      listener.entity.onQueryEnjoyUserDymListResult(null);
      return;
    // This case falls through past the switch to the refresh callback.
    case -171:
    }
    listener.entity.onRefreshEnjoyUserDymListResult(null);
  }
}

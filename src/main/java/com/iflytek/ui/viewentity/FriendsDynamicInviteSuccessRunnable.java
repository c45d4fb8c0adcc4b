/*
 * After a successful invite, closes the wait dialog and shows a short success toast. When the
 * platform's cache holds a friends list, it sets status 3 on the matching cached entry and on the
 * listener's own friend, then refreshes the friends adapter if one exists.
 */
package com.iflytek.ui.viewentity;

import android.widget.Toast;

import com.iflytek.cache.AudioInfoCache;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

import java.util.List;

class FriendsDynamicInviteSuccessRunnable
  implements Runnable
{
  final FriendsDynamicInviteListener listener;

  FriendsDynamicInviteSuccessRunnable(FriendsDynamicInviteListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.entity.dismissWaitDialog();
    Toast.makeText(listener.entity.mContext, "微博邀请成功", Toast.LENGTH_SHORT).show();
    WeiboFriends cachedFriends = null;
    // Sina (type "3") and Tencent (type "2") friends are cached under separate keys.
    if ((listener.type != null) && ("3".equals(listener.type.trim())))
      cachedFriends = AudioInfoCache.getWeiboFriends("list_type_sinafds");
    else if ((listener.type != null) && ("2".equals(listener.type.trim())))
      cachedFriends = AudioInfoCache.getWeiboFriends("list_type_tencfds");
    // Any other or null type returns here, so neither the cache nor friend is marked.
    if (cachedFriends == null)
      return;
    // mark the invited friend in the cached list as well
    for (WeiboFriends.WeiboFriend cachedFriend : (List<WeiboFriends.WeiboFriend>) cachedFriends.getFriendsList())
    {
      // Only the cached account is trimmed, the match ignores case, and the loop stops at the
      // first hit. If nothing matches, only the listener's friend changes.
      if (cachedFriend.getAccount().trim().equalsIgnoreCase(listener.friend.getAccount()))
      {
        cachedFriend.setStatus(3);
        break;
      }
    }
    listener.friend.setStatus(3);
    // With no friends adapter, the status change is made but nothing is redrawn.
    if (listener.entity.mFriendsAdapter == null)
      return;
    listener.entity.mFriendsAdapter.notifyDataSetChanged();
  }
}

package com.iflytek.ui.viewentity;

import android.widget.Toast;

import com.iflytek.cache.AudioInfoCache;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

import java.util.List;

class FriendsDynamicEntity$17$1
  implements Runnable
{
  final FriendsDynamicEntity$17 this$1;

  FriendsDynamicEntity$17$1(FriendsDynamicEntity$17 paramAnonymous17)
  {
    this$1 = paramAnonymous17;
  }

  @Override
  public void run()
  {
    // Runs on the UI thread after a successful invite.
    this$1.this$0.dismissWaitDialog();
    Toast.makeText(this$1.this$0.mContext, "微博邀请成功", 0).show();
    WeiboFriends localWeiboFriends = null;
    // Type 3 selects the cached sina list and 2 the tencent list, after trimming.
    if ((this$1.val$type != null) && ("3".equals(this$1.val$type.trim())))
      localWeiboFriends = AudioInfoCache.getWeiboFriends("list_type_sinafds");
    else if ((this$1.val$type != null) && ("2".equals(this$1.val$type.trim())))
      localWeiboFriends = AudioInfoCache.getWeiboFriends("list_type_tencfds");
    // Any other or null type returns here, so neither the cache nor val$f is marked.
    if (localWeiboFriends == null)
      return;
    // mark the invited friend in the cached list as well
    for (WeiboFriends.WeiboFriend localWeiboFriend : (List<WeiboFriends.WeiboFriend>) localWeiboFriends.getFriendsList())
    {
      // Only the cached account is trimmed; case is ignored and only the first match is marked.
      if (localWeiboFriend.getAccount().trim().equalsIgnoreCase(this$1.val$f.getAccount()))
      {
        localWeiboFriend.setStatus(3);
        break;
      }
    }
    this$1.val$f.setStatus(3);
    if (this$1.this$0.mFriendsAdapter == null)
      return;
    this$1.this$0.mFriendsAdapter.notifyDataSetChanged();
  }
}

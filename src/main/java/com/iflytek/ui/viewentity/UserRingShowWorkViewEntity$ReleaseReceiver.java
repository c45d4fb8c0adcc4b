package com.iflytek.ui.viewentity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.http.releaseringshow.RingShowReleaseConstants;
import com.iflytek.utility.StringUtils;

import java.util.Iterator;

/**
 * Reads and changes the owner's fields directly. It must run on the thread that uses the adapter,
 * because it calls notifyDataSetChanged.
 */
class UserRingShowWorkViewEntity$ReleaseReceiver extends BroadcastReceiver
{
    final UserRingShowWorkViewEntity owner;
    
    UserRingShowWorkViewEntity$ReleaseReceiver(UserRingShowWorkViewEntity userringshowworkviewentity)
    {
        super();
        owner = userringshowworkviewentity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
            return;
        if (RingShowReleaseConstants.ACTION_RELEASE_FINISHED.equals(intent.getAction()))
        {
            // A missing extra yields "0". A long never turns into an empty string, so matching
            // rests on id equality alone.
            String uuid = String.valueOf(intent.getLongExtra(RingShowReleaseConstants.EXTRA_UUID, 0L));
            S_RingShow_Result s_ringshow_result = (S_RingShow_Result)intent.getSerializableExtra(RingShowReleaseConstants.EXTRA_RESULT);
            if (StringUtils.isNotEmpty(uuid) && owner.mReleaseItem != null && uuid.equals(owner.mReleaseItem.id))
            {
                // Without a server id the list is set refreshing. With one, the local item takes
                // the server id and status 2.
                if (s_ringshow_result == null || !StringUtils.isNotEmpty(s_ringshow_result.id))
                    owner.mRefreshView.setRefreshing(true);
                else
                {
                    owner.mReleaseItem.id = s_ringshow_result.id;
                    owner.mReleaseItem.mReleaseStatus = 2;
                    if (owner.mUserAdapter != null)
                        owner.mUserAdapter.notifyDataSetChanged();
                }
            }
            // The pending item is cleared after every finished broadcast, matched or not.
            owner.mReleaseItem = null;
            return;
        }
        if ("rm_ringshow_uuid".equals(intent.getAction()))
        {
            // Any delete also drops the pending item, so a later finished or failed broadcast no
            // longer updates it.
            owner.mReleaseItem = null;
            String uuid = String.valueOf(intent.getLongExtra("rm_ringshow_uuid", 0L));
            if (!StringUtils.isNotEmpty(uuid) || owner.mUserResult == null || owner.mUserResult.isEmpty())
                return;
            Iterator iterator = owner.mUserResult.mRingShowList.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                RingShowItem ringshowitem = (RingShowItem)iterator.next();
                if (!uuid.equals(ringshowitem.id))
                    continue;
                // Every path after remove leaves the loop. Calling next again after changing the
                // list would throw ConcurrentModificationException.
                owner.mUserResult.mRingShowList.remove(ringshowitem);
                if (owner.mUserResult.isEmpty())
                {
                    owner.queryRingShowWorks(0, true);
                    return;
                }
                if (owner.mUserAdapter != null)
                {
                    owner.mUserAdapter.notifyDataSetChanged();
                    return;
                }
                break;
            } while (true);
        } else
        if (RingShowReleaseConstants.ACTION_RELEASE_FAILED.equals(intent.getAction()))
        {
            // Marks the first matching item, and the pending item if any, with status 1, which the
            // retry action resets to 0.
            String uuid = String.valueOf(intent.getLongExtra(RingShowReleaseConstants.EXTRA_UUID, 0L));
            if (StringUtils.isNotEmpty(uuid) && owner.mUserResult != null && owner.mUserResult.size() > 0)
            {
                Iterator iterator1 = owner.mUserResult.mRingShowList.iterator();
                do
                {
                    if (!iterator1.hasNext())
                        break;
                    RingShowItem ringshowitem1 = (RingShowItem)iterator1.next();
                    if (!uuid.equals(ringshowitem1.id))
                        continue;
                    if (owner.mReleaseItem != null)
                        owner.mReleaseItem.mReleaseStatus = 1;
                    ringshowitem1.mReleaseStatus = 1;
                    if (owner.mUserAdapter != null)
                    {
                        owner.mUserAdapter.notifyDataSetChanged();
                        return;
                    }
                    break;
                } while (true);
            }
        }
    }
}

/*
 * Handles a failed page request on the UI thread and chooses the recovery by request type. A
 * failed detail query clears its in-flight flag and may fall back to the cached result or to the
 * failure view. A failed message-variant query closes the wait dialog and reissues the message
 * detail request for mRingWorkID. Any other type closes the dialog and toasts a retry message.
 */
package com.iflytek.ui.viewentity;

import android.view.View;

import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkRequest;
import com.iflytek.ringdiyclient.phonerings.R;

class RingDetailRequestErrorRunnable
  implements Runnable
{
  final RingDetailRequestListener listener;
  final int requestTypeId;

  RingDetailRequestErrorRunnable(RingDetailRequestListener listener, int requestTypeId)
  {
    this.listener = listener;
    this.requestTypeId = requestTypeId;
  }

  @Override
  public void run()
  {
    if (this.requestTypeId == QueryRingWithLinkRequest.TYPE)
    {
      this.listener.entity.mRequestingDetail = false;
      // The fallback is skipped when a result has already arrived or the cache is still loading,
      // so a late error does not replace content that is already shown.
      if ((this.listener.entity.mRingWithLinkResult == null) && (!this.listener.entity.mLoadingCache))
      {
        this.listener.entity.dismissWaitDialog();
        if (this.listener.entity.mCacheRingWithLinkResult != null)
        {
          // The cached result is rendered through the same path as a fresh success.
          this.listener.entity.onRequestRingAndCommentSuccess(this.listener.entity.mCacheRingWithLinkResult);
        }
        else
        {
          // no cached detail to fall back on: show the failure view
          this.listener.entity.mDetailLayout.setVisibility(View.VISIBLE);
          this.listener.entity.mReqFailedImageIv.setVisibility(View.VISIBLE);
          this.listener.entity.mContentLayout.setVisibility(View.GONE);
        }
      }
      return;
    }
    if (this.requestTypeId == QueryRingWithLinkRequest.TYPE_FOR_MSG)
    {
      this.listener.entity.dismissWaitDialog();
      this.listener.entity.requestRingDetailForMsg(this.listener.entity.mRingWorkID);
      return;
    }
    this.listener.entity.dismissWaitDialog();
    // A failed load-more also clears its busy flag and tells the list that loading has ended, so a
    // further load-more can start.
    if (this.requestTypeId == RingDetailEntity.REQ_MORE_COMMENTS)
    {
      this.listener.entity.mRequestMoreIng = false;
      this.listener.entity.mPullCommentListView.onLoadMoreComplete();
    }
    this.listener.entity.toast(R.string.network_exception_retry_later, "RingDetailEntity::1");
  }
}

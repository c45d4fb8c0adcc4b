package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Result;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkRequest;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;

/**
 * Runs on the UI handler after a detail or comment-page answer and applies it by request type.
 */
class RingDetailRequestResultRunnable
  implements Runnable
{
  final RingDetailRequestListener listener;
  final BaseResult result;
  final int requestTypeId;

  RingDetailRequestResultRunnable(RingDetailRequestListener listener, BaseResult result, int requestTypeId)
  {
    this.listener = listener;
    this.result = result;
    this.requestTypeId = requestTypeId;
  }

  @Override
  public void run()
  {
    RingDetailEntity entity = this.listener.entity;
    if (this.requestTypeId == QueryRingWithLinkRequest.TYPE || this.requestTypeId == QueryRingWithLinkRequest.TYPE_FOR_MSG)
    {
      entity.mRequestingDetail = false;
      entity.dismissWaitDialog();
      if (this.result.requestSuccess() && this.result instanceof QueryRingWithLinkResult)
      {
        entity.onRequestRingAndCommentSuccess((QueryRingWithLinkResult) this.result);
      }
      else if (this.requestTypeId == QueryRingWithLinkRequest.TYPE_FOR_MSG)
      {
        // the message's address had no detail: ask the server itself
        entity.requestRingDetailForMsg(entity.mRingWorkID);
      }
      else
      {
        // a refused detail is an error of the request: the cache or the failure view
        new RingDetailRequestErrorRunnable(this.listener, this.requestTypeId).run();
        entity.toast(this.result.getReturnDesc());
      }
      return;
    }
    if (this.requestTypeId == RingDetailEntity.REQ_MORE_COMMENTS || this.requestTypeId == RingDetailEntity.REQ_FIRST_COMMENTS)
    {
      entity.onCommentPage((QueryCommentV5Result) this.result, this.requestTypeId == RingDetailEntity.REQ_MORE_COMMENTS);
    }
  }
}

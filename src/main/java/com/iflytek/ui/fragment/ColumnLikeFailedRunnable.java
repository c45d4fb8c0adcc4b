package com.iflytek.ui.fragment;

/** A like or unlike that the server did not take: the row's like is rolled back and the hint shown. */
class ColumnLikeFailedRunnable implements Runnable
{
	final ColumnDetailFragment this$0;
	final String val$errDesc;
	final Object val$resObj;
	ColumnLikeFailedRunnable(ColumnDetailFragment fragment, String errDesc, Object resObj)
	{
		this.this$0 = fragment;
		this.val$errDesc = errDesc;
		this.val$resObj = resObj;
	}
	@Override
	public void run()
	{
		this.this$0.onSetOrCancelLikeRingFailed(this.val$errDesc, this.val$resObj);
	}
}

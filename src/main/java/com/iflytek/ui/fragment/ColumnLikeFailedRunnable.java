package com.iflytek.ui.fragment;

/** A like or unlike that the server did not take: the row's like is rolled back and the hint shown. */
class ColumnLikeFailedRunnable implements Runnable
{
	final ColumnDetailFragment fragment;
	final String errDesc;
	final Object resObj;
	ColumnLikeFailedRunnable(ColumnDetailFragment fragment, String errDesc, Object resObj)
	{
		this.fragment = fragment;
		this.errDesc = errDesc;
		this.resObj = resObj;
	}
	@Override
	public void run()
	{
		fragment.onSetOrCancelLikeRingFailed(errDesc, resObj);
	}
}

package com.iflytek.ui.fragment;

class ColumnThemeRequestErrorRunnable implements Runnable
{
	final ColumnDetailFragment this$0;
	final String val$errDesc;

	ColumnThemeRequestErrorRunnable(ColumnDetailFragment fragment, String errDesc)
	{
		this.this$0 = fragment;
		this.val$errDesc = errDesc;
	}

	@Override
	public void run()
	{
		// Closes the wait dialog before showing the error text passed in by the caller.
		this.this$0.dismissWaitDialog();
		this.this$0.toast(this.val$errDesc);
	}
}

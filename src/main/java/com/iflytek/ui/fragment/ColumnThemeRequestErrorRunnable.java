/*
 * Closes the fragment's wait dialog and shows the error text from a failed theme request as a
 * toast.
 */
package com.iflytek.ui.fragment;

class ColumnThemeRequestErrorRunnable implements Runnable
{
	final ColumnDetailFragment fragment;
	final String errDesc;

	ColumnThemeRequestErrorRunnable(ColumnDetailFragment fragment, String errDesc)
	{
		this.fragment = fragment;
		this.errDesc = errDesc;
	}

	@Override
	public void run()
	{
		fragment.dismissWaitDialog();
		fragment.toast(errDesc);
	}
}

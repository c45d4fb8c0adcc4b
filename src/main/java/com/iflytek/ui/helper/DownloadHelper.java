package com.iflytek.ui.helper;

/** How a ring downloaded to be set on the phone is shown: with its progress or not, and whether it is the user's own work. */
public class DownloadHelper {

	public boolean showProgress;

	public boolean ownWork;
}

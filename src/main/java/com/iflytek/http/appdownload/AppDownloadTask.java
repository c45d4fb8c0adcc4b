/*
 * Wraps a WebDownloader for one AppDownloadInfo. start() turns the info into a WebMusicItem and
 * starts the download; the listener callbacks then run on the download thread, copy sizes and
 * status into the info, and redraw one notification under notificationId. Each ending callback
 * (failure, no space, no card, completion) sets the final status and calls manager.onTaskEnded,
 * which may start the next waiting task from that same thread. stop() cancels the download;
 * cancel() only removes the notification.
 */
package com.iflytek.http.appdownload;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.ringdiyclient.phonerings.R;

import java.io.File;

/**
 * Downloads one app's install file to its save path, showing the progress in a notification of its
 * own id; the manager hears the end.
 */
public class AppDownloadTask implements DownloadProgressListener {

	private static final String CHANNEL = "app_download";

	final Context context;
	public final AppDownloadInfo info;
	final AppDownloadManager manager;
	public final int notificationId;
	private WebDownloader mDownloader;
	/**
	 * The last percent drawn. It starts at -1, so the first progress callback redraws the
	 * notification even at 0%.
	 */
	private int mShownPercent = -1;

	public AppDownloadTask(Context context, AppDownloadInfo info, AppDownloadManager manager, int notificationId) {
		this.context = context;
		this.info = info;
		this.manager = manager;
		this.notificationId = notificationId;
	}

	public void start() {
		File file = new File(info.savePath);
		WebMusicItem item = new WebMusicItem();
		item.setFileDownloadUrl(info.url);
		item.setFileName(file.getName());
		// Status and size are reset before the download thread exists, so a restarted task does
		// not show the previous run's numbers.
		info.status = AppDownloadInfo.STATUS_CONNECTING;
		info.downloadedSize = 0;
		// WebDownloader takes a directory and a file name, so the save path is split into its
		// parent and its name. The file appears under the save path only after a complete download
		// is renamed from its .tmp.
		mDownloader = new WebDownloader(item, context, file.getParent() + File.separator);
		mDownloader.setListener(this);
		// The bar stays indeterminate under the waiting text until onDownloadStarted reports the
		// length.
		notifyProgress(context.getString(R.string.app_download_waiting), 0, true);
		mDownloader.start();
	}

	/** Stops the download; the file is not kept. */
	public void stop() {
		if (mDownloader != null) {
			mDownloader.cancel();
		}
	}

	/** Takes the task's notification away. */
	public void cancel() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationId);
	}

	@Override
	public void onDownloadStarted(WebMusicItem item) {
		// A length of 0 means the server sent none; onProgress then shows 0% throughout.
		info.totalSize = item.getFileLength();
		info.status = AppDownloadInfo.STATUS_DOWNLOADING;
		notifyProgress(info.appName, 0, false);
	}

	@Override
	public void onProgress(WebMusicItem item) {
		info.downloadedSize = item.getCurrentDownloadingSize();
		// Computed in long, because 100 times 30,000,000 bytes would overflow an int. E.g. 999 of
		// 2000 bytes gives 49.
		int percent = info.totalSize > 0 ? (int) (100L * info.downloadedSize / info.totalSize) : 0;
		// Redraws only when the whole percent changes, so a download posts about 101 progress
		// notifications at most instead of one per buffer read.
		if (percent != mShownPercent) {
			mShownPercent = percent;
			notifyProgress(info.appName, percent, false);
		}
	}

	@Override
	public void onProgressMax() {
	}

	@Override
	public void onError(boolean cancelled) {
		info.status = AppDownloadInfo.STATUS_FAILED;
		// A download cancelled through stop() posts no failure text, but the manager is still told
		// so that the queue moves on.
		if (!cancelled) {
			notifyDone(context.getString(R.string.app_download_failed, info.appName));
		}
		manager.onTaskEnded(this);
	}

	@Override
	public void onSdcardSpaceError() {
		info.status = AppDownloadInfo.STATUS_FAILED;
		notifyDone(context.getString(R.string.app_download_no_space));
		manager.onTaskEnded(this);
	}

	@Override
	public void onSdcardInvalid() {
		info.status = AppDownloadInfo.STATUS_FAILED;
		notifyDone(context.getString(R.string.app_download_no_sdcard));
		manager.onTaskEnded(this);
	}

	@Override
	public void onDownloadCompleted() {
		// With a known length the info shows as complete. With an unknown one, downloadedSize
		// keeps the last progress value, which is already the full count of bytes read.
		if (info.totalSize > 0) {
			info.downloadedSize = info.totalSize;
		}
		notifyDone(context.getString(R.string.app_download_done, info.appName));
		info.status = AppDownloadInfo.STATUS_DONE;
		manager.onTaskEnded(this);
	}

	private NotificationCompat.Builder builder() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26; the channel is created the first time it is missing and
		// reused after that, with low importance so updates stay silent.
		if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.app_download_channel), NotificationManager.IMPORTANCE_LOW));
		}
		return new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(R.drawable.app_download_notification_icon);
	}

	private void notifyProgress(String title, int percent, boolean indeterminate) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Ongoing, so the user cannot swipe it away while the download runs. Posting under the
		// same id replaces the earlier progress notification.
		nm.notify(notificationId, builder().setContentTitle(title).setContentText(percent + "%")
				.setProgress(100, percent, indeterminate).setOngoing(true).build());
	}

	private void notifyDone(String text) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Same id, so this final text replaces the ongoing progress notification. It is not
		// ongoing, so the user can dismiss it.
		nm.notify(notificationId, builder().setContentTitle(info.appName).setContentText(text)
				.setAutoCancel(true).build());
	}
}

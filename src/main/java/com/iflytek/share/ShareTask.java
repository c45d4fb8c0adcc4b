/*
 * Base of one share to a platform. A subclass sets mShareId and implements doTask, reading the
 * text and optional picture set before the task runs and reporting through the four shareContent
 * methods. Each report reaches the listener only while the task is not cancelled, so a cancelled
 * task stays silent. A picture stream can be written to a cache file with getFilePath and removed
 * again with clearPhotoFile.
 */
package com.iflytek.share;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 分享Task基类：保存分享内容，向监听器报告分享结果
 *
 */
public abstract class ShareTask extends ShareQueueTask {

	protected Context mContext;

	/**
	 * 分享平台标识，由子类设置
	 */
	protected String mShareId;

	/**
	 * 分享文字内容
	 */
	protected String mShareContent;

	/**
	 * 分享图片，可为空
	 */
	protected InputStream mPhotoInputStream;

	/**
	 * getFilePath写出的临时图片文件
	 */
	private File mPhotoFile;

	private ShareContentListener mShareContentListener;

	public ShareTask(Context context) {
		mContext = context;
	}

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public void setPhotoInputStream(InputStream photoInputStream) {
		mPhotoInputStream = photoInputStream;
	}

	public void setShareContentListener(ShareContentListener listener) {
		mShareContentListener = listener;
	}

	protected void shareContentStart() {
		if (mShareContentListener != null && !isCanceled()) {
			mShareContentListener.onShareContentStart(mShareId);
		}
	}

	protected void shareContentSuccess() {
		if (mShareContentListener != null && !isCanceled()) {
			mShareContentListener.onShareContentSuccess(mShareId);
		}
	}

	protected void shareContentFailed() {
		if (mShareContentListener != null && !isCanceled()) {
			mShareContentListener.onShareContentFailed(mShareId);
		}
	}

	protected void shareAccessTokenExpired() {
		if (mShareContentListener != null && !isCanceled()) {
			mShareContentListener.onShareAccessTokenExpired(mShareId);
		}
	}

	/**
	 * 将图片流写入缓存目录下的fileName文件，返回文件路径，失败时返回null
	 */
	protected String getFilePath(InputStream inputStream, String fileName) {
		// The file lives in the app cache directory; an existing file of the same name is
		// overwritten.
		File file = new File(mContext.getCacheDir(), fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// A partly written file is deleted and null is returned; the finally block still runs
			// to close the streams.
			file.delete();
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				// The caller's stream is closed here as well, so it cannot be read again after
				// this call.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Only the last file written is remembered, so clearPhotoFile removes that one alone.
		mPhotoFile = file;
		return file.getAbsolutePath();
	}

	/**
	 * 删除getFilePath写出的临时图片文件
	 */
	protected void clearPhotoFile() {
		if (mPhotoFile != null) {
			mPhotoFile.delete();
			mPhotoFile = null;
		}
	}

	/**
	 * 分享结果监听器，参数为分享平台标识（ShareConstants.SHARE_ITEM_*）
	 *
	 */
	public interface ShareContentListener {

		void onShareContentStart(String shareId);

		void onShareContentSuccess(String shareId);

		void onShareContentFailed(String shareId);

		void onShareAccessTokenExpired(String shareId);
	}
}

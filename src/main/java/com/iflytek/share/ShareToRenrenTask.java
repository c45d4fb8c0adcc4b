/*
 * Shares to Renren as a queued task, either as a photo upload or as a status update. doTask
 * reports the start. A photo stream is written to a file named renren.png and uploaded with the
 * text as caption; with no photo, the text is published as a status. Both calls are asynchronous,
 * so doTask returns before the outcome, and one of the two listeners later reports it. Error code
 * -4 from Renren maps to an expired token and every other error to failure. The photo listener
 * also removes the temporary file on every outcome.
 */
package com.iflytek.share;

import android.content.Context;

import com.iflytek.share.renren.AbstractRequestListener;
import com.iflytek.share.renren.AsyncRenren;
import com.iflytek.share.renren.PhotoHelper;
import com.iflytek.share.renren.PhotoUploadRequestParam;
import com.iflytek.share.renren.PhotoUploadResponseBean;
import com.iflytek.share.renren.Renren;
import com.iflytek.share.renren.RenrenError;
import com.iflytek.share.renren.ResponseBean;
import com.iflytek.share.renren.StatusSetRequestParam;
import com.iflytek.share.renren.StatusSetResponseBean;

import java.io.File;

/**
 * 分享到人人网Task
 * 
 */
public class ShareToRenrenTask extends ShareTask {
	
	private static final String RENREN_PHOTO_FILENAME = "renren.png";
	
	private Renren mRenren;
	
	public ShareToRenrenTask(Context context) {
		super(context);
		mRenren = new Renren(ShareConstants.RENREN_API_KEY, ShareConstants.RENREN_APP_SECRET, ShareConstants.RENREN_APP_ID,mContext);
		mShareId = ShareConstants.SHARE_ITEM_RENREN;
	}
	
	@Override
	public void doTask() {
		shareContentStart();
		// A photo stream selects the upload path, and the text then becomes only a caption rather
		// than a status.
		if (mPhotoInputStream != null) {
			PhotoUploadRequestParam param = new PhotoUploadRequestParam();
			PhotoHelper helper = new PhotoHelper(mRenren);
			// A null or blank text leaves the caption unset instead of sending empty text.
			if (mShareContent != null && !"".equals(mShareContent.trim())){
				param.setCaption(mShareContent);
			}
			String photoPath = getFilePath(mPhotoInputStream,RENREN_PHOTO_FILENAME);
			// If no file could be produced from the stream, the task fails before any network
			// call.
			if (photoPath == null || "".equals(photoPath.trim())) {
				shareContentFailed();
				return;
			}
			File photo = new File(photoPath);
			param.setFile(photo);
			// Results arrive later on mAbstractRequestListener, not in this method.
			helper.asyncUploadPhoto(param, mAbstractRequestListener);
		} else {
			StatusSetRequestParam statusSetParam = new StatusSetRequestParam(mShareContent);
			try{
				AsyncRenren renren = new AsyncRenren(mRenren);
				renren.publishStatus(statusSetParam, mRenrenRequestListener ,true);
			} catch (Throwable e) {
				shareContentFailed();
			}
		}
	}
	
	/**
	 * 分享状态监听器接口
	 */
	private AbstractRequestListener mRenrenRequestListener = new AbstractRequestListener() {
		@Override
		public void onRenrenError(RenrenError renrenError) {
			if (renrenError.getErrorCode() == -4) {
				shareAccessTokenExpired();
			} else {
				shareContentFailed();
			}
		}
		
		@Override
		public void onFault(Throwable fault) {
			shareContentFailed();
		}
		
		@Override
		public void onComplete(ResponseBean data) {
			onComplete((StatusSetResponseBean) data);
		}
		
		public void onComplete(StatusSetResponseBean data) {
			shareContentSuccess();
		}
	};
	
	/**
	 * 分享图片监听器接口
	 */
	private AbstractRequestListener mAbstractRequestListener = new AbstractRequestListener() {
		@Override
		public void onRenrenError(RenrenError renrenError) {
			// The temporary photo file is removed before any result is reported, on success, error
			// and fault alike.
			clearPhotoFile();
			if (renrenError.getErrorCode() == -4) {
				shareAccessTokenExpired();
			} else {
				shareContentFailed();
			}
		}
		
		
		@Override
		public void onFault(Throwable fault) {
			clearPhotoFile();
			shareContentFailed();
		}
		
		
		@Override
		public void onComplete(ResponseBean data) {
			onComplete((PhotoUploadResponseBean) data);
		}
		
		public void onComplete(PhotoUploadResponseBean data) {
			clearPhotoFile();
			shareContentSuccess();
		}
	};
}

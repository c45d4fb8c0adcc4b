package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.savework.SaveWorkRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.FilePlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.UploadListener;
import com.iflytek.utility.RingtoneSetter;

import java.io.File;

/**
 * Saves a made ring (text-to-speech or recording) and sets it as the ringtone. The ring is at
 * audioUrl on the server, or only in the local file localPath (then it is uploaded first). The
 * user names it, listens to it, saves it as a work (save_work) or sets it as the ringtone, which
 * saves it too. Results go to the listeners through the page's handler, on the UI thread.
 */
public class SaveWorkDialog extends Dialog implements ActivityResultDialog, View.OnClickListener {

	/** Told when the dialog closes. */
	public DialogInterface.OnDismissListener saveWorkListener;

	final Activity mActivity;
	final Fragment mFragment;
	final int mWorkType;
	String mAudioUrl;
	String mWorkNo;
	final String mFromType;
	final String mLocalPath;
	final Handler mHandler;
	final OnSetRingListener mSetListener;
	final OnSaveWorkListener mSaveListener;
	final RingManagerCallback mPlayCallback;
	private final EditText mNameView;
	private final SaveWorkRequest mRequest = new SaveWorkRequest();
	private boolean mBusy;

	public SaveWorkDialog(Activity activity, Fragment fragment, int workType, String audioUrl, String workNo,
			String fromType, String localPath, String title, Handler handler, OnSetRingListener setListener,
			OnSaveWorkListener saveListener, boolean showSave, RingManagerCallback playCallback) {
		super(activity, R.style.dialog_style);
		mActivity = activity;
		mFragment = fragment;
		mWorkType = workType;
		mAudioUrl = audioUrl;
		mWorkNo = TextUtils.isEmpty(workNo) ? null : workNo;
		mFromType = fromType;
		mLocalPath = localPath;
		mHandler = handler;
		mSetListener = setListener;
		mSaveListener = saveListener;
		mPlayCallback = playCallback;
		setContentView(R.layout.dlg_save_work);
		mNameView = (EditText) findViewById(R.id.save_work_name);
		mNameView.setText(title);
		findViewById(R.id.save_work_save).setVisibility(showSave ? View.VISIBLE : View.GONE);
		findViewById(R.id.save_work_save).setOnClickListener(this);
		findViewById(R.id.save_work_set).setOnClickListener(this);
		findViewById(R.id.save_work_audition).setOnClickListener(this);
		findViewById(R.id.save_work_cancel).setOnClickListener(this);
	}

	/** How a text-to-speech ring was made: anchor, template, sample, kind, text and its length. */
	public void setTTSInfo(String ttsId, String tplId, String sampleId, String type, String text, String textLength) {
		mRequest.put("ttsid", ttsId);
		mRequest.put("tplid", tplId);
		mRequest.put("sampleid", sampleId);
		mRequest.put("ttstype", type);
		mRequest.put("text", text);
		mRequest.put("textlen", textLength);
	}

	/** How a recording was made: its voicer (tplId), kind ("3" changed, "4" original), seconds. */
	public void setStatInfo(String loc, String locId, String tplId, String voiceType, String ext, String seconds) {
		mRequest.put("loc", loc);
		mRequest.put("locid", locId);
		mRequest.put("tplid", tplId);
		mRequest.put("voicetype", voiceType);
		mRequest.put("ext", ext);
		mRequest.put("duration", seconds);
	}

	/** The activity or theme the ring is made for (either may be null). */
	public void setActivityInfo(String actId, String themeId) {
		mRequest.put("actid", actId);
		mRequest.put("themeid", themeId);
	}

	public void showSaveDialog() {
		setOnDismissListener(saveWorkListener);
		show();
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode) {
		// the dialog starts no screen of its own: nothing comes back for it
	}

	String getWorkName() {
		return mNameView.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.save_work_cancel) {
			dismiss();
		} else if (id == R.id.save_work_audition) {
			audition();
		} else if (mBusy) {
			return;
		} else if (TextUtils.isEmpty(getWorkName())) {
			toast(R.string.save_work_no_name);
		} else if (id == R.id.save_work_save) {
			save(false);
		} else if (id == R.id.save_work_set) {
			if (mLocalPath != null && new File(mLocalPath).length() > 0) {
				setRingFile(mLocalPath);
			} else if (mSetListener != null) {
				mSetListener.onNeedDownload(mAudioUrl);
			}
		}
	}

	private void audition() {
		PlayerService player = MyApplication.getInstance().getPlayerService();
		if (player == null) {
			return;
		}
		if (mLocalPath != null && new File(mLocalPath).length() > 0) {
			player.play(new FilePlayableItem(mLocalPath));
		} else if (!TextUtils.isEmpty(mAudioUrl)) {
			player.play(new UrlPlayableItem(mAudioUrl));
		} else {
			return;
		}
		if (mPlayCallback != null) {
			mPlayCallback.onDialogPlayStart();
		}
	}

	/** The ring's file, here or fetched by the page: set as the ringtone, then saved. */
	public void setRingFile(String path) {
		if (!RingtoneSetter.setRingtone(mActivity, path, getWorkName())) {
			toast(R.string.set_failed);
			return;
		}
		save(true);
	}

	/** Uploads the local file when the ring is not on the server yet, then saves the work. */
	private void save(final boolean set) {
		mBusy = true;
		if (TextUtils.isEmpty(mAudioUrl)) {
			MultiFileUploader uploader = new MultiFileUploader();
			uploader.addFile(mLocalPath);
			uploader.setRequest(new UploadScriptRequest());
			uploader.listener = new UploadListener() {
				@Override
				public void onUploadProgress(long uploaded, long total) {
				}

				@Override
				public void onUploadError(int error) {
					post(set, null);
				}

				@Override
				public void onUploadV5Complete(UploadScriptResultV5 result) {
					// upload_script answers in the old protocol (onUploadComplete)
				}

				@Override
				public void onUploadComplete(UploadScriptResult result) {
					if (result == null || result.nRetCode != 0) {
						post(set, null);
					} else {
						mAudioUrl = result.mOriImgUrl;
						sendSave(set);
					}
				}
			};
			uploader.upload(mActivity);
		} else {
			sendSave(set);
		}
	}

	private void sendSave(final boolean set) {
		mRequest.put("name", getWorkName());
		mRequest.put("url", mAudioUrl);
		mRequest.put("worktype", String.valueOf(mWorkType));
		mRequest.put("fromtype", mFromType);
		mRequest.put("workno", mWorkNo);
		mRequest.put("set", set ? "1" : "0");
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (config != null && config.isLogin()) {
			mRequest.put("userid", config.getUserId());
		}
		ProtocolSender.send(mRequest, new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
				post(set, result instanceof SaveWorkResult && result.requestSuccess() ? (SaveWorkResult) result : null);
			}

			@Override
			public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
				post(set, null);
			}
		}, "save_work", mActivity);
	}

	private void post(final boolean set, final SaveWorkResult result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onSaved(set, result);
			}
		});
	}

	void onSaved(boolean set, SaveWorkResult result) {
		mBusy = false;
		if (mFragment != null && !mFragment.isAdded()) {
			return;
		}
		if (result == null) {
			toast(R.string.create_save_failed);
			if (mSaveListener != null) {
				mSaveListener.onSaveWorkFailed();
			}
			return;
		}
		boolean add = mWorkNo == null;
		mWorkNo = result.mWorkNo;
		mAudioUrl = result.mAudioUrl;
		if (set) {
			toast(R.string.set_ring_success);
			if (mSetListener != null) {
				mSetListener.onWorkSaveAndSetSucess(mWorkNo, mAudioUrl);
			}
		} else {
			toast(R.string.save_work_success);
			if (mSaveListener != null) {
				mSaveListener.onSaveWorkSucess(mWorkNo, mAudioUrl, mWorkType, add);
			}
		}
		dismiss();
	}

	private void toast(int resId) {
		Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
	}
}

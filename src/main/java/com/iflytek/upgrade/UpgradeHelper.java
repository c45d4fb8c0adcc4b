package com.iflytek.upgrade;

import android.app.Activity;

import com.iflytek.control.dialog.ConfirmClickListener;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.ui.KuRingManagerService;

/**
 * Offers the new version that the version check found: a dialog with its description; OK
 * downloads and installs the package (KuRingManagerService.upgradeApp). A forced upgrade can't be
 * put off: cancelling it closes the app's screen.
 */
public class UpgradeHelper {

	private final Activity mActivity;
	private final String mApkName;
	private final String mVersion;
	private final int mNeedUpdate;

	public UpgradeHelper(Activity activity, String apkName, String version, int needUpdate) {
		mActivity = activity;
		mApkName = apkName;
		mVersion = version;
		mNeedUpdate = needUpdate;
	}

	public void showUpgrade(final CheckVersionResult result, final boolean force) {
		if (mActivity.isFinishing()) {
			return;
		}
		String message = mApkName + " " + (mVersion != null ? mVersion : "")
				+ (result.mDescription != null ? "\n" + result.mDescription : "");
		ConfirmDialog dialog = new ConfirmDialog(mActivity, "发现新版本", message, "立即升级", force ? "退出" : "以后再说", !force);
		dialog.setOnConfirmListener(new ConfirmClickListener() {
			@Override
			public void onClickOk() {
				KuRingManagerService.upgradeApp(mActivity, result.mDownloadUrl);
			}

			@Override
			public void onClickCancel() {
				if (force) {
					mActivity.finish();
				}
			}
		});
		dialog.show();
	}
}

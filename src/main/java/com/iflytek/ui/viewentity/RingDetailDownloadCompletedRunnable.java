/*
 * Handles the end of a ring download on the entity's handler thread. It first resets the download
 * state of whichever list adapter or header started the download. A header download with mOnlyDown
 * set then finishes as a plain download, with a toast, a media scan and a disabled download
 * button, and it is the only case that returns early. Every other case opens a set-local-ring
 * dialog, but only if the downloaded file exists at the computed path.
 */
package com.iflytek.ui.viewentity;

import android.view.View;

import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingMediaScanner;
import com.iflytek.ui.helper.RingPlayerHelper;

import java.io.File;

class RingDetailDownloadCompletedRunnable
  implements Runnable
{
  final RingDetailEntity entity;

  RingDetailDownloadCompletedRunnable(RingDetailEntity entity)
  {
    this.entity = entity;
  }

  @Override
  public void run()
  {
    if (this.entity.mMusicItem != null)
    {
      String fileName = this.entity.mMusicItem.getFileName();
      CacheDirHelper.getInstance();
      // No separator is inserted here, so the download dir string has to end with one for the
      // existence check below to find the file.
      String filePath = CacheDirHelper.getDownloadDir() + fileName;
      // List-item downloads only reset their adapter state to 0. The header case also hides its
      // download bar and shows the business layout again.
      if (this.entity.mOperateRingType == RingDetailEntity.OPERATE_COMMENT_LIST)
      {
        this.entity.mCommentAdapter.setDownloadState(0);
      }
      else if (this.entity.mOperateRingType == RingDetailEntity.OPERATE_RING_LIST)
      {
        this.entity.mRingAdapter.setDownloadState(0);
      }
      else
      {
        this.entity.mDownloadState = 2;
        this.entity.mDownCtrl.setImageResource(R.drawable.btn_download_control_start);
        // Forces the bar full whatever progress was last reported.
        this.entity.mDownBar.setProgress(this.entity.mDownBar.getMax());
        this.entity.mDownLayout.setVisibility(View.GONE);
        this.entity.mBizLayout.setVisibility(View.VISIBLE);
        if (this.entity.mOnlyDown)
        {
          // plain download: no set-ring dialog afterwards
          this.entity.updateDownloadTimes();
          this.entity.toast(R.string.download_success_tips);
          // Scans the saved file into the media store, then shows the downloaded icon and text on
          // the button and makes it unclickable.
          new RingMediaScanner().scanFile(this.entity.mActivity, filePath);
          this.entity.mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_downloaded, 0, 0);
          this.entity.mBtnDownload.setClickable(false);
          this.entity.mBtnDownload.setText("已下载");
          RingPlayerHelper.getInstance().downloadNew = true;
          this.entity.analyseNewStat("111");
          return;
        }
      }
      // If the file is missing, no dialog opens and nothing is shown.
      if (new File(filePath).exists())
      {
        this.entity.mSetLocalRingDlg = new SetLocalRingDialog(this.entity.mActivity, null, 103, this.entity.mCurDownloadRingItem, filePath, fileName, this.entity.mUIHandler, this.entity);
        // The set-ring listener is built around this runnable, not around the entity.
        this.entity.mSetLocalRingDlg.setLocalRingListener = new RingDetailSetRingListener(this);
        // Stat info is attached only to header downloads from the seven listed source types and to
        // recommendation-list downloads. Comment-list downloads and header downloads from other
        // sources show the dialog without it.
        if (this.entity.mOperateRingType == RingDetailEntity.OPERATE_HEADER)
        {
          if (("msg".equals(this.entity.mFromType)) || ("pic_album".equals(this.entity.mFromType)) || ("video_album".equals(this.entity.mFromType)) || ("suit".equals(this.entity.mFromType)) || ("seekring".equals(this.entity.mFromType)) || ("exclusive".equals(this.entity.mFromType)) || ("ringdetail_recom".equals(this.entity.mFromType)))
          {
            StatInfo info = new StatInfo(this.entity.mLoc, this.entity.mLocId, this.entity.mLocName, this.entity.mLocType, this.entity.mCurDownloadRingItem.getId(), NewStat.OBJTYPE_RING, this.entity.mCurListPos);
            RingResExt ext = new RingResExt();
            ext.ringname = this.entity.mCurDownloadRingItem.getTitle();
            ext.audiourl = this.entity.mCurDownloadRingItem.getAudioUrl();
            info.ext = ext;
            this.entity.mSetLocalRingDlg.setStatInfo(info);
          }
        }
        else
          if (this.entity.mOperateRingType == RingDetailEntity.OPERATE_RING_LIST)
          {
            // Recommendation-list stats use a fixed location id, name and type, and take the
            // position from the ring adapter's curPosition rather than mCurListPos.
            StatInfo info = new StatInfo(this.entity.mLoc + "|" + "铃声推荐", "70101", "铃声推荐", NewStat.LOCTYPE_RINGDETAILREC, this.entity.mCurDownloadRingItem.getId(), NewStat.OBJTYPE_RING, this.entity.mRingAdapter.curPosition);
            RingResExt ext = new RingResExt();
            ext.ringname = this.entity.mCurDownloadRingItem.getTitle();
            ext.audiourl = this.entity.mCurDownloadRingItem.getAudioUrl();
            info.ext = ext;
            this.entity.mSetLocalRingDlg.setStatInfo(info);
          }
        this.entity.mSetLocalRingDlg.show();
      }
    }
  }
}

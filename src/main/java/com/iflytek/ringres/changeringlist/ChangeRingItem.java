/*
 * Shows one ring in a change-ring list and turns its download button into a set-local action
 * labelled by the set mode. refreshView binds a RingResItem and switches between a collapsed row
 * and an expanded menu whose buttons depend on mSetMode. Clicks go to the page presenter, which
 * must be a ChangeRingListPresenter for the download button and download completion. Download
 * callbacks match their tag against the bound ring's id: progress fills mDownloadPb, completion
 * sets the ring locally and caches its file, and failure restores the button and shows a toast.
 */
package com.iflytek.ringres.changeringlist;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.ringorderstatus.RingChargeStatusMergeManager;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.bizringbase.impl.RingItemHelper;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.MediaHelper;
import com.iflytek.ringres.R;

import java.io.File;

/**
 * 换铃音列表item
 */
public class ChangeRingItem extends RingItem {

    /**
     * Mode 1 shows the set-CR button in the expanded menu. Modes 2 and 6, 3, 4 and 5 each pick a
     * download-button label and icon in setDownloadText, and any other value leaves that button's
     * text unchanged.
     */
    public int mSetMode;

    public ChangeRingItem(View itemView, IPlayStatusChange playStatusChange, int setMode) {
        super(itemView, playStatusChange);
        mAuthorInfoView.setVisibility(View.GONE);
        mAuthorDividerView.setVisibility(View.GONE);
        mSetMode = setMode;
        // The cast requires mDownloadPb's parent in biz_rb_item_ring to be a FrameLayout; the bar
        // is widened to 60dp converted to pixels for the screen density.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDownloadPb
                .getLayoutParams();
        layoutParams.width = DisplayUtil.dip2px(60, mContext);
        mDownloadPb.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v == mRingView) {
            mPagePresenter.clickViewItem(mData, mPos, mPlayStatusChange);
        } else if (v == mSetCRView) {
            mPagePresenter.clickSetCr(mData, mPos);
        } else if (v == mDownloadTv) {
            ((ChangeRingListPresenter) mPagePresenter).clickSetLocalRing((RingResItem) mData, mPos, this);
        } else if (v == mPlayRlyt) {
            mPagePresenter.clickPlay(mData, mPos, mPlayStatusChange);
        } else if (v == mShareTv) {
            mPagePresenter.clickShare(mData, mPos, null);
        }
    }

    /**
     * Records the stats event with "0" (the error path sends "1"), then sets the ring locally,
     * caches its metadata with the file path and adds the file to the media store. Only items[0]
     * is read, so at least one item is expected.
     */
    @Override
    public void onDownloadComplete(String bizTag, IDownloadItem... items) {
        ((AbstractRingPresenter) mPagePresenter).onRingOptEvent("FT01006", mData, mPos,
                mData.pageNo, StatsRingOptParamsMgr.getSetLrDownloadMap("0")); // 下载完毕 统计

        File destFile = new File(items[0].getDestFileSavePath(), items[0].getDestFileSaveName());
        String destFilePath = destFile.getAbsolutePath();
        ((ChangeRingListPresenter) mPagePresenter).doSetLocalRing((RingResItem) mData, mPos);
        // The cache entry ties the ring's id, usid, title, singer, description and remote url to
        // the local path.
        DownloadRingResCache downloadRingResCache = new DownloadRingResCache();
        DownloadRingCacheInfo downloadRingCacheInfo = new DownloadRingCacheInfo(mData.id,
                mData.usid, mData.title,
                mData.singer, mData.aWordDesc, mData.url,
                destFilePath);
        downloadRingResCache.saveCacheInfo(downloadRingCacheInfo);
        MediaHelper.updateToMediaStore(mContext, new String[]{destFilePath});
    }

    /**
     * Acts only when mData is a RingResItem. The button and bar are reset only if the tag names
     * this row's ring, so a row now showing another ring is left alone; the toast and failure
     * stats event fire whatever the tag.
     */
    @Override
    public void onDownloadError(String bizTag, int errNo, IDownloadItem... items) {
        if (mData != null && mData instanceof RingResItem) {
            String downloadId = ((RingResItem) mData).getId();

            if (TextUtils.equals(bizTag, downloadId)) {
                setDownloadText();
                mDownloadPb.setVisibility(View.INVISIBLE);
            }
            // Error code -2 picks the network-exception retry message; every other code gets the
            // generic download-failed message.
            int toastResId = (errNo == -2) ? com.iflytek.kuyin.bizringbase.R.string.lib_view_network_exception_retry_later
                    : com.iflytek.kuyin.bizringbase.R.string.biz_rb_download_failed;
            Toast.makeText(mContext, toastResId, Toast.LENGTH_SHORT).show();
            ((AbstractRingPresenter) mPagePresenter).onRingOptEvent("FT01006",
                    mData, mPos, mData.pageNo,
                    StatsRingOptParamsMgr.getSetLrDownloadMap("1"));
        }
    }

    @Override
    public void onDownloadProgress(String bizTag, long loaded, long total, long speed,
                                   IDownloadItem... items) {
        // A tag that differs from the bound ring's id belongs to another ring, so this row shows
        // its idle button instead of progress.
        if (TextUtils.equals(bizTag, mData.getId())) {
            mDownloadPb.setVisibility(View.VISIBLE);
            mDownloadPb.bringToFront();
            mDownloadTv.setText("");
            int percent;
            // Forcing a non-positive total to 1 keeps the division below from dividing by zero.
            if (total <= 0) {
                total = 1;
            }
            // Multiplying before dividing in long arithmetic keeps small fractions: loaded 300 of
            // total 1000 with max 100 gives 30000 / 1000 = 30, where dividing first would give 0.
            percent = (int) (loaded * mDownloadPb.getMax() / total);
            mDownloadPb.setProgress(percent);
        } else {
            mDownloadPb.setVisibility(View.INVISIBLE);
            setDownloadText();
            mDownloadView.setClickable(true);
        }
    }

    /**
     * data must be a RingResItem or the cast throws. RingItemHelper draws the shared item info
     * first, then this list overrides it: the MV icon, MV link and share button are hidden, and
     * mFireTv is hidden last, after whatever the helper set.
     */
    @Override
    public void refreshView(Object data, int pos, int pageNo) {
        mData = (RingResItem) data;
        mPos = pos;
        final RingResItem ringResItem = (RingResItem) mData;

        RingItemHelper.disPlayItemInfo(ringResItem, mTitleTv, mDescTv, mDurationTv, mHotIv, mNewIv, mHqIv, mRelativeMvIv,
                mCrIv, mFireTv, false, null);
        mRelativeMvIv.setVisibility(View.INVISIBLE);
        mLinkMvTv.setVisibility(View.GONE);
        mShareTv.setVisibility(View.GONE);

        if (mData.visible == 1) {
            mVisibleIV.setVisibility(View.VISIBLE);
        } else {
            mVisibleIV.setVisibility(View.GONE);
        }

        // Expanded rows show the action menu and play control instead of the duration/MV line;
        // both branches reset and hide the download bar so a recycled row does not start with a
        // leftover bar.
        if (mData.mExpandStatus) {
            mDownloadPb.setProgress(0);
            mDownloadPb.setVisibility(View.INVISIBLE);

            mRingMenuView.setVisibility(View.VISIBLE);
            mMenuDividerView.setVisibility(View.GONE);
            mMenuAuthorRlyt.setVisibility(View.VISIBLE);
            mBottomLineView.setVisibility(View.VISIBLE);

            mDurMvLLyt.setVisibility(View.GONE);
            mPlayRlyt.setVisibility(View.VISIBLE);
            // Mode 1 uses the set-CR button and hides the download view; every other mode hides
            // the CR button and labels the download button through setDownloadText.
            if (mSetMode == 1) {
                mSetLocalView.setVisibility(View.GONE);
                mDownloadView.setVisibility(View.GONE);
                mShowMoreView.setVisibility(View.GONE);
                RingItemHelper.displayCrBtnInfo(ringResItem, mSetCRView);
            } else {
                mSetCRView.setVisibility(View.GONE);
                mSetLocalView.setVisibility(View.GONE);
                mShowMoreView.setVisibility(View.GONE);
                setDownloadText();
            }

            RingItemHelper.displayPlayStatus(ringResItem, mPlayPb, mPlayIv,
                    mPlayLoadingPb, mPlayLoadingPb1, null);
        } else {
            mDownloadPb.setProgress(0);
            mDownloadPb.setVisibility(View.INVISIBLE);

            mRingMenuView.setVisibility(View.GONE);
            mMenuDividerView.setVisibility(View.VISIBLE);
            mMenuAuthorRlyt.setVisibility(View.GONE);
            mBottomLineView.setVisibility(View.GONE);

            mDurMvLLyt.setVisibility(View.VISIBLE);
            mPlayRlyt.setVisibility(View.GONE);


            mPlayPb.setVisibility(View.GONE);
        }
        mFireTv.setVisibility(View.GONE);
    }

    /**
     * When the ring can be downloaded or set locally, the label goes through setChargeTag and the
     * button is unselected; otherwise a gray icon, the plain label and the selected state are
     * used, so no charge tag appears. Mode 1 and unknown modes change nothing.
     */
    private void setDownloadText() {
        if (mSetMode == 2 || mSetMode == 6) {
            if (mData.canDownloadOrSetLocal) {
                setChargeTag(mContext.getResources().getString(R.string.biz_rb_opt_setphone));
                mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_opt_set_local, 0, 0);
                mDownloadTv.setSelected(false);
            } else {
                mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_opt_set_local_gray, 0, 0);
                mDownloadTv.setSelected(true);
                mDownloadTv.setText(R.string.biz_rb_opt_setphone);
            }
        } else if (mSetMode == 3) {
            if (mData.canDownloadOrSetLocal) {
                setChargeTag(mContext.getString(R.string.biz_rb_opt_setsms));
                mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_ring_changering_sms, 0, 0);
                mDownloadTv.setSelected(false);
            } else {
                mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_ring_changering_sms_gray, 0, 0);
                mDownloadTv.setSelected(true);
                mDownloadTv.setText(R.string.biz_rb_opt_setsms);
            }
        } else if (mSetMode == 4) {
            if (mData.canDownloadOrSetLocal) {
                setChargeTag(mContext.getString(R.string.biz_rb_opt_setalarm));
                mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_ring_changering_alarm, 0, 0);
                mDownloadTv.setSelected(false);
            } else {
                mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_ring_changering_alarm_gray, 0, 0);
                mDownloadTv.setSelected(true);
                mDownloadTv.setText(R.string.biz_rb_opt_setalarm);
            }
        } else if (mSetMode == 5) {
            if (mData.canDownloadOrSetLocal) {
                setChargeTag(mContext.getString(R.string.biz_rb_opt_setnoti));
                mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_ring_changering_noti, 0, 0);
                mDownloadTv.setSelected(false);
            } else {
                mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_ring_changering_noti_gray, 0, 0);
                mDownloadTv.setSelected(true);
                mDownloadTv.setText(R.string.biz_rb_opt_setnoti);
            }
        }
    }

    /**
     * The charge marker is added only when AppConfig.isKuYin() is true, the ring needs a charge
     * and the user is not a charge-ring VIP. A charged ring gets "已购", any other gets "¥", and the
     * ImageSpan covers just those appended characters: for a 4-character label it spans 4–6 or
     * 4–5.
     */
    private void setChargeTag(String text) {
        if (AppConfig.isKuYin() && mData.needCharge() && !UserBizInfo.getInstance().isChargeRingVip()) {
            if (RingChargeStatusMergeManager.getInstance().isCharged(mData.id)) {
                SpannableString s = new SpannableString(text + "已购");
                ImageSpan span = new ImageSpan(RingItemHelper.getRingChargedTag(mContext), ImageSpan.ALIGN_BASELINE);
                s.setSpan(span, text.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDownloadTv.setText(s);
            } else {
                SpannableString s = new SpannableString(text + "¥");
                ImageSpan span = new ImageSpan(RingItemHelper.getRingNeedChargeTag(mContext), ImageSpan.ALIGN_BASELINE);
                s.setSpan(span, text.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDownloadTv.setText(s);
            }
        } else {
            mDownloadTv.setText(text);
        }
    }
}

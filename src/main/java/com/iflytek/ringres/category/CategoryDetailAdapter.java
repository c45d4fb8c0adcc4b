/*
 * Shows a screen of category rings that mixes ring rows with ad rows from several ad providers in
 * one RecyclerView. onCreateViewHolder and onBindViewHolder branch on the view type. Ad entries
 * report their own type, and ring rows use type 1. Playback callbacks arrive with positions in the
 * presenter's ring-only list, so each one is first converted to an adapter position by looking the
 * ring up in mItems. Only the row set through setCurPlayPosition receives play state and progress.
 */
package com.iflytek.ringres.category;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.ringres.R;
import com.iflytek.ringres.homepage.HomePageTabItem;
import com.iflytek.ringres.ranktop.RingRankTopDetailPresenter;
import com.iflytek.ringres.thirdad.AdMobAdViewHolder;
import com.iflytek.ringres.thirdad.AppicAdViewHolder;
import com.iflytek.ringres.thirdad.BaiDuAdViewHolder;
import com.iflytek.ringres.thirdad.IflytekAdViewHolder;
import com.iflytek.ringres.thirdad.QiHuAdViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 资源列表页通用的Adapter
 */
public class CategoryDetailAdapter extends BaseListAdapter<RingRankTopDetailPresenter> implements
        IPlayStatusChange {

    /**
     * Ring position of the row that may show play state and progress. This is an index in the
     * presenter's ring list, not an adapter position. It stays 0 until setCurPlayPosition is
     * called.
     */
    private int mCurPlayPosition;

    private XRecyclerView mRecyclerView;
    private Activity mActivity;
    private boolean mShowIndex;

    public CategoryDetailAdapter(List<?> items, Context context, Activity activity,
            RingRankTopDetailPresenter pagePresenter, XRecyclerView xRecyclerView, boolean showIndex) {
        super(context, items, pagePresenter);
        mRecyclerView = xRecyclerView;
        this.mActivity = activity;
        mShowIndex = showIndex;
    }

    /**
     * Type 1 builds a ring row: a HomePageTabItem with the indexed layout when mShowIndex is set,
     * otherwise a plain RingItem. Types 9001 to 9005 each build their matching ad holder, all with
     * the same tag string. Any other type returns null, so getItemViewType must only produce these
     * values.
     */
    @Override
    public RecyclerView.u onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 1) {
            RingItem ringItem;
            if (mShowIndex) {
                ringItem = new HomePageTabItem(View.inflate(mContext, R.layout.biz_rb_item_ring,
                null), this);
            } else {
                ringItem = new RingItem(View.inflate(mContext,
                        R.layout.biz_rb_item_ring2,
                        null), this);
            }

            ringItem.setPresenter(mPagePresenter);
            return ringItem;
        } else if (i == 9002) {
            return new QiHuAdViewHolder(mActivity,
                    View.inflate(mContext, R.layout.biz_ring_layout_ringlist_qihu_ad, null),
                    "0203");
        } else if (i == 9001) {
            return new BaiDuAdViewHolder(mActivity,
                    View.inflate(mContext, R.layout.biz_ring_layout_ringlist_baidu_ad, null),
                    "0203");
        } else if (i == 9003) {
            return new AppicAdViewHolder(
                    View.inflate(mContext, AppicAdViewHolder.LAYOUT_ID, null),
                    "0203");
        } else if (i == 9004) {
            return new IflytekAdViewHolder(mActivity,
                    View.inflate(mContext, IflytekAdViewHolder.LAYOUT_ID, null),
                    "0203");
        } else if (i == 9005) {
            return new AdMobAdViewHolder(
                    (UnifiedNativeAdView) View.inflate(mContext, AdMobAdViewHolder.LAYOUT_ID, null),
                    "0203");
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.u viewHolder,
            int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {
            RingResItem item = (RingResItem) mItems.get(position);
            // The row is told its index among rings only, with ads skipped. With items [ringA, ad,
            // ringB], ringB binds at adapter position 2 but ring position 1. The index stays 0
            // when the presenter list is empty, and indexOf gives -1 if the item is not in it.
            int ringPosition = 0;
            if (ListUtils.isNotEmpty(mPagePresenter.getRingResItems())) {
                ringPosition = mPagePresenter.getRingResItems().indexOf(item);
            }
            ((RingItem) viewHolder).refreshView(item, ringPosition, getItemCount());
        } else if (itemViewType == 9001) {
            ((BaiDuAdViewHolder) viewHolder).bindView((IAdAbleData) mItems.get(position));
        } else if (itemViewType == 9002) {
            ((QiHuAdViewHolder) viewHolder).bindView((IAdAbleData) mItems.get(position));
        } else if (itemViewType == 9003) {
            ((AppicAdViewHolder) viewHolder).bindView((IAdAbleData) mItems.get(position));
        } else if (itemViewType == 9004) {
            ((IflytekAdViewHolder) viewHolder).bindView((IAdAbleData) mItems.get(position));
        } else if (itemViewType == 9005) {
            ((AdMobAdViewHolder) viewHolder).bindView((IAdAbleData) mItems.get(position));
        }
    }

    /**
     * Ad entries carry their own view type from getType. Every other item falls back to the base
     * class type, and onCreateViewHolder builds ring rows only for type 1.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = ListUtils.getItem(mItems, position);
        if (obj != null && obj instanceof IAdAbleData) {
            return ((IAdAbleData) obj).getType();
        }

        return super.getItemViewType(position);
    }

    public void setCurPlayPosition(int position) {
        mCurPlayPosition = position;
    }

    /**
     * The position here is a ring position. Events for any row other than mCurPlayPosition are
     * dropped, and nothing happens when that row has no laid-out holder.
     */
    @Override
    public void updatePlayState(int position, PlayState status) {
        if (position != mCurPlayPosition) {
            return;
        }

        RingItem ringItem = getRingViewHolder(position);
        if (ringItem != null) {
            ringItem.setPlayStatus(status);
        }
    }

    /**
     * Uses the same filtering and holder lookup as updatePlayState, applied to progress.
     */
    @Override
    public void updatePlayProgress(int position, int progress) {
        if (position != mCurPlayPosition) {
            return;
        }

        RingItem ringItem = getRingViewHolder(position);
        if (ringItem != null) {
            ringItem.setPlayProgress(progress);
        }
    }

    /**
     * Maps the ring position to an adapter position, then asks the recycler view for the holder
     * laid out there. Returns null if the ring is unknown, no holder is laid out at that position,
     * or the holder is not a ring row.
     */
    private RingItem getRingViewHolder(int ringPosition) {
        int itemPosition = getRingAtAdapterPosition(ringPosition);
        if (itemPosition >= 0) {
            RecyclerView.u viewHolder = mRecyclerView.findViewHolderForLayoutPosition(itemPosition);
            if (viewHolder != null && viewHolder instanceof RingItem) {
                return (RingItem) viewHolder;
            }
        }
        return null;
    }

    /**
     * Returns -1 when ringPos is outside the presenter's list, the entry is null, or the entry is
     * not in mItems. Example: presenter rings [A, B] and items [A, ad, B] map ring 1 to adapter
     * position 2.
     */
    public int getRingAtAdapterPosition(int ringPos) {
        if (ListUtils.isIndexValid(mPagePresenter.getRingResItems(), ringPos)) {
            Object obj = mPagePresenter.getRingResItems().get(ringPos);
            if (obj != null) {
                return mItems.indexOf(obj);
            }
        }
        return -1;
    }

    /**
     * Redraws one row addressed by ring position. Unknown or out-of-range rings are ignored.
     */
    public void notifyItemChangedByRingPos(int ringPos) {
        int itemPos = getRingAtAdapterPosition(ringPos);
        if (itemPos >= 0) {
            this.notifyItemChanged(itemPos);
        }
    }

    /**
     * Does exactly what notifyItemChangedByRingPos does: the ring position is converted first, and
     * -1 results are skipped.
     */
    @Override
    public void refreshPlayItem(int position) {
        int itemPos = getRingAtAdapterPosition(position);
        if (itemPos >= 0) {
            this.notifyItemChanged(itemPos);
        }
    }
}

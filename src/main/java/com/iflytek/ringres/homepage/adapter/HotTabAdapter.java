/*
 * Feeds a RecyclerView with a mixed list of IAdAbleData rows, where each row's getType() picks the
 * holder: ring items, album pairs, word chips, user triples, two link-style ColRes rows and three
 * external ad holders. Two index spaces meet here. Adapter positions index the mixed list, while
 * ring positions index the presenter's separate ring list, and getRingAtAdapterPosition maps the
 * second to the first by object lookup. Ring-row taps store the tapped ring position in
 * mCurPlayPosition and hand the adapter itself to the presenter as play and download listener.
 * Later callbacks update only the row whose ring position matches that field, fetching its holder
 * from the fragment.
 */
package com.iflytek.ringres.homepage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.AnimationHelper;
import com.iflytek.lib.utility.ColorUtil;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.MediaHelper;
import com.iflytek.ringres.R;
import com.iflytek.ringres.homepage.HotTabFragment;
import com.iflytek.ringres.homepage.HotTabPresenter;
import com.iflytek.ringres.recommend.adapter.RecommendAlbumViewHolder;
import com.iflytek.ringres.recommend.adapter.RecommendFullAdHolder;
import com.iflytek.ringres.recommend.adapter.RecommendRingItemViewHolder;
import com.iflytek.ringres.recommend.adapter.RecommendThinAdHolder;
import com.iflytek.ringres.recommend.adapter.RecommendUserViewHolder;
import com.iflytek.ringres.recommend.adapter.RecommendWordViewHolder;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;
import com.iflytek.ringres.recommend.request.QueryRecmWordResult;
import com.iflytek.ringres.thirdad.AdMobAdViewHolder;
import com.iflytek.ringres.thirdad.BaiDuAdViewHolder;
import com.iflytek.ringres.thirdad.QiHuAdViewHolder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class HotTabAdapter extends RecyclerView.Adapter implements IPlayStatusChange, OnDownloadListener {
    /**
     * Eight start/end gradient color pairs for the word chips. Chip i is painted with pair i, so
     * bindRecommendWord never colors more than eight chips.
     */
    private static final int[][] WORD_BG_COLORS = {
            {ColorUtil.parseColor("#fb2c75"), ColorUtil.parseColor("#ff8e97")},
            {ColorUtil.parseColor("#a38cff"), ColorUtil.parseColor("#c39fff")},
            {ColorUtil.parseColor("#38c0f6"), ColorUtil.parseColor("#04eeef")},
            {ColorUtil.parseColor("#0ce691"), ColorUtil.parseColor("#73eeb9")},
            {ColorUtil.parseColor("#3bda51"), ColorUtil.parseColor("#76edb3")},
            {ColorUtil.parseColor("#ffe358"), ColorUtil.parseColor("#f58d4b")},
            {ColorUtil.parseColor("#b6a6fe"), ColorUtil.parseColor("#7c65f4")},
            {ColorUtil.parseColor("#fea794"), ColorUtil.parseColor("#f5446e")},};

    private Context mContext;
    /**
     * The mixed row list that adapter positions index into. It starts as the presenter's list, and
     * replaceData either adopts a new list or refills this one in place.
     */
    private List<IAdAbleData> mRecommendDatas;
    private HotTabPresenter mPresenter;
    /**
     * A ring position (an index in the presenter's ring list, not an adapter position) of the ring
     * last acted on. The play-state, progress and download callbacks drop every event for any
     * other ring.
     */
    private int mCurPlayPosition;
    private int mHasDownloadColor;
    private int mUnDownloadColor;
    private HotTabFragment mFragment;
    /**
     * Album image target size in pixels, used for the resized image load in bindRecommendAlbum.
     */
    private int mAlbumHeight;
    private int mAlbumWidth;

    public HotTabAdapter(Context context, HotTabPresenter presenter, HotTabFragment fragment) {
        mContext = context;
        mPresenter = presenter;
        mFragment = fragment;
        mRecommendDatas = mPresenter.getIRecommendDatas();
        // Download button text colors, read once here and applied by showDownloadState for the
        // downloaded and not-downloaded states.
        mHasDownloadColor = mContext.getResources().getColor(R.color.biz_rb_text_color_downloaded);
        mUnDownloadColor = mContext.getResources().getColor(R.color.biz_rb_text_size_light);
        mAlbumHeight = DisplayUtil.dip2px(30.0F, context);
        // Two album images share one row, so each gets the screen width minus 28dp, halved. On a
        // 1080px-wide screen at 3x density this is (1080 - 84) / 2 = 498px wide, against a height
        // of 30dp = 90px.
        mAlbumWidth = (AppConfig.SCREEN_WIDTH - DisplayUtil.dip2px(28.0F, context)) / 2;
    }


    /**
     * 数据填充
     *
     * @param data
     */
    public void replaceData(List<IAdAbleData> data) {
        // When no list is held yet, the incoming list is adopted as is. The reference check
        // matters because clearing the held list and then copying from that same object would
        // leave it empty. Null or empty data after an earlier list leaves the held list cleared.
        if (mRecommendDatas == null) {
            // 属于创建之初，直接赋值
            mRecommendDatas = data;
        } else if (mRecommendDatas != data) {
            // 属于update,则清空重新赋值
            mRecommendDatas.clear();
            if(ListUtils.isNotEmpty(data)){
                mRecommendDatas.addAll(data);
            }
        }
    }

    public void refreshUser(int position){
        // If the presenter returns the very list object already held, replaceData does nothing,
        // and only the single-row refresh below has an effect.
        replaceData(mPresenter.getIRecommendDatas());
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(mRecommendDatas);
    }

    @Override
    public int getItemViewType(int position) {
        if (ListUtils.isIndexValid(mRecommendDatas, position)) {
            // The row's own getType() drives both holder creation and binding, so every row object
            // must report a type that both branch chains handle.
            return mRecommendDatas.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type that getItemViewType can return needs a branch here, because any other value
        // returns null. Layouts are inflated without a parent.
        if (viewType == 1) {
            RecommendRingItemViewHolder itemViewHolder = new RecommendRingItemViewHolder(
                    View.inflate(mContext, R.layout.biz_rb_item_ring, null));
            // Ring rows display their rank badge, which showIndex fills during binding.
            itemViewHolder.setShowIndex(true);
            return itemViewHolder;
        } else if (viewType == 2) {
            return new RecommendAlbumViewHolder(View.inflate(mContext, R.layout.biz_ring_item_album, null));
        } else if (viewType == 4) {
            return new RecommendUserViewHolder(View.inflate(mContext, R.layout.core_biz_recm_user_layout, null));
        } else if (viewType == 3) {
            return new RecommendWordViewHolder(View.inflate(mContext, R.layout.core_biz_item_recom_word, null));
        }else if(viewType == 5){
            return new RecommendThinAdHolder(View.inflate(mContext, R.layout.biz_ring_item_thin_ad, null));
        }else if(viewType == 6){
            return new RecommendFullAdHolder(View.inflate(mContext, R.layout.biz_ring_item_full_ad, null));
        }else if(viewType==9001){
            // The external ad holders all receive the same fixed string argument, and the first
            // two also get the fragment's activity. For type 9005 the inflated layout root must be
            // a UnifiedNativeAdView, or the cast throws.
            return new BaiDuAdViewHolder(mFragment.getActivity(),View.inflate(mContext, BaiDuAdViewHolder.LAYOUT_ID,null),"0201");
        }else if(viewType==9002){
            return new QiHuAdViewHolder(mFragment.getActivity(),View.inflate(mContext, QiHuAdViewHolder.LAYOUT_ID,null),"0201");
        }else if(viewType==9005){
            return new AdMobAdViewHolder((UnifiedNativeAdView) View.inflate(mContext, AdMobAdViewHolder.LAYOUT_ID,null),"0201");
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is read again from the row rather than from the holder, so the casts below hold
        // only while the holder at this position was created for the same row type.
        int viewType = getItemViewType(position);

        // A non-ring row at the top of the list triggers the fragment's onlyShowDiyTips each time
        // position 0 is bound.
        if(position == 0 && viewType != 1){
            mFragment.onlyShowDiyTips();
        }

        if (1 == viewType) {
            bindRingList((RecommendRingItemViewHolder) holder, position);
        } else if (2 == viewType) {
            bindRecommendAlbum((RecommendAlbumViewHolder) holder, position);
        } else if (3 == viewType) {
            bindRecommendWord((RecommendWordViewHolder) holder, position);
        } else if (4 == viewType) {
            bindRecommendUser((RecommendUserViewHolder) holder, position);
        }else if(5 == viewType){
            // Types 5 and 6 both expect a ColRes row. A tap forwards the row and its adapter
            // position to the presenter's link handler.
            final ColRes colRes = (ColRes) mRecommendDatas.get(position);
            ((RecommendThinAdHolder) holder).bindView(colRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.onClickLink(colRes,position);
                }
            });
        }else if(6 == viewType){
            final ColRes colRes = (ColRes) mRecommendDatas.get(position);
            ((RecommendFullAdHolder) holder).bindView(colRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.onClickLink(colRes,position);
                }
            });
        }else if(9001==viewType){
            ((BaiDuAdViewHolder) holder).bindView(mRecommendDatas.get(position));
        }else if(9002==viewType){
            ((QiHuAdViewHolder) holder).bindView(mRecommendDatas.get(position));
        }else if(9005==viewType){
            ((AdMobAdViewHolder) holder).bindView(mRecommendDatas.get(position));
        }
    }

    private void bindRingList(final RecommendRingItemViewHolder holder, final int position) {
        // Type 1 rows must be RingResItem instances. A null row returns before any view or
        // listener is set.
        final RingResItem ringResItem = (RingResItem) mRecommendDatas.get(position);
        if (ringResItem == null) {
            return;
        }
        showIndex(holder, position);
        // The download, label, row, play, more and set-local taps all convert the row to its ring
        // position first. They use indexOf on the presenter's ring list, fall back to 0 when that
        // list is empty, and store the result in mCurPlayPosition. The adapter passed as listener
        // needs that field to find this row again when progress and completion events arrive.
        holder.mDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ListUtils.isNotEmpty(mPresenter.getRingResItems())){
                    mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                }else {
                    mCurPlayPosition = 0;
                }

                mPresenter.clickDownloadRing(ringResItem, mCurPlayPosition, HotTabAdapter.this);
            }
        });

        // The label repeats the download button's handler, so either view starts the same
        // download.
        holder.mDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ListUtils.isNotEmpty(mPresenter.getRingResItems())){
                    mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                }else {
                    mCurPlayPosition = 0;
                }

                mPresenter.clickDownloadRing(ringResItem, mCurPlayPosition, HotTabAdapter.this);
            }
        });

        // Both MV views call the same presenter method and differ only in the third argument: "0"
        // for the image and "1" for the text.
        holder.mRelativeMvIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.clickRingLinkMv(ringResItem, position, "0");
            }
        });
        holder.mLinkMvTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.clickRingLinkMv(ringResItem, position, "1");
            }
        });
        // Tapping the row body goes through clickViewItem, with the same ring-position bookkeeping
        // as the play button.
        holder.mRingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ListUtils.isNotEmpty(mPresenter.getRingResItems())){
                    mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                }else {
                    mCurPlayPosition = 0;
                }

                mPresenter.clickViewItem(ringResItem, mCurPlayPosition, HotTabAdapter.this);
            }
        });

        holder.mPlayRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ListUtils.isNotEmpty(mPresenter.getRingResItems())){
                    mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                }else {
                    mCurPlayPosition = 0;
                }

                mPresenter.clickPlay(ringResItem, mCurPlayPosition, HotTabAdapter.this);
            }
        });

        holder.mShowMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ListUtils.isNotEmpty(mPresenter.getRingResItems())){
                    mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                }else {
                    mCurPlayPosition = 0;
                }

                // clickMore receives the ring position and a constant 1 as its last argument.
                mPresenter.clickMore(ringResItem, mCurPlayPosition, 1);
            }
        });

        holder.mSetLocalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ListUtils.isNotEmpty(mPresenter.getRingResItems())){
                    mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                }else {
                    mCurPlayPosition = 0;
                }
                // After the set-ring dialog is dismissed, the download button is redrawn from
                // hasDownloaded(), so the row reflects whatever download state the item holds at
                // that moment.
                mPresenter.clickSetLocalRing(ringResItem, mCurPlayPosition, new AbstractRingPresenter.onSetDlgDismissListener() {
                    @Override
                    public void onSetDlgDismiss() {
                        showDownloadState(ringResItem.hasDownloaded(), holder);
                    }
                });
            }
        });

        holder.mSetCRView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The set-CR, share, author and follow taps pass the adapter position captured at
                // bind time, not a ring position. They also leave mCurPlayPosition unchanged.
                mPresenter.clickSetCr(ringResItem, position);
            }
        });
        holder.mShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickShare(ringResItem, position, null);
            }
        });

        // A single listener instance is shared by all five author views, so any of them opens the
        // same author action.
        View.OnClickListener authorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickAuthor(ringResItem, position);
            }
        };
        holder.mAuthorImg.setOnClickListener(authorClickListener);
        holder.mAuthorNameTv.setOnClickListener(authorClickListener);
        holder.mAuthorInfoTv.setOnClickListener(authorClickListener);
        holder.mAuthortagIv.setOnClickListener(authorClickListener);
        holder.mAuthorCrownIV.setOnClickListener(authorClickListener);
        holder.mFollowUserIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.clickFollowAuthor(ringResItem, position, holder);
            }
        });
    }

    /**
     * Ranks come from the item's place in the presenter's ring list, not from the adapter
     * position, so ads and other rows placed between rings do not shift the numbers.
     */
    private void showIndex(RecommendRingItemViewHolder holder, int position) {
        // The index stays 0 when the presenter's ring list is empty, which selects the first cup
        // image.
        int index = 0;
        if (holder == null) {
            return;
        }
        RingResItem item = (RingResItem) mRecommendDatas.get(position);
        if (item == null) {
            return;
        }
        if(ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
            index = mPresenter.getRingResItems().indexOf(item);
        }
        holder.mIndexFlyt.setVisibility(View.VISIBLE);
        // Ring positions 0, 1 and 2 show cup images, and later ones show a two-digit text rank
        // instead. For example, ring position 3 shows "04" and 9 shows "10". Ring position 120
        // shows "121", because the "00" pattern only sets a minimum width.
        switch (index) {
            case 0: {
                holder.mIndexIv.setVisibility(View.VISIBLE);
                holder.mIndexTv.setVisibility(View.INVISIBLE);
                holder.mIndexIv.setImageResource(R.mipmap.lib_view_cup_no_1);
                break;
            }
            case 1: {
                holder.mIndexIv.setVisibility(View.VISIBLE);
                holder.mIndexTv.setVisibility(View.INVISIBLE);
                holder.mIndexIv.setImageResource(R.mipmap.lib_view_cup_no_2);
                break;
            }
            case 2: {
                holder.mIndexIv.setVisibility(View.VISIBLE);
                holder.mIndexTv.setVisibility(View.INVISIBLE);
                holder.mIndexIv.setImageResource(R.mipmap.lib_view_cup_no_3);
                break;
            }
            default: {
                holder.mIndexIv.setVisibility(View.INVISIBLE);
                holder.mIndexTv.setVisibility(View.VISIBLE);
                holder.mIndexTv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
                DecimalFormat df = new DecimalFormat("00");//两位序号，如04、05……
                holder.mIndexTv.setText(df.format(index + 1));
                break;
            }
        }
    }

    /**
     * Maps a player state onto three views: the play/pause icon, the loading spinner and the
     * progress bar. OPENING shows only the spinner. PLAYING and PREPARE show the pause icon and
     * the bar. PAUSED shows the start icon but keeps the bar, so the progress reached stays
     * visible. Any other state shows the start icon and hides the bar. A null holder from
     * getRingViewHolder is ignored.
     */
    private void setPlayStatus(PlayState state, RecommendRingItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (state == PlayState.OPENING) {
            holder.mPlayIv.setVisibility(View.GONE);
            holder.mPlayLoadingPb.setVisibility(View.VISIBLE);
            holder.mPlayPb.setVisibility(View.GONE);
        } else {
            holder.mPlayIv.setVisibility(View.VISIBLE);
            holder.mPlayLoadingPb.setVisibility(View.GONE);
            if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
                holder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_pause);
                holder.mPlayPb.setVisibility(View.VISIBLE);
            } else {
                if (state == PlayState.PAUSED) {
                    holder.mPlayPb.setVisibility(View.VISIBLE);
                } else {
                    holder.mPlayPb.setVisibility(View.GONE);
                }
                holder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start );
            }
        }
    }

    public void setCurPlayPosition(int pos) {
        // Sets the ring position that updatePlayState, updatePlayProgress and the three download
        // callbacks compare against.
        mCurPlayPosition = pos;
    }

    private void bindRecommendAlbum(RecommendAlbumViewHolder holder, final int position) {
        ColRes data = (ColRes) mRecommendDatas.get(position);
        // Type 2 rows need at least two columns and only the first two are shown. With fewer, the
        // row returns unbound.
        if (data == null || ListUtils.size(data.cols) < 2) {
            return;
        }

        for (int subIndex = 0; subIndex < 2; subIndex++) {
            // When mAlbumWidth is 28dp or less of screen width (zero or negative), the image is
            // loaded without the resize request.
            if(mAlbumWidth>0){
                FrescoHelper.loadResizeImage(holder.bgSdvs[subIndex], data.cols.get(subIndex).simg, mAlbumWidth, mAlbumHeight);
            }else {
                FrescoHelper.loadImage(holder.bgSdvs[subIndex], data.cols.get(subIndex).simg);
            }
            final int finalSubIndex = subIndex;
            holder.containerViews[subIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap reports the adapter position plus which of the two albums was
                    // chosen, 0 or 1.
                    mPresenter.onClickGotoAlbumDetail(position, finalSubIndex);
                }
            });
        }
    }

    private void bindRecommendWord(RecommendWordViewHolder holder, final int position) {

        final QueryRecmWordResult data = (QueryRecmWordResult) mRecommendDatas.get(position);
        // Word rows need at least four words. Four to seven words hide the second line, and eight
        // or more show it.
        if (data == null || ListUtils.size(data.words) < 4) {
            return;
        }

        int sumSize = ListUtils.size(data.words);
        if (sumSize >= 4 && sumSize < 8) {
            holder.secondLineView.setVisibility(View.GONE);
        } else if (sumSize >= 8) {
            holder.secondLineView.setVisibility(View.VISIBLE);
        }
        // The number of chips bound is the smallest of the word count, the color pairs (8) and the
        // chip views. For example, 6 words with 8 chip views binds chips 0 to 5, with colors 0 to
        // 5.
        for (int subIndex = 0; subIndex < Math.min(sumSize, Math.min(WORD_BG_COLORS.length, holder.wordTVs.length)); subIndex++) {
            holder.wordTVs[subIndex].setText(data.words.get(subIndex).w);// 搜索词
            GradientDrawable drawable = null;
            // The background drawable is cached on the chip view under a tag id, so it is created
            // once per view and only recolored on later binds.
            Object tagObj = holder.wordTVs[subIndex].getTag(R.id.biz_ring_recom_word_tag);
            if (tagObj != null && tagObj instanceof GradientDrawable) {
                drawable = (GradientDrawable) tagObj;
            } else {
                drawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.lib_view_recom_word_bg);
                holder.wordTVs[subIndex].setTag(R.id.biz_ring_recom_word_tag, drawable);
            }
            // mutate() gives this drawable its own state, so changing its colors does not alter
            // other drawables loaded from the same resource.
            drawable.mutate();
            // setColors exists only from API 16, so older devices get a flat fill using the pair's
            // first color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                drawable.setColors(WORD_BG_COLORS[subIndex]);// 渐变颜色
            } else {
                drawable.setColor(WORD_BG_COLORS[subIndex][0]);// 颜色
            }
            holder.wordTVs[subIndex].setBackgroundDrawable(drawable);

            final int finalSubIndex = subIndex;
            holder.wordTVs[subIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onClickWord(position, finalSubIndex);
                }
            });
        }
    }

    private void bindRecommendUser(final RecommendUserViewHolder holder, final int position) {
        final QueryRecmUserResult data = (QueryRecmUserResult) mRecommendDatas.get(position);
        // User rows need at least three users and always show exactly the first three.
        if (data == null || ListUtils.size(data.users) < 3) {
            return;
        }

        for (int subIndex = 0; subIndex < 3; subIndex++) {
            User user = data.users.get(subIndex);
            FrescoHelper.loadImage(holder.userHeaderSdvs[subIndex], user.usrPic);
            holder.userNameTvs[subIndex].setText(user.usrName);
            holder.userSignTvs[subIndex].setText(user.userSign);

            holder.userFollowCbs[subIndex].setImageResource(user.isLiked ? R.mipmap.core_biz_btn_followed_user
                    : R.mipmap.core_biz_btn_follow_user);

            // Crown priority goes super VIP first, then diyvip, then mvvip. A user with none of
            // them gets an INVISIBLE crown, which keeps its layout space.
            if (user.isSuperVip()) {
                holder.userCrownIVs[subIndex].setVisibility(View.VISIBLE);
                holder.userCrownIVs[subIndex].setImageResource(R.mipmap.core_biz_user_icon_super_crown);
            } else if (user.diyvip) {
                holder.userCrownIVs[subIndex].setVisibility(View.VISIBLE);
                holder.userCrownIVs[subIndex].setImageResource(R.mipmap.core_biz_user_icon_ringvip_crown);
            } else if (user.mvvip) {
                holder.userCrownIVs[subIndex].setVisibility(View.VISIBLE);
                holder.userCrownIVs[subIndex].setImageResource(R.mipmap.core_biz_user_icon_mvvip_crown);
            }else {
                holder.userCrownIVs[subIndex].setVisibility(View.INVISIBLE);
            }

            //显示标签
            TagIcon tagIcon = user.getFirstValidTag();
            if (tagIcon != null) {
                holder.userTagTvs[subIndex].setVisibility(View.VISIBLE);
                holder.userTagTvs[subIndex].setText(tagIcon.content);
                // Unlike the word chips, this drawable is cached in the view's plain tag and
                // recolored in place with the tag's background color.
                GradientDrawable gb = (GradientDrawable) holder.userTagTvs[subIndex].getTag();
                if (gb == null) {
                    gb = (GradientDrawable) holder.userTagTvs[subIndex].getResources().getDrawable(
                            com.iflytek.kuyin.bizringbase.R.drawable.lib_view_text_tag_icon_bg);
                    holder.userTagTvs[subIndex].setTag(gb);
                }
                gb.setColor(tagIcon.getBgColorVal());
                holder.userTagTvs[subIndex].setBackground(gb);
            } else {
                holder.userTagTvs[subIndex].setVisibility(View.INVISIBLE);
            }

            final int finalSubIndex = subIndex;
            // Taps report the adapter position and the user's index, 0 to 2. The follow tap also
            // hands over the holder's store view for that index.
            holder.containerViews[subIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onclickGotoUserMainPage(position, finalSubIndex);
                }
            });

            holder.userFollowCbs[subIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onClickFollowUser(position, finalSubIndex, holder.getStoreView(finalSubIndex));
                }
            });
        }
        // The replace control spins its icon before asking the presenter for a different set of
        // users. It is hidden when the row does not allow replacing.
        if (data.showReplace) {
            // 显示更换
            holder.replaceView.setVisibility(View.VISIBLE);
            holder.replaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimationHelper.rotate(holder.replaceIv);
                    mPresenter.onclickReplaceUser(position);
                }
            });
        } else {
            holder.replaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePlayState(int pos, PlayState state) {
        // pos is a ring position. Events for any ring other than mCurPlayPosition are dropped.
        if (pos == mCurPlayPosition) {
            setPlayStatus(state, getRingViewHolder(pos));
        }
    }

    private RecommendRingItemViewHolder getRingViewHolder(int pos) {
        // Maps the ring position to an adapter position, then asks the fragment for the holder at
        // that position. Anything that is not a ring holder, null included, yields null, as does a
        // ring absent from the rows.
        int adapterPos = getRingAtAdapterPosition(pos);
        if (adapterPos >= 0) {
            RecyclerView.ViewHolder holder = mFragment.getChildView(adapterPos);
            if (holder instanceof RecommendRingItemViewHolder) {
                return (RecommendRingItemViewHolder) holder;
            }
        }
        return null;
    }

    @Override
    public void updatePlayProgress(int pos, int progress) {
        // Progress goes straight to the holder's bar without rebinding the row. Nothing happens
        // when the holder cannot be found.
        if (pos == mCurPlayPosition) {
            RecommendRingItemViewHolder holder = getRingViewHolder(pos);
            if (holder != null) {
                holder.mPlayPb.setProgress(progress);
            }
        }
    }

    @Override
    public void refreshPlayItem(int playItem) {
        // playItem is a ring position, converted to the row's adapter position before the refresh.
        notifyItemChanged(getRingAtAdapterPosition(playItem));
    }

    @Override
    public void onDownloadProgress(String sign, long soFar, long total, long speed, IDownloadItem... items) {
        // The sign of a download event is compared with the id of the ring at mCurPlayPosition, so
        // only that ring's row is updated. The range check stops get() from throwing when the
        // field is -1 or the ring list has shrunk.
        if (mCurPlayPosition < 0 || mCurPlayPosition >= ListUtils.size(mPresenter.getRingResItems())) {
            return;
        }
        String ringId = ((RingResItem) mPresenter.getRingResItems().get(mCurPlayPosition)).id;
        if (sign.equals(ringId)) {
            RecommendRingItemViewHolder holder = getRingViewHolder(mCurPlayPosition);
            if (holder != null) {
                // While downloading, the label is cleared and taps on the button are blocked. The
                // bar is brought to the front so it draws over the label.
                holder.mDownloadPb.bringToFront();
                holder.mDownloadPb.setVisibility(View.VISIBLE);
                holder.mDownloadTv.setText("");
                holder.mDownloadView.setClickable(false);
                if (total > 0) {
                    // The multiplication happens in long before dividing. For example, soFar
                    // 512000, total 2048000 and max 100 give 51200000 / 2048000 = 25, whereas
                    // dividing first would stay 0 until the end. The update is skipped while total
                    // is 0 or less.
                    holder.mDownloadPb.setProgress((int) (soFar * holder.mDownloadPb.getMax() / total));
                }
            }
        }
    }

    @Override
    public void onDownloadError(String sign, int errorCode, IDownloadItem... items) {
        if (mCurPlayPosition < 0 || mCurPlayPosition >= ListUtils.size(mPresenter.getRingResItems())) {
            return;
        }
        RingResItem ringResItem = (RingResItem) mPresenter.getRingResItems().get(mCurPlayPosition);
        String ringId = ringResItem.id;
        if (sign.equals(ringId)) {
            RecommendRingItemViewHolder holder = getRingViewHolder(mCurPlayPosition);
            if (holder != null) {
                // Restores the clickable download button. Error code -2 selects the network-retry
                // message, and any other code selects the generic failure message.
                showDownloadState(false, holder);
                Toast.makeText(mContext, ((errorCode == -2) ? R.string.lib_view_network_exception_retry_later : R.string.biz_rb_download_failed),
                        Toast.LENGTH_SHORT).show();

                //统计输出
                mPresenter.onRingOptEvent("FT01011", ringResItem, mCurPlayPosition, ringResItem.pageNo,
                        StatsRingOptParamsMgr.getDownloadResultMap(false));
            }
        }


    }

    @Override
    public void onDownloadComplete(String sign, IDownloadItem... items) {
        if (mCurPlayPosition < 0 || mCurPlayPosition >= ListUtils.size(mPresenter.getRingResItems())) {
            return;
        }

        RingResItem ringResItem = (RingResItem) mPresenter.getRingResItems().get(mCurPlayPosition);
        String ringId = ringResItem.id;
        if (sign.equals(ringId)) {
            RecommendRingItemViewHolder holder = getRingViewHolder(mCurPlayPosition);
            if (holder != null) {
                // The saved path is built from the first download item only, so items must hold at
                // least one entry.
                File savedFile = new File(items[0].getDestFileSavePath(), items[0].getDestFileSaveName());

                String savedFilePath = savedFile.getAbsolutePath();
                // Records the id, usid, title, singer, description, url and local path in the
                // downloaded-ring cache.
                DownloadRingCacheInfo ringCacheInfo = new DownloadRingCacheInfo(ringResItem.id, ringResItem.usid, ringResItem.title,
                        ringResItem.singer, ringResItem.aWordDesc, ringResItem.url, savedFilePath);
                DownloadRingResCache cache = new DownloadRingResCache();
                cache.saveCacheInfo(ringCacheInfo);

                showDownloadState(true, holder);
                Toast.makeText(mContext, R.string.biz_rb_download_success, Toast.LENGTH_SHORT).show();

                // Flags that a new downloaded ring exists, then passes the saved file path to
                // MediaHelper.updateToMediaStore.
                RedPointManager.getInstance().setHasNewDownloadRing();

                MediaHelper.updateToMediaStore(mContext, new String[]{savedFilePath});

                //统计输出
                mPresenter.onRingOptEvent("FT01011", ringResItem, mCurPlayPosition, ringResItem.pageNo,
                        StatsRingOptParamsMgr.getDownloadResultMap(true));
            }
        }
    }

    /**
     * Both states hide the progress bar. The downloaded state swaps the icon, text and color and
     * disables the button, while the other state restores them and re-enables taps. Callers must
     * pass a non-null holder.
     */
    private void showDownloadState(boolean hasDownloaded, RecommendRingItemViewHolder holder) {
        if (hasDownloaded) {
            holder.mDownloadPb.setVisibility(View.INVISIBLE);
            holder.mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_opt_has_download, 0, 0);
            holder.mDownloadTv.setText(R.string.biz_rb_ring_downloaded);
            holder.mDownloadTv.setTextColor(mHasDownloadColor);
            holder.mDownloadView.setClickable(false);
        } else {
            holder.mDownloadPb.setVisibility(View.INVISIBLE);
            holder.mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_opt_download, 0, 0);
            holder.mDownloadTv.setText(R.string.biz_rb_opt_download);
            holder.mDownloadTv.setTextColor(mUnDownloadColor);
            holder.mDownloadView.setClickable(true);
        }
    }

    /**
     * 根据铃声在铃声列表中的位置刷新
     *
     * @param ringPosition
     */
    public void notifyItemChangedByRingPos(int ringPosition) {
        // A ring that is not found among the rows (-1) is skipped rather than refreshed.
        int pos = getRingAtAdapterPosition(ringPosition);
        if (pos >= 0) {
            notifyItemChanged(pos);
        }
    }

    /**
     * 获取铃声在adapter中的位置
     *
     * @param ringPosition
     * @return
     */
    public int getRingAtAdapterPosition(int ringPosition) {
        // The lookup uses indexOf, which relies on the ring item's equals. For example, with rows
        // [ad, ring A, album, ring B] and rings [A, B], ring position 1 maps to adapter position
        // 3. The result is -1 for an invalid ring position, a null item or an item absent from the
        // rows.
        int adapterPosition = -1;
        if (ListUtils.isIndexValid(mPresenter.getRingResItems(), ringPosition)) {
            RingResItem item = (RingResItem) mPresenter.getRingResItems().get(ringPosition);
            if (item != null) {
                adapterPosition = mRecommendDatas.indexOf(item);
            }
        }
        return adapterPosition;
    }
}

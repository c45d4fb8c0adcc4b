/*
 * Shows one randomly picked ring from a cached recommendation result and lets the user play it,
 * like it, set it as a color ring or dismiss the screen, while shaking the phone swaps in another
 * pick. The constructor reads the cached result. createView wires the widgets to one shared click
 * listener, starts the shake detector when there is more than one item, and shows a first pick
 * without playing it. Each accepted shake vibrates and calls showNextRandomRing(true), which stops
 * playback, picks a new index, refreshes text, like icon and cover, then plays. Liking flips the
 * local state at once and sends a background request, and a failure reported under task id 133
 * reverts the flip on the UI handler.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.SelectItem;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.FrescoUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NotificationPlayListener;

import java.util.Random;

/**
 * 个性化推荐彩铃（摇一摇）
 */
public class RecommendColorRingEntity extends BaseBLIViewEntity implements ShakeListener.OnShakeListener, NotificationPlayListener
{

	private TextView			mRemindTV;																//提示文本
	private TextView			mRingNameTV;
	private TextView			mSetColorRingButton;
	private TextView            mNextTimeButton;

	private SimpleDraweeView	mRingCoverIV;
	private ImageView			mCollectIV;
	private PlayButton			mPlayIV;

	private RingResItem			mItem;

	private QueryColumnResResult mResult;
	private Vibrator 			mVibrator;																//震动
	private ShakeListener 		mShakeListener;

	/**
	 * Index into mResult.wks of the ring on screen; -1 before the first pick, so any drawn index
	 * is accepted then.
	 */
	private int					mCurNum					= -1;

	/**
	 * Time in milliseconds of the last accepted shake; starting at 0 lets the first shake always
	 * pass the 350 ms check.
	 */
	private long				mShakeTime				= 0;

	private Bitmap				mTjBgBmp 				= null;												//背景图片


	public RecommendColorRingEntity(Context ctx, Application application, AnimationActivity activity) {
		super(ctx, application, activity);

		// Read only once; createView and the lifecycle methods call mResult.size() without a null
		// check, so a cached result must exist before the view is created.
		mResult = CacheForEverHelper.getRecommendResult();
	}

	@Override
	public void notifySetColorRingAdapter()
	{
		//个性化不需要刷新列表
	}

	@Override
	public CharSequence getTitle()
	{
		return null;
	}

	@Override
	protected View createView()
	{
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.yaoyiyao_layout, null);

		mRemindTV = (TextView) contentView.findViewById(R.id.remindMessage);
		mRingNameTV = (TextView) contentView.findViewById(R.id.ringName);

		mRingCoverIV = (SimpleDraweeView) contentView.findViewById(R.id.ringCoverImage);
		mCollectIV = (ImageView) contentView.findViewById(R.id.collectImage);
		mPlayIV = (PlayButton) contentView.findViewById(R.id.playImage);
		mPlayIV.setPlayStatusIcon(R.drawable.remind_cr_start_play);
		mPlayIV.setPauseBgImg(R.drawable.remind_cr_stop_play);
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.remind_cr_start_play);
		mPlayIV.setContentSize(drawable.getMinimumWidth());
		mPlayIV.setLoadingRes(R.drawable.remind_cr_loading_bg);
		mSetColorRingButton = (TextView) contentView.findViewById(R.id.setRingButton);
		mNextTimeButton = (TextView) contentView.findViewById(R.id.ShowNextTime);

		mCollectIV.setOnClickListener(mOnClickListener);
		mPlayIV.setOnClickListener(mOnClickListener);
		mSetColorRingButton.setOnClickListener(mOnClickListener);
		mNextTimeButton.setOnClickListener(mOnClickListener);

		//震动初始化
		mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(mActivity);
		mShakeListener.setOnShakeListener(this);
		// With a single item every pick lands on the same ring, so shaking is enabled only for two
		// or more; onResume, onPause and onDestroy repeat this size check so start and stop stay
		// paired.
		if (mResult.size() > 1 && mShakeListener != null)
			mShakeListener.start();

		// The first ring is only shown; playback starts automatically only on a shake.
		showNextRandomRing(false);

		mLoc = "摇一摇推荐";
		mLocName = "摇一摇推荐";
		mLocType = NewStat.LOCTYPE_YAOYIYAO;
		analyseUserOptStat(mLoc, "", "", "1", 0, null);

		return contentView;
	}

	/**
	 * Puts the formatted count into the color_ring_remind string, then colours the first
	 * occurrence of that count and the "人设置" text, and shows the ring name below it.
	 */
	private void setRemidMessage(int number, String name)
	{
		int numberC = mContext.getResources().getColor(R.color.recommend_ring_number_color);
		int ringSC = mContext.getResources().getColor(R.color.recommend_ring_set_color);

		String num = SelectItem.formatCount(number);
		String remidS = mContext.getResources().getString(R.string.color_ring_remind);
		remidS = String.format(remidS, num);
		int receiverS = remidS.indexOf(num);
		int useRS = remidS.indexOf("人设置");

		SpannableStringBuilder builder = new SpannableStringBuilder(remidS);
		ForegroundColorSpan nSpan = new ForegroundColorSpan(numberC);
		builder.setSpan(nSpan, receiverS, receiverS + num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ForegroundColorSpan uSpan = new ForegroundColorSpan(ringSC);
		builder.setSpan(uSpan, useRS, useRS + "人设置".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mRemindTV.setText(builder);
		mRingNameTV.setText(name);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mResult.size() > 1 && mShakeListener != null)
			mShakeListener.start();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (mResult.size() > 1)
			mShakeListener.stop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mResult.size() > 1)
			mShakeListener.stop();

		// The bitmap is released and cleared so a repeated onDestroy does not recycle it twice.
		if (mTjBgBmp != null) {
			mTjBgBmp.recycle();
			mTjBgBmp = null;
		}
	}

	private void showNextRandomRing(boolean autoPlay)
	{
		stopPlayer();

		Random rand = new Random();
		int size = mResult.size();
		// nextInt(size) already yields 0 to size-1 and throws on an empty result, so at least one
		// item is required.
		int num = Math.abs(rand.nextInt(size));

		//防止随机到原来的位置
		num = num == mCurNum ? (num + 1) % size : num;
		mCurNum = num;

		mItem = (RingResItem) mResult.wks.get(num);

		setRemidMessage(mItem.mDiyRingCountInt, mItem.getTitle());

		if (mItem.isLike()) {
			mCollectIV.setImageResource(R.drawable.theme_love_btn_select);
		}
		else {
			mCollectIV.setImageResource(R.drawable.theme_love_btn_normal);
		}

		// The cover is loaded from the item's URL after the text and like icon have been
		// refreshed.
		loadRingImg();

		if (mItem != null && autoPlay) {
			play();
		}
	}

	private void loadRingImg()
	{
		if (mItem != null) {
			FrescoUtil.loadImage(mRingCoverIV, mItem.mCoverImgUrl);
		}
	}

	final void setColorRing()
	{
		if(mItem!=null){
			setColorRing(mItem, false, 0);
		}
	}

	/**
	 * Updates the like flag, count and icon before the request is sent; the request asks for the
	 * new state, not the old one.
	 */
	final void enjoyRingResItem()
	{
		FlowerCollector.onEvent(mContext, "recommend_colorring_click_store");
		BackgroundRequestPool pool = MyApplication.getInstance().getThreadPool();
		boolean isCancel = mItem.isLike();
		mItem.setLike(!isCancel);

		if (isCancel) {
			mCollectIV.setImageResource(R.drawable.theme_love_btn_normal);
			mItem.addLikeCount(-1);
		}  else {
			mCollectIV.setImageResource(R.drawable.theme_love_btn_select);
			mItem.addLikeCount(1);
		}

		String userId = AppContext.getInstance().getConfigInfo().getUserId();
		SetOrCancelLikeRequest request = new SetOrCancelLikeRequest(userId, mItem.getId(), mItem.getType(), !isCancel);

		// The message matches the direction of the change and comes back as errorMsg if the
		// request fails, which onSetOrCancelLikeFailed then shows as a toast.
		pool.addRequest(request, isCancel ? String.format("由于网络原因，取消喜欢\"%s\"失败", mItem.getTitle()) : String.format("由于网络原因，喜欢\"%s\"失败", mItem.getTitle()), null, this);
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int taskId, String errorMsg, Object originalObj)
	{
		// Only failures are handled, since the UI already reflects the new state; a null result
		// counts as a failure.
		if(result==null||result.requestFailed()) {
			onBackgroundPoolRequestError(-1, taskId, errorMsg, originalObj);
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int result, int taskId, String errorMsg, Object originalObj)
	{
		switch (taskId) {
			//喜欢/取消喜欢请求
			case 133: {
				// Posting to mUIHandler runs the icon and toast update on that handler's thread
				// rather than on the thread that delivered the callback.
				mUIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						onSetOrCancelLikeFailed(errorMsg);
					}
				});
				break;
			}
		}
	}

	/**
	 * Undoes the optimistic flip. Example: an unliked item tapped becomes liked with count +1; on
	 * failure isLiked is true, so the count drops by 1, the flag returns to false and the normal
	 * icon is shown.
	 */
	final void onSetOrCancelLikeFailed(String msg)
	{
		//请求失败，恢复原来的喜欢状态
		boolean isLiked = mItem.isLike();

		if (isLiked)
			mItem.addLikeCount(-1);
		else
			mItem.addLikeCount(1);

		mItem.setLike(!isLiked);
		mCollectIV.setImageResource(isLiked ? R.drawable.theme_love_btn_normal : R.drawable.theme_love_btn_select);

		toast(msg);
	}

	/**
	 * Does nothing when the item has no play URL. playOrStop toggles playback, and its result of 1
	 * or 0 decides whether a listen or a stop-listen event is recorded.
	 */
	final void play()
	{
		if (mItem.hasPlayUrl()) {
			// The button switches to its playing look before the toggle only if the player is not
			// already playing.
			if (getPlayer().player.getPlayState() != PlayState.PLAYING)
				mPlayIV.setPlaying();

			int rlt = playOrStop(mItem, -1);
			if(rlt == 1){
				FlowerCollector.onEvent(mContext, "recommend_colorring_listen");
			}else if(rlt == 0){
				FlowerCollector.onEvent(mContext, "recommend_colorring_stop_listen");
			}

		}
	}

	@Override
	protected void onPlayerError(String errMsg)
	{
		super.onPlayerError(errMsg);
		mPlayIV.setStopped();
	}

	@Override
	protected void onPlayerStopped()
	{
		super.onPlayerStopped();
		mPlayIV.setStopped();
	}

	@Override
	protected void onPlayerStarted()
	{
		super.onPlayerStarted();

		// The button's progress display is sized from the duration the player reports once
		// playback has started.
		int duration = getPlayer().getDuration();
		mPlayIV.startProgress(duration);
	}

	@Override
	protected String formatAudioCacheFileName(Object item)
	{
		return formatPlayCacheFileByRingItem((RingResItem) item);
	}

	@Override
	protected PlayableItem createPlayableItem(Object item, String localpath)
	{
		return createPlayableItemByRingItem((RingResItem) item, localpath);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem curPlayItem, PlayableItem item, int index, int cacheState)
	{
		// Items are matched by reference, not by content, so a newly created PlayableItem never
		// counts as the current one.
		return curPlayItem == item;
	}

	@Override
	public void onShake()
	{
		long curShakeTime = System.currentTimeMillis();
		long delta = curShakeTime - mShakeTime;
		LogUtil.log("shake", "delta=" + delta);

		//两次摇动间隔过短时忽略
		if (delta >= 350L) {
			mShakeTime = curShakeTime;
			mVibrator.vibrate(500L);
			showNextRandomRing(true);
			FlowerCollector.onEvent(mContext, "recommend_colorring_yaoyiyao");
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
				case R.id.collectImage: {
					enjoyRingResItem();
					break;
				}

				case R.id.playImage: {
					play();
					break;
				}

				case R.id.setRingButton: {
					FlowerCollector.onEvent(mContext, "recommend_colorring_click_set_colorring");
					setColorRing();
					break;
				}

				// Stores the remind choice through KuRingManagerService and stops playback before
				// the activity is finished.
				case R.id.ShowNextTime: {
					FlowerCollector.onEvent(mContext, "recommend_colorring_click_cancel");
					KuRingManagerService.saveRemind(mContext);
					stopPlayer();
					mActivity.finish();

					break;
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlayer();
		}
		return super.onKeyDown(keyCode, event);
	}
}

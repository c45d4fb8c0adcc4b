package com.iflytek.ui.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CacheDirHelper;

import java.util.HashMap;

/**
 * Plays a text-to-speech ring: a sample's ready-made reading, or the text read by the server
 * (diyring_by_tts) in an anchor's voice over background music; a text read once is played again
 * from its address. The listener hears the synthesis and the playback on the UI thread.
 */
public class TTSController implements HttpRequestListener {

	/** What a text-to-speech page hears. */
	public interface OnPlayStateChangeListener {
		void onPlayStart(String url);

		void onPlayStop(String url);

		/** The text is read at url, kept beside the playback in path. */
		void onTTSUrlChanged(String url, String path);

		/** The server is reading the text. */
		void onTTSBuffering();

		void onTTSPlayError();

		/** The length ("mm:ss") of the reading. */
		void onPlayDuration(String time);

		void onTTSClickPlay();

		void onTTSClickStop();

		void onTTSPlayRequestUrlSuccess(String requestId, DiyRingTTSResult response, StatInfo2 statInfo);

		void onTTSPlayRequestUrlError(String message, StatInfo2 statInfo);
	}

	/** The player's events, handed to the controller. */
	public static class PlayerEventReceiver extends BroadcastReceiver {
		private final TTSController mController;

		PlayerEventReceiver(TTSController controller) {
			mController = controller;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			mController.onPlayerEvent(intent);
		}
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPlayStateChangeListener mListener;
	private UrlPlayableItem mPlayItem;
	private HttpRequestHandler mRequest;
	private String mRequestKey;
	private String mRequestPath;
	private final HashMap<String, String> mUrls = new HashMap<String, String>();
	String mWorkNo;
	String mTitle;

	public TTSController(Context context) {
		mContext = context;
	}

	public void setListener(OnPlayStateChangeListener listener) {
		mListener = listener;
	}

	/** The work (number, title) the played reading belongs to; an empty number: not saved yet. */
	public void setParam(String workNo, String title) {
		mWorkNo = workNo;
		mTitle = title;
	}

	public PlayerEventReceiver registerBroadcast(Context context) {
		PlayerEventReceiver receiver = new PlayerEventReceiver(this);
		IntentFilter filter = new IntentFilter(PlayerService.ACTION_PLAY_STATE_CHANGED);
		filter.addAction(PlayerService.ACTION_PLAYBACK_COMPLETE);
		filter.addAction(PlayerService.ACTION_PLAYBACK_ERROR);
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
		return receiver;
	}

	public void unRegisterBroadcast(Context context, PlayerEventReceiver receiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	/** Whether the player's item is this controller's reading. */
	public boolean isCurrentPlayItem() {
		PlayerService player = MyApplication.getInstance().getPlayerService();
		return mPlayItem != null && player != null && player.currentItem == mPlayItem;
	}

	/** Forgets the played reading: the player's later events are not this controller's. */
	public void resetPlayItem() {
		mPlayItem = null;
	}

	private boolean stopIfPlaying() {
		PlayerService player = MyApplication.getInstance().getPlayerService();
		if (isCurrentPlayItem() && player.player.getPlayState() != PlayState.READY) {
			player.stop();
			if (mListener != null) {
				mListener.onTTSClickStop();
			}
			return true;
		}
		return false;
	}

	/** Plays (or stops) the sample's ready-made reading of its default text. */
	public void playTTSSampleUrl(String ttsId, String text, String name, String backAudio, String sampleUrl) {
		if (stopIfPlaying()) {
			return;
		}
		cancelRequestTTS();
		play(sampleUrl, null);
	}

	/** Plays (or stops) the text read in the anchor's voice; the server reads it the first time. */
	public void playOrStopTTS(String ttsId, String text, String name, String backAudio) {
		if (stopIfPlaying()) {
			return;
		}
		cancelRequestTTS();
		String key = ttsId + "@" + text + (backAudio == null ? "" : backAudio);
		CacheDirHelper.getInstance();
		String path = CacheDirHelper.getCacheFilePath(key, ".");
		String url = mUrls.get(key);
		if (url != null) {
			play(url, path);
			return;
		}
		DiyRingTTSRequest request = new DiyRingTTSRequest();
		request.setRing = false;
		request.text = text;
		request.ttsId = ttsId;
		request.backAudio = backAudio;
		mRequestKey = key;
		mRequestPath = path;
		mRequest = ProtocolSender.send(request, this, "diyring_by_tts", mContext);
		if (mListener != null) {
			mListener.onTTSBuffering();
		}
	}

	/** Drops a reading the server is still making. */
	public void cancelRequestTTS() {
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	private void play(String url, String path) {
		PlayerService player = MyApplication.getInstance().getPlayerService();
		if (player == null || url == null) {
			if (mListener != null) {
				mListener.onTTSPlayError();
			}
			return;
		}
		mPlayItem = new UrlPlayableItem(url);
		if (path != null) {
			mPlayItem.setTempPath(path);
		}
		if (mListener != null) {
			mListener.onTTSClickPlay();
		}
		player.play(mPlayItem);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId, final StatInfo2 statInfo) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mRequest == null) {
					return;
				}
				mRequest = null;
				DiyRingTTSResult tts = result instanceof DiyRingTTSResult ? (DiyRingTTSResult) result : null;
				if (tts == null || !tts.requestSuccess() || tts.getAudioUrl() == null) {
					if (mListener != null) {
						mListener.onTTSPlayRequestUrlError(result == null ? null : result.getReturnDesc(), statInfo);
						mListener.onTTSPlayError();
					}
					return;
				}
				mUrls.put(mRequestKey, tts.getAudioUrl());
				if (mListener != null) {
					mListener.onTTSPlayRequestUrlSuccess(mRequestKey, tts, statInfo);
					mListener.onPlayDuration(tts.getDuration());
					mListener.onTTSUrlChanged(tts.getAudioUrl(), mRequestPath);
				}
				play(tts.getAudioUrl(), mRequestPath);
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, final String errorDesc, final StatInfo2 statInfo) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mRequest == null) {
					return;
				}
				mRequest = null;
				if (mListener != null) {
					mListener.onTTSPlayRequestUrlError(errorDesc, statInfo);
					mListener.onTTSPlayError();
				}
			}
		});
	}

	void onPlayerEvent(Intent intent) {
		if (!isCurrentPlayItem() || mListener == null) {
			return;
		}
		String action = intent.getAction();
		String url = mPlayItem.url;
		if (PlayerService.ACTION_PLAY_STATE_CHANGED.equals(action)) {
			String state = intent.getStringExtra(PlayerService.EXTRA_PLAY_STATE);
			if (PlayState.PLAYING.name().equals(state)) {
				mListener.onPlayStart(url);
			} else if (PlayState.READY.name().equals(state)) {
				mListener.onPlayStop(url);
			}
		} else if (PlayerService.ACTION_PLAYBACK_COMPLETE.equals(action)) {
			mListener.onPlayStop(url);
		} else if (PlayerService.ACTION_PLAYBACK_ERROR.equals(action)) {
			mListener.onTTSPlayError();
		}
	}
}

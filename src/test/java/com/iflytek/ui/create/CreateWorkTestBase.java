package com.iflytek.ui.create;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.StandInServer;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.StandInScreens;
import com.iflytek.utility.RingtoneSetterTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The ring-making screen's device: the stand-in, a bound player whose sources all last 300 ms, a
 * mounted card with room, a microphone hearing a 440 Hz tone, a pass-through AAC encoder and a
 * media store.
 */
public abstract class CreateWorkTestBase extends StandInScreens {

	protected MyApplication app;
	protected PlayerService player;
	/**
	 * Kept so subclasses can look at the rows the screen writes to the media store.
	 */
	protected RingtoneSetterTest.TableProvider media;

	@Before
	public void setUpDevice() throws Exception {
		StandInServer.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		player = bindPlayerService().get();
		// Each source reports a 300 ms duration and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Block count, free blocks and available blocks all set to 100000, so free-space checks on
		// the card pass.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// A 440 Hz sine at amplitude 10000 for 16 kHz, 16-bit mono. Each sample is written
				// low byte first. The phase starts again at 0 on every read.
				for (int i = 0; i + 1 < size; i += 2) {
					short v = (short) (10000 * Math.sin(2 * Math.PI * 440 * (i / 2) / 16000.0));
					data[offset + i] = (byte) v;
					data[offset + i + 1] = (byte) (v >> 8);
				}
				try {
					// a microphone gives 32 bytes a millisecond
					Thread.sleep(size / 32);
				} catch (InterruptedException e) {
					return 0;
				}
				// Rounds down to whole samples, for example 641 → 640 bytes.
				return size & ~1;
			}
		});
		// The encoder copies each input buffer straight to its output, so the encoded file holds
		// the raw PCM. Input and output buffers are 4096 bytes.
		ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096,
				(in, out) -> out.put(in)));
		media = Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
		// These cache entries may be left by other tests. Clearing them makes each test start as a
		// fresh install would.
		CacheForEverHelper.remove("key_tts_template_1000");
		CacheForEverHelper.remove("record_examples");
		CacheForEverHelper.remove("voice_model");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDownDevice() {
		player.stop();
		ShadowAudioRecord.clearSource();
		ShadowMediaCodec.clearCodecs();
	}
}

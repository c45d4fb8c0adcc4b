package stubserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in (see RingServer), for ring making: the text-to-speech anchors with
 * their sample texts, the speech it reads (a short WAV, 8 kHz 16-bit mono: one tone per character
 * at the anchor's pitch), the voice models' conversion of a recording, saved works and share pages.
 */
public class CreateData {

	/** An anchor: template id, voice id, name, pitch (Hz) and its samples (name, text). */
	public static final class Anchor {
		public final String id;
		public final String ttsid;
		public final String name;
		public final double pitch;
		public final String[][] samples;

		Anchor(String id, String ttsid, String name, double pitch, String[][] samples) {
			this.id = id;
			this.ttsid = ttsid;
			this.name = name;
			this.pitch = pitch;
			this.samples = samples;
		}
	}

	public static final Anchor[] ANCHORS = {
			new Anchor("t1", "xiaoyan", "小燕", 440, new String[][] { { "问候", "您好，我现在不方便接听电话，请稍后再拨" },
					{ "开会", "主人正在开会，有事请留言" } }),
			new Anchor("t2", "xiaofeng", "小峰", 220, new String[][] { { "加班", "老板，我在加班，马上就好" },
					{ "开车", "我正在开车，稍后回电" } }),
			new Anchor("t3", "nannan", "楠楠", 523, new String[][] { { "睡觉", "嘘，宝宝在睡觉，小声一点" } }), };

	/** A saved work: its number, owner (user id or ""), name, audio address and how it was made. */
	public static final class Work {
		public final String no;
		public String owner;
		public String name;
		public String url;
		public final Map<String, String> info = new LinkedHashMap<String, String>();

		Work(String no) {
			this.no = no;
		}
	}

	public final Map<String, Work> works = new LinkedHashMap<String, Work>();

	/** How many works were saved (deleted ones too): numbers the next. */
	public int worksMade;

	/** Share pages by number: the values they were made from. */
	public final Map<String, Map<String, String>> shares = new LinkedHashMap<String, Map<String, String>>();

	public static Anchor anchor(String ttsid) {
		for (Anchor a : ANCHORS) {
			if (a.ttsid.equals(ttsid)) {
				return a;
			}
		}
		return null;
	}

	private static final int RATE = 8000;

	/** The anchor reading text: 150 ms per character (at most 300), its pitch moved by the character. */
	public static byte[] speak(Anchor a, String text) {
		int chars = Math.min(text.length(), 300);
		int per = RATE * 15 / 100;
		short[] pcm = new short[chars * per];
		for (int c = 0; c < chars; c++) {
			double freq = a.pitch * (1 + (text.charAt(c) % 12) / 24.0);
			for (int i = 0; i < per; i++) {
				double env = Math.min(1.0, Math.min(i, per - i) / 80.0);
				pcm[c * per + i] = (short) (Math.sin(2 * Math.PI * freq * i / RATE) * 8000 * env);
			}
		}
		return wav(pcm, RATE);
	}

	/** "mm:ss" of a speech of text. */
	public static String duration(String text) {
		int ms = Math.min(text.length(), 300) * 150;
		int s = (ms + 999) / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	/**
	 * A voice model's conversion of 16-bit mono PCM: vm1 (higher and faster, rate 1.25), vm2
	 * (lower and slower, rate 0.8), others (a 50 Hz ring modulation). Null for odd-length input.
	 */
	public static byte[] convert(String roleId, byte[] pcm) {
		if (pcm.length % 2 != 0) {
			return null;
		}
		int n = pcm.length / 2;
		short[] in = new short[n];
		for (int i = 0; i < n; i++) {
			in[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
		}
		short[] out;
		if ("vm1".equals(roleId) || "vm2".equals(roleId)) {
			double rate = "vm1".equals(roleId) ? 1.25 : 0.8;
			out = new short[(int) (n / rate)];
			for (int i = 0; i < out.length; i++) {
				out[i] = in[Math.min(n - 1, (int) (i * rate))];
			}
		} else {
			out = new short[n];
			for (int i = 0; i < n; i++) {
				out[i] = (short) (in[i] * Math.sin(2 * Math.PI * 50 * i / 16000.0));
			}
		}
		byte[] bytes = new byte[out.length * 2];
		for (int i = 0; i < out.length; i++) {
			bytes[2 * i] = (byte) out[i];
			bytes[2 * i + 1] = (byte) (out[i] >> 8);
		}
		return bytes;
	}

	static byte[] wav(short[] pcm, int rate) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(44 + pcm.length * 2);
		int dataLen = pcm.length * 2;
		ascii(out, "RIFF");
		le(out, 36 + dataLen, 4);
		ascii(out, "WAVE");
		ascii(out, "fmt ");
		le(out, 16, 4);
		le(out, 1, 2);
		le(out, 1, 2);
		le(out, rate, 4);
		le(out, rate * 2, 4);
		le(out, 2, 2);
		le(out, 16, 2);
		ascii(out, "data");
		le(out, dataLen, 4);
		for (short v : pcm) {
			le(out, v, 2);
		}
		return out.toByteArray();
	}

	private static void ascii(ByteArrayOutputStream out, String s) {
		for (int i = 0; i < s.length(); i++) {
			out.write(s.charAt(i));
		}
	}

	private static void le(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((v >> (8 * i)) & 0xff);
		}
	}

	/** The works of an owner, newest last. */
	public List<Work> worksOf(String owner) {
		List<Work> list = new ArrayList<Work>();
		for (Work w : works.values()) {
			if (w.owner.equals(owner)) {
				list.add(w);
			}
		}
		return list;
	}
}

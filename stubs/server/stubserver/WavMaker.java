package stubserver;

import java.io.ByteArrayOutputStream;

/**
 * Part of the server stand-in (see RingServer): makes each ring's audio, a short WAV file (8 kHz,
 * 16-bit mono) of a few notes, different for each ring.
 */
public class WavMaker {

	private static final int RATE = 8000;

	/** Two seconds of four notes; seed picks the notes. */
	public static byte[] make(int seed) {
		int samples = RATE * 2;
		ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples * 2);
		writeHeader(out, samples * 2);
		double[] notes = { 262, 294, 330, 349, 392, 440, 494, 523 };
		for (int i = 0; i < samples; i++) {
			int step = i / (samples / 4);
			double freq = notes[(seed + step * 3) % notes.length];
			// a short fade at each note's ends keeps it free of clicks
			int pos = i % (samples / 4);
			double env = Math.min(1.0, Math.min(pos, samples / 4 - pos) / 200.0);
			short v = (short) (Math.sin(2 * Math.PI * freq * i / RATE) * 8000 * env);
			out.write(v & 0xff);
			out.write((v >> 8) & 0xff);
		}
		return out.toByteArray();
	}

	private static void writeHeader(ByteArrayOutputStream out, int dataLen) {
		writeAscii(out, "RIFF");
		writeInt(out, 36 + dataLen);
		writeAscii(out, "WAVE");
		writeAscii(out, "fmt ");
		writeInt(out, 16);
		writeShort(out, 1);
		writeShort(out, 1);
		writeInt(out, RATE);
		writeInt(out, RATE * 2);
		writeShort(out, 2);
		writeShort(out, 16);
		writeAscii(out, "data");
		writeInt(out, dataLen);
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		for (int i = 0; i < s.length(); i++) {
			out.write(s.charAt(i));
		}
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		writeShort(out, v & 0xffff);
		writeShort(out, (v >>> 16) & 0xffff);
	}

	private static void writeShort(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}
}

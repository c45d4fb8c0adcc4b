package com.iflytek.codec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Streaming MP3 decoder on JLayer. The caller feeds the file in chunks of any size; each call
 * returns the 16-bit little-endian PCM (interleaved when stereo, at the file's own sample rate) of
 * the frames that are complete so far. A frame cut by a chunk's end waits for the next chunk, so
 * the bit reservoir of layer III stays intact. One decoding at a time: init, decode..., unInit.
 */
public final class Mp3Decoder {

	private static final int[][] BITRATES_V1 = {
			{ 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 } };
	private static final int[][] BITRATES_V2 = {
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
	private static final int[] SAMPLE_RATES_V1 = { 44100, 48000, 32000 };

	private static Feed sFeed;
	private static Bitstream sBitstream;
	private static Decoder sDecoder;
	private static boolean sStarted;
	// Version, layer and sample rate bits of the first frame; later headers must match them.
	private static int sLock;
	private static ByteArrayOutputStream sPcmLeft;

	private Mp3Decoder() {
	}

	/** Starts a new decoding. bufferSize is the caller's chunk size. Returns 0 on success. */
	public static synchronized int init(int bufferSize) {
		if (bufferSize <= 0) {
			return -1;
		}
		sFeed = new Feed(bufferSize * 2);
		sBitstream = null;
		sDecoder = new Decoder();
		sStarted = false;
		sLock = 0;
		sPcmLeft = new ByteArrayOutputStream();
		return 0;
	}

	/**
	 * Feeds len bytes of the file and writes the PCM decoded so far into out. Returns the number
	 * of bytes written (PCM that does not fit is returned by the next call), or -1 without init.
	 * With last set, the remaining input is decoded to its end.
	 */
	public static synchronized int decode(byte[] in, int len, byte[] out, boolean last) {
		if (sFeed == null) {
			return -1;
		}
		if (in != null && len > 0) {
			sFeed.append(in, len);
		}
		while (true) {
			int frameEnd = nextFrameEnd(last);
			if (frameEnd < 0) {
				break;
			}
			sFeed.released = frameEnd;
			if (!decodeFrame()) {
				break;
			}
		}
		if (last) {
			sFeed.released = sFeed.end;
			while (decodeFrame()) {
				// decodes what JLayer still finds
			}
		}
		byte[] pcm = sPcmLeft.toByteArray();
		int n = Math.min(pcm.length, out.length);
		System.arraycopy(pcm, 0, out, 0, n);
		sPcmLeft.reset();
		sPcmLeft.write(pcm, n, pcm.length - n);
		return n;
	}

	/** Ends the decoding and frees its state. Returns 0, or -1 without init. */
	public static synchronized int unInit() {
		if (sFeed == null) {
			return -1;
		}
		if (sBitstream != null) {
			try {
				sBitstream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sFeed = null;
		sBitstream = null;
		sDecoder = null;
		sPcmLeft = null;
		return 0;
	}

	// Reads one frame from the released bytes into the PCM queue. False when none is left.
	private static boolean decodeFrame() {
		try {
			if (sBitstream == null) {
				sBitstream = new Bitstream(sFeed);
			}
			Header header = sBitstream.readFrame();
			if (header == null) {
				return false;
			}
			try {
				SampleBuffer buffer = (SampleBuffer) sDecoder.decodeFrame(header, sBitstream);
				short[] samples = buffer.getBuffer();
				int count = buffer.getBufferLength();
				for (int i = 0; i < count; i++) {
					sPcmLeft.write(samples[i] & 0xff);
					sPcmLeft.write((samples[i] >> 8) & 0xff);
				}
			} finally {
				sBitstream.closeFrame();
			}
			return true;
		} catch (Exception e) {
			// A damaged frame is skipped; the next call resynchronises on the following header.
			e.printStackTrace();
			return sFeed.available() > 0;
		}
	}

	// End offset of the next whole frame after the released bytes, or -1 if more input is needed.
	private static int nextFrameEnd(boolean last) {
		byte[] b = sFeed.buf;
		int end = sFeed.end;
		int p = sFeed.released;
		if (!sStarted) {
			if (end - p < 10) {
				return -1;
			}
			if (b[p] == 'I' && b[p + 1] == 'D' && b[p + 2] == '3') {
				int size = ((b[p + 6] & 0x7f) << 21) | ((b[p + 7] & 0x7f) << 14)
						| ((b[p + 8] & 0x7f) << 7) | (b[p + 9] & 0x7f);
				p += 10 + size + ((b[p + 5] & 0x10) != 0 ? 10 : 0);
			}
		}
		for (; p + 4 <= end; p++) {
			int h = ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8)
					| (b[p + 3] & 0xff);
			int length = frameLength(h);
			if (length <= 0 || (sStarted && (h & 0xFFFE0C00) != sLock)) {
				continue;
			}
			if (p + length > end) {
				return -1;
			}
			if (!sStarted) {
				// The first header counts only when the next one follows it (or the file ends).
				if (p + length + 4 <= end) {
					int next = ((b[p + length] & 0xff) << 24) | ((b[p + length + 1] & 0xff) << 16)
							| ((b[p + length + 2] & 0xff) << 8) | (b[p + length + 3] & 0xff);
					if (frameLength(next) <= 0 || (next & 0xFFFE0C00) != (h & 0xFFFE0C00)) {
						continue;
					}
				} else if (!last) {
					return -1;
				}
				sStarted = true;
				sLock = h & 0xFFFE0C00;
			}
			return p + length;
		}
		return -1;
	}

	// Frame length in bytes from a 4-byte header, or 0 if it is not a valid header.
	static int frameLength(int h) {
		if ((h & 0xFFE00000) != 0xFFE00000) {
			return 0;
		}
		int version = (h >>> 19) & 3; // 0: 2.5, 2: 2, 3: 1
		int layer = (h >>> 17) & 3; // 1: III, 2: II, 3: I
		int bitrateIndex = (h >>> 12) & 15;
		int rateIndex = (h >>> 10) & 3;
		int padding = (h >>> 9) & 1;
		if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
			return 0;
		}
		int sampleRate = SAMPLE_RATES_V1[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
		int bitrate = 1000 * (version == 3 ? BITRATES_V1 : BITRATES_V2)[3 - layer][bitrateIndex];
		if (layer == 3) {
			return (12 * bitrate / sampleRate + padding) * 4;
		}
		if (layer == 1 && version != 3) {
			return 72 * bitrate / sampleRate + padding;
		}
		return 144 * bitrate / sampleRate + padding;
	}

	/** Input fed so far; JLayer reads only the bytes before released. */
	private static final class Feed extends InputStream {
		byte[] buf;
		int readPos;
		int released;
		int end;

		Feed(int capacity) {
			buf = new byte[capacity];
		}

		void append(byte[] data, int len) {
			if (readPos > 0) {
				System.arraycopy(buf, readPos, buf, 0, end - readPos);
				end -= readPos;
				released -= readPos;
				readPos = 0;
			}
			if (end + len > buf.length) {
				byte[] bigger = new byte[Math.max(buf.length * 2, end + len)];
				System.arraycopy(buf, 0, bigger, 0, end);
				buf = bigger;
			}
			System.arraycopy(data, 0, buf, end, len);
			end += len;
		}

		@Override
		public int read() {
			return readPos < released ? buf[readPos++] & 0xff : -1;
		}

		@Override
		public int read(byte[] b, int off, int len) {
			if (len == 0) {
				return 0;
			}
			int n = Math.min(len, released - readPos);
			if (n <= 0) {
				return -1;
			}
			System.arraycopy(buf, readPos, b, off, n);
			readPos += n;
			return n;
		}

		@Override
		public int available() {
			return released - readPos;
		}
	}
}

package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the server stand-in (see RingServer): makes the call-show resource server's files, a
 * theme's thumbnail (a small solid PNG) and its zip (the theme's jar beside a res/ folder of
 * pictures). The jar holds a manifest and the name of the theme's class; its own code is dex that
 * this stand-in can't make: TYPE_CLASS, the view that shows these pictures, stands for it.
 */
public class ThemeFiles {

	/** The class a theme's jar holds, as the app's loader asks for it. */
	public static final String THEME_CLASS = "com.iflytek.callshow.theme.CallShowLayout";

	/** The theme type class each theme names (typeClazz): the view type the app draws it with. */
	public static final String TYPE_CLASS = "com.iflytek.callshow.theme.CallShowView";

	/** A width x height PNG of one colour (0xRRGGBB). */
	public static byte[] png(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9));
			for (int y = 0; y < height; y++) {
				z.write(0);
				for (int x = 0; x < width; x++) {
					z.write(rgb >> 16 & 0xff);
					z.write(rgb >> 8 & 0xff);
					z.write(rgb & 0xff);
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			byte[] header = { 0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0 };
			putInt(header, 0, width);
			putInt(header, 4, height);
			chunk(out, "IHDR", header);
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The zip of theme id: CallShowTheme/CallShowTheme.jar and res/ (background, answer and hang-up keys). */
	public static byte[] themeZip(int id, String name, int rgb) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("CallShowTheme/CallShowTheme.jar"));
			zip.write(jar(id, name));
			zip.putNextEntry(new ZipEntry("res/callshow_bg.png"));
			zip.write(png(36, 64, rgb));
			zip.putNextEntry(new ZipEntry("res/keys/answer.png"));
			zip.write(png(16, 16, 0x22aa44));
			zip.putNextEntry(new ZipEntry("res/keys/hangup.png"));
			zip.write(png(16, 16, 0xcc2222));
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] jar(int id, String name) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Theme-Class", THEME_CLASS);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JarOutputStream jar = new JarOutputStream(bytes, manifest);
		jar.putNextEntry(new ZipEntry("theme.properties"));
		jar.write(("id=" + id + "\nname=" + name + "\nclass=" + THEME_CLASS + "\n").getBytes("UTF-8"));
		jar.close();
		return bytes.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.write(len);
		byte[] typeBytes = type.getBytes("US-ASCII");
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}
}

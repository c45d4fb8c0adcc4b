/*
 * Loads a list of LoadItem entries in order, reading each one from its local file when that file
 * exists and is non-empty, and otherwise starting a download into a fresh in-memory buffer and
 * leaving the loop. The loader passes itself to the Downloader as its LoadListener, so download
 * completion and failure come back as handler messages 1 and 2. The field index is the shared
 * cursor: loadNext raises it before reading an item, so loading from item 0 needs index to start
 * at -1. Local files are decoded to a Bitmap or read as raw bytes, depending on the mode.
 */
package com.iflytek.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.iflytek.utility.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public final class ImageLoader implements LoadListener {

	Context context;

	ImageLoaderMode mode;

	int index;

	List items;

	List listeners;

	ByteArrayOutputStream outputStream;

	ByteSource byteSource;

	BitmapSource bitmapSource;

	private MessageHandler handler;

	Downloader downloader;

	private BitmapCache bitmapCache;

	/**
	 * 功能描述：加载下一项，本地文件有效则直接读取，否则启动下载
	 */
	static void loadNext(ImageLoader loader) {
		// Stays true when context is null or the network type is not Wifi, so in those cases the
		// download is flagged as going over a mobile network.
		boolean mobileNetwork = true;
		loader.index++;
		// The loop only continues through items served from disk; a download breaks out and
		// processing resumes from the listener callbacks.
		while (loader.index < loader.items.size()) {
			String url = ((LoadItem) loader.items.get(loader.index)).url;
			String path = ((LoadItem) loader.items.get(loader.index)).path;
			boolean exists;
			File file;
			if (path != null) {
				file = new File(path);
				// A zero-length file counts as absent, so an empty leftover file is downloaded
				// again.
				exists = file.exists() && file.length() > 0L;
			} else {
				file = null;
				exists = false;
			}
			if (!exists) {
				// 本地文件不可用，从网络下载
				loader.outputStream = new ByteArrayOutputStream();
				loader.outputStream.reset();
				loader.downloader = new Downloader(loader.context);
				Downloader downloader = loader.downloader;
				if (loader.context != null) {
					// The type is trimmed and compared ignoring case, so a value such as " wifi "
					// also clears the mobile flag.
					String networkType = NetworkUtil.getNetworkType(loader.context);
					// 网络类型未知时按Wifi处理
					if ("Wifi".equalsIgnoreCase((networkType == null ? "Wifi" : networkType).trim())) {
						mobileNetwork = false;
					}
				}
				downloader.mobileNetwork = mobileNetwork;
				loader.downloader.download(url, loader.outputStream, loader);
				break;
			}
			FileInputStream stream = null;
			Bitmap bitmap = null;
			try {
				stream = new FileInputStream(file);
				if (loader.mode == ImageLoaderMode.Bitmap) {
					// With a BitmapSource set, the absolute path is handed to it and the opened
					// stream is not read.
					if (loader.bitmapSource == null) {
						bitmap = BitmapFactory.decodeStream(stream);
					} else {
						BitmapSource bitmapSource = loader.bitmapSource;
						bitmap = bitmapSource.createBitmap(file.getAbsolutePath());
					}
					((LoadItem) loader.items.get(loader.index)).bitmap = bitmap;
				} else {
					if (loader.byteSource != null) {
						// The buffer is sized from the file length cast to int and filled by a
						// single read; bytes are stored only when a ByteSource is set.
						byte[] bytes = new byte[(int) file.length()];
						stream.read(bytes);
						((LoadItem) loader.items.get(loader.index)).data = bytes;
						loader.items.get(loader.index);
					}
					bitmap = null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// In byte mode bitmap is null here, so only the listener pass runs unless a cached
			// bitmap exists.
			loader.applyBitmap(bitmap);
			loader.index++;
			// Moving past the last item ends the batch; for example, with 3 items, finishing item
			// 2 makes index 3 and calls finishLoading.
			if (loader.index >= loader.items.size()) {
				loader.finishLoading();
				break;
			}
		}
	}

	static void notifyListeners(ImageLoader loader) {
		for (int i = 0; i < loader.listeners.size(); i++) {
			try {
				loader.listeners.get(i);
				loader.items.get(loader.index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 功能描述：使用目标cache，如果有效，则取出来用于显示，否则用最新下载的图片显示之
	 */
	final void applyBitmap(Bitmap bitmap) {
		// 使用cache，并且cache已经被写入了，则使用cache显示图片
		if (bitmapCache != null) {
			Bitmap oldBitmap = bitmapCache.getBitmap();
			if (oldBitmap != null) {
				// 删除刚下载的bitmap
				bitmap.recycle();
				// The cached bitmap replaces the current item's bitmap.
				LoadItem li = (LoadItem) items.get(index);
				// 用老的bitmap去显示
				li.bitmap = oldBitmap;
			}
		}

		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i);
			items.get(index);
		}
	}

	final void finishLoading() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i);
		}
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onComplete() {
		// Completion is posted as message 1, so the loader's handler receives it.
		handler.sendEmptyMessage(1);
	}

	@Override
	public final void onFailed(int prevloaded, String host, int port) {
		// Failure is posted as message 2 with the already-loaded count in arg1; host and port are
		// not forwarded.
		Message advInfoMsg = new Message();
		advInfoMsg.what = 2;
		advInfoMsg.arg1 = prevloaded;
		handler.sendMessage(advInfoMsg);
	}
}

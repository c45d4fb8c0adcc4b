package com.iflytek.utility;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco image loading for the whole app: set up once by the Application, shut down with it.
 */
public class FrescoUtil {

	/** Fresco's MemoryChunkType for plain Java buffers (no native memory). */
	private static final int BUFFER_MEMORY = 1;

	/** Whether Fresco is set up now (Fresco's own flag stays set after a shut-down). */
	private static boolean sInitialized;

	/**
	 * Sets Fresco up once per process. Images are pooled in Java buffers and decoded without Fresco's
	 * native code, so loading works where its native libraries are not present.
	 */
	public static synchronized void init(Context context) {
		if (sInitialized) {
			return;
		}
		ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
				.setMemoryChunkType(BUFFER_MEMORY);
		builder.experiment().setNativeCodeDisabled(true);
		Fresco.initialize(context, builder.build());
		sInitialized = true;
	}

	/** Drops the decoded images kept in memory and shuts Fresco down; init may set it up again. */
	public static synchronized void release() {
		if (sInitialized) {
			Fresco.getImagePipeline().clearMemoryCaches();
			Fresco.shutDown();
			sInitialized = false;
		}
	}

	/** Bytes of the images kept on disk (0 before Fresco is set up). */
	public static synchronized long getCacheSize() {
		if (!sInitialized) {
			return 0;
		}
		return Math.max(0, Fresco.getImagePipelineFactory().getMainFileCache().getSize());
	}

	/** Drops the images kept in memory and on disk. */
	public static synchronized void clearCache() {
		if (sInitialized) {
			Fresco.getImagePipeline().clearCaches();
		}
	}

	/** Shows a photo: a file path on the phone, or an address with its scheme. */
	public static void loadPhoto(SimpleDraweeView view, String path) {
		if (view == null) {
			return;
		}
		if (StringUtils.isEmpty(path)) {
			view.setImageURI((Uri) null);
		} else if (path.startsWith("/")) {
			view.setImageURI(Uri.fromFile(new java.io.File(path)));
		} else {
			view.setImageURI(Uri.parse(path));
		}
	}

	/** Shows the image at url in view; an empty url clears the view to its placeholder. */
	public static void loadImage(SimpleDraweeView view, String url) {
		if (view == null) {
			return;
		}
		if (StringUtils.isEmpty(url)) {
			view.setImageURI((Uri) null);
		} else {
			view.setImageURI(Uri.parse(url));
		}
	}

	/** As loadImage(view, url); listener hears the image's loading (e.g. to start an animation). */
	public static void loadImage(SimpleDraweeView view, String url, ControllerListener listener) {
		if (view == null) {
			return;
		}
		view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController())
				.setUri(StringUtils.isEmpty(url) ? null : Uri.parse(url)).setControllerListener(listener).build());
	}

	/**
	 * Fetches the image at url as a bitmap for a view's background; subscriber hears it (or the
	 * failure) on the UI thread. callerContext tags the request in Fresco's pipeline.
	 */
	public static void loadBackground(String url, Object callerContext, BaseBitmapDataSubscriber subscriber) {
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url == null ? "" : url)).build();
		DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline().fetchDecodedImage(request,
				callerContext);
		source.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
	}
}

package com.iflytek.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a photo under the crop frame (the view's middle, of the aspect outWidth:outHeight): the
 * base matrix fills the frame with the photo (turned by its rotation), the user's matrix (supp)
 * moves it as it is dragged. getCroppedBitmap gives what the frame holds.
 */
public class CropImageView extends ImageView {

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private int rotation;
	private Bitmap bitmap;
	int frameW = 1;
	int frameH = 1;
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public Matrix getSuppMatrix() {
		return suppMatrix;
	}

	public Matrix getBaseMatrix() {
		return baseMatrix;
	}

	public int getDisplayedRotation() {
		return rotation;
	}

	public void setImageBitmap(Bitmap bm, boolean reset) {
		bitmap = bm;
		super.setImageBitmap(bm);
		if (reset) {
			suppMatrix.reset();
			rotation = 0;
		}
		resetLayout(reset, false);
	}

	/** The crop frame: the largest frameW:frameH box in the middle of the view. */
	RectF frame() {
		float w = Math.max(1, getWidth());
		float h = Math.max(1, getHeight());
		float fw = Math.min(w, h * frameW / frameH);
		float fh = fw * frameH / frameW;
		return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
	}

	/** Fits the photo to fill the frame again (base), and forgets the user's moves when resetUser. */
	public void resetLayout(boolean resetUser, boolean keepRotation) {
		if (resetUser) {
			suppMatrix.reset();
		}
		baseMatrix.reset();
		if (bitmap != null) {
			RectF frame = frame();
			baseMatrix.postRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
			RectF turned = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			baseMatrix.mapRect(turned);
			float scale = Math.max(frame.width() / turned.width(), frame.height() / turned.height());
			baseMatrix.postScale(scale, scale);
			RectF placed = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			baseMatrix.mapRect(placed);
			baseMatrix.postTranslate(frame.centerX() - placed.centerX(), frame.centerY() - placed.centerY());
		}
		applyMatrix();
	}

	/** Shows the photo with the given framing (a crop made earlier). */
	public void setMatrices(Matrix display, int degrees) {
		rotation = degrees;
		resetLayout(false, true);
		if (display != null && !display.isIdentity()) {
			suppMatrix.set(display);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(suppMatrix);
		setImageMatrix(m);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetLayout(false, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			suppMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			lastX = event.getX();
			lastY = event.getY();
			applyMatrix();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** What the frame holds, at the frame's size; null without a photo. */
	public Bitmap getCroppedBitmap() {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		RectF frame = frame();
		Bitmap out = Bitmap.createBitmap(Math.max(1, (int) frame.width()), Math.max(1, (int) frame.height()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(suppMatrix);
		m.postTranslate(-frame.left, -frame.top);
		canvas.drawBitmap(bitmap, m, null);
		return out;
	}
}

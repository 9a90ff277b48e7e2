// Stand-in for PhotoView (com.bm.photoview:library, not served by any Maven registry): an ImageView
// that, once enable() is called, lets the user pinch to zoom, drag the zoomed picture and double-tap
// to zoom in or back; a single tap still reaches the OnClickListener.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：调用 enable() 后支持双指缩放、拖动和双击缩放。
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 4f;

	private boolean zoomEnabled = false;
	/** 用户缩放/拖动的矩阵，叠加在居中适配的矩阵之上 */
	private final Matrix userMatrix = new Matrix();
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 开启缩放
	 */
	public void enable() {
		zoomEnabled = true;
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					userMatrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// This stub jumps straight to 2x or back to 1x, unlike the PhotoView library,
				// which animates the zoom.
				zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
				return true;
			}
		});
		setScaleType(ScaleType.MATRIX);
		applyMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView 的构造方法可能在本类字段初始化之前调用这里
		if (userMatrix == null) {
			return;
		}
		userMatrix.reset();
		scale = 1f;
		applyMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomEnabled) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/** 以 (px, py) 为中心缩放，总倍数限制在 1 到 MAX_SCALE 之间 */
	private void zoomBy(float factor, float px, float py) {
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		userMatrix.postScale(target / scale, target / scale, px, py);
		scale = target;
		if (scale == 1f) {
			userMatrix.reset();
		}
		applyMatrix();
	}

	/** 居中适配矩阵 × 用户矩阵 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (!zoomEnabled || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		m.postConcat(userMatrix);
		setImageMatrix(m);
	}
}

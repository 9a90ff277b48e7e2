/*
 * A Gallery that tilts each child and pushes it back according to its distance from the centre. It
 * uses one shared graphics Camera to build a 3D matrix for each child.
 */
package z.activity.commons;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 3D图片浏览的Gallery：离中间越远的图片绕Y轴转得越多（最多 MAX_ROTATION 度）并往后退，中间的图片正对屏幕。
 */
@SuppressWarnings("deprecation")
public class ZofGalleryView extends Gallery {
	private static final int MAX_ROTATION = 50;
	private static final int MAX_ZOOM = 250;
	private final Camera camera = new Camera();

	public ZofGalleryView(Context context) {
		this(context, null);
	}

	public ZofGalleryView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.galleryStyle);
	}

	public ZofGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Without this flag the Gallery never asks getChildStaticTransformation for a child
		// transform.
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		int height = child.getHeight();
		// Horizontal centre of the content area, inside the padding.
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		// 偏离中心的比例：-1（右边一整张）到 1（左边一整张）
		float offset = width == 0 ? 0 : (float) (center - (child.getLeft() + width / 2)) / width;
		offset = Math.max(-1f, Math.min(1f, offset));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		// save and restore keep the shared camera unchanged from one child to the next.
		camera.save();
		// With width 200 and a child centre 100 px right of centre, offset is -0.5, giving 125
		// back in z and -25 degrees about Y. Children further out stay at the clamped maximum.
		camera.translate(0, 0, Math.abs(offset) * MAX_ZOOM);
		camera.rotateY(offset * MAX_ROTATION);
		camera.getMatrix(matrix);
		camera.restore();
		// 绕图片自己的中心旋转
		matrix.preTranslate(-width / 2f, -height / 2f);
		matrix.postTranslate(width / 2f, height / 2f);
		// Returning true tells the Gallery to apply this matrix when drawing the child.
		return true;
	}
}

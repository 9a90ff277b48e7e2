/*
 * Glide transformation that redraws each bitmap clipped to a rounded rectangle; the radius is
 * given in dp and converted to pixels once.
 */
package z.com.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角图片变换，radius 单位为 dp
 */
public class GlideRoundTransform extends BitmapTransformation {
	private final float radius;

	public GlideRoundTransform(Context context, int radius) {
		super(context);
		// Example: radius 8 on a density-3 screen gives 24 px.
		this.radius = context.getResources().getDisplayMetrics().density * radius;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		if (source == null) {
			return null;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		// The output keeps the source size, and outWidth and outHeight are not used. The pool can
		// return null, which is why the fallback creates a new bitmap.
		Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader paints source pixels only inside the rounded rectangle drawn below.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		return result;
	}

	@Override
	public String getId() {
		// The radius is part of the id, so results for different radii are cached separately.
		return getClass().getName() + radius;
	}
}

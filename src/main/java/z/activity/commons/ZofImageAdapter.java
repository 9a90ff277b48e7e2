/*
 * Turns a list of local file paths and http/https addresses into bitmaps for a Gallery. Each
 * bitmap is scaled into a box derived from the screen size and gets a fading mirror image below
 * it. createReflectedImages fills the images array slot by slot: local files are decoded, fitted
 * and reflected at once, while network addresses go to Glide and arrive later, each arrival
 * calling notifyDataSetChanged. getView only reads that array, so any slot still null shows the
 * placeholder until it is filled.
 */
package z.activity.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 3D图片浏览（ZofGalleryView）的适配器：把图片（本地路径或 http/https 地址）缩放到适合屏幕，下面加上渐隐的倒影。
 * createReflectedImages() 生成倒影图；网络图片由Glide异步下载，下载好后刷新。
 */
@SuppressWarnings("deprecation")
public class ZofImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> paths;
	/**
	 * One slot per path at the same index, sized once in the constructor; a slot is null until its
	 * image is built.
	 */
	private Bitmap[] images;
	/**
	 * Box every picture is fitted into before the reflection is added; the placeholder also takes
	 * this size.
	 */
	private int maxWidth;
	private int maxHeight;
	private int reflectionGap;
	private boolean fullReflection;

	/**
	 * @param screenWidth    屏幕宽
	 * @param screenHeight   屏幕高
	 * @param paths          图片的本地路径或网络地址
	 * @param reflectionGap  图片和倒影之间的间隔（像素）
	 * @param fullReflection true 倒影和图片一样高，false 倒影为图片的一半高
	 */
	public ZofImageAdapter(Context context, int screenWidth, int screenHeight, List<String> paths, int reflectionGap,
			boolean fullReflection) {
		this.context = context;
		this.paths = paths != null ? paths : new ArrayList<String>();
		this.reflectionGap = reflectionGap;
		this.fullReflection = fullReflection;
		images = new Bitmap[this.paths.size()];
		// 图片加倒影要放得下：图片高 + 间隔 + 倒影高 <= 屏幕高
		maxWidth = screenWidth * 4 / 5;
		// Example with a 1280 px screen height and a 20 px gap: full reflection gives (1280-20)/2
		// = 630, and half reflection gives 1260*2/3 = 840, because h + h/2 must fit in 1260.
		// Math.max keeps the value at least 1 when the gap is as large as the screen.
		maxHeight = Math.max(1, fullReflection ? (screenHeight - reflectionGap) / 2 : (screenHeight - reflectionGap) * 2 / 3);
	}

	/**
	 * 生成所有图片的倒影图。缺少的本地文件显示默认图，处理完其余图片后抛出第一个找不到的文件。
	 */
	public void createReflectedImages() throws FileNotFoundException {
		FileNotFoundException missing = null;
		for (int i = 0; i < paths.size(); i++) {
			// A null entry becomes the text "null" and is then handled as a local path; whitespace
			// is trimmed before the scheme check.
			String path = (paths.get(i) + "").trim();
			if (path.startsWith("http:") || path.startsWith("https:")) {
				// The slot is filled asynchronously, so this method returns before network images
				// exist, and their failures never reach the thrown exception.
				loadFromNet(i, path);
				continue;
			}
			try {
				images[i] = reflect(decodeFile(path));
			} catch (FileNotFoundException e) {
				// Only the first missing or undecodable file is kept. The loop goes on so later
				// images are still built, and a failed slot keeps its old content (null on a first
				// run), which makes getView show the placeholder.
				if (missing == null) {
					missing = e;
				}
			}
		}
		if (missing != null) {
			throw missing;
		}
	}

	private void loadFromNet(final int index, String url) {
		// The target size asks Glide for a bitmap near the fit box, and fit then rescales it
		// exactly. No failure callback is overridden, so a failed download leaves the slot null
		// and the placeholder stays in place.
		Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>(maxWidth, maxHeight) {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				// Glide的图会被复用，所以这里画出新的倒影图
				images[index] = reflect(fit(resource));
				// Glide calls this on the main thread, and the refresh makes getView pick up the
				// new slot.
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 按屏幕大小采样解码本地图片，再缩放到合适大小
	 */
	private Bitmap decodeFile(String path) throws FileNotFoundException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the dimensions and decodes no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample size doubles while halving again still leaves both sides at least the fit
		// box. Example: 4000x3000 against 576x840 gives 2000 and 1500 at sample 2, both large
		// enough, so sample becomes 2. At sample 4 the height is 750, below 840, so decoding uses
		// 2 and yields 2000x1500.
		while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		// New options, so the bounds-only flag is off for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		FileInputStream in = new FileInputStream(new File(path));
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			// A file that exists but does not decode is reported as FileNotFoundException, so
			// createReflectedImages treats it like a missing file.
			if (bitmap == null) {
				throw new FileNotFoundException("不是图片：" + path);
			}
			return fit(bitmap);
		} finally {
			// The stream is closed whether or not decoding succeeded; an error on close is only
			// printed.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 等比缩放到 maxWidth x maxHeight 以内
	 */
	private Bitmap fit(Bitmap src) {
		// The smaller ratio is used so that both sides fit, which also scales small pictures up.
		// Example: 2000x1500 into 576x840 gives min(0.288, 0.56) = 0.288, which is 576x432.
		float scale = Math.min((float) maxWidth / src.getWidth(), (float) maxHeight / src.getHeight());
		// Each side is at least 1 pixel, because createScaledBitmap rejects a zero size.
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		return Bitmap.createScaledBitmap(src, w, h, true);
	}

	/**
	 * 原图下面接上间隔和上下翻转、从半透明渐隐到透明的倒影
	 */
	private Bitmap reflect(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		// Half height is floored, so a 433 px image gets a 216 px reflection.
		int reflectionHeight = fullReflection ? height : height / 2;
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		// Copies the bottom reflectionHeight rows of the source, flipped vertically.
		Bitmap reflection = Bitmap.createBitmap(src, 0, height - reflectionHeight, width, reflectionHeight, flip, false);
		// Example: 576x432 with half reflection and a 20 px gap gives 576x(432+20+216) = 576x668.
		// The gap rows are never drawn on and stay transparent.
		Bitmap result = Bitmap.createBitmap(width, height + reflectionGap + reflectionHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		int top = height + reflectionGap;
		canvas.drawBitmap(reflection, 0, top, null);
		Paint paint = new Paint();
		// Alpha runs from 0x70 at the top of the reflection down to 0 at the bottom edge.
		paint.setShader(new LinearGradient(0, top, 0, result.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN keeps the reflection pixels already drawn and multiplies their alpha by the
		// gradient's alpha, fading them without adding colour.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, top, width, result.getHeight(), paint);
		return result;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the path string, not the bitmap.
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is reused only when it is an ImageView.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Bitmap bitmap = images[position];
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			// The item is sized to the reflected bitmap, so the whole reflection is shown.
			imageView.setLayoutParams(new Gallery.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
		} else {
			// 还没下载好或文件不存在
			imageView.setImageResource(R.drawable.tip_no_data_pic);
			imageView.setLayoutParams(new Gallery.LayoutParams(maxWidth, maxHeight));
		}
		return imageView;
	}
}

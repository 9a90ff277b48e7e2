/*
 * Draws a round progress indicator as a custom View. The constructor reads the zCircleProgressBar
 * attributes once, scaling the default sizes by screen density. onDraw paints, in order, a base
 * circle, an optional inner fill disc, an optional icon and label, and then the progress arc.
 * setProgress clamps the value and calls postInvalidate, so it can be called from a non-UI thread;
 * it and the getters synchronize on the view.
 */
package z.ui.extend;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import z.com.dravevel.sample.zskuangjia.R;

public class zCircleProgressBar extends View {
	/**
	 * 圆环两种样式 STYLE_STAROKE 空心圆环 STYLE_FILL 实心圆环
	 */
	private static final int STYLE_STAROKE = 0;
	private static final int STYLE_FILL = 1;
	private int mProgressBarStyle;
	/**
	 * 默认最大进度
	 */
	private static final int DEFAULT_MAX_PROGRESS = 100;
	private int mMaxProgress;
	/**
	 * 圆环宽度
	 */
	private static final int DEFAULT_RING_CIRCLE_WIDTH = 8;
	private float mRingWidth;
	/**
	 * 圆环正常情况下的颜色
	 */
	private int mRingNormalColor;
	/**
	 * 进度的颜色
	 */
	private int mRingProgressColor;
	private int mProgressTextColor;
	private static final int CIRCLE_ANGLE = 360;
	private int color;

	/**
	 * 绘制圆弧.文本.背景的画笔
	 */
	private Paint mPaint;
	private String mProgressText;

	/**
	 * 是否只用描边
	 */
	private boolean onlyStoke = false;

	/**
	 * 默认进度字体大小
	 */
	private static final int DEFAULT_PROGRESS_TEXT_SIZE = 16;
	private float mProgressTextSize;

	/**
	 * 进度值
	 */
	private int mProgress;
	// 中心图标
	private Drawable drawable;

	public zCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Density turns the dp defaults into pixels. For example, at density 2.0 the text size
		// default is 16*2+0.5 = 32.5, cast to 32 px, so the +0.5 rounds it.
		float density = getResources().getDisplayMetrics().density;// 屏幕密度
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.zCircleProgressBar);
		mProgressBarStyle = typeArray.getInt(R.styleable.zCircleProgressBar_circleStyle, STYLE_STAROKE);
		mProgressTextColor = typeArray.getColor(R.styleable.zCircleProgressBar_progressTextColor, 0xff000000);
		int defProgressTextSize = (int) (density * DEFAULT_PROGRESS_TEXT_SIZE + 0.5f);
		mProgressTextSize = typeArray.getDimension(R.styleable.zCircleProgressBar_progressTextSize, defProgressTextSize);
		mProgressTextVisibility = typeArray.getBoolean(R.styleable.zCircleProgressBar_progressTextVisibility, true);
		// The ring width default is truncated, not rounded: 8*2.0 gives 16 px.
		int defRingWidth = (int) (DEFAULT_RING_CIRCLE_WIDTH * density);
		mRingWidth = typeArray.getDimension(R.styleable.zCircleProgressBar_ringWidth, defRingWidth);
		mRingNormalColor = typeArray.getColor(R.styleable.zCircleProgressBar_ringNormalColor, 0xff888888);
		mRingProgressColor = typeArray.getColor(R.styleable.zCircleProgressBar_ringProgressColor, 0xffffff00);
		mMaxProgress = typeArray.getInt(R.styleable.zCircleProgressBar_maxProgress, DEFAULT_MAX_PROGRESS);
		mProgressText = typeArray.hasValue(R.styleable.zCircleProgressBar_progressText) ? typeArray.getString(R.styleable.zCircleProgressBar_progressText) : "";
		drawable = typeArray.getDrawable(R.styleable.zCircleProgressBar_progressSrc);
		onlyStoke = typeArray.getBoolean(R.styleable.zCircleProgressBar_progressOnlyStroke, false);
		color = typeArray.getColor(R.styleable.zCircleProgressBar_progressRingColor, 0);

		// The fill style zeroes the stroke width, so the radius becomes the full half-width and
		// the arc is drawn as a solid pie.
		mRingWidth = mProgressBarStyle == STYLE_FILL ? 0 : mRingWidth;
		typeArray.recycle();
		mPaint = new Paint();
	}

	public zCircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both center coordinates come from the width alone. The radius subtracts half the stroke
		// so the stroke's outer edge meets the view edge: width 200 and ring 16 give center 100
		// and radius 92.
		int center = getWidth() / 2;
		int radius = (int) (center - mRingWidth / 2);
		// 绘制圆环
		mPaint.setColor(mRingNormalColor);
		mPaint.setStyle(mProgressBarStyle == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
		mPaint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, mPaint);
		// The inner disc is drawn only when progressRingColor is set to a non-zero value. Its
		// radius is 5 px less than the ring's center line.
		if ((!onlyStoke) && color != 0) {
			Paint backgroundPaint = new Paint();
			backgroundPaint.setColor(color);
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setAntiAlias(true);// 去掉锯齿
			canvas.drawCircle(center, center, radius - 5, backgroundPaint);
		}

		// The icon (a BitmapDrawable from progressSrc) is lifted 20px, and the text sits below it.
		// Without progressSrc only the text is drawn, without progressText only the icon.
		if ((!onlyStoke) && mProgressTextVisibility && mProgress != 0 && mProgressBarStyle != STYLE_FILL) {
			//设置图标
			Bitmap bitmap = drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null;
			if (bitmap != null)
				canvas.drawBitmap(bitmap, center - bitmap.getWidth() / 2, center - bitmap.getHeight() / 2 - 20,new Paint());
			mPaint.setStrokeWidth(0);
			mPaint.setColor(mProgressTextColor);
			mPaint.setTextSize(mProgressTextSize);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			int percent = (int) ((mProgress * 1.0 / mMaxProgress) * 100);
			float textWidth = mPaint.measureText(mProgressText);
			// The baseline sits below the icon: center + iconHeight/2 (integer division) +
			// textSize/2. With center 100, a 40 px icon and 32 px text, that is 100+20+16 = 136.
			canvas.drawText(mProgressText, center - textWidth / 2, center + (bitmap != null ? bitmap.getHeight() : 0) / 2 + mProgressTextSize/2 , mPaint);
		}
		// 绘制进度
		mPaint.setStrokeWidth(mRingWidth);
		mPaint.setColor(mRingProgressColor);
		RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
		switch (mProgressBarStyle) {
			case STYLE_FILL:
				mPaint.setStyle(Paint.Style.FILL);
				// The sweep uses integer arithmetic and starts at 0 degrees, the 3 o'clock
				// position. Progress 33 of 100 gives 11880/100 = 118 degrees, truncated;
				// useCenter=true closes it as a pie slice.
				canvas.drawArc(oval, 0, mProgress * CIRCLE_ANGLE / mMaxProgress, true, mPaint);
				break;
			default:
				mPaint.setStyle(Paint.Style.STROKE);
				canvas.drawArc(oval, 0, mProgress * CIRCLE_ANGLE / mMaxProgress, false, mPaint);
				break;
		}
	}

	public synchronized void setProgress(int progress) {
		// The value is clamped to [0, max]: -5 becomes 0, and 150 with max 100 becomes 100.
		if (progress < 0) {
			mProgress = 0;
		} else if (progress > mMaxProgress) {
			mProgress = mMaxProgress;
		} else {
			mProgress = progress;
		}
		postInvalidate();
	}

	public synchronized int getProgress() {
		return mProgress;
	}

	public synchronized int getMaxProgress() {
		return mMaxProgress;
	}

	/**
	 * Read from progressTextVisibility (default true); when false, onDraw skips both the icon and
	 * the label.
	 */
	private boolean mProgressTextVisibility;

}

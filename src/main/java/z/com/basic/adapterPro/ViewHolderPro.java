/*
 * Inflates one list-item layout and wraps it so an adapter can reuse it. get either builds a new
 * holder, which inflates the layout and stores itself as the root view's tag, or takes that holder
 * back from a recycled view and updates its position. Child views are found by string tag rather
 * than by id and are cached in a per-holder map, so repeated lookups skip the tree search. Each
 * setter finds its child through getView, casts it to the widget type it needs, applies one change
 * and returns the holder so calls can be chained.
 */
package z.com.basic.adapterPro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.HashMap;
import java.util.Map;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 通过tag查找item中的控件，<br>
 * 能实现item中的控件设置数据显示等
 *
 */
@SuppressWarnings("unchecked")
public class ViewHolderPro {
	private Context mContext;
	/**
	 * Cache from tag to child view, filled lazily by getView; entries stay valid because the
	 * holder lives as long as mConvertView.
	 */
	private Map<String, View> mViews;
	/**
	 * Rewritten by get on every reuse, so it reflects the row currently bound rather than the one
	 * the view was created for.
	 */
	private int mPosition;
	private View mConvertView;
	private int mLayoutId;
	/**
	 * Bound to the construction context and used only by setImageByUrl.
	 */
	private RequestManager glideManager;

	public ViewHolderPro(Context context, ViewGroup parent, int layoutId, int position) {
		mContext = context;
		mLayoutId = layoutId;
		this.mPosition = position;
		this.mViews = new HashMap<String, View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the holder as the root's tag is what lets get recover it from a recycled
		// convertView.
		mConvertView.setTag(this);
		glideManager = Glide.with(context);
	}

	/**
	 * A non-null convertView must have been produced by this class; otherwise getTag returns no
	 * ViewHolderPro and the cast fails.
	 */
	public static ViewHolderPro get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolderPro(context, parent, layoutId, position);
		} else {
			ViewHolderPro holder = (ViewHolderPro) convertView.getTag();
			holder.mPosition = position;
			return holder;
		}
	}

	public int getPosition() {
		return mPosition;
	}

	public int getLayoutId() {
		return mLayoutId;
	}

	/**
	 * 按tag查找控件并缓存到mViews
	 * 
	 * @param viewTag
	 *            tag
	 */
	public <T extends View> T getView(String viewTag) {
		// A miss, including a cached null, falls through to a fresh tree search, so a tag that
		// matches nothing is searched again on each call.
		View view = mViews.get(viewTag);
		if (view == null) {
			// findViewWithTag compares with equals, so the child's tag must be a String equal to
			// viewTag; a null viewTag is turned into the string "null" by the concatenation.
			view = mConvertView.findViewWithTag("" + viewTag);
			mViews.put(viewTag, view);
		}
		// The cast is unchecked here; if the tagged view is not the type the caller assigns it to,
		// the ClassCastException is raised in the caller.
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public ViewHolderPro setText(String viewTag, String text) {
		TextView tv = getView(viewTag);
		tv.setText(text);
		return this;
	}

	public ViewHolderPro setImageResource(String viewTag, int resId) {
		ImageView view = getView(viewTag);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolderPro setImageBitmap(String viewTag, Bitmap bitmap) {
		ImageView view = getView(viewTag);
		view.setImageBitmap(bitmap);
		return this;
	}

	public ViewHolderPro setImageDrawable(String viewTag, Drawable drawable) {
		ImageView view = getView(viewTag);
		view.setImageDrawable(drawable);
		return this;
	}

	/**
	 * 通过url设置图片
	 */
	public ViewHolderPro setImageByUrl(String viewTag, String url) {
		// The same drawable is shown while loading and when the load fails, and Glide handles the
		// request's threading and cancellation for this ImageView.
		glideManager.load(url).placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).into((ImageView) getView(viewTag));
		return this;
	}

	public ViewHolderPro setBackgroundColor(String viewTag, int color) {
		View view = getView(viewTag);
		view.setBackgroundColor(color);
		return this;
	}

	public ViewHolderPro setBackgroundRes(String viewTag, int backgroundRes) {
		View view = getView(viewTag);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	public ViewHolderPro setTextColor(String viewTag, int textColor) {
		TextView view = getView(viewTag);
		view.setTextColor(textColor);
		return this;
	}

	public ViewHolderPro setTextColorRes(String viewTag, int textColorRes) {
		TextView view = getView(viewTag);
		// setTextColor needs a color value, not a resource id, so the id is resolved through the
		// context's resources first.
		view.setTextColor(mContext.getResources().getColor(textColorRes));
		return this;
	}

	@SuppressLint("NewApi")
	public ViewHolderPro setAlpha(String viewTag, float value) {
		// From Honeycomb on, View.setAlpha is used directly; earlier platforms get a zero-length
		// AlphaAnimation with fillAfter, which keeps the view drawn at that alpha.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getView(viewTag).setAlpha(value);
		} else {
			AlphaAnimation alpha = new AlphaAnimation(value, value);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			getView(viewTag).startAnimation(alpha);
		}
		return this;
	}

	public ViewHolderPro setVisible(String viewTag, boolean visible) {
		View view = getView(viewTag);
		// false maps to GONE rather than INVISIBLE, so the hidden view gives up its layout space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public ViewHolderPro linkify(String viewTag) {
		TextView view = getView(viewTag);
		Linkify.addLinks(view, Linkify.ALL);
		return this;
	}

	public ViewHolderPro setProgress(String viewTag, int progress) {
		ProgressBar view = getView(viewTag);
		view.setProgress(progress);
		return this;
	}

	public ViewHolderPro setProgress(String viewTag, int progress, int max) {
		ProgressBar view = getView(viewTag);
		// max is applied before progress so the progress is clamped against the new range; e.g.
		// old max 100, call (150, 200): max becomes 200 and 150 is kept instead of being cut to
		// 100.
		view.setMax(max);
		view.setProgress(progress);
		return this;
	}

	public ViewHolderPro setMax(String viewTag, int max) {
		ProgressBar view = getView(viewTag);
		view.setMax(max);

		return this;
	}

	public ViewHolderPro setRating(String viewTag, float rating) {
		RatingBar view = getView(viewTag);
		view.setRating(rating);
		return this;
	}

	public ViewHolderPro setRating(String viewTag, float rating, int max) {
		RatingBar view = getView(viewTag);
		// Same ordering as setProgress with max: the bar's max is set first so the rating is
		// clamped against it.
		view.setMax(max);
		view.setRating(rating);
		return this;
	}

	public ViewHolderPro setTag(String viewTag, Object tag) {
		View view = getView(viewTag);
		view.setTag(tag);
		return this;
	}

	public ViewHolderPro setTag(String viewTag, int key, Object tag) {
		View view = getView(viewTag);
		view.setTag(key, tag);
		return this;
	}

	public ViewHolderPro setChecked(String viewTag, boolean checked) {
		// Any widget implementing Checkable works here, such as a CheckBox or RadioButton.
		Checkable view = (Checkable) getView(viewTag);
		view.setChecked(checked);
		return this;
	}

	/**
	 * 关于事件的
	 */
	public ViewHolderPro setOnClickListener(String viewTag, View.OnClickListener listener) {
		View view = getView(viewTag);
		view.setOnClickListener(listener);
		return this;
	}

	public ViewHolderPro setOnTouchListener(String viewTag, View.OnTouchListener listener) {
		View view = getView(viewTag);
		view.setOnTouchListener(listener);
		return this;
	}

	public ViewHolderPro setOnLongClickListener(String viewTag, View.OnLongClickListener listener) {
		View view = getView(viewTag);
		view.setOnLongClickListener(listener);
		return this;
	}
}

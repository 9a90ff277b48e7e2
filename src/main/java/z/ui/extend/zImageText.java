/*
 * A compound button that shows an icon and a text label, inflated from z_image_text. Only the
 * two-argument constructor inflates the layout and reads the zTextEditBtn attributes (text,
 * keyTextSize, keyTextColor, padding, src). The setters and getters work on those child views.
 * When no layout was inflated, the setters do nothing, getZText returns "" and the view getters
 * return null.
 */
package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 图片文字按钮
 */
public class zImageText extends LinearLayout {

	private LayoutInflater inflater;
	private ImageView imageView;
	private TextView textView;
	private LinearLayout linearLayout;

	/**
	 * This constructor and the one-argument one inflate nothing, so imageView, textView and
	 * linearLayout stay null.
	 */
	@SuppressLint("NewApi")
	public zImageText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public zImageText(Context context) {
		super(context);
	}

	public zImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.z_image_text, this);
		imageView = (ImageView) findViewById(R.id.z_iv_image_text_icon);
		textView = (TextView) findViewById(R.id.z_tv_image_text_name);
		linearLayout = (LinearLayout) findViewById(R.id.z_ll_image_text);
		
		/** 获取自定义以及原生属性的自定义控件属性值 **/
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zTextEditBtn);
		/** 获取 描述文字 **/
		CharSequence text = typedArray.getText(R.styleable.zTextEditBtn_android_text);
		/** 获取key key文字大小 **/
		int keyTextSize = typedArray.getInt(R.styleable.zTextEditBtn_keyTextSize, 14);
		/** 获取key key文字颜色 **/
		int keyTextColor = typedArray.getColor(R.styleable.zTextEditBtn_keyTextColor, 0x000000);
		/** 获取 控件内边距 **/
		int padding = typedArray.getInt(R.styleable.zTextEditBtn_padding, 10);
		
		//如果用户设置属性( <自定义包名：属性=“值” />),则获取
		if (text != null && textView != null) {
			// Size, color and padding are applied only when android:text is given. Otherwise the
			// text view keeps what the layout defines.
			textView.setText(text);
			// keyTextSize is read as a plain integer (default 14), and setTextSize(float) treats
			// it as sp.
			textView.setTextSize(keyTextSize);
			// 未设置 keyTextColor（0，全透明）时用 z_black，否则文字看不见
			textView.setTextColor(keyTextColor == 0 ? getResources().getColor(R.color.z_black) : keyTextColor);
			// The padding attribute (default 10) is applied only as top padding on the label.
			textView.setPadding(0, padding, 0, 0);
		}

		// The icon from android:src is applied whether or not text was set.
		Drawable drawable = typedArray.getDrawable(R.styleable.zTextEditBtn_android_src);
		if (drawable != null && imageView != null)
			imageView.setImageDrawable(drawable);
		// Recycled after the last attribute read. The TypedArray must not be used after this.
		typedArray.recycle();
	}

	/**
	 * 设置 按钮描述 String
	 * 
	 * @param text
	 */
	public void setZText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	/**
	 * 设置 按钮描述 R.string
	 * 
	 * @param stringId
	 */
	public void setZText(int stringId) {
		if (textView != null) {
			textView.setText(stringId);
		}
	}

	/**
	 * 设置 按钮Icon d Drawable
	 * 
	 * @param d
	 */
	public void setZIcon(Drawable d) {
		if (imageView != null) {
			imageView.setImageDrawable(d);
		}
	}

	/**
	 * 设置 按钮Icon R.drawable
	 * 
	 * @param src
	 */
	public void setZIcon(int src) {
		if (imageView != null) {
			imageView.setImageResource(src);
		}
	}

	/**
	 * 设置 按钮背景
	 * 
	 * @param d
	 */
	public void setZBackground(Drawable d) {
		if (linearLayout != null) {
			linearLayout.setBackgroundDrawable(d);
		}
	}

	/**
	 * 设置 按钮背景
	 * 
	 * @param src
	 */
	public void setZBackground(int src) {
		if (linearLayout != null) {
			linearLayout.setBackgroundResource(src);
		}
	}

	/**
	 * 获取 按钮描述
	 * 
	 * @return
	 */
	public String getZText() {
		// The returned text is trimmed, so leading and trailing spaces are dropped.
		if (textView != null)
			return textView.getText().toString().trim();
		else
			return "";
	}

	/**
	 * 获取 图片控件
	 * 
	 * @return
	 */
	public ImageView getImageView() {
		if (imageView != null)
			return imageView;
		else
			return null;
	}

	/**
	 * 获取 描述控件
	 * 
	 * @return
	 */
	public TextView getTextView() {
		if (textView != null)
			return textView;
		else
			return null;
	}
}

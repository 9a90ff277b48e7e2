package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 表单型 文本输入框【 输入标题...（左右） 输入url内容...】
 */

@SuppressLint("ResourceAsColor")
public class zTextEdit extends LinearLayout {

	private LayoutInflater inflater;
	private TextView textView;
	private EditText editText;
	private LinearLayout linearLayout;

	/**
	 * This constructor does not inflate z_text_edit. All accessors then fall back to null, "" or
	 * no-op.
	 */
	@SuppressLint("NewApi")
	public zTextEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public zTextEdit(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
    public zTextEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.z_text_edit, this);
		textView = (TextView) findViewById(R.id.z_tv_textedit_key);
		editText = (EditText) findViewById(R.id.z_et_textedit_value);
		linearLayout = (LinearLayout) findViewById(R.id.z_ll_textedit);

		/** 获取自定义以及原生属性的自定义控件属性值 **/
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zTextEditBtn);
		/** 获取 TextView key **/
		CharSequence text = typedArray.getText(R.styleable.zTextEditBtn_android_text);
		/** 获取 TextView key 文字大小 **/
		int keyTextSize = typedArray.getInt(R.styleable.zTextEditBtn_keyTextSize, 14);
		/** 获取 TextView key 文字颜色 **/
		int keyTextColor = typedArray.getColor(R.styleable.zTextEditBtn_keyTextColor, 0x000000);

		/** 获取 控件内边距 **/
		int padding = typedArray.getInt(R.styleable.zTextEditBtn_padding, 10);

		/** 如果用户设置属性( <自定义包名：属性=“值” />),则获取 key 相关属性 **/
		if (textView != null) {
			textView.setText(text);
			textView.setTextSize(keyTextSize);
			// Color 0 is the default and also any fully transparent color. It maps to z_black
			// here.
			textView.setTextColor(keyTextColor==0?getResources().getColor(R.color.z_black):keyTextColor);
		}

		/** 获取 布局background属性 drawable，此处不使用 **/
		typedArray.getDrawable(R.styleable.zTextEditBtn_android_background);

		/** 如果用户设置属性( <自定义包名：属性=“值” />),则获取  控件内边距 **/
		if (linearLayout != null) {
			// The padding goes on top, right and bottom. The left edge stays at 0.
			linearLayout.setPadding(0, padding, padding, padding);
		}

		/** 如果用户设置属性( <自定义包名：属性=“值” />),value 右箭头  **/
		Drawable rightdrawable = typedArray.getDrawable(R.styleable.zTextEditBtn_drawableRight);
		if (editText != null && rightdrawable != null) {
            // setCompoundDrawables draws nothing unless bounds are set. The drawable's minimum
            // size is used.
            rightdrawable.setBounds(0, 0, rightdrawable.getMinimumWidth(), rightdrawable.getMinimumHeight());
			editText.setCompoundDrawables(null, null, rightdrawable, null);
		}

		/** 获取 TextView value 输入类型属性（默认文本输入） **/
		int inputType = typedArray.getInt(R.styleable.zTextEditBtn_android_inputType, 1);

		/** 获取 TextView value 是否可输入 **/
		boolean editable = typedArray.getBoolean(R.styleable.zTextEditBtn_editable, true);

		/** 获取 TextView value hint提示 **/
		CharSequence hint = typedArray.getText(R.styleable.zTextEditBtn_android_hint);

		/** 获取 TextView value 默认编辑文字 **/
		CharSequence edittext = typedArray.getText(R.styleable.zTextEditBtn_edittext);
		
		/** 获取 TextView value 文本对齐方式 **/
		 int gravity= typedArray.getInt(R.styleable.zTextEditBtn_valueGravity, 10);
		
		 /**获取 TextView value 文字大小**/
		 int valueTextSize= typedArray.getInt(R.styleable.zTextEditBtn_valueTextSize,14);
		
		 /**获取 TextView value 文字颜色**/
		 int valueTextColor= typedArray.getColor(R.styleable.zTextEditBtn_valueTextColor, 0x000000);
		 
		/** 如果用户设置属性( <自定义包名：属性=“值” />),则获取 value 相关属性 **/
		if (editText != null) {
			editText.setTextSize(valueTextSize);
			editText.setTextColor(valueTextColor==0?getResources().getColor(R.color.z_black):valueTextColor);
			// Only the default 10 gives LEFT. Any other valueGravity value gives RIGHT.
			editText.setGravity( (gravity==10?Gravity.LEFT:Gravity.RIGHT) );
			editText.setText(edittext);
			editText.setHint(hint);
			// editable=false disables the field entirely, so it cannot take focus or input.
			editText.setEnabled(editable);
			editText.setInputType(inputType);
		}

		typedArray.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * 获取 文本框
	 * 
	 * @return
	 */
	public EditText getEditText() {
		if (editText != null)
			return editText;
		else
			return null;
	}

	/**
	 * 获取 文本框内容
	 * 
	 * @return
	 */
	public String getValueText() {
		// Returns the trimmed input, or "" when the layout was not inflated.
		if (editText != null)
			return editText.getText().toString().trim();
		else
			return "";
	}

	/**
	 * 设置 文本框内容 String
	 * 
	 * @param text
	 */
	public void setValueText(String text) {
		if (editText != null) {
			editText.setText(text);
		}
	}

	/**
	 * 设置 文本框内容 R.string
	 * 
	 * @param stringId
	 */
	public void setValueText(int stringId) {
		if (editText != null) {
			editText.setText(stringId);
		}
	}

	/**
	 * 设置 标题 String
	 * 
	 * @param text
	 */
	public void setKeyText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	/**
	 * 设置 标题 R.string
	 * 
	 * @param stringId
	 */
	public void setKeyText(int stringId) {
		if (textView != null) {
			textView.setText(stringId);
		}
	}

	/**
	 * 设置 文本框提示hint String
	 * 
	 * @param text
	 */
	public void setValueHint(String text) {
		if (editText != null)
			editText.setHint(text);
	}

	/**
	 * 设置 文本框提示hint R.string
	 * 
	 * @param stringId
	 */
	public void setValueHint(int stringId) {
		if (editText != null)
			editText.setHint(stringId);
	}

	/**
	 * 设置 背景资源
	 * 
	 * @param resid
	 */
	public void setBackground(int resid) {
		// This overloads View.setBackground(Drawable) with a resource id. It colors the inner
		// layout, not this view.
		if (linearLayout != null)
			linearLayout.setBackgroundResource(resid);
	}

}

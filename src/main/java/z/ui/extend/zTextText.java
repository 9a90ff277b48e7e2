/*
 * Shows a key label beside a value label inside a padded layout, inflated from z_text_text and
 * styled from attributes declared under the zTextEditBtn styleable. Only the two-argument
 * constructor inflates and styles the views. With the other constructors the fields stay null, so
 * the getters return an empty string and the setters do nothing. After construction, callers read
 * and change the two texts and the inner background through the public methods.
 */
package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 *
 * TextView 和 TextView 紧密组合成一个组件
 */
@SuppressLint("ResourceAsColor")
public class zTextText extends LinearLayout {
    private LayoutInflater inflater;
    private TextView keyText;
    private TextView valueText;
    private LinearLayout linearLayout;
    @SuppressLint("NewApi")

    public zTextText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public zTextText(Context context)
    {
        super(context);
    }

    @SuppressLint("NewApi")
    public zTextText(Context context, AttributeSet attrs) {
        super(context, attrs); //获取自定义组建的布局并解析显示
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.z_text_text, this);
        keyText = (TextView)this.findViewById(R.id.z_tv_texttext_key);
        valueText = (TextView)this.findViewById(R.id.z_et_texttext_value);
        linearLayout = (LinearLayout) this.findViewById(R.id.z_ll_texttext);
        // This view reuses the zTextEditBtn attribute set, so it accepts the same attribute names
        // in XML.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.zTextEditBtn);
        CharSequence text = ta.getText(R.styleable.zTextEditBtn_android_text);
        // Text sizes are read as plain integers with a default of 14 and passed to setTextSize,
        // which treats them as sp.
        int keysize = ta.getInt(R.styleable.zTextEditBtn_keyTextSize, 14);
        int keycolor = ta.getColor(R.styleable.zTextEditBtn_keyTextColor,0);
        if (keyText != null){
            // setText runs even when text is null, which leaves the key label empty.
            keyText.setText(text);
            keyText.setTextSize(keysize);
            // A color of 0 counts as unset and falls back to z_black, so fully transparent black
            // cannot be chosen through the attribute.
            keyText.setTextColor((keycolor == 0)? getResources().getColor(R.color.z_black):keycolor);
        }
        Drawable background = ta.getDrawable(R.styleable.zTextEditBtn_android_background);
        int padding = ta.getInt(R.styleable.zTextEditBtn_padding, 10);
        if (linearLayout != null){
            if (background != null){
                linearLayout.setBackground(background);
            }
            // The padding value (default 10, in pixels) goes on the top, right and bottom, while
            // the left edge is kept at 0.
            linearLayout.setPadding(0, padding, padding, padding);
        }
        Drawable rightImage = ta.getDrawable(R.styleable.zTextEditBtn_drawableRight);
        if (valueText != null && rightImage != null){
            //自动设置图片显示大小
            rightImage.setBounds(0,0, rightImage.getMinimumWidth(), rightImage.getMinimumHeight());
            //放置图片
            valueText.setCompoundDrawables(null,null, rightImage,null);
        }
        CharSequence edittext = ta.getText(R.styleable.zTextEditBtn_edittext);
        int gravity  = ta.getInt(R.styleable.zTextEditBtn_valueGravity, 10);
        int vsize = ta.getInt(R.styleable.zTextEditBtn_valueTextSize, 14);
        int vcolor = ta.getColor(R.styleable.zTextEditBtn_valueTextColor,0);
        boolean bold = ta.getBoolean(R.styleable.zTextEditBtn_isbold,false);
        if (valueText != null){
            valueText.setTextSize(vsize);
            valueText.setTextColor((vcolor == 0)? getResources().getColor(R.color.z_black):vcolor);
            // Only the value 10, which is also the default, gives left alignment; any other value,
            // for example 5, gives Gravity.RIGHT.
            valueText.setGravity((gravity == 10)?Gravity.LEFT:Gravity.RIGHT);
            valueText.setText(edittext);
            if (bold){
                // Fake bold thickens the strokes on the label's paint rather than switching to a
                // bold typeface.
                TextPaint textPaint = valueText.getPaint();
                textPaint.setFakeBoldText(true);
            }
        }
        ta.recycle();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();    }

    public String getValueText(){
        return (valueText != null)? valueText.getText().toString().trim():"";
    }

    public String getKeyText(){
        return (keyText != null)? keyText.getText().toString().trim():"";
    }

    public void setValueText(String text){
        if (valueText != null)
            valueText.setText(text);
    }

    public void setValueText(int resId){
        if (valueText != null)
            valueText.setText(resId);
    }

    public void setKeyText(String text){
        if (keyText != null)
            keyText.setText(text);
    }

    public void setKeyText(int resId){
        if (keyText != null)
            keyText.setText(resId);
    }

    /**
     * This overloads View.setBackground(Drawable) with a resource id and applies it to the inner
     * layout rather than to this view.
     */
    public  void setBackground(int resId){
        if (linearLayout != null)
            linearLayout.setBackgroundResource(resId);
    }


}

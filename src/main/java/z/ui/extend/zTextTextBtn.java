/*
 * Builds a clickable row with a key label, a value label and an image button. The two-argument
 * constructor inflates it from z_text_text_btn and fills it from zTextEditBtn styleable
 * attributes. A click listener goes on the inner relative layout rather than on this view. Before
 * that, the button and key label are made non-clickable so they do not take taps themselves. Only
 * the two-argument constructor inflates the layout, so with the other constructors every child
 * field stays null and the accessors do nothing or return null or an empty string.
 */
package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 *
 * 自定义控件，左边为key组件，右边为Button组件
 */

public class zTextTextBtn extends LinearLayout {
    private LayoutInflater inflater;
    private TextView keyText;   //key
    private TextView valueText;       //value
    private ImageButton imageBtn;  //对应的Button组件
    private RelativeLayout relativeLayout;
    /**
     * This annotation applies to the three-argument constructor below, which, like the
     * one-argument constructor, only calls super and inflates no children.
     */
    @SuppressLint("NewApi")

    public zTextTextBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public zTextTextBtn(Context context)
    {
        super(context);
    }

    @SuppressLint("NewApi")
    public zTextTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs); //获取自定义组建的布局并解析显示
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root makes the layout's views children of this row, so the
        // lookups below can find them.
        inflater.inflate(R.layout.z_text_text_btn, this);
        Drawable icon ;
        Drawable background ;
        CharSequence hint;
        CharSequence text;
        CharSequence edittext;
        keyText = (TextView)this.findViewById(R.id.z_tv_text_text_btn_key);
        valueText = (TextView) this.findViewById(R.id.z_tv_text_text_btn_value);
        imageBtn = (ImageButton)this.findViewById(R.id.z_ib_text_text_btn);
        relativeLayout = (RelativeLayout) this.findViewById(R.id.z_rl_text_text_btn);
        // Each attribute is applied only when it is set, and the array is recycled afterwards.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.zTextEditBtn);
        text = ta.getText(R.styleable.zTextEditBtn_android_text);
        if (text != null && keyText != null)
            keyText.setText(text);
        icon = ta.getDrawable(R.styleable.zTextEditBtn_android_src);
        if (icon != null && imageBtn != null)
            imageBtn.setImageDrawable(icon);
        background = ta.getDrawable(R.styleable.zTextEditBtn_android_background);
        if (background != null && relativeLayout != null)
            relativeLayout.setBackground(background);
        hint = ta.getText(R.styleable.zTextEditBtn_android_hint);
        // The hint shows in the value label while its text is empty.
        if (hint != null && valueText != null)
            valueText.setHint(hint);
        edittext = ta.getText(R.styleable.zTextEditBtn_edittext);
        if (edittext != null && valueText != null)
            valueText.setText(edittext);
        ta.recycle();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups run again after XML inflation, while relativeLayout keeps its constructor
        // value.
        keyText = (TextView)this.findViewById(R.id.z_tv_text_text_btn_key);
        valueText = (TextView) this.findViewById(R.id.z_tv_text_text_btn_value);
        imageBtn = (ImageButton)this.findViewById(R.id.z_ib_text_text_btn);
    }

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        // Without the inner layout the listener is dropped and nothing becomes clickable.
        if (relativeLayout != null)
        {
            if (imageBtn != null){
                // Clickable views consume their own touches, so turning this off for the button
                // and key label keeps them from taking the tap, and the one listener on the layout
                // serves the row.
                imageBtn.setFocusable(false);
                imageBtn.setClickable(false);
            }
            if (keyText != null){
                keyText.setFocusable(false);
                keyText.setClickable(false);
            }
            relativeLayout.setFocusable(true);
            relativeLayout.setClickable(true);
            relativeLayout.setOnClickListener(l);
        }
    }

    public ImageButton getImageButton(){
        // This returns the button itself, or null when no layout was inflated, for callers that
        // need direct access.
        return (imageBtn != null)?imageBtn:null;
    }

    public RelativeLayout getRelativeLayout(){
        return (relativeLayout != null)?relativeLayout:null;
    }

    public String getValueText(){
        // Surrounding spaces are trimmed, and the result is an empty string rather than null when
        // the label is missing.
        return (valueText != null)?valueText.getText().toString().trim():"";
    }
    public void setValueText(String text){
        if (valueText != null)
            valueText.setText(text);
    }
    public void setValueText(int resId){
        if (valueText != null)
            valueText.setText(resId);
    }

    public String getKeyText(){
        return (keyText != null)?keyText.getText().toString().trim():"";
    }

    public void setKeyText(String text){
        if (keyText != null)
            keyText.setText(text);
    }
    public void setKeyText(int resId){
        if (keyText != null)
            keyText.setText(resId);
    }
    public void setBtnIcon(int resId){
        if (imageBtn != null)
            imageBtn.setImageResource(resId);
    }

}

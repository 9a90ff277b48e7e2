/*
 * Builds an input row with a label, an editable field and an image button. The two-argument
 * constructor inflates it from z_edit_pop and sets it up from XML attributes. The button either
 * passes clicks to a caller's listener or, given a string array, opens a drop-down list of choices
 * under the field. Picking a choice copies its text into the field and closes the list. Only the
 * two-argument constructor inflates the layout and sets inflater. With the other constructors
 * every child field stays null, so the setters do nothing and the getters return null or an empty
 * string.
 */
package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 *
 * EditText与Button结合组件
 */

public class zTextEditBtn extends LinearLayout {
    private LayoutInflater inflater;
    private TextView textView;
    private EditText editText;
    private ImageButton imageBtn;
    private RelativeLayout relativeLayout;
    /**
     * This annotation applies to the three-argument constructor below, which, like the
     * one-argument constructor, only calls super and inflates no children.
     */
    @SuppressLint("NewApi")

    public zTextEditBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public zTextEditBtn(Context context)
    {
        super(context);
    }

    @SuppressLint("NewApi")
    public zTextEditBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflater is kept in a field because showPopWindow reuses it to build the drop-down
        // content.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.z_edit_pop, this);
        Drawable icon ;
        Drawable background ;
        CharSequence hint ;
        CharSequence text  ;
        CharSequence edittext;
        textView = (TextView)this.findViewById(R.id.z_tv_edit_pop);
        editText = (EditText)this.findViewById(R.id.z_et_edit_pop);
        imageBtn = (ImageButton)this.findViewById(R.id.z_ib_edit_pop);
        relativeLayout = (RelativeLayout) this.findViewById(R.id.z_rl_edit_pop);
        // Each attribute is applied only when it is present, so absent ones keep the layout's own
        // values, and the TypedArray is recycled at the end.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.zTextEditBtn);
        text = ta.getText(R.styleable.zTextEditBtn_android_text);
        if (text != null && textView != null)
            textView.setText(text);
        icon = ta.getDrawable(R.styleable.zTextEditBtn_android_src);
        if (icon != null && imageBtn != null)
            imageBtn.setImageDrawable(icon);
        background = ta.getDrawable(R.styleable.zTextEditBtn_android_background);
        if (background != null && imageBtn != null)
            relativeLayout.setBackground(background);
        hint = ta.getText(R.styleable.zTextEditBtn_android_hint);
        if (hint != null && editText != null)
            editText.setHint(hint);
        edittext = ta.getText(R.styleable.zTextEditBtn_edittext);
        if (edittext != null && editText != null)
            editText.setText(edittext);
        ta.recycle();

    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups run again once XML inflation finishes, while relativeLayout keeps the value
        // set in the constructor.
        textView = (TextView)this.findViewById(R.id.z_tv_edit_pop);
        editText = (EditText)this.findViewById(R.id.z_et_edit_pop);
        imageBtn = (ImageButton)this.findViewById(R.id.z_ib_edit_pop);
    }

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        // Clicks go to the image button only, not to the whole row, and with no button the
        // listener is dropped.
        if (imageBtn != null)
            imageBtn.setOnClickListener(l);
    }

    /**
     * This overload turns the button into a chooser. Each click builds a fresh pop-up from arrays,
     * which is captured by reference, so later edits to the same array appear in later pop-ups.
     */
    public void setOnClickListener(final String[] arrays)
    {
        if (imageBtn != null){
            imageBtn.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    showPopWindow(arrays);
                }
            });
        }
    }

    public ImageButton getImageButton(){
        return (imageBtn != null)?imageBtn:null;
    }

    public RelativeLayout getRelativeLayout(){
        return (relativeLayout != null)?relativeLayout:null;
    }

    public String getInputText(){
        // Surrounding spaces are trimmed, and an empty string rather than null is returned when
        // the field is missing.
        return (editText != null)?editText.getText().toString().trim():"";
    }

    public void setEditText(String text){
        if (editText != null)
            editText.setText(text);
    }

    public void setEditText(int resId){
        if (editText != null)
            editText.setText(resId);
    }

    public void setText(String text){
        if (textView != null)
            textView.setText(text);
    }

    public void setText(int resId){
        if (textView != null)
            textView.setText(resId);
    }

    public void setHint(String text){
        if (editText != null)
            editText.setHint(text);
    }

    public void setHint(int resId){
        if (editText != null)
            editText.setHint(resId);
    }

    public void setBtnIcon(int resId){
        if (imageBtn != null)
            imageBtn.setImageResource(resId);
    }

    /**
     * This needs inflater and editText, which only the two-argument constructor sets. The list and
     * the window both take editText's current width, which is zero until the row has been laid
     * out.
     */
    private void  showPopWindow(String[] arrays){
        // 弹出框的内容：不挂到本控件上（有父控件的 View 不能交给 PopupWindow），选项组放进去
        View view = inflater.inflate(R.layout.z_pop_back, null);
        RadioButton rb;
        RadioGroup radioGroup = new RadioGroup(getContext());
        LayoutParams lp = new LayoutParams(editText.getWidth(),LayoutParams.WRAP_CONTENT);
        radioGroup.setLayoutParams(lp);
        for (int i = 0;i < arrays.length;i++){
            rb = new RadioButton(getContext());
            rb.setWidth(editText.getWidth());
            rb.setText(arrays[i]);
            rb.setCompoundDrawablePadding(20);
            rb.setGravity(Gravity.LEFT);
            rb.setPadding(10, 10, 10, 10);
            // A transparent button drawable hides the radio circle, so each choice shows as a
            // plain text row.
            rb.setButtonDrawable(android.R.color.transparent);
            rb.setBackgroundResource(R.drawable.stroke_rect_no_top);
            rb.setTextColor(getContext().getResources().getColor(R.drawable.z_black));
            // Ids follow the index: for {"A","B"} the buttons get 100512 and 100513, and the check
            // listener finds the chosen button by that id.
            rb.setId(100512 + i);
            radioGroup.addView(rb);
        }
        ((LinearLayout) view).addView(radioGroup);
        final PopupWindow popWindow = new PopupWindow(view, editText.getWidth(),LayoutParams.WRAP_CONTENT);
        // Giving the window a background drawable together with outside-touchable lets a touch
        // outside the window dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        if(popWindow.isShowing()) {
            popWindow.dismiss();
        }else {
            popWindow.showAsDropDown(editText);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is looked up inside the pop-up content, its label is copied
                // into the field, and the window is closed. The next click builds a new window and
                // group, so no earlier choice stays checked.
                RadioButton radioButton = (RadioButton)view.findViewById(group.getCheckedRadioButtonId());
                editText.setText(radioButton.getText().toString());
                popWindow.dismiss();
            }
        });

    }

}

/*
 * A CheckBox that carries a long value beside its checked state; every constructor sets the value
 * to -1, which getValue returns until setValue is called.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 带值的CheckBox
 */
public class ValueCheckBox extends CheckBox {

    private long value;

    public ValueCheckBox(Context context) {
        super(context);
        value = -1;
    }

    public ValueCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        value = -1;
    }

    public ValueCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        value = -1;
    }

    /**
     * 获取值，初始化默认为-1
     */
    public long getValue() {
        return value;
    }

    /**
     * 设置值
     */
    public void setValue(long value) {
        this.value = value;
    }
}

/*
 * TextView marquee only scrolls while the view is focused, so isFocused always answers true; -1 as
 * the repeat limit means scrolling never stops.
 */
package z.ui.extend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直处于焦点状态的单行 TextView，文字过长时始终跑马灯滚动（标题栏用）
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}

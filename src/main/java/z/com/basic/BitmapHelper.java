/*
 * Loads a drawable resource and places it on one chosen side of a TextView or any of its
 * subclasses.
 */
package z.com.basic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 图片工具
 */
public class BitmapHelper {

	/**
	 * 给 TextView/Button/CheckBox/RadioButton 设置复合图片：101 左，102 上，103 右，104 下。
	 * 图片可以是选择器，选中状态会随控件变化。
	 */
	public static void setViewDrawable(Context context, int drawableId, TextView view, int where) {
		Drawable drawable = context.getResources().getDrawable(drawableId);
		// setCompoundDrawables draws within the drawable's bounds, so the bounds are set to its
		// intrinsic size first; with empty bounds nothing would show.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Each case clears the other three sides, and any other value of where leaves the view
		// unchanged.
		switch (where) {
		case 101:
			view.setCompoundDrawables(drawable, null, null, null);
			break;
		case 102:
			view.setCompoundDrawables(null, drawable, null, null);
			break;
		case 103:
			view.setCompoundDrawables(null, null, drawable, null);
			break;
		case 104:
			view.setCompoundDrawables(null, null, null, drawable);
			break;
		default:
			break;
		}
	}
}

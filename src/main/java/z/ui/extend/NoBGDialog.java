package z.ui.extend;

import android.app.Dialog;
import android.content.Context;

/**
 * 
 * ClassName: NoBGDialog </br>
 * Function: 无背景dialog</br>
 *
 */
public class NoBGDialog extends Dialog {
	/**
	 * 构造函数
	 * @param context
	 */
	public NoBGDialog(Context context, int themResIds) {
		// The theme resource id sets the dialog's look.
		super(context, themResIds);
	}
	public NoBGDialog(Context context) {
		super(context);
	}

}

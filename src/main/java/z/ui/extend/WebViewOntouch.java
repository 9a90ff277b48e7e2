/*
 * onTouchEvent always returns false, so the WebView consumes no touches and each one falls back to
 * its parent view.
 */
package z.ui.extend;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 只用于显示图片的 WebView（WebviewImage）：不消费触摸事件，点击交给外层（如列表项）处理
 */
public class WebViewOntouch extends WebView {

	public WebViewOntouch(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}

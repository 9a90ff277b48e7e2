/*
 * Remembers where a touch went down and, once the finger has moved sideways more than the touch
 * slop, declines to intercept so the child keeps the gesture; every other case goes to
 * SwipeRefreshLayout.
 */
package z.ui.extend;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新布局：横向滑动超过系统阈值时不拦截，交给里面的网页处理
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
	private final int touchSlop;
	private float downX;

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the X distance counts: with a slop of 16 px, a 20 px sideways move returns
			// false, while a straight downward pull is left to the refresh layout.
			if (Math.abs(event.getX() - downX) > touchSlop) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
}

/*
 * A ScrollView whose intercept check passes down and move events to children without intercepting.
 * On an up event it intercepts only when ScrollView's own check and the gesture detector both
 * return true, and other actions use ScrollView's decision. The nested detector listener logs
 * whether each scroll is more vertical than horizontal and reports every scroll as handled.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import z.com.systemutils.HelpUtils;

/**
 * 自定义ScrollView，抬起时结合手势检测决定是否拦截
 */
public class VerticalScrollView_Scrolltofather extends ScrollView {
    private GestureDetector mGestureDetector;

    public VerticalScrollView_Scrolltofather(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时不拦截
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Because && short-circuits, the gesture detector sees the up event only when
            // ScrollView's own check already returned true; intercepting the up sends the child a
            // cancel instead, so its click does not fire.
            result = super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 移动时不拦截
        } else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            HelpUtils.p("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$" + (Math.abs(distanceY) > Math.abs(distanceX)));
            return true;
        }
    }
}

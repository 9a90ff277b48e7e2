/*
 * A ScrollView that never intercepts down or move events, always intercepts up events, and leaves
 * other actions to ScrollView's own check. Its nested gesture listener logs whether a scroll is
 * more vertical than horizontal and reports every scroll as handled.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import z.com.systemutils.HelpUtils;

/**
 * 自定义ScrollView 屏蔽上下惯性滑动效果
 */
public class VerticalScrollView_noScrollvertical extends ScrollView {
    private GestureDetector mGestureDetector;

    public VerticalScrollView_noScrollvertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true on an up event takes the gesture from the child, which then receives a
        // cancel instead of the up, so a click on a child does not fire.
        boolean result = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时不拦截
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 抬起时直接拦截，避免惯性滑动
            result = true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 移动时不拦截
        } else {
            // Cancel and any other action, including pointer events not matched above, use
            // ScrollView's own decision.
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

/*
 * A ViewPager that opens far into a very long page range, so users can swipe either way for a long
 * time, and that pauses an outside auto-scroll Handler while a finger is down. The caller's
 * handler owns the auto-advance timing and messages 0 and 1. This view only removes both on
 * touch-down and schedules message 1 half a second after release. setInfinateAdapter must be
 * called before touches are tracked, because handler stays null until then.
 */
package z.com.help3utils3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 无限循环的ViewPager：页码以 真实页数*100000 为原点（对应 ViewpageLook.getCurrentfromCurrent），
 * 左右都可以一直滑。手指按下时暂停 handler 的自动翻页（消息0），松开500毫秒后发消息1重新计时。
 */
public class InfiniteLoopViewPager extends ViewPager {
    private Activity act;
    private Handler handler;

    public InfiniteLoopViewPager(Context context) {
        super(context);
    }

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置适配器并跳到循环原点。act 可以为 null；不为 null 且正在关闭时松手不再重新计时。
     */
    public void setInfinateAdapter(Activity act, Handler handler, PagerAdapter adapter) {
        this.act = act;
        this.handler = handler;
        setAdapter(adapter);
        // The wrapping adapter reports Integer.MAX_VALUE, so the real page count must come from
        // getRealCount; a plain adapter's own count is used as is.
        int real = adapter instanceof InfiniteLoopViewPagerAdapter
                ? ((InfiniteLoopViewPagerAdapter) adapter).getRealCount() : adapter.getCount();
        // Starting at real*100000 leaves room on both sides, and that index modulo real is 0, so
        // the first real page shows; for example, 5 real pages gives item 500000, which maps to
        // page 0.
        setCurrentItem(real * 100000, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (handler != null) {
            // ACTION_MASK strips the pointer-index bits, so multi-touch variants still match these
            // cases.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A finishing activity gets no new timer; with a null act the timer is always
                    // rescheduled.
                    if (act == null || !act.isFinishing()) {
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                    break;
                default:
                    break;
            }
        }
        // The touch is still passed on so swiping works; the handler bookkeeping only watches
        // events and never consumes them.
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Declares a page indicator contract: it receives ViewPager page-change events, binds to a pager
 * (optionally at a starting position), and can be told when the data set changes.
 */
package z.com.help3utils4;

import android.support.v4.view.ViewPager;

/**
 * ViewPager指示器接口类
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}

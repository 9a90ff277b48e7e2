/*
 * ViewPager adapter that shows a fixed array of views over a practically endless page count; page
 * n uses view n modulo the array length. With three views, page 5 uses view 2.
 */
package z.com.help3Dateselect;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日历翻页适配器：页数近乎无限，只循环使用传入的几个视图(第 position % 视图数 个)
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {
    private V[] views;

    public CalendarViewAdapter(V[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A View can have only one parent, so a view still attached elsewhere is detached first.
        V view = views[position % views.length];
        // 视图被复用：先从原来的位置取下再加入
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 视图还会被别的页复用，由 instantiateItem 负责移走
    }

    public V[] getAllItems() {
        return views;
    }
}

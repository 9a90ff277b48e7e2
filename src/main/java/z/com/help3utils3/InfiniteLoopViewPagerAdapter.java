/*
 * Wraps a real PagerAdapter so the pager sees an almost endless page count, and maps each virtual
 * position back to a real page with a modulo. Create, destroy and update calls are forwarded to
 * the inner adapter, so it still owns its views. Paired with InfiniteLoopViewPager, which reads
 * getRealCount to choose its start position.
 */
package z.com.help3utils3;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 无限循环的适配器：包住真正的适配器，页数几乎无限，第 position 页交给真正适配器的 position % 真实页数。
 * 只有一页时不循环。
 */
public class InfiniteLoopViewPagerAdapter extends PagerAdapter {
    private PagerAdapter adapter;

    public InfiniteLoopViewPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 真正的页数
     */
    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        // Two or more pages report Integer.MAX_VALUE, so the pager never reaches an end; zero or
        // one page reports the real count, so a single page cannot be swiped.
        return real > 1 ? Integer.MAX_VALUE : real;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: 3 real pages and position 300002 gives 300002 % 3 = 2, the third real page.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same modulo is used on destroy, so the inner adapter receives the index it was given
        // on instantiate.
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Delegated unchanged because the objects returned by instantiateItem come from the inner
        // adapter.
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }
}

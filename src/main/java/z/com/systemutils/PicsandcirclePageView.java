/*
 * A FrameLayout that fills itself from one layout when built; the one- and two-argument
 * constructors chain to the three-argument one, so inflation runs exactly once whichever is
 * called.
 */
package z.com.systemutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 图片轮播和小圆点的容器：装入 z_picsandcircle_pageview（无限循环的ViewPager、小圆点、底部条和说明文字），
 * 由 ViewpageLook / ViewpageLookNew 的 initView 填充数据。
 */
public class PicsandcirclePageView extends FrameLayout {

	public PicsandcirclePageView(Context context) {
		this(context, null);
	}

	public PicsandcirclePageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PicsandcirclePageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot true makes the inflated views children of this view itself.
		LayoutInflater.from(context).inflate(R.layout.z_picsandcircle_pageview, this, true);
	}
}

/*
 * Page transition for a ViewPager that squeezes pages sideways like an accordion: the outgoing
 * page shrinks toward its right edge, the incoming one grows from its left edge, and pages further
 * off are reset to full width.
 */
package z.com.basic;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AccordionTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {

		if (position < -1) {
			ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
			ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
			ViewHelper.setScaleX(view, 1);

		}else if (position <= 0) {
			ViewHelper.setPivotX(view, view.getMeasuredWidth());
			ViewHelper.setPivotY(view, 0);
			// At position -0.25 the page keeps 75% of its width, pinned to its right edge.
			ViewHelper.setScaleX(view, 1 + position);

		} else if (position <= 1) {

			ViewHelper.setPivotX(view, 0);
			ViewHelper.setPivotY(view, 0);
			ViewHelper.setScaleX(view, 1 - position);

		} else {

			ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
			ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
			ViewHelper.setScaleX(view, 1);

		}

	}
}

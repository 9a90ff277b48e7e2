/*
 * Builds translate and alpha animations with a set duration, and starts either one animation or a
 * group played together on a view.
 */
package z.com.systemutils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import java.util.List;

/**
 * 动画工具：建平移/透明度动画，单个或成组地在控件上播放（与 z.com.basic.ZAnimation 同类）。
 */
public class HelpAnimationUtils {

	/**
	 * 平移动画，坐标按控件自身宽高的比例（0到1为移动一个自身宽度）。mode 调用方都传4，暂不区分。
	 */
	public static Animation getTranslateAnimation(float fromX, float toX, float fromY, float toY, long durationMs, int mode) {
		// RELATIVE_TO_SELF measures in the view's own size: fromX 0 to toX 1 moves it right by one
		// full width, and -1 would move it left.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(durationMs);
		return animation;
	}

	/**
	 * 透明度动画。mode 调用方都传4，暂不区分。
	 */
	public static Animation getAlphaAnimation(float from, float to, long durationMs, int mode) {
		// Alpha runs from 0 (fully transparent) to 1 (fully opaque).
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(durationMs);
		return animation;
	}

	/**
	 * 多个动画同时播放
	 */
	public static void doanimationSets(View view, List<Animation> animations) {
		// false makes each child keep its own interpolator instead of sharing the set's.
		AnimationSet animationSet = new AnimationSet(false);
		for (Animation animation : animations) {
			animationSet.addAnimation(animation);
		}
		view.startAnimation(animationSet);
	}

	public static void doanimationOne(View view, Animation animation) {
		view.startAnimation(animation);
	}
}

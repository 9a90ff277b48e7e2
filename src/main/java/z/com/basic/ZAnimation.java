/*
 * Static helpers that start one-off view animations. Each builds an AnimationSet that shares one
 * interpolator, adds rotation, fade, scale or translation children measured relative to the view
 * itself, and starts it on the given view at once. None sets fill-after to true, so when an
 * animation ends the view draws as laid out again; only setRotateForeverAnima repeats.
 * setShakeAnima instead loads a ready-made animation resource using the application context from
 * InitMainApplication.
 */
package z.com.basic;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;

public class ZAnimation {
	/**
	 * 旋转360度
	 * 
	 * @param iv
	 */
	public static void setRotateAnima(View iv) {
		// 创建一个AnimationSet对象,参数为Boolean型,true表示使用Animation的interpolator,false则是使用自己的
		AnimationSet animationSet = new AnimationSet(true);
		// 创建一个RotateAnimation对象,参数从0度旋转至360度,旋转点为自身中心(0.5,0.5为比例,见下)
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 设置动画执行时间
		rotateAnimation.setDuration(300);
		// 往AnimationSet中添加一个子Animation
		animationSet.addAnimation(rotateAnimation);
		// 如果想往AnimationSet添加更多的动画,只需继续创建并添加Animation即可
		iv.startAnimation(animationSet);
	}

	/**
	 * 旋转0-degrees
	 * 
	 * @param iv
	 */
	public static void setRotateAnima(View iv, float degrees, long during) {
		// 创建一个AnimationSet对象,参数为Boolean型,true表示使用Animation的interpolator,false则是使用自己的
		AnimationSet animationSet = new AnimationSet(true);
		// 创建一个RotateAnimation对象,参数从0度旋转至degrees度,旋转点为自身中心(0.5,0.5为比例,见下)
		RotateAnimation rotateAnimation = new RotateAnimation(0, degrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 设置动画执行时间
		rotateAnimation.setDuration(during);
		// 往AnimationSet中添加一个子Animation
		animationSet.addAnimation(rotateAnimation);
		// 如果想往AnimationSet添加更多的动画,只需继续创建并添加Animation即可
		iv.startAnimation(animationSet);
	}
	/**旋转动画：无限旋转，0~degrees
	 * @param iv
	 * @param degrees
	 * @param during
	 */
	public static void setRotateForeverAnima(View iv, float degrees, long during) {
		// 创建一个AnimationSet对象,参数为Boolean型,true表示使用Animation的interpolator,false则是使用自己的
		AnimationSet animationSet = new AnimationSet(true);
		// 创建一个RotateAnimation对象,参数从0度旋转至degrees度,旋转点为自身中心(0.5,0.5为比例,见下)
		RotateAnimation rotateAnimation = new RotateAnimation(0, degrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 设置动画执行时间
		rotateAnimation.setDuration(during);
		// Each repeat restarts from 0 degrees in the default restart mode, so 360 gives a seamless
		// spin while 90 jumps back at the start of every pass.
		rotateAnimation.setFillAfter( false);
		rotateAnimation.setFillEnabled( false);
		// INFINITE means the animation never ends by itself; it runs until it is cleared or
		// replaced by another startAnimation call on the view.
		rotateAnimation.setRepeatCount( Animation.INFINITE);
		// 往AnimationSet中添加一个子Animation
		animationSet.addAnimation(rotateAnimation);
		// 如果想往AnimationSet添加更多的动画,只需继续创建并添加Animation即可
		iv.startAnimation(animationSet);
	}

	/**
	 * 渐变0-1
	 * 
	 * @param iv
	 */
	public static void setAlphaAnima(View iv) {
		// 创建一个AnimationSet对象,参数为Boolean型,true表示使用Animation的interpolator,false则是使用自己的
		AnimationSet animationSet = new AnimationSet(true);
		// 创建一个AlphaAnimation对象,参数从完全透明度渐变至不透明度
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		// 设置动画执行时间
		alphaAnimation.setDuration(1000);
		// Fixed at 1000 ms; the overload below takes any range and duration.
		animationSet.addAnimation(alphaAnimation);
		iv.startAnimation(animationSet);
	}

	/**
	 * 渐变start-end
	 * 
	 * @param iv
	 */
	public static void setAlphaAnima(View iv, float start, float end,
			long during) {
		// 创建一个AnimationSet对象,参数为Boolean型,true表示使用Animation的interpolator,false则是使用自己的
		AnimationSet animationSet = new AnimationSet(true);
		// 创建一个AlphaAnimation对象,参数从start透明度渐变至end透明度
		AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
		// 设置动画执行时间
		alphaAnimation.setDuration(during);
		// Alpha runs from 0 (transparent) to 1 (opaque); for example, 1 to 0.3 over 500 ms dims
		// the view, after which it shows at its own alpha again.
		animationSet.addAnimation(alphaAnimation);
		iv.startAnimation(animationSet);
	}

	/**
	 * Spins one full turn while scaling both axes from start to end around the centre; start 0 and
	 * end 1 grows the view from nothing to full size during the turn.
	 */
	public static void setScaleRotateAnima(View iv, float start, float end,
			long during) {
		// 创建一个AnimationSet对象,参数为Boolean型,true表示使用Animation的interpolator,false则是使用自己的
		AnimationSet animationSet = new AnimationSet(true);
		// 创建一个RotateAnimatio+ScaleAnimation对象,参数为缩放倍数
		ScaleAnimation scaleAnimation = new ScaleAnimation(start, end, start,
				end, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 设置动画执行时间
		animationSet.addAnimation(rotateAnimation);
		animationSet.addAnimation(scaleAnimation);
		// A duration set on the set is applied to each child, so rotation and scale run for the
		// same time.
		animationSet.setDuration(during);
		iv.startAnimation(animationSet);
	}

	/**
	 * Grows from 80% to full size around the centre in 300 ms.
	 */
	public static void setScaleAnima(View iv) {
		// 创建一个AnimationSet对象,参数为Boolean型,true表示使用Animation的interpolator,false则是使用自己的
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 设置动画执行时间
		scaleAnimation.setDuration(300);
		animationSet.addAnimation(scaleAnimation);
		iv.startAnimation(animationSet);
	}

	/**
	 * X and Y scale separately; startX 1, endX 2 with both Y values 1 stretches the view to double
	 * width only, around its centre.
	 */
	public static void setScaleAnima(View iv, float startX, float startY,
			float endX, float endY, long during) {
		// 创建一个AnimationSet对象,参数为Boolean型,true表示使用Animation的interpolator,false则是使用自己的
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(startX, endX,
				startY, endY, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(during);
		animationSet.addAnimation(scaleAnimation);
		iv.startAnimation(animationSet);
	}

	/**
	 * 居中移动
	 * 
	 * @param iv
	 */
	public static void setTranslateAnima(View iv) {
		// 创建一个AnimationSet对象,参数为Boolean型,true表示使用Animation的interpolator,false则是使用自己的
		AnimationSet animationSet = new AnimationSet(true);
		// Values are fractions of the view's own size, so it slides half its width right and half
		// its height down; a 200 by 100 view moves 100 right and 50 down.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		translateAnimation.setDuration(300);
		animationSet.addAnimation(translateAnimation);
		iv.startAnimation(animationSet);
	}

	/**
	 * 移动
	 * 
	 * @param iv
	 * @param startX
	 * @param startY
	 * @param during
	 */
	public static void setTranslateAnima(View iv, float startX, float startY,
			long during) {
		// 创建一个AnimationSet对象,参数为Boolean型,true表示使用Animation的interpolator,false则是使用自己的
		AnimationSet animationSet = new AnimationSet(true);
		// Arguments go in from-X, to-X, from-Y, to-Y order, so startX is the starting X fraction,
		// startY is the ending X fraction, and Y always moves from 0 to half the view's height;
		// startX 0 with startY 1 slides a 200-wide view 200 to the right.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, startX,
				Animation.RELATIVE_TO_SELF, startY,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		translateAnimation.setDuration(during);
		animationSet.addAnimation(translateAnimation);
		iv.startAnimation(animationSet);
	}
	public static void setShakeAnima(View iv) {
		try {
			// If loading fails, the stack trace is printed and the view is left unanimated.
			Animation shake = AnimationUtils.loadAnimation(InitMainApplication.getContext(),
					R.anim.shake);
			iv.startAnimation(shake);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Shows one app-wide loading dialog with a countdown, keeping all of its state in static fields
 * shared by every call. Each show method builds a NoBGDialog, starts its frame animation and posts
 * a runnable that ticks once a second. At zero, showDialog and showDialogNoBg dismiss the dialog,
 * finish the activity and toast errorText, while showDialogWithInterface dismisses it and calls
 * the listener. hideDialog and a back-key cancel both remove the pending tick. The overloads that
 * take a loading id only set mLoadingResId before delegating.
 */
package z.com.basic;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.ui.extend.NoBGDialog;

/**
 * 
 * @ClassName: ShowCountdownDialog
 * @Description: 提示框
 * 
 */
public class ShowCountdownDialog {
	/**
	 * Seconds left, shared by whichever tick is current; every show call resets it, even when a
	 * showing dialog is kept.
	 */
	static int second = 25;
	static NoBGDialog nobg_dialog = null;
	static Handler handler = null;
	static Runnable runnable = null;
	/**
	 * Loading animation for the next dialog built, where 0 means the default drawable; it goes
	 * back to 0 when a timeout or hideDialog dismisses the dialog, so a custom id lasts for one
	 * dialog.
	 */
	static int mLoadingResId = 0;

	/**
	 * 提供自定义loading资源id
	 * 
	 * @param context
	 *            当前上下文
	 * @param text
	 *            超时前提示文本
	 * @param errorText
	 *            超时后toast提示文本,无需toast的可以传递null
	 * @param time
	 *            超时门限值
	 * @param loadingResId
	 *            loading资源id,为0时，采用默认loading图片
	 */
	public static void showDialogNoBg(Activity context, String text, String errorText, int time, int loadingResId) {
		// If a dialog is already showing, this id sits unused until the next dialog is built.
		mLoadingResId = loadingResId;
		showDialogNoBg(context, text, errorText, time);
	}

	public static void showDialog(Activity context, String text, String errorText, int time, int loadingResId) {
		mLoadingResId = loadingResId;
		showDialog(context, text, errorText, time);
	}

	/**
	 * Unlike the other two overloads, this one checks isFinishing before touching mLoadingResId,
	 * so a finishing activity leaves the id unchanged.
	 */
	public static void showDialogWithInterface(Activity context, String text, OnOverTimeListener listener, int time, int loadingResId) {
		if (!context.isFinishing()) {
			mLoadingResId = loadingResId;
			showDialogWithInterface(context, text, listener, time);
		}
	}

	/**
	 * 默认超时25秒
	 * 
	 * @param context
	 *            当前上下文
	 * @param text
	 *            超时前提示文本
	 * @param errorText
	 *            超时后toast提示文本,无需toast的可以传递null
	 * @param time
	 *            超时门限值
	 * 
	 * <br/>
	 *            背景半透明
	 */
	public static void showDialog(final Activity context, String text, final String errorText, int time) {
		if (!context.isFinishing()) {
			try {
				// A time of 0 means 25 seconds. The first tick comes one second after showing, so
				// time=3 shows "text   2", then "text   1", and times out on the third tick; any
				// negative time times out on the first tick.
				second = time == 0 ? 25 : time;
				// A new dialog is built only when none is showing; a dialog still showing keeps its
				// tick, which counts down again from the new time.
				if (nobg_dialog == null || context.isFinishing() || !nobg_dialog.isShowing()) {
					// Stops the old dialog's tick, which would otherwise keep decrementing the
					// shared second alongside the new one.
					if (handler != null && runnable != null)
						handler.removeCallbacks(runnable);
					nobg_dialog = new NoBGDialog(context, R.style.nobg_dialog);
					Window window = nobg_dialog.getWindow();
					window.setGravity(Gravity.CENTER);
					window.setContentView(R.layout.countdown_dialog);
					nobg_dialog.setCanceledOnTouchOutside(false);
					nobg_dialog.setCancelable(true);
					// Cancelled by the user (back key): no timeout action follows.
					nobg_dialog.setOnCancelListener(dialog -> handler.removeCallbacks(runnable));
					if (!context.isFinishing()) {
						nobg_dialog.show();
						final TextView tvDescription = (TextView) window.findViewById(R.id.tv_countdown_dialog);
						ImageView imageview = (ImageView) window.findViewById(R.id.iv_countdown_dialog);
						// This must be an animation-list, because the background is next cast to
						// AnimationDrawable; if not, the cast throws, the catch below logs it, and
						// the dialog stays up with no countdown.
						imageview.setBackgroundResource(mLoadingResId == 0 ? R.drawable.loading : mLoadingResId);
						// 获取背景，即AnimationDrawable
						final AnimationDrawable animationDrawable = (AnimationDrawable) imageview.getBackground();
						// 为了防止在onCreate方法中只显示第一帧的解决方案之一
						imageview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								// onPreDraw runs before every frame, but AnimationDrawable.start
								// has no effect while the animation is running, so the animation
								// is not restarted.
								animationDrawable.start();
								return true;
							}
						});
						tvDescription.setText(text);
						handler = new Handler();
						runnable = new Runnable() {
							@Override
							public void run() {
								second--;
								if (second > 0) {
									handler.postDelayed(this, 1000);
									tvDescription.setText(text + "   " + second);
								} else {
									// The toast below is shown even if the dialog was already
									// gone.
									if (!context.isFinishing() && nobg_dialog.isShowing()) {
										mLoadingResId = 0;
										nobg_dialog.dismiss();
										// A timeout closes the calling screen as well as the
										// dialog.
										context.finish();
									}
									if (HelpUtils.isnotNull(errorText))
										ShowToast.showTextLong(errorText);
								}
							}
						};
						handler.postDelayed(runnable, 1000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as showDialog, but a timeout leaves the activity open and hands control to the
	 * listener instead of showing a toast.
	 */
	public static void showDialogWithInterface(final Activity context, String text, final OnOverTimeListener overtimeListner, int time) {
		if (!context.isFinishing()) {
			try {
				second = time == 0 ? 25 : time;
				if (nobg_dialog == null || context.isFinishing() || !nobg_dialog.isShowing()) {
					if (handler != null && runnable != null)
						handler.removeCallbacks(runnable);
					nobg_dialog = new NoBGDialog(context, R.style.nobg_dialog);
					Window window = nobg_dialog.getWindow();
					window.setGravity(Gravity.CENTER);
					window.setContentView(R.layout.countdown_dialog);
					nobg_dialog.setCanceledOnTouchOutside(false);
					nobg_dialog.setCancelable(true);
					// Cancelled by the user (back key): no timeout action follows.
					nobg_dialog.setOnCancelListener(dialog -> handler.removeCallbacks(runnable));
					if (!context.isFinishing()) {
						nobg_dialog.show();
						final TextView tvDescription = (TextView) window.findViewById(R.id.tv_countdown_dialog);
						ImageView imageview = (ImageView) window.findViewById(R.id.iv_countdown_dialog);
						imageview.setBackgroundResource(mLoadingResId == 0 ? R.drawable.loading : mLoadingResId);
						final AnimationDrawable animationDrawable = (AnimationDrawable) imageview.getBackground();
						imageview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								animationDrawable.start();
								return true;
							}
						});
						tvDescription.setText(text);
						handler = new Handler();
						runnable = new Runnable() {
							@Override
							public void run() {
								second--;
								if (second > 0) {
									handler.postDelayed(this, 1000);
									tvDescription.setText(text + "   " + second);
								} else {
									if (!context.isFinishing() && nobg_dialog.isShowing()) {
										mLoadingResId = 0;
										nobg_dialog.dismiss();
									}
									// Runs on timeout whether or not the dialog was still showing.
									// hideDialog and the user's cancel remove the tick, so the
									// listener never runs after either.
									if (HelpUtils.isnotNull(overtimeListner))
										overtimeListner.onOverTime();
								}
							}
						};
						handler.postDelayed(runnable, 1000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param context
	 *            当前上下文
	 * @param text
	 *            超时前提示文本
	 * @param errorText
	 *            超时后toast提示文本,无需toast的可以传递null
	 * @param time
	 *            超时门限值
	 */
	public static void showDialogNoBg(final Activity context, final String text, final String errorText, int time) {
		// Same countdown and timeout as showDialog, but with the dialog's own background made
		// transparent and with text allowed to be null.
		if (!context.isFinishing()) {
			try {
				second = time == 0 ? 25 : time;
				if (nobg_dialog == null || context.isFinishing() || !nobg_dialog.isShowing()) {
					if (handler != null && runnable != null)
						handler.removeCallbacks(runnable);
					nobg_dialog = new NoBGDialog(context, R.style.nobg_dialog);
					Window window = nobg_dialog.getWindow();
					window.setGravity(Gravity.CENTER);
					window.setContentView(R.layout.countdown_dialog);
					nobg_dialog.setCanceledOnTouchOutside(false);
					nobg_dialog.setCancelable(true);
					// Cancelled by the user (back key): no timeout action follows.
					nobg_dialog.setOnCancelListener(dialog -> handler.removeCallbacks(runnable));
					nobg_dialog.show();
					LinearLayout background = (LinearLayout) window.findViewById(R.id.ll_countdown_dialog);
					// Replacing the layout's background with a transparent one is what sets this
					// variant apart visually.
					background.setBackgroundResource(R.drawable.z_transparent);
					final TextView tvDescription = (TextView) window.findViewById(R.id.tv_countdown_dialog);
					ImageView imageview = (ImageView) window.findViewById(R.id.iv_countdown_dialog);
					imageview.setBackgroundResource(mLoadingResId == 0 ? R.drawable.loading : mLoadingResId);
					// 获取背景，即AnimationDrawable
					final AnimationDrawable animationDrawable = (AnimationDrawable) imageview.getBackground();
					// 为了防止在onCreate方法中只显示第一帧的解决方案之一
					imageview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							animationDrawable.start();
							return true;
						}
					});
					tvDescription.setText(text);
					handler = new Handler();
					runnable = new Runnable() {
						@Override
						public void run() {
							second--;
							if (second > 0) {
								handler.postDelayed(this, 1000);
								// With a null text the count is never written, so the label keeps
								// its first value.
								if (HelpUtils.isnotNull(text))
									tvDescription.setText(text + "   " + second);
							} else {
								if (!context.isFinishing() && nobg_dialog.isShowing()) {
									nobg_dialog.dismiss();
									mLoadingResId = 0;
									context.finish();
								}
								if (HelpUtils.isnotNull(errorText))
									ShowToast.showTextLong(errorText);
							}
						}
					};
					handler.postDelayed(runnable, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnOverTimeListener {
		void onOverTime();
	}

	public static void hideDialog() {
		if (nobg_dialog != null && nobg_dialog.isShowing()) {
			// Resetting the custom loading id means the next dialog uses the default unless a new
			// id is passed.
			mLoadingResId = 0;
			handler.removeCallbacks(runnable);
			try {
				nobg_dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

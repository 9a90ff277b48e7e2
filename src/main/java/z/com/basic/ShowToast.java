/*
 * Shows toasts through one shared Toast. The first call creates it with that call's context and
 * duration; every later call only replaces its text and shows it again, so a new message replaces
 * the current one rather than queueing behind it. showError maps a few state codes to string
 * resources.
 */
package z.com.basic;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;

public class ShowToast {
	private static Resources mResources;
	/**
	 * Later calls only use setText, so the duration chosen at creation sticks: once a short toast
	 * exists, showTextLong still shows for the short time.
	 */
	private static Toast toast = null;

	public static void showError(int state) {
		mResources = InitMainApplication.getContext().getResources();
		// Codes 0, 3 and 10013 share the same message; any code not listed shows nothing.
		switch (state) {
			case 0:
				showText(mResources.getString(R.string.error_of_findnull));
				break;
			case 2:
				showText(mResources.getString(R.string.error_of_network));
				break;
			case 3:
				showText(mResources.getString(R.string.error_of_findnull));
				break;
			case 10012:
				showText(mResources.getString(R.string.error_of_parse));
				break;
			case 10013:
				showText(mResources.getString(R.string.error_of_findnull));
				break;
			default:
				break;
		}
	}

	/**
	 * Uses the application context from InitMainApplication, so no Activity is needed.
	 */
	public static void showText(final String msg) {
		if (toast == null) {
			toast = Toast.makeText(InitMainApplication.getContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void showText(final int resid) {
		String msg = InitMainApplication.getContext().getResources().getString(resid);
		if (toast == null) {
			toast = Toast.makeText(InitMainApplication.getContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * 
	 * @param context
	 * @param message
	 * @param duration
	 *            0或1
	 */
	public static void showText(Context context, String message, int duration) {
		if (toast == null) {
			// The passed context is used only when the shared toast is first made.
			toast = Toast.makeText(context, message, duration);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	public static void showTextLong(Context context, String message) {
		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	public static void showTextLong(String message) {
		if (toast == null) {
			toast = Toast.makeText(InitMainApplication.getContext(), message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	public static void showTextLong(int id) {
		String msg = InitMainApplication.getContext().getResources().getString(id);
		if (toast == null) {
			toast = Toast.makeText(InitMainApplication.getContext(), msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void showText(Context context, String message) {
		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}
}

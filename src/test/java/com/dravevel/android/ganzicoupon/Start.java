/*
 * A runnable entry point hosted by Robolectric: main() runs the start test through JUnitCore,
 * prints any failure traces and exits 0 on success or 1 on failure. startApp() finds the launcher
 * activity by querying the package manager, builds it, advances the main looper and builds
 * whatever screen the splash started. start() lists the visible widgets through print() and draws
 * the decor view to a PNG, which NATIVE graphics mode renders with real pixels.
 */
package com.dravevel.android.ganzicoupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: Robolectric is the host. It starts the app as Android does (the
 * application, then the manifest's launcher activity), lets the splash open its next screen,
 * prints what that screen shows and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		// Running the class through JUnitCore gives it the Robolectric runner outside a build
		// tool.
		Result r = JUnitCore.runClasses(Start.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/** Starts the launcher activity, runs the splash's delay and returns the screen it opened. */
	static Activity startApp() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; with no launcher activity get(0) throws.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity splash = Robolectric.buildActivity(cls, main).setup().get();
		// 600 ms has to cover the splash's delay; if it does not, next is null and the next line
		// throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent next = shadowOf(splash).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		// The new screen is built from the splash's own intent, so it gets the same extras.
		return Robolectric.buildActivity(nextCls, next).setup().get();
	}

	@Test
	public void start() throws Exception {
		Activity screen = startApp();
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getName());
		print(root);
		// setup() has already laid out the decor view, so it has a non-zero size for the bitmap.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}

	private static void print(View v) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText and Button both extend TextView, so they are tested first; fields print even
		// when empty, with their hint.
		if (v instanceof EditText) {
			System.out.println("[field] " + ((EditText) v).getText() + " (" + ((EditText) v).getHint() + ")");
		} else if (v instanceof Button) {
			System.out.println("[button] " + ((Button) v).getText());
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			// Depth-first, with children in index order, which is the order they are laid out in
			// their parent.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

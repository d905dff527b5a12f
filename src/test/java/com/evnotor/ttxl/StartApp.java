/*
 * Walks the app's start-up path in Robolectric. It builds FirstActivity, then waits for each
 * activity that the current screen starts and builds that one from the same intent, until it
 * reaches MainActivity. Each screen's class is printed, and its decor view is drawn into a PNG
 * under target/screens, numbered in visiting order.
 */
package com.evnotor.ttxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evnotor.ttxl.activity.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the launcher activity in Robolectric, follows each activity it
 * starts as far as the main screen, prints each screen's class and saves it as target/screens/N-Class.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// The loop has no bound of its own. If MainActivity is never reached, Backend.waitFor
		// fails the test after its 15-second limit.
		for (int n = 1; ; n++) {
			System.out.println("screen " + n + ": " + activity.getClass().getName());
			save(activity, n);
			if (activity instanceof MainActivity) {
				return;
			}
			final Activity current = activity;
			// A lambda cannot assign a local variable, so the started intent is passed out through
			// a one-element array.
			Intent[] next = new Intent[1];
			Backend.waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
			// The class is resolved by name from the intent's component, and the intent itself is
			// passed on, so the next screen gets the extras it was started with.
			activity = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class),
					next[0]).setup().get();
		}
	}

	private static void save(Activity activity, int n) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the decor view. Drawing into it relies on the
		// class's native graphics mode.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

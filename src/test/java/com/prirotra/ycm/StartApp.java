/*
 * Launches MainActivity under Robolectric with native graphics and waits until its window is
 * shown. It then lays the window out at a fixed 720x1280 px, prints the text of every visible
 * TextView, and renders the screen to a PNG file. The servers are started and the app is pointed
 * at them before the activity class is used.
 */
package com.prirotra.ycm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirotra.ycm.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher under Robolectric with the stand-ins serving on 127.0.0.1.
 * Prints the texts of the screen and writes target/screen-main.png. Not part of the test suite (no "Test" suffix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	static {
		// Runs in the static block so the server addresses are set before any app class is loaded
		// and reads them.
		TestSupport.startServers();
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor("the home tab", () -> activity.getWindow().getDecorView().isShown());
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out with exact specs fixes the size shared by the printed tree and
		// the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		System.out.println("=== " + activity.getClass().getName() + " ===");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen-main.png");
		// try-with-resources closes the file even if compressing fails.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A hidden or gone view prunes its whole subtree, so text under it is not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

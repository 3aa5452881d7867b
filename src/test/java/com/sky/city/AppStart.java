/*
 * Walks the app from its launcher screen under Robolectric with the ShopServer from AppTestCase
 * running. For each screen it waits until that screen starts another Activity, saves a PNG and a
 * text file of the screen, then builds the started Activity from its Intent. The walk ends when a
 * screen starts nothing within waitFor's limit. Files are numbered by visiting order, for example
 * "1-LogoActivity.png" and "1-LogoActivity.txt".
 */
package com.sky.city;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sky.city.logo.LogoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app from its launcher screen under Robolectric against the server stand-in, follows
 * each screen it opens, and writes a PNG of each screen and its visible texts into target/screens/.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		// Relative to the working directory; mkdirs does nothing when the folder already exists.
		File dir = new File("target/screens");
		dir.mkdirs();
		// a device holds the last connectivity broadcast: the app's network watch gets it when it registers
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// n numbers the screens in visiting order so that file names sort in the order the screens
		// were reached.
		for (int n = 1; screen != null; n++) {
			// A final copy of screen is needed because the lambda below cannot capture the
			// reassigned loop variable.
			Activity shown = screen;
			try {
				waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
			} catch (AssertionError timedOut) {
				// the screen opens nothing more: the run ends here
			}
			// The number prefix keeps two visits to the same Activity class from overwriting each
			// other's files.
			String name = n + "-" + screen.getClass().getSimpleName();
			save(screen.getWindow().getDecorView(), new File(dir, name));
			System.out.println("screen " + name + " written to " + dir);
			// Unlike the peek in the wait, getNextStartedActivity takes the Intent off the
			// shadow's queue, and it is null when the wait timed out.
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The Activity is rebuilt from the Intent's component class name and given that
			// Intent, so its extras reach it as on a device.
			screen = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/**
	 * Draws the view tree twice: the first draw starts the screen's animations, the main looper
	 * then runs one second of app time, and the bitmap is cleared before the second draw so
	 * nothing from the first frame remains in the PNG.
	 */
	private static void save(View root, File name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap)); // a first frame starts the screen's animations
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Color 0 is fully transparent, so whatever the first draw left behind is wiped.
		bitmap.eraseColor(0);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream(name + ".png");
				PrintWriter texts = new PrintWriter(name + ".txt", "UTF-8")) {
			// PNG ignores the quality argument, and the try-with-resources closes both files even
			// if writing fails.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			writeTexts(root, texts);
		}
	}

	/**
	 * Depth-first walk that writes each visible non-empty TextView's text on its own line; Buttons
	 * and EditTexts are TextViews too, so their labels and contents are included.
	 */
	private static void writeTexts(View view, PrintWriter out) {
		// isShown also checks the ancestors, so text inside a hidden parent is left out.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				writeTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

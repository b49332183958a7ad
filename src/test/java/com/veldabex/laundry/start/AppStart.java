/*
 * Runs the app screen by screen with no input. start brings up the local server and points the
 * HTTP proxy at it. It then alternates between building the screen an intent names, printing it
 * through collectTexts, and asking nextStarted for the intent that screen fires on its own. The
 * loop ends when a screen waits SETTLE_MS without firing one, and save draws that last screen into
 * a PNG. The server is stopped in finally, even when building a screen throws.
 */
package com.veldabex.laundry.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import laundryserver.LaundryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as the README's start command does: the server
 * replacement on a free port, the app pointed at it through the HTTP proxy setting, the launcher
 * activity started as the system starts it, then each screen the app itself opens, printed; the
 * last one is saved as a picture. It types nothing into the app. Not a test: its name is outside
 * the test command's includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

	/** How long a screen may take to open the next one before it counts as the last. */
	private static final long SETTLE_MS = 5000;

	@Test
	public void start() throws Exception {
		LaundryServer server = LaundryServer.start();
		// Java's HTTP stack sends plain http: requests through these system properties, so an app
		// client that honours them reaches the local server with its usual host names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.out.println("server: http://127.0.0.1:" + server.port() + "/");
		try {
			// The launch intent is the one the manifest's launcher activity answers, the same
			// intent the system would use to start the app.
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = null;
			while (intent != null) {
				// The intent names its screen only by class name; asSubclass throws
				// ClassCastException if that class is not an Activity.
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				// setup takes the activity through create, start, resume and visible, with the
				// intent passed in, so its extras reach the screen.
				screen = Robolectric.buildActivity(type, intent).setup().get();
				print(screen);
				// When nextStarted returns null, the loop ends, and screen holds the last screen
				// built.
				intent = nextStarted(screen);
			}
			File png = new File("target/start/" + screen.getClass().getSimpleName() + ".png");
			save(screen.getWindow().getDecorView(), png);
			System.out.println("picture: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/** Runs the app's main looper until it starts another screen of its own, or settles. */
	private static Intent nextStarted(Activity screen) throws InterruptedException {
		long end = System.currentTimeMillis() + SETTLE_MS;
		while (System.currentTimeMillis() < end) {
			// idle runs everything queued on the main thread, including results that background
			// threads posted; the sleep below gives those threads time to post.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			// An intent without a component, such as one for another app, is ignored, because the
			// loop can only build screens it can name by class.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** Prints the screen's class, its title and the texts it shows. */
	private static void print(Activity screen) {
		List<String> texts = new ArrayList<>();
		collectTexts(screen.getWindow().getDecorView(), texts);
		System.out.println("screen: " + screen.getClass().getName() + " \"" + screen.getTitle()
				+ "\" " + texts);
	}

	private static void collectTexts(View view, List<String> texts) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field shows its hint, so empty inputs still print what they ask for.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				texts.add(shown.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the window's decor view into a bitmap and writes it as PNG. */
	private static void save(View decor, File png) throws Exception {
		// A window that was never laid out has size 0. It is laid out at 480×800 pixels, which
		// matches w480dp-h800dp at mdpi, where 1dp is 1px.
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target/start folder is resolved against the working directory and is created if it
		// is missing.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Android ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

/*
 * Starts the phone's launcher screen under Robolectric against a local sync server, then dumps
 * what the screen shows as printed text and as PNG pictures. The class setup starts the server
 * once and publishes its base URL through a system property, so both are in place before the test
 * builds the activity. The test walks the decor view tree with shownTexts and renders the window
 * with write. If a dialog is showing on top, it does the same for the dialog's window. StartWatch
 * reuses both helpers.
 */
package de.norrirel.cyclecalendar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.server.SyncServer;

/**
 * The phone app's start: the sync server replacement runs on 127.0.0.1 (the app finds it through
 * -Dcyclecalendar.sync.url), Robolectric starts NorriRelApplication (the manifest's application), then
 * the launcher MainActivity; the texts the screen shows are printed and a picture of it is written
 * to target/start-phone.png (a dialog on top goes to target/start-phone-dialog.png).
 * Run: mvn -B test -Dtest=StartPhone
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartPhone {
	/**
	 * Shared by the whole class and set once in startSyncServer.
	 */
	static SyncServer server;

	@BeforeClass
	public static void startSyncServer() throws Exception {
		server = SyncServer.start(0);
		// @BeforeClass runs this before start(), so the property is already set when the activity
		// is built and the app reads the sync URL.
		System.setProperty(SyncServer.URL_PROPERTY, server.getBaseUrl());
		System.out.println("=== sync server " + server.getBaseUrl());
	}

	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start and resume and makes it visible. Idling
		// the main looper afterwards runs posted work, so the screen has settled before it is
		// read.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + activity.getTitle());
		for (String text : shownTexts(root, new ArrayList<String>()))
			System.out.println(text);
		write(root, new File("target/start-phone.png"));

		// getLatestDialog gives the most recently created dialog or null, and isShowing skips one
		// that was already dismissed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogRoot = dialog.getWindow().getDecorView();
			System.out.println("=== dialog");
			for (String text : shownTexts(dialogRoot, new ArrayList<String>()))
				System.out.println(text);
			write(dialogRoot, new File("target/start-phone-dialog.png"));
		}
	}

	/**
	 * Walks the tree depth-first in child order, appending to the list passed in and returning
	 * that same list, so each caller passes a fresh one.
	 */
	static List<String> shownTexts(View view, List<String> texts) {
		// isShown is false if the view or any ancestor is not visible, and getGlobalVisibleRect is
		// false when no part of it is on screen. In either case the view's children are skipped as
		// well.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return texts;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts are dropped, and line breaks become spaces so each text prints on one
			// line: "Day 3\nof 28" becomes "Day 3 of 28".
			if (text != null && text.length() > 0)
				texts.add(text.toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				shownTexts(group.getChildAt(i), texts);
		}
		return texts;
	}

	static void write(View view, File file) throws Exception {
		// A view that has not been laid out has width or height 0, and createBitmap rejects sizes
		// below 1. Each side is therefore clamped to at least 1, so a 0×0 view gives a 1×1
		// picture.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Creates target/ when it is missing. The result is ignored, so an existing directory is
		// fine.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== picture: " + file.getAbsolutePath());
	}
}

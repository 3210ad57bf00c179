/*
 * Checks what the application does at start when it runs on in-process Play services replacements.
 * The client connects and the forecast it sends ends up byte for byte in the watch's cache file.
 * The default tag container sets a preference, push registration stores an id, and a push send
 * error leads to a notification. Robolectric creates the application for each test, and the tests
 * advance the main looper so the start's posted work runs before anything is checked.
 */
package de.norrirel.cyclecalendar.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.norrirel.cyclecalendar.NorriRelApplication;
import unnamed.ForecastAdapter;

/** The app's start on the Play services stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesStartTest {

	static void idle() {
		// Advances the main looper's clock by one second and runs every task due by then, delayed
		// ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void startConnectsTheClientAndTheForecastReachesTheWatch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		idle();

		assertTrue(NorriRelApplication.getGoogleApiClient().isConnected());
		// The watch's listener service stored what the phone's onConnected sent.
		File forecast = new File(app.getCacheDir(), "forecast.bin");
		assertTrue(forecast.exists());
		// Rebuilds the request the phone sends and compares raw bytes with the stored file, so the
		// file must hold exactly that payload.
		byte[] sent = new ForecastAdapter(app).createForecastRequest().getData();
		assertArrayEquals(sent, Files.readAllBytes(forecast.toPath()));
	}

	@Test
	public void startLoadsTheDefaultTagManagerContainer() {
		idle();
		// configAgofSurveyEnabled of res/raw/androidcontainer
		assertTrue(NorriRelApplication.getPreferences().contains("IvwSurvey"));
		// A default of true could only pass if the key were missing. Together with contains, this
		// proves the stored value is false.
		assertFalse(NorriRelApplication.getPreferences().getBoolean("IvwSurvey", true));
	}

	@Test
	public void startRegistersForPushMessages() throws Exception {
		// Registration completes off the main thread, so each round idles the looper and then
		// sleeps 20 ms. There are at most 1000 rounds, about 20 seconds of sleep, and the loop
		// stops as soon as an id is stored.
		for (int i = 0; i < 1000 && NorriRelApplication.getPreferences().getString("registration_id", "").isEmpty(); i++) {
			idle();
			Thread.sleep(20);
		}
		// The default is empty, so if the loop ran out without an id, this prefix check fails
		// instead of throwing.
		assertTrue(NorriRelApplication.getPreferences().getString("registration_id", "").startsWith("APA91b"));
	}

	@Test
	public void pushSendErrorShowsANotification() {
		Context app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message_type", "send_error").putExtra("error", "SERVICE_NOT_AVAILABLE");
		app.sendOrderedBroadcast(push, null);
		idle();
		// Robolectric records started services without running them, so the test only checks here
		// that the receiver started GcmIntentService.
		Intent started = shadowOf((Application) app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

		// Runs the recorded intent through a newly built service directly on the test thread,
		// which should post the notification read below.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(679));
	}
}

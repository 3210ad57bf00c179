/*
 * Runs the phone app and the watch app in one Robolectric process and checks each direction of the
 * bridge between them. Phone statistics and reminder switches must reach the watch's preferences
 * and overview screen. Phone notifications and the watch's own alarms must show on the watch.
 * Watch answers (click, later, not today, swipe-away) must come back to the phone. Data moves as
 * data items put through Wearable.DataApi, and the tests idle the main looper after each put so
 * the listener services have handled it before assertions. Several tests set WearSettings statics
 * directly or call onPeerDisconnected, after which the watch posts reminder notifications itself.
 */
package de.norrirel.cyclecalendar.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.database.CycleDay;
import unnamed.CervicalMucusQuality;
import unnamed.CycleContract;
import unnamed.CycleRepository;
import unnamed.CycleStatistics;
import unnamed.NotificationSender;
import unnamed.ReminderLevel;

/** The watch app and the phone–watch bridge, both apps in one run on the in-process data layer. */
@RunWith(RobolectricTestRunner.class)
public class WearJobsTest {
	/**
	 * Reassigned before each test by startPhone.
	 */
	private Application app;

	static void idle() {
		// Runs every main-looper task due within the next second. Each data-layer hop in these
		// tests is followed by one call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static int today() {
		// Whole days since the epoch in UTC, truncated: 1,000,000,000,000 ms gives day 11574. Near
		// midnight this can differ from the local calendar date.
		return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
	}

	@Before
	public void startPhone() {
		app = RuntimeEnvironment.getApplication();
		idle();
	}

	private Notification watchNotification(int id) {
		// Both apps post through the one NotificationManager of this process, and the shadow
		// returns the latest notification under the id, or null.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	private void answerOnWatch(String action, String type, int value) {
		// Delivers a notification action to the watch's NotificationHelper with type and value
		// extras, then idles so the answer can travel to the phone.
		new NotificationHelper().onReceive(app, new Intent(action).putExtra("type", type).putExtra("value", value));
		idle();
	}

	@Test
	public void phoneDataReachesTheWatchOverview() {
		// The day data changed on the phone: its listener service sends /stats; a reminder switch sends /reminders.
		app.getContentResolver().notifyChange(CycleContract.daysUri, null);
		SharedPreferences phone = NorriRelApplication.getPreferences();
		phone.edit().putBoolean("notification.cervix", true).apply();
		// The settings' listener (created by the app's screens) hands the change on.
		NorriRelApplication.getDataHelper().onSharedPreferenceChanged(phone, "notification.cervix");
		idle();
		SharedPreferences watch = WearSettings.getPreferences(app);
		assertTrue(watch.contains("nextMenstruationDate"));
		assertTrue(WearSettings.cervixEnabled);

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		int length = watch.getInt("cycleLength", 0);
		// nextMenstruationDate minus cycleLength is the day the current cycle began, and the count
		// starts at 1. For example, with length 28 and next = today+10, the start is today−18, so
		// day is 19 and the screen shows "19/28".
		int day = today() - (watch.getInt("nextMenstruationDate", 0) - length) + 1;
		assertEquals(day + "/" + length, ((TextView) main.findViewById(R.id.progress)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.fertile)).getText().length() > 0);
		assertTrue(((TextView) main.findViewById(R.id.next)).getText().length() > 0);
		// RecyclerView only has children after layout, so a positive count shows the forecast list
		// got items and was laid out.
		assertTrue(((RecyclerView) main.findViewById(R.id.forecast)).getChildCount() > 0);
	}

	@Test
	public void watchRingMarksTheOvulationDayOfThePhone() {
		// The period began so that the phone's forecast puts today's date on the ovulation.
		int start = today() - ((int) CycleStatistics.cycleLength - 14);
		// One Moderate bleeding day at start = today − (L − 14), where L is the statistics' cycle
		// length, so today is day L − 14 after the start. With L = 28, start is today − 14.
		CycleRepository.getInstance(app).saveDays(new CycleDay(ReminderLevel.Moderate, CervicalMucusQuality.Unknown, 0, false, start));
		app.getContentResolver().notifyChange(CycleContract.daysUri, null);
		idle();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		assertEquals(app.getString(R.string.forecast_ovulation), ((TextView) main.findViewById(R.id.fertile)).getText().toString());

		final List<Integer> dots = new ArrayList<>();
		((ImageView) main.findViewById(R.id.cycles)).getDrawable().draw(new Canvas() {
			// Records only the paint colors of drawn circles, in drawing order, and draws nothing
			// for them.
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				dots.add(paint.getColor());
			}
		});
		// Index today − start relies on one circle per cycle day, beginning with the start day.
		// With start = today − 14 this is dots.get(14), the fifteenth circle.
		assertEquals(app.getResources().getColor(R.color.green5), (int) dots.get(today() - start));
	}

	@Test
	public void phoneNotificationShowsOnTheWatch() throws Exception {
		NotificationSender.sendNotify(7);
		// Delivery leaves the main thread, so the loop idles and sleeps for up to 1000 rounds of
		// 20 ms until a notification under id 127 appears.
		for (int i = 0; i < 1000 && watchNotification(127) == null; i++) {
			idle();
			Thread.sleep(20);
		}
		Notification n = watchNotification(127);
		assertNotNull(n);
		assertEquals(app.getString(R.string.notification_fertile_today_title),
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void valueChosenOnTheWatchIsStoredOnThePhone() {
		answerOnWatch("de.norrirel.NOTIFICATION_CLICK", "cervix", 5);
		// getNextStartedActivity removes the intent from the queue, so each call sees a newer
		// start.
		Intent entry = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals("cervix", entry.getStringExtra("type"));
		assertEquals(2131231131, entry.getIntExtra("value", 0));
		assertEquals(today(), entry.getIntExtra("date", 0));

		// The phone's entry screen stores the answer.
		Robolectric.buildActivity(MainActivity.class, entry).setup();
		idle();
		// Building the entry screen with that intent stores the answer, so the watch's value 5 for
		// cervix ends up as HighQuality on today's day.
		assertEquals(CervicalMucusQuality.HighQuality, CycleRepository.getInstance(app).getDay(today()).cervix);
	}

	@Test
	public void laterAndNotTodayOnTheWatchHoldThePhoneReminderOff() {
		long now = System.currentTimeMillis();
		answerOnWatch(ReminderReceiverBase.ACTION_LATER, "temperature", 0);
		// The phone records today's day number under the type's holddown key.
		assertEquals(today(), NorriRelApplication.getPreferences().getInt("notification.temperature.holddown", 0));
		// The phone reminds again an hour after the watch's time.
		boolean snoozed = false;
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// now was read before the answer, so the expected snooze is now + 3,600,000 ms. Any
			// scheduled alarm within 60,000 ms of it counts, which allows for the time the answer
			// takes.
			snoozed |= Math.abs(a.getTriggerAtMs() - (now + 3600000)) < 60000;
		}
		assertTrue(snoozed);

		answerOnWatch("de.norrirel.STFU", "cervix", 0);
		// A different type stores under its own holddown key, so the two answers do not overwrite
		// each other.
		assertEquals(today(), NorriRelApplication.getPreferences().getInt("notification.cervix.holddown", 0));
	}

	@Test
	public void swipingAwayOnTheWatchReachesThePhone() {
		answerOnWatch("de.norrirel.NOTIFICATION_DISCARDED", "fertile.soon", 0);
		Intent discard = null;
		// Keeps the last explicit broadcast aimed at the phone's NotificationHelper. That class is
		// fully qualified because the unqualified name here resolves to the watch's class in this
		// package.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(
					de.norrirel.cyclecalendar.NotificationHelper.class.getName())) {
				discard = i;
			}
		}
		assertNotNull(discard);
		assertEquals("fertile.soon", discard.getStringExtra("type"));
		assertTrue(discard.getBooleanExtra("wearable", false));
	}

	@Test
	public void answeredDataItemIsDeletedSoTheSameAnswerCountsAgain() {
		// A second client on the same in-process data layer puts the click data item.
		GoogleApiClient watchClient = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
		for (int round = 0; round < 2; round++) {
			// Both rounds put the same path with the same data, and each round must start a new
			// entry screen of type cervix.
			PutDataRequest click = PutDataMapRequest.create("/notification/click/" + today() + "/0").asPutDataRequest();
			click.setData(new byte[] { 5 });
			Wearable.DataApi.putDataItem(watchClient, click);
			idle();
			Intent entry = shadowOf(app).getNextStartedActivity();
			// A round without a fresh start fails here, because the previous round's intent was
			// already taken off the queue.
			assertNotNull("answer " + round, entry);
			assertEquals("cervix", entry.getStringExtra("type"));
		}
	}

	@Test
	public void watchRemindsByItselfOnlyWhileThePhoneIsAway() {
		// /reminders with the fertile reminder on (bit 15), as NorriRelSettings sends it.
		GoogleApiClient phone = NorriRelApplication.getGoogleApiClient();
		PutDataRequest reminders = PutDataMapRequest.create("/reminders").asPutDataRequest();
		// The bytes are exactly as the comment above gives them and are not spelled out further
		// here.
		reminders.setData(new byte[] { 0, 0, 0, 0, 0, 0, (byte) 0x80, 0, 0, 0 });
		Wearable.DataApi.putDataItem(phone, reminders);
		idle();
		assertTrue(WearSettings.fertileEnabled);

		Intent alarm = new Intent().putExtra("type", "fertile.today");
		// phoneDisconnected is a static shared by all tests in the run, so it is reset here to
		// start from the connected case.
		WearSettings.phoneDisconnected = false;
		new NotificationHelper().onReceive(app, alarm);
		// While the phone is connected the watch posts nothing for this alarm.
		assertNull(watchNotification(127));

		// Calls the disconnect callback directly on a newly created listener service, with a null
		// peer. Afterwards the same alarm posts a notification under id 127.
		Robolectric.buildService(DataLayerListenerService.class).create().get().onPeerDisconnected(null);
		new NotificationHelper().onReceive(app, alarm);
		assertNotNull(watchNotification(127));
	}

	private void sendToWatch(String path, byte[] data) {
		// Puts a raw payload on the path through the phone's client and idles, so the watch's
		// listener has handled it before this returns.
		PutDataRequest request = PutDataMapRequest.create(path).asPutDataRequest();
		request.setData(data);
		Wearable.DataApi.putDataItem(NorriRelApplication.getGoogleApiClient(), request);
		idle();
	}

	@Test
	public void watchSetsItsCycleAlarmsFromThePhoneStats() {
		int t = today();
		// fertile reminder on at 07:30 (730 = 0x2DA), two days before; fertile window starts in 5 days
		sendToWatch("/reminders", new byte[] { 0, 0, 0, 0, 0, 0, (byte) 0xA2, (byte) 0xDA, 0, 0 });
		int fertile = t + 5, ovulation = t + 10, next = t + 15;
		// Each day number is packed into two bytes, high byte first. For example, day 20,000
		// (0x4E20) becomes 0x4E, 0x20.
		sendToWatch("/stats", new byte[] { 28, 5, (byte) (fertile >> 8), (byte) fertile,
				(byte) (ovulation >> 8), (byte) ovulation, (byte) (next >> 8), (byte) next });

		// Uses the default zone. The UTC start of the fertile day stays on that calendar date only
		// in zones not behind UTC, and the clock is then set to 07:30. Alarms are expected on that
		// day and again two days earlier.
		java.util.Calendar at = java.util.Calendar.getInstance();
		at.setTimeInMillis(TimeUnit.DAYS.toMillis(fertile));
		at.set(java.util.Calendar.HOUR_OF_DAY, 7);
		at.set(java.util.Calendar.MINUTE, 30);
		java.util.Set<Long> times = new java.util.HashSet<>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Trigger times are cut to whole minutes, so seconds and milliseconds do not affect
			// the match.
			times.add(a.getTriggerAtMs() / 60000);
		}
		assertTrue(times.contains(at.getTimeInMillis() / 60000));
		at.add(java.util.Calendar.DAY_OF_YEAR, -2);
		assertTrue(times.contains(at.getTimeInMillis() / 60000));
	}

	@Test
	public void watchCycleAlarmComesOnItsDateInAZoneBehindUtc() {
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// New York is behind UTC, so midnight UTC of a day number is still the previous local
		// date. The alarm must still come at 07:30 local time on the day itself.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
		try {
			int fertile = today() + 5;
			sendToWatch("/reminders", new byte[] { 0, 0, 0, 0, 0, 0, (byte) 0x82, (byte) 0xDA, 0, 0 });
			sendToWatch("/stats", new byte[] { 28, 5, (byte) (fertile >> 8), (byte) fertile, 0, 0, 0, 0 });
			long at = java.time.LocalDate.ofEpochDay(fertile).atTime(7, 30)
					.atZone(java.time.ZoneId.of("America/New_York")).toInstant().toEpochMilli();
			boolean found = false;
			for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
				// Matches to the millisecond here, unlike the minute rounding in the test above.
				found |= a.getTriggerAtMs() == at;
			}
			assertTrue(found);
		} finally {
			// The default zone is JVM-wide, so it is restored even when an assertion fails,
			// keeping later tests in the original zone.
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void watchPeriodNotificationFollowsItsOwnSwitch() {
		// Period reminder on, fertile reminder off; the phone is away.
		sendToWatch("/reminders", new byte[] { 0, 0, 0, 0, (byte) 0x82, (byte) 0xDA, 0, 0, 0, 0 });
		// With the phone away, the watch decides by itself. Only the period switch is on, so the
		// period alarm must still post.
		Robolectric.buildService(DataLayerListenerService.class).create().get().onPeerDisconnected(null);
		new NotificationHelper().onReceive(app, new Intent().putExtra("type", "menstruation.today"));
		assertEquals(app.getString(R.string.notification_menstruation_today_title),
				watchNotification(127).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void watchCervixReminderOnlyAfterFourDaysWithoutNews() {
		sendToWatch("/reminders", new byte[] { (byte) 0x82, (byte) 0xDA, 0, 0, 0, 0, 0, 0, 0, 0 });
		int t = today();
		// Fertile, ovulation and next days are all set to today.
		sendToWatch("/stats", new byte[] { 28, 5, (byte) (t >> 8), (byte) t, (byte) (t >> 8), (byte) t, (byte) (t >> 8), (byte) t });
		Robolectric.buildService(DataLayerListenerService.class).create().get().onPeerDisconnected(null);
		Intent alarm = new Intent().putExtra("type", "cervix");

		new NotificationHelper().onReceive(app, alarm);
		// Right after the /stats update the cervix alarm posts nothing.
		assertNull(watchNotification(123));

		// lastUpdateDay is a static. Moving it five days back makes the same alarm post a
		// notification under id 123.
		WearSettings.lastUpdateDay = t - 5;
		new NotificationHelper().onReceive(app, alarm);
		assertNotNull(watchNotification(123));
	}
}

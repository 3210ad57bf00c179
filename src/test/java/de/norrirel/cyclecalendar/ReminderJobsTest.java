/*
 * Exercises reminders and cycle notifications end to end under Robolectric, with the default zone
 * set to UTC and a four-day period saved one week back before each test. Tests flip switches on
 * the reminder settings page or write preferences directly, then find scheduled alarms by their
 * alarm.type extra, fire them by sending their PendingIntent, and inspect the notifications posted
 * under fixed ids. Answers from notification buttons are replayed as the MainActivity start they
 * trigger and checked in CycleRepository. Static state of the repository, the settings helper and
 * the ORMLite helper is reset before and after each test, so each one starts as a fresh process.
 */
package de.norrirel.cyclecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.activities.SettingsOverview;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.DatabaseHelper;
import de.norrirel.cyclecalendar.fragments.CycleFragment;
import de.norrirel.cyclecalendar.fragments.ReminderFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import unnamed.CervicalMucusQuality;
import unnamed.CycleRepository;
import unnamed.ReminderLevel;

/**
 * Reminders, cycle notifications and alarms, from the app's start with Robolectric's
 * alarm and notification managers as the host.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
	/**
	 * The Robolectric application; alarms, notifications and broadcasts all go through it.
	 */
	private Application app;
	/**
	 * Default zone from before the test, restored in tearDown.
	 */
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		// Day numbers count UTC days; the alarm times are local. One zone keeps both in step.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Clears static state left by earlier tests before the repository is used.
		newProcess();
		app = RuntimeEnvironment.getApplication();
		// The last period began a week ago and lasted four days.
		CycleDay[] period = new CycleDay[4];
		for (int i = 0; i < 4; i++)
			period[i] = new CycleDay(ReminderLevel.Moderate, CervicalMucusQuality.Unknown, 0, false, CycleRepository.today() - 7 + i);
		// Saves the four days with Moderate bleeding on today - 7 to today - 4; the cycle tests
		// count from today - 7.
		CycleRepository.getInstance(app).saveDays(period);
		idle();
	}

	@After
	public void tearDown() throws Exception {
		newProcess();
		// The zone goes back only after the reset.
		TimeZone.setDefault(zone);
	}

	/** What a new process sees: no repository, no open database and no settings read yet. */
	private static void newProcess() throws Exception {
		// Nulls the repository singleton, so the next getInstance builds a new one.
		Field repository = CycleRepository.class.getDeclaredField("instance");
		repository.setAccessible(true);
		repository.set(null, null);
		// Does the same for the application's settings helper.
		Field settings = NorriRelApplication.class.getDeclaredField("dataHelper");
		settings.setAccessible(true);
		settings.set(null, null);
		// Closes the database helper and clears ORMLite's cached one, so the next access opens it
		// again.
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).close();
		OpenHelperManager.setHelper(null);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private ScheduledAlarm alarm(String type) {
		// Returns the first scheduled alarm whose intent carries the given alarm.type, or null if
		// none, in which case fire throws a NullPointerException.
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (type.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("alarm.type")))
				return alarm;
		}
		return null;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fire(String type) throws Exception {
		// Sending the PendingIntent delivers the alarm's broadcast as the system would; idling
		// runs what it posts.
		alarm(type).operation.send();
		idle();
	}

	private void send(PendingIntent intent) throws Exception {
		intent.send();
		idle();
	}

	private void prefs(String key, Object value) {
		android.content.SharedPreferences.Editor e = NorriRelApplication.getPreferences().edit();
		// Booleans are written as booleans; every other value is cast to String, so a value of
		// another type throws ClassCastException.
		if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
		else e.putString(key, (String) value);
		e.commit();
		// Idles so listeners of the preference change run before the test goes on.
		idle();
	}

	/** Opens a settings page as the app does. */
	private PreferenceFragment settings(Class<? extends PreferenceFragment> page) {
		Intent intent = new Intent(app, SettingsOverview.class);
		// The show-fragment extra makes SettingsOverview open that page directly.
		intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, page.getName());
		SettingsOverview screen = Robolectric.buildActivity(SettingsOverview.class, intent).setup().get();
		for (android.app.Fragment f : screen.getFragmentManager().getFragments())
			if (page.isInstance(f)) return (PreferenceFragment) f;
		// Null when the page was not added, in which case turnOn throws.
		return null;
	}

	/** Ticks a reminder's switch in the reminder settings. */
	private void turnOn(String key) {
		((TwoStatePreference) settings(ReminderFragment.class).findPreference(key)).setChecked(true);
		idle();
	}

	@Test
	public void turningOnTemperatureAndCervixRemindersSchedulesTheirAlarmsAtTheSetTime() {
		prefs("notification.temperature.time", "07:30");
		prefs("notification.cervix.time", "21:05");
		turnOn("notification.temperature");
		turnOn("notification.cervix");

		ScheduledAlarm temperature = alarm("temperature");
		// A daily wall-clock alarm whose first trigger lies within the next 24 hours.
		assertEquals(AlarmManager.RTC, temperature.type);
		assertEquals(AlarmManager.INTERVAL_DAY, temperature.interval);
		assertEquals(730, hourMinute(temperature.triggerAtTime));
		assertTrue(temperature.triggerAtTime > System.currentTimeMillis());
		assertTrue(temperature.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
		// The reminder follows one hour later.
		assertEquals(830, hourMinute(alarm("temperature.reminder").triggerAtTime));
		// Cervix at 21:05, and its reminder an hour later at 22:05.
		assertEquals(2105, hourMinute(alarm("cervix").triggerAtTime));
		assertEquals(2205, hourMinute(alarm("cervix.reminder").triggerAtTime));
	}

	@Test
	public void theAlarmPostsItsNotificationWithValueButtons() throws Exception {
		turnOn("notification.cervix");
		turnOn("notification.temperature");
		fire("cervix");
		fire("temperature");

		// The cervix alarm posts under id 124, the temperature alarm under 126.
		Notification cervix = notifications().getNotification(124);
		assertNotNull(cervix);
		// The custom view carries the five texture buttons, "not today" and "later".
		android.widget.FrameLayout parent = new android.widget.FrameLayout(app);
		// Inflates the notification's big custom view so its buttons can be checked.
		android.view.View view = cervix.bigContentView.apply(app, parent);
		for (int id : new int[]{R.id.ic_dry_light, R.id.ic_dry_medium, R.id.ic_slippery_light, R.id.ic_slippery_medium, R.id.ic_slippery_heavy, R.id.ic_discard, R.id.ic_snooze})
			assertTrue(view.findViewById(id).hasOnClickListeners());
		// Swipeable and gone when tapped.
		assertTrue((cervix.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(0, cervix.flags & Notification.FLAG_ONGOING_EVENT);

		Notification temperature = notifications().getNotification(126);
		assertEquals(app.getString(R.string.not_today), temperature.actions[0].title.toString());
		assertEquals(app.getString(R.string.later), temperature.actions[1].title.toString());
	}

	@Test
	public void answeringWithAValueStoresItForToday() throws Exception {
		turnOn("notification.cervix");
		fire("cervix");
		android.widget.FrameLayout parent = new android.widget.FrameLayout(app);
		android.view.View view = notifications().getNotification(124).bigContentView.apply(app, parent);
		// The button's click starts an activity; that intent is fed to MainActivity, which stores
		// the value and removes the notification.
		view.findViewById(R.id.ic_dry_light).performClick();
		Intent answer = shadowOf(app).getNextStartedActivity();

		Robolectric.buildActivity(MainActivity.class, answer).setup();
		idle();
		assertEquals(CervicalMucusQuality.Dry, CycleRepository.getInstance(app).getDay(CycleRepository.today()).cervix);
		assertNull(notifications().getNotification(124));
	}

	@Test
	public void noPeriodTodayIsStoredFromTheNotification() throws Exception {
		turnOn("notification.fertile");
		turnOn("notification.menstruation");
		fire("menstruation.today");
		// The second action of the period-today notification carries the no-period answer.
		Intent answer = shadowOf(notifications().getNotification(128).actions[1].actionIntent).getSavedIntent();

		Robolectric.buildActivity(MainActivity.class, answer).setup();
		idle();
		assertEquals(ReminderLevel.No, CycleRepository.getInstance(app).getDay(CycleRepository.today()).bleeding);
	}

	@Test
	public void laterSnoozesOneHour() throws Exception {
		turnOn("notification.temperature");
		fire("temperature");
		// Time just before snoozing; the snooze alarm must lie one hour after it, within a minute.
		long now = System.currentTimeMillis();
		send(notifications().getNotification(126).actions[1].actionIntent);

		assertNull(notifications().getNotification(126));
		ScheduledAlarm snooze = alarm("temperature.snooze");
		assertTrue(Math.abs(snooze.triggerAtTime - now - TimeUnit.HOURS.toMillis(1)) < TimeUnit.MINUTES.toMillis(1));
		// Firing the snooze alarm posts the temperature notification again.
		fire("temperature.snooze");
		assertNotNull(notifications().getNotification(126));
	}

	@Test
	public void notTodayAndASwipeHoldItOff() throws Exception {
		turnOn("notification.temperature");
		fire("temperature");
		send(notifications().getNotification(126).actions[0].actionIntent);
		assertNull(notifications().getNotification(126));
		// Not today stores today's day number as the hold-down day.
		assertEquals(CycleRepository.today(), NorriRelApplication.getPreferences().getInt("notification.temperature.holddown", 0));
		// The reminder an hour later keeps quiet today.
		fire("temperature.reminder");
		assertNull(notifications().getNotification(126));

		turnOn("notification.cervix");
		fire("cervix");
		// The delete intent, sent when the notification is swiped away, also removes it.
		send(notifications().getNotification(124).deleteIntent);
		assertNull(notifications().getNotification(124));
	}

	@Test
	public void cycleNotificationsComeOnTheComputedDays() throws Exception {
		turnOn("notification.fertile");
		turnOn("notification.menstruation");
		// The cycle began a week ago and lasts the default 28 days.
		int start = CycleRepository.today() - 7;
		// With the period starting at today - 7 and a 28-day cycle, the fertile alarm falls on
		// start + 9, ovulation on start + 14 and the next period on start + 28, each repeating
		// every 28 days; toDays gives day numbers because the zone is UTC.
		assertEquals(start + 9, TimeUnit.MILLISECONDS.toDays(alarm("fertile.today").triggerAtTime));
		assertEquals(start + 14, TimeUnit.MILLISECONDS.toDays(alarm("ovulation.today").triggerAtTime));
		assertEquals(start + 28, TimeUnit.MILLISECONDS.toDays(alarm("menstruation.today").triggerAtTime));
		assertEquals(TimeUnit.DAYS.toMillis(28), alarm("fertile.today").interval);

		fire("fertile.today");
		assertEquals(app.getString(R.string.fertile_today), notifications().getNotification(128).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// All cycle notifications share id 128, so the outdated alarm removes the fertile
		// notification.
		fire("ovulation.outdated");
		assertNull(notifications().getNotification(128));
	}

	@Test
	public void theOvulationOutdatedAlarmOfAPassedOvulationComesInTheNextCycle() throws Exception {
		// The last period began 20 days ago instead, so this cycle's ovulation day has passed.
		int start = CycleRepository.today() - 20;
		CycleDay[] days = new CycleDay[8];
		// Overwrites last week's days with None and saves a new period starting 20 days ago.
		for (int i = 0; i < 4; i++) {
			days[i] = new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, false, CycleRepository.today() - 7 + i);
			days[4 + i] = new CycleDay(ReminderLevel.Moderate, CervicalMucusQuality.Unknown, 0, false, start + i);
		}
		CycleRepository.getInstance(app).saveDays(days);
		idle();
		turnOn("notification.fertile");
		// The outdated alarm is on start + 15; with start = today - 20 that is today - 5, already
		// passed, so it moves one 28-day cycle on to start + 43.
		assertEquals(start + 15 + 28, TimeUnit.MILLISECONDS.toDays(alarm("ovulation.outdated").triggerAtTime));
	}

	@Test
	public void theMethodLeavesTheRemindersAndTheGoalSetsThem() throws Exception {
		turnOn("notification.fertile");
		PreferenceFragment cycle = settings(CycleFragment.class);
		// Preference.onClick is not public, so it is called by reflection to open each list
		// dialog.
		Method click = Preference.class.getDeclaredMethod("onClick");
		click.setAccessible(true);
		click.invoke(cycle.findPreference("method"));
		idle();
		// Index 1 is the calendar method.
		shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
		idle();
		// Choosing the calendar method keeps the fertile switch and its alarm.
		assertEquals("KnausOgino", NorriRelApplication.getPreferences().getString("method", null));
		assertTrue(NorriRelApplication.getPreferences().getBoolean("notification.fertile", false));
		assertNotNull(alarm("fertile.today"));

		click.invoke(cycle.findPreference("ambition"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Index 1 is Observe, which needs no fertile days.
		shadowOf(dialog.getListView()).performItemClick(1);
		idle();

		assertEquals("Observe", NorriRelApplication.getPreferences().getString("ambition", null));
		// Observe switches the fertile reminder off and removes both its alarms.
		assertFalse(NorriRelApplication.getPreferences().getBoolean("notification.fertile", true));
		assertNull(alarm("fertile.today"));
		assertNull(alarm("ovulation.today"));
	}

	@Test
	public void periodNotificationFollowsItsOwnSwitch() throws Exception {
		turnOn("notification.menstruation");
		// The period switch alone schedules no fertile alarm, yet its own alarms post a
		// notification.
		assertNull(alarm("fertile.today"));
		fire("menstruation.soon");
		assertNotNull(notifications().getNotification(128));
	}

	@Test
	public void periodTodayNotificationFollowsItsOwnSwitch() throws Exception {
		turnOn("notification.menstruation");
		fire("menstruation.today");
		assertNotNull(notifications().getNotification(128));
	}

	@Test
	public void bootAndUpgradeSetTheAlarmsAgain() {
		prefs("notification.cervix", true);
		prefs("notification.temperature", true);
		// The boot broadcast goes to NotificationHelper, which sets the alarms of switched-on
		// reminders again.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, NotificationHelper.class));
		idle();
		assertNotNull(alarm("cervix"));
		assertNotNull(alarm("temperature.reminder"));

		// Clears all alarms, so the upgrade broadcast must set them anew.
		ShadowAlarmManager.reset();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:de.norrirel.cyclecalendar")).setClass(app, UpgradeListener.class));
		idle();
		assertNotNull(alarm("cervix"));
		assertNotNull(alarm("temperature"));
		// The package replacement is counted as one upgrade.
		assertEquals(1, NorriRelApplication.getPreferences().getInt("Upgrades", 0));
	}

	@Test
	public void savingATemperatureOffersToTurnTheReminderOn() {
		// The welcome steps raise the request flag; the user has finished them.
		NorriRelApplication.getStatsPreferences().edit().putBoolean("FirstStart", false).commit();
		prefs("ambition", "Observe");
		prefs("notification.temperature.request", true);
		// The enter extra opens the temperature editor on start.
		Intent enter = new Intent(app, MainActivity.class).putExtra("enter", "temperature");
		Robolectric.buildActivity(MainActivity.class, enter).setup();
		idle();
		android.app.Dialog editor = ShadowDialog.getLatestDialog();
		((SeekBar) editor.findViewById(R.id.temperatureBar)).setProgress(30);
		editor.findViewById(R.id.btnCancel).performClick();
		idle();

		assertEquals(3650, CycleRepository.getInstance(app).getDay(CycleRepository.today()).temperature);
		// With the request flag set, saving a temperature shows an offer; accepting it turns the
		// reminder on, removes the flag and schedules the alarm.
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(NorriRelApplication.getPreferences().getBoolean("notification.temperature", false));
		assertFalse(NorriRelApplication.getPreferences().contains("notification.temperature.request"));
		assertNotNull(alarm("temperature"));
	}

	@Test
	public void theStartAfterAnUpgradeFromVersion40AsksForTheRemindersThatAreOff() throws Exception {
		// version 40 ran last, with the temperature reminder on and the cervix reminder off
		NorriRelApplication.getPreferences().edit().putInt("LastVersion", 40).putBoolean("notification.temperature", true)
				.putBoolean("notification.cervix", false).commit();
		newProcess();
		NorriRelApplication started = (NorriRelApplication) app;
		// onCreate runs again on the same application object after the reset, so startup reads
		// LastVersion 40.
		started.googleApiClient = null;
		started.onCreate();
		// Only the reminder that was off gets a request flag, and LastVersion is then set to 77.
		assertTrue(NorriRelApplication.getPreferences().getBoolean("notification.cervix.request", false));
		assertFalse(NorriRelApplication.getPreferences().contains("notification.temperature.request"));
		assertEquals(77, NorriRelApplication.getPreferences().getInt("LastVersion", 0));
	}

	private static int hourMinute(long millis) {
		// Reads hours and minutes in the default zone, UTC from setUp; 07:30 gives 7 * 100 + 30 =
		// 730.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
	}
}

/*
 * Drives onboarding and the screens around it through Robolectric, starting from a real
 * MainActivity. The Welcome chain is walked one step at a time: each step is a Welcome intent with
 * a STEP extra, a helper builds the activity, clicks a view and returns the intent started next,
 * which the test feeds back in. Results of finished steps are handed back by calling
 * onActivityResult directly. Help, imprint, privacy and credits pages are reached through links
 * sent to ProtocolHandler, and settings pages are found among SettingsOverview's fragments. Stored
 * values are checked in the app's two preference stores and in CycleRepository.
 */
package de.norrirel.cyclecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import de.norrirel.cyclecalendar.activities.InvisibleHandler;
import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.activities.ProtocolHandler;
import de.norrirel.cyclecalendar.activities.SettingsOverview;
import de.norrirel.cyclecalendar.activities.Tutorial;
import de.norrirel.cyclecalendar.activities.Welcome;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.fragments.AccountFragment;
import de.norrirel.cyclecalendar.fragments.CycleFragment;
import de.norrirel.cyclecalendar.fragments.HelpFragment;
import de.norrirel.cyclecalendar.fragments.ReminderFragment;
import de.norrirel.cyclecalendar.views.NumericUnitPickerPreference;

import eu.rekisoft.android.numberpicker.NumberPicker;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CycleRepository;
import unnamed.CycleStatistics;
import unnamed.HeaderListAdapter;
import unnamed.InfoListAdapter;
import unnamed.ReminderLevel;
import unnamed.Screen;

/**
 * Onboarding, tutorial, help and info pages, the prompts of the main screen and the forced upgrade,
 * each run from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardJobsTest {

	/** Shows the Welcome step the intent names, clicks the view and returns the step started next. */
	private static Intent click(final Intent step, final int viewId) {
		// setup() runs the Welcome activity through create, start and resume, so its views exist
		// before the click.
		final Welcome welcome = Robolectric.buildActivity(Welcome.class, step).setup().get();
		welcome.findViewById(viewId).performClick();
		// Runs the work the click posted on the main looper, so the next step has been started
		// before it is read.
		ShadowLooper.idleMainLooper();
		// Takes the queued intent off the shadow's queue, so each call returns the next started
		// activity or null.
		return shadowOf(welcome).getNextStartedActivity();
	}

	private static Welcome show(final Intent step) {
		return Robolectric.buildActivity(Welcome.class, step).setup().get();
	}

	/**
	 * The same read as in click, for steps shown with show whose values are set before the forward
	 * click.
	 */
	private static Intent next(final Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String stepOf(final Intent intent) {
		// Each Welcome intent names its step in the STEP extra; the assertions compare these
		// names.
		return intent.getStringExtra("STEP");
	}

	@Test
	public void firstStartGoesThroughTheWelcomeStepsAndStoresTheValues() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Kept for its request code, which later hands the Intro step's result back to the main
		// screen.
		final ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		final Intent intro = started.intent;
		assertEquals("Intro", stepOf(intro));

		Intent step = click(intro, R.id.forward);
		assertEquals("Disclaimer", stepOf(step));
		step = click(step, R.id.forward);
		assertEquals("IntentionSelector", stepOf(step));
		step = click(step, R.id.contraception);
		assertEquals("CycleLength", stepOf(step));

		// Picker steps are shown rather than clicked through, so the pickers can be set before
		// forward is pressed.
		Welcome welcome = show(step);
		((NumberPicker) welcome.findViewById(R.id.picker)).setValue(31);
		((NumberPicker) welcome.findViewById(R.id.deviation)).setValue(3);
		welcome.findViewById(R.id.forward).performClick();
		step = next(welcome);
		assertEquals("MenstruationLength", stepOf(step));

		welcome = show(step);
		((NumberPicker) welcome.findViewById(R.id.picker)).setValue(4);
		welcome.findViewById(R.id.forward).performClick();
		step = next(welcome);
		assertEquals("LastMenstruationDate", stepOf(step));

		welcome = show(step);
		final Calendar tenDaysAgo = Calendar.getInstance();
		tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
		((DatePicker) welcome.findViewById(R.id.picker)).updateDate(tenDaysAgo.get(Calendar.YEAR),
				tenDaysAgo.get(Calendar.MONTH), tenDaysAgo.get(Calendar.DAY_OF_MONTH));
		welcome.findViewById(R.id.forward).performClick();
		step = next(welcome);
		assertEquals("Login", stepOf(step));

		welcome = show(step);
		welcome.findViewById(R.id.skipLogin).performClick();
		// Skipping the login finishes the last step with RESULT_OK, the result that unwinds the
		// chain.
		assertTrue(welcome.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());

		// the Intro step's result, handed back as the chain unwinds (all steps are Welcome intents,
		// so it is delivered by its request code)
		deliver(main, started.requestCode, Activity.RESULT_OK);
		ShadowLooper.idleMainLooper();
		assertFalse(NorriRelApplication.getStatsPreferences().getBoolean("FirstStart", true));
		assertEquals("Contraception", NorriRelApplication.getPreferences().getString("ambition", null));
		// Cycle length 31 with deviation 3 gives the stored range: shortest 31 - 3 = 28, longest
		// 31 + 3 = 34.
		assertEquals(31, NorriRelApplication.getStatsPreferences().getInt("AverageCycleLength", 0));
		assertEquals(28, NorriRelApplication.getStatsPreferences().getInt("ShortestCycleLength", 0));
		assertEquals(34, NorriRelApplication.getStatsPreferences().getInt("LongestCycleLength", 0));
		assertEquals(4, NorriRelApplication.getPreferences().getInt("cycle.menstruation_length", 0));
		// Day number of the chosen date in whole days since the epoch; that day must hold the
		// maximal bleeding entry.
		final int day = (int) TimeUnit.MILLISECONDS.toDays(tenDaysAgo.getTimeInMillis());
		assertEquals(ReminderLevel.Maximal, CycleRepository.getInstance(main).getDay(day).bleeding);
		// Finishing onboarding with a last period date turns the menstruation notification on.
		assertTrue(NorriRelApplication.getPreferences().getBoolean("notification.menstruation", false));
		// the tutorial is offered
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loggedInUserAwayFromUtcConfirmsTheDateAndLeaves() {
		// The default zone changes for this test and is put back in finally.
		final TimeZone zone = TimeZone.getDefault();
		// a zone whose date differs from the UTC date right now
		TimeZone.setDefault(TimeZone.getTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC"))
				.get(Calendar.HOUR_OF_DAY) >= 12 ? "Etc/GMT-14" : "Etc/GMT+12"));
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			// With a token stored the user counts as logged in, so the date step ends the
			// onboarding instead of leading to Login.
			NorriRelApplication.getPreferences().edit().putString("UsergridToken", "token").commit();
			final Welcome welcome = show(new Intent(RuntimeEnvironment.getApplication(), Welcome.class)
					.putExtra("STEP", "LastMenstruationDate"));
			final Calendar picked = Calendar.getInstance();
			picked.add(Calendar.DAY_OF_MONTH, -40);
			((DatePicker) welcome.findViewById(R.id.picker)).updateDate(picked.get(Calendar.YEAR),
					picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
			welcome.findViewById(R.id.forward).performClick();
			// no login step: the onboarding ends here
			assertTrue(welcome.isFinishing());
			// Builds the picked calendar date at UTC midnight, cleared first so no time fields
			// remain; that day must carry the bleeding entry and the day before none, so the local
			// zone does not shift the date.
			final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			utc.clear();
			utc.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
			final int day = (int) TimeUnit.MILLISECONDS.toDays(utc.getTimeInMillis());
			assertEquals(ReminderLevel.Maximal, CycleRepository.getInstance(welcome).getDay(day).bleeding);
			assertEquals(ReminderLevel.None, CycleRepository.getInstance(welcome).getDay(day - 1).bleeding);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void skippedStepsLeaveTheirValuesUnset() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Intent intro = shadowOf(main).getNextStartedActivityForResult().intent;
		// Number of stored days before the skip chain; it must be unchanged afterwards.
		final int daysBefore = CycleRepository.getInstance(main).getDaysModifiedAfter(-1).size();
		// Copies the Intro intent with STEP replaced, to start the chain at CycleLength.
		Intent step = new Intent(intro).putExtra("STEP", "CycleLength");
		// Each skip leads to an Unknown step, whose forward leads to the next question.
		step = click(step, R.id.skip);
		assertEquals("CycleLengthUnknown", stepOf(step));
		step = click(step, R.id.forward);
		assertEquals("MenstruationLength", stepOf(step));
		step = click(step, R.id.skip);
		assertEquals("MenstruationLengthUnknown", stepOf(step));
		step = click(step, R.id.forward);
		assertEquals("LastMenstruationDate", stepOf(step));
		step = click(step, R.id.skip);
		assertEquals("LastMenstruationDateUnknown", stepOf(step));
		step = click(step, R.id.forward);
		assertEquals("Login", stepOf(step));
		final Welcome login = show(step);
		login.findViewById(R.id.skipLogin).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// Skipped steps leave their keys absent rather than writing a default.
		assertFalse(NorriRelApplication.getStatsPreferences().contains("AverageCycleLength"));
		assertFalse(NorriRelApplication.getPreferences().contains("cycle.menstruation_length"));
		// without a date no menstruation day is saved
		assertEquals(daysBefore, CycleRepository.getInstance(main).getDaysModifiedAfter(-1).size());
	}

	@Test
	public void stepsCloseTogetherOnlyWhenTheLastOneFinished() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Intent intro = shadowOf(main).getNextStartedActivityForResult().intent;
		// "I already have an account" leads to the compact login
		assertEquals("WelcomeBack", stepOf(click(intro, R.id.nextstep)));
		// The Disclaimer step is built on its own to see how it reacts to results from the step it
		// starts.
		final Welcome disclaimer = show(new Intent(intro).putExtra("STEP", "Disclaimer"));
		disclaimer.findViewById(R.id.forward).performClick();
		final ShadowActivity.IntentForResult next = shadowOf(disclaimer).getNextStartedActivityForResult();
		// The request code is 1000 plus the ordinal of the started screen.
		assertEquals(1000 + Screen.IntentionSelector.ordinal(), next.requestCode);
		// A cancelled result keeps the step open; only RESULT_OK finishes it and passes RESULT_OK
		// on to its own caller.
		deliver(disclaimer, next.requestCode, Activity.RESULT_CANCELED);
		assertFalse(disclaimer.isFinishing());
		deliver(disclaimer, next.requestCode, Activity.RESULT_OK);
		assertTrue(disclaimer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).getResultCode());
	}

	private static void deliver(final Activity activity, final int requestCode, final int resultCode) {
		// onActivityResult is protected, so it is called by reflection with a null data intent.
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
				ReflectionHelpers.ClassParameter.from(int.class, requestCode),
				ReflectionHelpers.ClassParameter.from(int.class, resultCode),
				ReflectionHelpers.ClassParameter.from(Intent.class, null));
	}

	@Test
	public void tutorialPagesAdvanceOnTapAndClose() {
		final MainActivity main = startOnboarded(true);
		// The tutorial menu item starts the Tutorial, which is then built from that intent.
		shadowOf(main).clickMenuItem(R.id.menu_tutorial);
		final Tutorial tutorial = Robolectric.buildActivity(Tutorial.class, next(main)).setup().get();
		// Nine pages; a tap on the pager moves from page 0 to page 1.
		assertEquals(9, tutorial.mPager.getAdapter().getCount());
		tutorial.onClick(tutorial.mPager);
		assertEquals(1, tutorial.mPager.getCurrentItem());
		tutorial.findViewById(R.id.close_tutorial).performClick();
		assertTrue(tutorial.isFinishing());
	}

	private static Activity open(final Intent link) {
		// ProtocolHandler receives the link; idling lets its posted work finish before the result
		// is read.
		final Activity handler = Robolectric.buildActivity(ProtocolHandler.class, link).setup().get();
		ShadowLooper.idleMainLooper();
		return handler;
	}

	private static Activity open(final String uri) {
		return open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	/** Clicks the entry of the help screen (menu help and feedback) and opens the link it sends. */
	private static Activity openHelpEntry(final MainActivity main, final String key) {
		final PreferenceFragment help = settings(main, R.id.helpFeedback, HelpFragment.class);
		final Preference entry = help.findPreference(key);
		// The entry's click listener is called directly; the intent it starts from the settings
		// activity is then fed to ProtocolHandler.
		entry.getOnPreferenceClickListener().onPreferenceClick(entry);
		return open(next(help.getActivity()));
	}

	@Test
	public void eachHelpTopicShowsItsText() {
		final MainActivity main = startOnboarded(true);
		// Every topic key must show a list backed by InfoListAdapter with more than one row.
		for (final String topic : new String[] {"methods", "read", "graph", "phases", "influence", "symptom", "tests"}) {
			final ListView list = (ListView) openHelpEntry(main, topic).findViewById(android.R.id.list);
			assertTrue(topic, list.getAdapter() instanceof InfoListAdapter && list.getAdapter().getCount() > 1);
		}
	}

	@Test
	public void settingsAndHelpPagesShowTheirTitlesAndGoUpToTheMainScreen() {
		final MainActivity main = startOnboarded(true);
		final Activity cycle = settings(main, R.id.calcSettings, CycleFragment.class).getActivity();
		assertEquals("Cycle", cycle.getActionBar().getTitle().toString());
		shadowOf(cycle).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), next(cycle).getComponent().getClassName());
		final Activity topic = openHelpEntry(main, "phases");
		assertEquals(topic.getString(R.string.phases), topic.getActionBar().getTitle().toString());
	}

	@Test
	public void imprintShowsItsText() {
		final MainActivity main = startOnboarded(true);
		final TextView text = (TextView) openHelpEntry(main, "impress").findViewById(android.R.id.text1);
		assertTrue(text.getText().length() > 0);
	}

	@Test
	public void privacyOptOutIsStored() {
		final MainActivity main = startOnboarded(true);
		final TextView text = (TextView) openHelpEntry(main, "privacy").findViewById(android.R.id.text1);
		assertTrue(text.getText().toString().length() > 0);
		// Each privacy link opens a page whose content view has a Switch as first child; unticking
		// it writes false under that page's preference key.
		final Activity ivw = open("de.norrirel.cyclecalendar://privacy/ivw");
		final Switch optIn = (Switch) ((ViewGroup) ivw.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(optIn.isChecked());
		optIn.setChecked(false);
		assertFalse(NorriRelApplication.getPreferences().getBoolean("smz", true));
		final Switch analytics = (Switch) ((ViewGroup) open("de.norrirel.cyclecalendar://privacy/analytics")
				.findViewById(android.R.id.content)).getChildAt(0);
		analytics.setChecked(false);
		assertFalse(NorriRelApplication.getPreferences().getBoolean("ana", true));
	}

	@Test
	public void creditsListTheLibraries() {
		final MainActivity main = startOnboarded(true);
		final ListView list = (ListView) openHelpEntry(main, "credits").findViewById(android.R.id.list);
		assertTrue(list.getAdapter().getCount() > 0);
	}

	@Test
	public void invitationLinkOpensTheMainScreen() {
		// The invitation link is passed on: the handler finishes and starts MainActivity with the
		// same data string.
		final Activity handler = open("de.norrirel.cyclecalendar://invited");
		assertTrue(handler.isFinishing());
		final Intent main = next(handler);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("de.norrirel.cyclecalendar://invited", main.getDataString());
	}

	@Test
	public void upgradeNowShowsItsDialog() {
		final InvisibleHandler handler = Robolectric.buildActivity(InvisibleHandler.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("de.norrirel.cyclecalendar://upgrade-now"))).setup().get();
		// The upgrade-now link shows a dialog and keeps the handler open; another link, checked
		// next, finishes it.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(handler.isFinishing());
		final InvisibleHandler other = Robolectric.buildActivity(InvisibleHandler.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("de.norrirel.cyclecalendar://other"))).setup().get();
		assertTrue(other.isFinishing());
	}

	/** The app after a finished first start (FirstStart: stats preferences). */
	private static MainActivity startOnboarded(final boolean ambitionChosen) {
		// With FirstStart false the main screen skips the Welcome chain.
		NorriRelApplication.getStatsPreferences().edit().putBoolean("FirstStart", false).commit();
		// Without a stored ambition the main screen asks for one on start, which the ambition
		// prompt test uses.
		if (ambitionChosen)
			NorriRelApplication.getPreferences().edit().putString("ambition", "Observe").commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The settings page that the main screen's menu item opens. */
	private static PreferenceFragment settings(final MainActivity main, final int menuItem,
			final Class<? extends PreferenceFragment> page) {
		// The menu item starts SettingsOverview; that started intent opens the page.
		shadowOf(main).clickMenuItem(menuItem);
		return settings(next(main), page);
	}

	private static PreferenceFragment settings(final Intent intent, final Class<? extends PreferenceFragment> page) {
		final SettingsOverview overview = Robolectric.buildActivity(SettingsOverview.class, intent).setup().get();
		// Idling lets the fragment transaction complete before the fragments are searched.
		ShadowLooper.idleMainLooper();
		for (final android.app.Fragment fragment : overview.getFragmentManager().getFragments())
			if (page.isInstance(fragment))
				return (PreferenceFragment) fragment;
		// Reached when no fragment of the requested class was added.
		throw new AssertionError("no " + page.getSimpleName());
	}

	@Test
	public void settingsOverviewListsThePagesUnderTheirSections() {
		startOnboarded(true);
		final SettingsOverview overview = Robolectric.buildActivity(SettingsOverview.class).setup().get();
		final ListAdapter headers = overview.getListAdapter();
		assertTrue(headers instanceof HeaderListAdapter);
		// Six rows: row 0 is disabled, row 2 opens CycleFragment and is enabled.
		assertEquals(6, headers.getCount());
		assertFalse(headers.isEnabled(0));
		assertEquals(CycleFragment.class.getName(), ((PreferenceActivity.Header) headers.getItem(2)).fragment);
		assertTrue(headers.isEnabled(2));
	}

	@Test
	public void cycleSettingsChangeTheCycleLengthTheAppUses() {
		final PreferenceFragment cycle = settings(startOnboarded(true), R.id.calcSettings, CycleFragment.class);
		final CheckBoxPreference automatic = (CheckBoxPreference) cycle.findPreference("cycle.automatic_length");
		final NumericUnitPickerPreference fixed = (NumericUnitPickerPreference) cycle.findPreference("cycle.fixed_length");
		// The fixed length is enabled only once the automatic length is unticked.
		assertFalse(fixed.isEnabled());
		automatic.setChecked(false);
		assertTrue(fixed.isEnabled());
		fixed.setValue(33);
		// the next entry's forecast is computed with the fixed length
		final CycleDay entry = new CycleDay(CycleRepository.getUtcToday());
		entry.bleeding = ReminderLevel.Maximal;
		entry.bleedingChanged = true;
		CycleRepository.getInstance(cycle.getActivity()).saveDays(entry);
		assertEquals(33f, CycleStatistics.cycleLength, 0f);
		((NumericUnitPickerPreference) cycle.findPreference("cycle.menstruation_length")).setValue(6);
		// The menstruation length picker writes through to the value the application returns.
		assertEquals(6, NorriRelApplication.getMenstruationLength());
	}

	@Test
	public void reminderSettingsScheduleTheReminder() {
		final PreferenceFragment reminders = settings(startOnboarded(true), R.id.reminderSettings, ReminderFragment.class);
		final SwitchPreference temperature = (SwitchPreference) reminders.findPreference("notification.temperature");
		// The time entry stays disabled until its switch is on; switching on also schedules an
		// alarm.
		assertFalse(reminders.findPreference("notification.temperature.time").isEnabled());
		temperature.setChecked(true);
		assertTrue(reminders.findPreference("notification.temperature.time").isEnabled());
		final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void accountSettingsStoreTheSyncOptionsAndLogOut() {
		startOnboarded(true);
		// With an email account stored, the account page shows the address as the name summary.
		NorriRelApplication.getPreferences().edit().putBoolean("account.email", true)
				.putString("account.email.address", "a@b.example").commit();
		// the menu's "profile" for a signed-in user
		final PreferenceFragment account = settings(new Intent(RuntimeEnvironment.getApplication(), SettingsOverview.class)
				.putExtra("cat", 2131099648)
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, AccountFragment.class.getName()), AccountFragment.class);
		assertEquals("a@b.example", account.findPreference("account.name").getSummary());
		((CheckBoxPreference) account.findPreference("sync.wifi_only")).setChecked(true);
		assertTrue(NorriRelApplication.getPreferences().getBoolean("sync.wifi_only", false));
		final Preference logout = account.findPreference("account.logout");
		// Logging out removes the stored address and closes the settings activity.
		logout.getOnPreferenceClickListener().onPreferenceClick(logout);
		assertFalse(NorriRelApplication.getPreferences().contains("account.email.address"));
		assertTrue(account.getActivity().isFinishing());
	}

	@Test
	public void ambitionPromptStoresTheAmbitionAndTheMethod() {
		startOnboarded(false);
		final AlertDialog ambition = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button stores Pregnancy and then opens the method dialog.
		ambition.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Pregnancy", NorriRelApplication.getPreferences().getString("ambition", null));
		final Dialog methods = ShadowDialog.getLatestDialog();
		// Picking a method stores it and closes the dialog.
		methods.findViewById(R.id.calendar_method_knaus).performClick();
		assertEquals("Temperature", NorriRelApplication.getPreferences().getString("method", null));
		assertFalse(methods.isShowing());
	}

	@Test
	public void registrationPromptAfterAnUpgradeOpensTheLogin() {
		// a start with another LastVersion than 77 counts as just upgraded
		final MainActivity main = startOnboarded(true);
		final AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// The flag is written when the prompt is shown, before any button is pressed.
		assertTrue(NorriRelApplication.getPreferences().getBoolean("registration_request_shown", false));
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		final Intent login = next(main);
		assertEquals(Welcome.class.getName(), login.getComponent().getClassName());
		assertEquals("Login", stepOf(login));
	}

	@Test
	public void rateMenuOpensTheStorePage() {
		final MainActivity main = startOnboarded(true);
		// Clicks the rate menu item by its resource id.
		shadowOf(main).clickMenuItem(2131755295);
		final Intent store = next(main);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent is a market link to the app's own package id.
		assertEquals("market://details?id=de.norrirel.cyclecalendar", store.getDataString());
	}
}

/*
 * Robolectric tests that drive MainActivity on a 360×640 dp xhdpi screen and check what each
 * action leaves on screen and in the repository. Before each test, newUser clears the repository
 * singleton and the database helper and sets the onboarding preferences, and end clears both
 * again, so no state carries over between tests. The static helpers build the activity, drain the
 * main looper, find pages, the overlay and editors by their fragment tags, and read a day back
 * through CycleRepository. The usual pattern is act, call idle, then assert.
 */
package de.norrirel.cyclecalendar;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.activities.ProtocolHandler;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.DatabaseHelper;
import de.norrirel.cyclecalendar.database.OptionalData;
import de.norrirel.cyclecalendar.database.SymptomData;
import de.norrirel.cyclecalendar.fragments.CalendarFragment;
import de.norrirel.cyclecalendar.fragments.GraphFragment;
import de.norrirel.cyclecalendar.fragments.OverviewFragment;
import de.norrirel.cyclecalendar.views.calendar.CalendarView;
import de.norrirel.cyclecalendar.views.graph.LineGraph;
import unnamed.CalendarAdapter;
import unnamed.CervicalMucusQuality;
import unnamed.CycleContract;
import unnamed.CycleDayDialogFragment;
import unnamed.CycleRepository;
import unnamed.DayDialogFragment;
import unnamed.DialogHelper;
import unnamed.PregnancyTestResult;
import unnamed.ReminderLevel;
import unnamed.TrackingMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's jobs, each from the app's start: the three tabs, the day overlay and its
 * editors, the Today action, the editors' link (the "enter" extra), the rating/feedback/share
 * dialogs and the geek menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenJobsTest {
	/**
	 * Ids of the overlay's nine buttons. openEditor looks each one up in the overlay dialog, and
	 * editor finds the opened editor under the tag "Input" followed by the same number.
	 */
	static final int BLEEDING = 2131230961, CERVIX = 2131230962, INFLUENCE = 2131230964, MOOD = 2131230965,
			NOTE = 2131230966, SEX = 2131230967, SYMPTOM = 2131230968, TEMPERATURE = 2131230969, TESTS = 2131230970;
	/**
	 * Menu item ids passed to onOptionsItemSelected through RoboMenuItem, so the action runs
	 * without opening the options menu.
	 */
	static final int TODAY_ITEM = 2131755158, ADD_EXAMPLE_1 = 2131755305;

	/**
	 * The day number from CycleRepository.today(). Tests build CycleDay rows and offsets such as
	 * today - 1 from it.
	 */
	int today;

	@Before
	public void newUser() throws Exception {
		today = startAsNewUser();
	}

	/** A new user who has been through the welcome steps and chose her ambition; returns today. */
	static int startAsNewUser() throws Exception {
		newProcess();
		// commit writes synchronously, so both values are stored before start builds MainActivity;
		// FirstStart false and a chosen ambition stand for a user who has finished the welcome
		// steps.
		NorriRelApplication.getStatsPreferences().edit().putBoolean("FirstStart", false).commit();
		NorriRelApplication.getPreferences().edit().putString("ambition", "Pregnancy").commit();
		return CycleRepository.today();
	}

	@After
	public void end() throws Exception {
		// Runs after each test as well, so a test's repository and open helper do not reach the
		// next test.
		newProcess();
	}

	/** What a new process sees: no repository and no open database helper. */
	static void newProcess() throws Exception {
		// Clears the repository singleton's private static field by reflection, so the next test
		// does not see the instance left by the last one.
		Field instance = CycleRepository.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// getHelper returns the shared helper, opening one if none is held; closing it and then
		// setting null drops it, so the next getHelper opens the database anew.
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).close();
		OpenHelperManager.setHelper(null);
	}

	static MainActivity start() {
		return start(new Intent());
	}

	static MainActivity start(Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible; idle
		// then runs what those steps posted to the main looper.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		// First runs every task already due, then advances the looper's clock by two seconds,
		// running tasks posted with delays up to that point. A task delayed longer than two
		// seconds is still pending afterwards.
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
		// Returns the first attached fragment of the type. If there is none, the AssertionError
		// names the missing page instead of letting the test fail later on a null.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName());
	}

	static DayDialogFragment overlay(MainActivity activity) {
		// Null when no overlay is shown, since findFragmentByTag then finds nothing; tests assert
		// it is not null to check that the overlay opened.
		return (DayDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("overlay");
	}

	/** Opens the overlay for a day and taps one of its nine buttons; returns the editor. */
	static CycleDayDialogFragment openEditor(MainActivity activity, int day, int type) {
		// The idle after createFor lets the fragment transaction run, so the dialog exists before
		// its button is looked up. The second idle lets the editor appear before editor reads it
		// by tag.
		DayDialogFragment.createFor(activity, day);
		idle();
		View button = overlay(activity).getDialog().findViewById(type);
		assertNotNull("overlay button " + type, button);
		button.performClick();
		idle();
		return editor(activity, type);
	}

	static CycleDayDialogFragment editor(MainActivity activity, int type) {
		return (CycleDayDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Input" + type);
	}

	static void save(CycleDayDialogFragment editor) {
		// Clicks the editor's btnCancel button. The tests read the stored day right after this
		// call and find the answers saved; idle lets the close and any posted work finish first.
		editor.getDialog().findViewById(R.id.btnCancel).performClick();
		idle();
	}

	static CycleDay stored(MainActivity activity, int day) {
		// Reads the day from the repository rather than from the screen, so assertions check what
		// was stored.
		return CycleRepository.getInstance(activity).getDay(day);
	}

	/** The row of a question list whose question text is label. */
	static View row(CycleDayDialogFragment editor, String label) {
		// Each row is built anew with getView(i, null, list) instead of being taken from the
		// list's children, so a row is found even if the list has not laid it out. Clicks on these
		// rows reach the listeners the adapter set on them.
		ListView list = (ListView) editor.getDialog().findViewById(R.id.highlightListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (label.equals(((TextView) row.findViewById(R.id.question)).getText().toString()))
				return row;
		}
		throw new AssertionError("no row " + label);
	}

	static String text(MainActivity activity, int res) {
		return activity.getString(res);
	}

	// --- the tabs

	@Test
	public void overviewShowsCycleDayAndForecastAndItsButtonOpensTheOverlay() {
		MainActivity activity = start();
		OverviewFragment overview = page(activity, OverviewFragment.class);
		View view = overview.getView();
		String header = ((TextView) view.findViewById(R.id.cycle_day)).getText().toString();
		assertFalse(header.isEmpty());
		assertTrue(((ViewGroup) view.findViewById(R.id.forecast_list)).getChildCount() >= 7);
		assertFalse(((TextView) view.findViewById(R.id.header_fertile)).getText().toString().isEmpty());

		// mMenu is the overview's button into the overlay. Dismissing the overlay afterwards
		// leaves the screen free for the summary step below.
		overview.mMenu.performClick();
		idle();
		assertNotNull(overlay(activity));
		assertTrue(overlay(activity).getDialog().isShowing());
		overlay(activity).dismiss();
		idle();

		// a tap on the day in the middle shows its summary, whose Edit button opens the overlay
		android.support.v7.widget.RecyclerView forecast = (android.support.v7.widget.RecyclerView) view.findViewById(R.id.forecast_list);
		int todayPosition = ((unnamed.ForecastAdapter) forecast.getAdapter()).getTodayPosition() - 1;
		for (int i = 0; i < forecast.getChildCount(); i++)
			if (forecast.getChildLayoutPosition(forecast.getChildAt(i)) == todayPosition)
				forecast.getChildAt(i).performClick();
		idle();
		AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(summary.isShowing());
		summary.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(overlay(activity));
	}

	@Test
	public void calendarShowsMarksTapShowsSummaryLongPressOpensEditor() {
		MainActivity activity = start();
		// Arguments: bleeding, cervix, temperature in hundredths of a degree, the invalid flag and
		// the day. 3655 is shown as 36.55, or as 36,55 where the locale uses a decimal comma,
		// which is why the summary check accepts both.
		CycleDay day = new CycleDay(ReminderLevel.Moderate, CervicalMucusQuality.Unknown, 3655, false, today - 1);
		CycleRepository.getInstance(activity).saveDays(day);
		idle();
		CalendarFragment calendar = page(activity, CalendarFragment.class);
		CalendarView month = (CalendarView) calendar.getView().findViewById(R.id.CalendarGridView);
		// the test window is not in touch mode, so the grid starts at its first row: the calendar's
		// own today button brings it to this month
		month.findViewById(R.id.today).performClick();
		idle();
		GridView grid = month.mGridView;
		assertTrue(grid.getChildCount() > 0);

		View cell = cellOf(grid, today - 1);
		// A marked day gets a background. cellOf finds the cell by the day number in its tag.
		assertNotNull(cell.getBackground());
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
		idle();
		Dialog summary = ShadowDialog.getLatestDialog();
		assertTrue(summary.isShowing());
		String message = ((TextView) summary.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.contains("36.55") || message.contains("36,55"));

		// The long-press listener is called directly with the same cell and position that the
		// click used.
		AdapterView.OnItemLongClickListener longClick = grid.getOnItemLongClickListener();
		longClick.onItemLongClick(grid, cell, grid.getPositionForView(cell), 0);
		idle();
		assertNotNull(overlay(activity));
	}

	@Test
	public void calendarModeSpinnerHidesForTheCalendarMethodAndSwitchesTheMarks() {
		// Set before start, so the calendar opens with KnausOgino and hides its mode spinner.
		NorriRelApplication.getPreferences().edit().putString("method", TrackingMethod.KnausOgino.name()).commit();
		MainActivity activity = start();
		CalendarView month = (CalendarView) page(activity, CalendarFragment.class).getView().findViewById(R.id.CalendarGridView);
		Spinner mode = (Spinner) month.findViewById(R.id.mode);
		assertEquals(View.GONE, mode.getVisibility());

		// Checked right after commit with no idle, so the calendar must react to the preference
		// change synchronously.
		NorriRelApplication.getPreferences().edit().putString("method", TrackingMethod.Symptothermal.name()).commit();
		assertEquals(View.VISIBLE, mode.getVisibility());
		// Index 1 of the spinner selects KnausOgino, as the adapter's method shows after idle.
		mode.setSelection(1);
		idle();
		assertEquals(TrackingMethod.KnausOgino, ((CalendarAdapter) month.mGridView.getAdapter()).getCycleMethod());
	}

	static View cellOf(GridView grid, int day) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// The cell's tag under that key holds the day as an Integer. Calling equals on
			// Integer.valueOf skips cells whose tag is null or of another type.
			if (Integer.valueOf(day).equals(cell.getTag(2131755020)))
				return cell;
		}
		throw new AssertionError("day " + day + " not shown");
	}

	@Test
	public void graphShowsTheTemperatureCurveAndItsTextAndTheSpinnerSwitchesTheCycle() {
		MainActivity activity = start();
		// two example cycles, the second one ends where the first begins
		activity.onOptionsItemSelected(new RoboMenuItem(ADD_EXAMPLE_1));
		activity.onOptionsItemSelected(new RoboMenuItem(ADD_EXAMPLE_1));
		idle();
		GraphFragment graph = page(activity, GraphFragment.class);
		View view = graph.getView();
		LineGraph lineGraph = (LineGraph) view.findViewById(R.id.GraphDrawingArea);
		Spinner cycles = (Spinner) view.findViewById(R.id.cycle_spinner);
		// Two example cycles give at least two spinner entries.
		assertTrue(cycles.getCount() >= 2);
		cycles.setSelection(0);
		idle();
		assertFalse(LineGraph.getDataSource(lineGraph).getLines().isEmpty());
		// The label at get(1).get(1) is compared again after switching cycles, so a different
		// cycle must show a different date there.
		String firstDate = LineGraph.getDataSource(lineGraph).getLabels().get(1).get(1).text;
		String stats = graph.mStats.getText().toString();
		// graph_stats_ovulation_early, formatted with an empty argument and trimmed, gives the
		// fixed part of that sentence, so contains can check it without knowing the day.
		assertTrue(stats, stats.contains(activity.getString(R.string.graph_stats_ovulation_early, "").trim()));

		cycles.setSelection(1);
		idle();
		assertFalse(LineGraph.getDataSource(lineGraph).getLines().isEmpty());
		assertFalse(firstDate.equals(LineGraph.getDataSource(lineGraph).getLabels().get(1).get(1).text));
	}

	@Test
	public void graphDatesShowTheCycleStartInAZoneBehindUtc() {
		// The default zone is changed for the whole JVM, so the finally block restores it even
		// when an assertion fails.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			MainActivity activity = start();
			activity.onOptionsItemSelected(new RoboMenuItem(ADD_EXAMPLE_1));
			idle();
			View view = page(activity, GraphFragment.class).getView();
			Spinner cycles = (Spinner) view.findViewById(R.id.cycle_spinner);
			cycles.setSelection(0);
			idle();
			Cursor cycle = (Cursor) cycles.getSelectedItem();
			// The cursor's start column is a day count, and DAYS.toMillis turns day N into
			// midnight UTC of that day. In New York that instant falls on the evening before, so a
			// label formatted in local time would show the previous date; for that reason both
			// expected formats are set to UTC.
			Date start = new Date(TimeUnit.DAYS.toMillis(cycle.getInt(cycle.getColumnIndex("start"))));
			SimpleDateFormat label = new SimpleDateFormat("dd.MM.", Locale.getDefault());
			DateFormat spinner = android.text.format.DateFormat.getDateFormat(activity);
			label.setTimeZone(TimeZone.getTimeZone("UTC"));
			spinner.setTimeZone(TimeZone.getTimeZone("UTC"));
			LineGraph lineGraph = (LineGraph) view.findViewById(R.id.GraphDrawingArea);
			assertEquals(label.format(start), LineGraph.getDataSource(lineGraph).getLabels().get(1).get(1).text);
			assertEquals(activity.getString(R.string.date_expression, spinner.format(start)),
					((TextView) cycles.getSelectedView()).getText().toString());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void closingTheMainScreenUnregistersItsPagesDatabaseObservers() {
		// the first screen also starts the app's services, whose observers stay
		Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().stop().destroy();
		idle();
		Set<ContentObserver> before = cycleObservers();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		idle();
		main.pause().stop().destroy();
		// Compares sets: any observer the second activity left registered, or any baseline
		// observer it removed, fails the test.
		assertEquals(before, cycleObservers());
	}

	/** The observers registered on the cycles and the days. */
	static Set<ContentObserver> cycleObservers() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// A HashSet merges the observer lists of both URIs, where order does not matter.
		Set<ContentObserver> observers = new HashSet<>(Shadows.shadowOf(resolver).getContentObservers(CycleContract.cyclesUri));
		observers.addAll(Shadows.shadowOf(resolver).getContentObservers(CycleContract.daysUri));
		return observers;
	}

	@Test
	public void graphCycleNamesAreReadableOnTheSpinnerAndInItsList() {
		MainActivity activity = start();
		activity.onOptionsItemSelected(new RoboMenuItem(ADD_EXAMPLE_1));
		idle();
		Spinner cycles = (Spinner) page(activity, GraphFragment.class).getView().findViewById(R.id.cycle_spinner);
		int text = ((TextView) cycles.getSelectedView()).getCurrentTextColor();
		View behind = cycles;
		while (!(behind.getBackground() instanceof ColorDrawable))
			behind = (View) behind.getParent();
		assertTrue(contrasts(text, ((ColorDrawable) behind.getBackground()).getColor()));
		// The drop-down list is drawn with the popup context's theme, so its colorBackground,
		// resolved with references followed, is the list's background color.
		TypedValue list = new TypedValue();
		((AppCompatSpinner) cycles).getPopupContext().getTheme().resolveAttribute(android.R.attr.colorBackground, list, true);
		assertTrue(contrasts(text, list.data));
	}

	/** Brightness differs by more than half the scale (W3C's difference of 125). */
	static boolean contrasts(int a, int b) {
		// Example: white text on black gives 255 − 0 = 255, which passes; a mid gray of brightness
		// 128 on white gives 127, which passes by 2.
		return Math.abs(brightness(a) - brightness(b)) > 125;
	}

	static int brightness(int c) {
		// The weights sum to 1000, so the result stays between 0 and 255. Pure red gives
		// 299·255/1000 = 76 after integer division.
		return (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
	}

	// --- the overlay and the editors

	@Test
	public void overlayShowsTheButtonsOfEnteredValuesAsSelected() {
		MainActivity activity = start();
		CycleRepository.getInstance(activity).saveDays(new CycleDay(ReminderLevel.Moderate, CervicalMucusQuality.Unknown, 3655, false, today));
		DayDialogFragment.createFor(activity, today);
		idle();
		for (int type : new int[] { BLEEDING, CERVIX, INFLUENCE, MOOD, NOTE, SEX, SYMPTOM, TEMPERATURE, TESTS }) {
			TextView button = (TextView) overlay(activity).getDialog().findViewById(type);
			// Index 1 of getCompoundDrawables is the top drawable, and getCurrent picks the
			// state-list entry in use. The test samples one pixel of that icon; an alpha of 255
			// means fully opaque.
			int shown = ((BitmapDrawable) button.getCompoundDrawables()[1].getCurrent()).getBitmap().getPixel(12, 12);
			// the entered values (bleeding, temperature) show a full disc, the others a faint one
			assertEquals("button " + type, type == BLEEDING || type == TEMPERATURE, Color.alpha(shown) == 255);
		}
	}

	@Test
	public void bleedingEditorSavesAndFillsThePeriod() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, BLEEDING);
		editor.getDialog().findViewById(R.id.moderateRadio).performClick();
		save(editor);
		assertEquals(ReminderLevel.Moderate, stored(activity, today).bleeding);
		// After saving, the overlay stays open and marks the bleeding button as selected.
		assertTrue(overlay(activity).getDialog().findViewById(BLEEDING).isSelected());
	}

	@Test
	public void temperatureEditorSavesValueAndInvalidFlag() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, TEMPERATURE);
		((SeekBar) editor.getDialog().findViewById(R.id.temperatureBar)).setProgress(34); // 36.70
		((CheckBox) editor.getDialog().findViewById(R.id.temperatureInvalidCheckBox)).setChecked(true);
		save(editor);
		CycleDay day = stored(activity, today);
		assertEquals(3670, day.temperature);
		assertTrue(day.temperatureInvalid);
	}

	@Test
	public void temperatureOutOfRangeIsRefused() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, TEMPERATURE);
		SeekBar bar = (SeekBar) editor.getDialog().findViewById(R.id.temperatureBar);
		bar.setProgress(1000);
		save(editor);
		// The stored temperature follows 3500 + 5 × progress, as progress 34 gave 3670 in the test
		// above. SeekBar clamps setProgress(1000) to its max, so the expected value is the top of
		// the bar's range.
		assertEquals(3500 + 5 * bar.getMax(), stored(activity, today).temperature);
	}

	@Test
	public void cervixEditorSaves() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, CERVIX);
		editor.getDialog().findViewById(R.id.day_cervix_good).performClick();
		((RadioButton) editor.getDialog().findViewById(R.id.day_cervix_good)).setChecked(true);
		save(editor);
		assertEquals(CervicalMucusQuality.HighQuality, stored(activity, today).cervix);
	}

	@Test
	public void sexEditorSaves() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, SEX);
		editor.getDialog().findViewById(R.id.maleRadio).performClick();
		save(editor);
		assertEquals(Boolean.TRUE, stored(activity, today).sex);
	}

	@Test
	public void sexEditorSavedUnchangedKeepsTheDayUnanswered() {
		MainActivity activity = start();
		// A day with bleeding, no temperature and unknown cervix. Opening the sex editor and
		// saving without a choice must leave sex null, not false.
		CycleRepository.getInstance(activity).saveDays(new CycleDay(ReminderLevel.Moderate, CervicalMucusQuality.Unknown, 0, false, today));
		save(openEditor(activity, today, SEX));
		assertNull(stored(activity, today).sex);
	}

	@Test
	public void noteEditorSaves() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, NOTE);
		((EditText) editor.getDialog().findViewById(R.id.noteField)).setText("headache after the party");
		save(editor);
		assertEquals("headache after the party", stored(activity, today).extension.noteOther);
	}

	@Test
	public void moodEditorSaves() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, MOOD);
		// button2 in the happy row picks Moderate, as the assertion checks; in the symptom test
		// below, button3 picks Maximal.
		row(editor, text(activity, R.string.happy)).findViewById(android.R.id.button2).performClick();
		save(editor);
		assertEquals(ReminderLevel.Moderate, stored(activity, today).mood.happy);
	}

	@Test
	public void symptomEditorSaves() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, SYMPTOM);
		row(editor, text(activity, R.string.headache)).findViewById(android.R.id.button3).performClick();
		save(editor);
		assertEquals(ReminderLevel.Maximal, stored(activity, today).symptom.headache);
	}

	@Test
	public void influenceEditorSavesAndOffersToMarkTheTemperatureInvalid() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, INFLUENCE);
		row(editor, text(activity, R.string.INeDidTravel)).findViewById(R.id.toggleButton_yes).performClick();
		save(editor);
		assertEquals(Boolean.TRUE, stored(activity, today).influence.traveled);
		// Saving a travel influence brings up a question dialog. Its positive button marks the
		// day's temperature invalid.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(stored(activity, today).temperatureInvalid);
	}

	@Test
	public void testsEditorSavesPregnancyAndOvulationTestAndUnknownAsNull() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, TESTS);
		// button1 in the pregnancy test row gives positive. The ovulation test row is left
		// unknown, so either it is stored as null or no extension is kept at all.
		row(editor, text(activity, R.string.pregnancy_test)).findViewById(android.R.id.button1).performClick();
		save(editor);
		CycleDay day = stored(activity, today);
		assertEquals(PregnancyTestResult.positive, day.pregnancyTest);
		assertTrue(day.extension == null || day.extension.ovulationTest == null);
	}

	@Test
	public void editorDeleteRemovesTheEntry() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, MOOD);
		row(editor, text(activity, R.string.happy)).findViewById(android.R.id.button2).performClick();
		save(editor);
		assertNotNull(stored(activity, today).mood);
		editor = openEditor(activity, today, MOOD);
		// btnDelete in the reopened editor removes the mood; either a null mood or an empty one
		// counts as removed.
		editor.getDialog().findViewById(R.id.btnDelete).performClick();
		idle();
		CycleDay day = stored(activity, today);
		assertTrue(day.mood == null || day.mood.isEmpty());
	}

	@Test
	public void listAndNoteDeleteStoreTheDayForTheNextSync() throws Exception {
		MainActivity activity = start();
		// The day holds an answer for each of the symptom, note and tests editors, so deleting
		// through each of the three must clear its own part.
		CycleDay synced = new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 3655, false, today);
		synced.pregnancyTest = PregnancyTestResult.undetermined;
		synced.symptom = new SymptomData(today);
		synced.symptom.headache = ReminderLevel.Maximal;
		synced.extension = new OptionalData(today);
		synced.extension.noteOther = "after the party";
		synced.extension.ovulationTest = PregnancyTestResult.positive;
		CycleRepository.getInstance(activity).saveDays(synced);
		for (int type : new int[] {SYMPTOM, NOTE, TESTS}) {
			openEditor(activity, today, type).getDialog().findViewById(R.id.btnDelete).performClick();
			idle();
			// After each delete, the overlay's button for that editor must no longer show as
			// selected.
			assertFalse(overlay(activity).getDialog().findViewById(type).isSelected());
		}
		CycleDay day = stored(activity, today);
		assertNull(day.pregnancyTest);
		assertTrue(day.needsSync);
		// Reads the raw link columns, so the check covers the stored foreign keys and not only the
		// loaded objects. "" + today turns the int into the string argument that queryRaw takes.
		String[] links = OpenHelperManager.getHelper(activity, DatabaseHelper.class).getCycleDayDao()
				.queryRaw("select symptom_id, extension_id from cycleday where day = ?", "" + today).getFirstResult();
		assertNull(links[0]);
		assertNull(links[1]);
		// The summary dialog for the stored day must no longer mention the pregnancy test.
		CycleRepository.showDayDialog(page(activity, CalendarFragment.class), today);
		String summary = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
		assertFalse(summary, summary.contains(text(activity, R.string.pregnancy_test)));
	}

	// --- actions, extras, dialogs, geek menu

	@Test
	public void todayActionBringsTheCalendarBackToToday() {
		MainActivity activity = start();
		MainActivity.getPager(activity).setCurrentItem(2);
		idle();
		GridView grid = ((CalendarView) page(activity, CalendarFragment.class).getView().findViewById(R.id.CalendarGridView)).mGridView;
		// Grid positions are treated as day numbers here, so this scrolls about 400 days back.
		grid.setSelection(today - 400);
		idle();
		activity.onOptionsItemSelected(new RoboMenuItem(TODAY_ITEM));
		idle();
		// Seven positions make a row, so this allows up to six rows between today's row and the
		// first visible one. For example, today 20000 is row 2857, and a first visible position of
		// 19978 is row 2854, three rows off.
		assertTrue(Math.abs(grid.getFirstVisiblePosition() / 7 - today / 7) <= 6);
	}

	@Test
	public void editorLinkOpensTheOverlayAndThenTheEditor() {
		ProtocolHandler link = Robolectric.buildActivity(ProtocolHandler.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("de.norrirel.cyclecalendar://enter/today/temperature"))).setup().get();
		// ProtocolHandler turns the enter link into an intent for the main screen. Starting
		// MainActivity with that intent opens the overlay and the temperature editor for today.
		MainActivity activity = start(Shadows.shadowOf(link).getNextStartedActivity());
		assertNotNull(overlay(activity));
		assertNotNull(editor(activity, TEMPERATURE));
	}

	@Test
	public void ratingDialogVeryGoodOpensTheStore() {
		MainActivity activity = start();
		DialogHelper.showFeedbackDialog(activity);
		AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView reasons = rating.getListView();
		// Row 0 of the rating list is clicked through performItemClick with a freshly built view.
		// The store opens through an ACTION_VIEW intent, and the pending request counter must read
		// 0; the default of -1 tells a missing value apart.
		reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
		idle();
		Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(0, NorriRelApplication.getPreferences().getInt("PendingRequests", -1));
	}

	@Test
	public void feedbackDialogOpensFromTheMenu() {
		MainActivity activity = start();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_feedback));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shareDialogSendsAMailWithAndWithoutScreenshot() {
		MainActivity activity = start();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The started activity carries the mail under EXTRA_INTENT, so the mail is read from that
		// extra. After the positive button the mail has a screenshot stream, and after the
		// negative button it has none.
		Intent mail = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		share = (AlertDialog) ShadowDialog.getLatestDialog();
		share.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		mail = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void geekMenuAddsExampleCycleRemovesCervixAndResetsTheDatabase() {
		// Set before start, since the geek menu depends on it.
		NorriRelApplication.getPreferences().edit().putBoolean("geek_enabled", true).commit();
		MainActivity activity = start();
		// The example cycle is laid out back from getFirstDay: 28 days before it holds temperature
		// 3680, and 14 days before it holds HighQuality mucus.
		int latest = CycleRepository.getInstance(activity).getFirstDay();
		activity.onOptionsItemSelected(new RoboMenuItem(ADD_EXAMPLE_1));
		idle();
		assertEquals(3680, stored(activity, latest - 28).temperature);
		assertEquals(CervicalMucusQuality.HighQuality, stored(activity, latest - 14).cervix);
		activity.onOptionsItemSelected(new RoboMenuItem(2131755304)); // remove cervix
		idle();
		assertEquals(CervicalMucusQuality.Unknown, stored(activity, latest - 14).cervix);
		activity.onOptionsItemSelected(new RoboMenuItem(2131755303));
		idle();
		assertEquals(0, stored(activity, latest - 28).temperature);
		assertEquals(0L, NorriRelApplication.getDataHelper().getLastSync());
	}
}

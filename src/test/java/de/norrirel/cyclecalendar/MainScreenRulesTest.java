/*
 * Checks the main screen's edge rules under Robolectric on a fixed 360x640dp xhdpi screen, using
 * the start, editor, save and lookup helpers statically imported from MainScreenJobsTest. Each
 * test begins as a new user, drives one editor dialog or start intent, then reads the stored
 * CycleDay back through those helpers. The process state is reset after each test, so no test sees
 * another's data.
 */
package de.norrirel.cyclecalendar;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.fragments.CalendarFragment;
import de.norrirel.cyclecalendar.views.calendar.CalendarView;
import unnamed.CervicalMucusQuality;
import unnamed.CycleDayDialogFragment;
import unnamed.CycleRepository;
import unnamed.ReminderLevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static de.norrirel.cyclecalendar.MainScreenJobsTest.*;

/**
 * The rules the main screen's jobs rest on: the editors' values and flags, the start extras, the
 * overlay's state and the limits on future days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenRulesTest {
	/**
	 * Day number of today as returned by startAsNewUser; tests reach neighbouring days by offsets
	 * such as today - 2 or today + 1.
	 */
	int today;

	@Before
	public void newUser() throws Exception {
		today = startAsNewUser();
	}

	@After
	public void end() throws Exception {
		newProcess();
	}

	@Test
	public void temperatureZeroIsNotMeasuredAndFromThirtyEightItIsFever() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, TEMPERATURE);
		SeekBar bar = (SeekBar) editor.getDialog().findViewById(R.id.temperatureBar);
		TextView text = (TextView) editor.getDialog().findViewById(R.id.temperatureField);
		// Progress 60 already shows the fever text, and progress 0 switches to the not-measured
		// text; saving at 0 stores a temperature of 0.
		bar.setProgress(60);
		assertEquals(activity.getString(R.string.FEVER), text.getText().toString());
		bar.setProgress(0);
		assertEquals(activity.getString(R.string.noTemperatureMeasured), text.getText().toString());
		save(editor);
		assertEquals(0, stored(activity, today).temperature);
	}

	@Test
	public void deletingTheTemperatureClearsReadingAndFlag() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, TEMPERATURE);
		((SeekBar) editor.getDialog().findViewById(R.id.temperatureBar)).setProgress(30);
		((CheckBox) editor.getDialog().findViewById(R.id.temperatureInvalidCheckBox)).setChecked(true);
		// A reading with the invalid flag is saved first, so the later delete has both values to
		// clear.
		save(editor);
		editor = openEditor(activity, today, TEMPERATURE);
		// Delete in a freshly opened editor must reset the reading to 0 and the invalid flag to
		// false together.
		editor.getDialog().findViewById(R.id.btnDelete).performClick();
		idle();
		CycleDay day = stored(activity, today);
		assertEquals(0, day.temperature);
		assertFalse(day.temperatureInvalid);
	}

	@Test
	public void bleedingWithoutAnswerDropsTheUnusualFlag() {
		MainActivity activity = start();
		CycleDayDialogFragment editor = openEditor(activity, today, BLEEDING);
		// No answer is chosen while the unusual box is ticked anyway; the save must store None and
		// drop the flag.
		editor.getDialog().findViewById(R.id.noResponseRadio).performClick();
		((CheckBox) editor.getDialog().findViewById(R.id.bleedingInvalidCheckBox)).setChecked(true);
		save(editor);
		CycleDay day = stored(activity, today);
		assertEquals(ReminderLevel.None, day.bleeding);
		assertFalse(day.bleedingInvalid);
	}

	@Test
	public void moodWithoutAnswersStoresNoRecord() {
		MainActivity activity = start();
		save(openEditor(activity, today, MOOD));
		CycleDay day = stored(activity, today);
		// An untouched mood editor may leave mood null or empty; either counts as no record.
		assertTrue(day.mood == null || day.mood.isEmpty());
	}

	@Test
	public void cervixNotificationValueIsSavedForTheGivenDay() {
		// The date extra moves the stored value to two days before today, and the overlay must
		// still be open after the start.
		MainActivity activity = start(new Intent().putExtra("type", "cervix").putExtra("value", 2131231131)
				.putExtra("date", today - 2));
		assertEquals(CervicalMucusQuality.HighQuality, stored(activity, today - 2).cervix);
		assertNotNull(overlay(activity));
	}

	@Test
	public void menstruationNotificationNoIsSavedAsNoBleeding() {
		// Without a date extra the value lands on today.
		MainActivity activity = start(new Intent().putExtra("type", "menstruation").putExtra("value", 2131230996));
		assertEquals(ReminderLevel.No, stored(activity, today).bleeding);
	}

	@Test
	public void futureDaysCannotBeEdited() {
		MainActivity activity = start();
		CalendarView month = (CalendarView) page(activity, CalendarFragment.class).getView().findViewById(R.id.CalendarGridView);
		// Jumps the month view to today so tomorrow's cell is in the grid.
		month.findViewById(R.id.today).performClick();
		idle();
		GridView grid = month.mGridView;
		View tomorrow = cellOf(grid, today + 1);
		// The long-click listener is called directly with the cell's grid position; for a future
		// day no overlay may open and the too-new toast appears instead.
		grid.getOnItemLongClickListener().onItemLongClick(grid, tomorrow, grid.getPositionForView(tomorrow), 0);
		idle();
		assertNull(overlay(activity));
		assertEquals(activity.getString(R.string.error_too_new), ShadowToast.getTextOfLatestToast());
	}
}

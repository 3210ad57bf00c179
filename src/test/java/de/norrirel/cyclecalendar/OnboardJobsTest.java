package de.norrirel.cyclecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import de.norrirel.cyclecalendar.activities.InvisibleHandler;
import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.activities.ProtocolHandler;
import de.norrirel.cyclecalendar.activities.Tutorial;
import de.norrirel.cyclecalendar.activities.Welcome;

import eu.rekisoft.android.numberpicker.NumberPicker;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CycleRepository;
import unnamed.ReminderLevel;

/**
 * Onboarding, tutorial, help and info pages, the prompts of the main screen and the forced upgrade,
 * each run from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardJobsTest {

	/** Shows the Welcome step the intent names, clicks the view and returns the step started next. */
	private static Intent click(final Intent step, final int viewId) {
		final Welcome welcome = Robolectric.buildActivity(Welcome.class, step).setup().get();
		welcome.findViewById(viewId).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(welcome).getNextStartedActivity();
	}

	private static Welcome show(final Intent step) {
		return Robolectric.buildActivity(Welcome.class, step).setup().get();
	}

	private static Intent next(final Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String stepOf(final Intent intent) {
		return intent.getStringExtra("STEP");
	}

	@Test
	public void firstStartGoesThroughTheWelcomeStepsAndStoresTheValues() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Intent intro = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("Intro", stepOf(intro));

		Intent step = click(intro, R.id.forward);
		assertEquals("Disclaimer", stepOf(step));
		step = click(step, R.id.forward);
		assertEquals("IntentionSelector", stepOf(step));
		step = click(step, R.id.contraception);
		assertEquals("CycleLength", stepOf(step));

		Welcome welcome = show(step);
		((NumberPicker) welcome.findViewById(R.id.picker)).setValue(31);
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
		assertTrue(welcome.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());

		shadowOf(main).receiveResult(intro, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertFalse(NorriRelApplication.getDefaultPreferences().getBoolean("FirstStart", true));
		assertEquals("Contraception", NorriRelApplication.getPreferences().getString("ambition", null));
		assertEquals(31, NorriRelApplication.getStatsPreferences().getInt("AverageCycleLength", 0));
		assertEquals(4, NorriRelApplication.getPreferences().getInt("cycle.menstruation_length", 0));
		final int day = (int) TimeUnit.MILLISECONDS.toDays(tenDaysAgo.getTimeInMillis());
		assertEquals(ReminderLevel.Maximal, CycleRepository.getInstance(main).getDay(day).bleeding);
		assertTrue(NorriRelApplication.getPreferences().getBoolean("notification.menstruation", false));
		// the tutorial is offered
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void skippedStepsLeaveTheirValuesUnset() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Intent intro = shadowOf(main).getNextStartedActivityForResult().intent;
		Intent step = new Intent(intro).putExtra("STEP", "CycleLength");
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

		assertFalse(NorriRelApplication.getStatsPreferences().contains("AverageCycleLength"));
		assertFalse(NorriRelApplication.getPreferences().contains("cycle.menstruation_length"));
		assertTrue(CycleRepository.getInstance(main).getDaysModifiedAfter(0).isEmpty());
	}

	@Test
	public void tutorialPagesAdvanceOnTapAndClose() {
		final Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
		assertEquals(9, tutorial.mPager.getAdapter().getCount());
		tutorial.onClick(tutorial.mPager);
		assertEquals(1, tutorial.mPager.getCurrentItem());
		tutorial.findViewById(R.id.close_tutorial).performClick();
		assertTrue(tutorial.isFinishing());
	}

	private static Activity open(final String uri) {
		final Activity handler = Robolectric.buildActivity(ProtocolHandler.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
		ShadowLooper.idleMainLooper();
		return handler;
	}

	@Test
	public void eachHelpTopicShowsItsText() {
		for (final String topic : new String[] {"methods", "read", "graph", "phases", "influence", "symptom", "tests"}) {
			final ListView list = (ListView) open("de.norrirel.cyclecalendar://help/" + topic).findViewById(android.R.id.list);
			assertTrue(topic, list.getAdapter().getCount() > 1);
		}
	}

	@Test
	public void imprintShowsItsText() {
		final TextView text = (TextView) open("de.norrirel.cyclecalendar://impress").findViewById(android.R.id.text1);
		assertTrue(text.getText().length() > 0);
	}

	@Test
	public void privacyOptOutIsStored() {
		final TextView text = (TextView) open("de.norrirel.cyclecalendar://privacy").findViewById(android.R.id.text1);
		assertTrue(text.getText().length() > 0);
		final Activity ivw = open("de.norrirel.cyclecalendar://privacy/ivw");
		final Switch optIn = (Switch) ((ViewGroup) ivw.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(optIn.isChecked());
		optIn.setChecked(false);
		assertFalse(NorriRelApplication.getPreferences().getBoolean("smz", true));
	}

	@Test
	public void creditsListTheLibraries() {
		final ListView list = (ListView) open("de.norrirel.cyclecalendar://credits").findViewById(android.R.id.list);
		assertTrue(list.getAdapter().getCount() > 0);
	}

	@Test
	public void upgradeNowShowsItsDialog() {
		final InvisibleHandler handler = Robolectric.buildActivity(InvisibleHandler.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("de.norrirel.cyclecalendar://upgrade-now"))).setup().get();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(handler.isFinishing());
		final InvisibleHandler other = Robolectric.buildActivity(InvisibleHandler.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("de.norrirel.cyclecalendar://other"))).setup().get();
		assertTrue(other.isFinishing());
	}
}

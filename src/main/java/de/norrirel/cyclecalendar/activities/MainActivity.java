/*
 * Hosts the main screen pager, whose pages are mirrored by action-bar tabs, and handles launch
 * intents from shortcuts, notifications or plain starts. onCreate builds the pager and tabs, may
 * start the welcome flow on a first start, and passes a non-null launch intent to handleIntent,
 * which onNewIntent also uses for later intents. handleIntent and trackIntentEvent open day-entry
 * dialogs, save values chosen in notifications and fill eventLabels, which checkInitialState or
 * onActivityResult hand to page tracking. Attached fragments are kept through weak references so
 * the options menu can refresh whichever of them are visible.
 */
package de.norrirel.cyclecalendar.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.UpdateBuilder;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.NotificationHelper;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.DatabaseHelper;
import de.norrirel.cyclecalendar.fragments.CalendarFragment;
import de.norrirel.cyclecalendar.fragments.GraphFragment;
import de.norrirel.cyclecalendar.fragments.OverviewFragment;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AccountProfileLoader;
import unnamed.AmbitionDialogListener;
import unnamed.BaseActivity;
import unnamed.CervicalMucusQuality;
import unnamed.CheckpointLog;
import unnamed.CycleContract;
import unnamed.CycleRepository;
import unnamed.DayDialogFragment;
import unnamed.DialogAction;
import unnamed.FloatingImageView;
import unnamed.IrlSession;
import unnamed.LaunchTrackingData;
import unnamed.LoginDialogListener;
import unnamed.MainPageChangeListener;
import unnamed.MainPagerAdapter;
import unnamed.NotificationAction2;
import unnamed.NotificationScheduler;
import unnamed.Callback2;
import unnamed.DateDrawable;
import unnamed.NorriRelSettings;
import unnamed.ReminderLevel;
import unnamed.ReminderTrackingData;
import unnamed.Screen;
import unnamed.StoreConfig;
import unnamed.SyncClient;
import unnamed.TabSelectionListener;
import unnamed.TrackingEvent;
import unnamed.TrackingParam;
import unnamed.Tracker;
import unnamed.TutorialDialogListener;

/**
 * Several paths depend on the FirstStart flag in the stats preferences. It stays true until the
 * welcome flow started with requestCode returns RESULT_OK. While it is true, checkInitialState
 * skips page tracking and neither the ambition dialog nor the registration prompt is shown.
 */
public final class MainActivity extends BaseActivity {
	
	/**
	 * Request code for the welcome activity started on first start; onActivityResult compares
	 * against it, and this class only reads it.
	 */
	private int requestCode = 5624;
	private ViewPager pager;
	/**
	 * Labels built by handleIntent for the current start. checkInitialState passes them to
	 * tracking and then clears them, and null means no extra labels.
	 */
	private Map<TrackingParam, String> eventLabels = null;
	
	/**
	 * Exposed only through the static getTabIds, which returns this array itself, not a copy.
	 */
	private final int[] tabIds = {
		2131755235, 2131755243, 2131755225,
	};
	
	/**
	 * Holds each attached fragment weakly, so a detached fragment can still be collected;
	 * getActiveFragments prunes the cleared entries.
	 */
	private final List<WeakReference<Fragment>> fragments = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130968653);
		final ActionBar ab = getSupportActionBar();
		final MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager());
		pager = (ViewPager) findViewById(2131755251);
		pager.setAdapter(adapter);
		// With at most three pages, keeping two pages on each side keeps every page created
		// whichever one is shown; for example, from page 0, page 2 is two steps away and is still
		// retained.
		pager.setOffscreenPageLimit(2);
		pager.setOnPageChangeListener(new MainPageChangeListener(this));
		// Mode 2 is ActionBar.NAVIGATION_MODE_TABS, which the addTab calls below rely on.
		ab.setNavigationMode(2);
		
		final ActionBar.TabListener listener = new TabSelectionListener(this);
		ab.addTab(ab.newTab().setText(2131230958).setTabListener(listener));
		// The tab count follows the adapter. Two pages get two tabs and any other count gets
		// three, so tabs line up with pages in the two- and three-page cases.
		if (adapter.getCount() == 2) {
			ab.addTab(ab.newTab().setText(2131230959).setTabListener(listener));
		} else {
			ab.addTab(ab.newTab().setText(2131230960).setTabListener(listener));
			ab.addTab(ab.newTab().setText(2131230957).setTabListener(listener));
		}
		// Opens on the middle page, index 1. The listener is then called directly with a null tab
		// and transaction, so its implementation must accept nulls.
		pager.setCurrentItem(1);
		listener.onTabSelected(null, null);
		
		addHolidayViews();
		
		// A true or absent FirstStart flag starts the welcome flow at the intro step, and its
		// outcome returns through onActivityResult.
		if (NorriRelApplication.getStatsPreferences().getBoolean("FirstStart", true)) {
			final Intent intent = new Intent(this, Welcome.class);
			intent.putExtra("STEP", Screen.Intro.name());
			startActivityForResult(intent, requestCode);
		}
		
		final NorriRelSettings norriRelApplication = NorriRelApplication.getDataHelper();
		
		// The survey session opened here is closed in onStop, and the last branch of handleIntent
		// can start it again.
		if (norriRelApplication.isIvwSurvey()) {
			IrlSession.initSession(this, "YOUR_OFFER_IDENTIFIER", false);
			IrlSession.startSession();
		}
		
		if (getIntent() != null) {
			handleIntent(getIntent());
		}
	}
	
	/**
	 * Adds six floating image views only from 24 to 26 December inclusive. It does nothing if the
	 * container is missing or is not a ViewGroup.
	 */
	private void addHolidayViews() {
		final View view = findViewById(2131755135);
		if (view == null || !(view instanceof ViewGroup)) return;
		// Locale.US keeps the digits ASCII for Integer.valueOf. MMdd gives a number that sorts by
		// date, e.g. 25 December is 1225, inside 1224..1226, while 31 December is 1231 and
		// returns.
		final int monthDay = Integer.valueOf(new SimpleDateFormat("MMdd", Locale.US).format(new Date()));
		if (monthDay < 1224 || monthDay > 1226) return;
		final ViewGroup vg = (ViewGroup) view;
		for (int i = 0; i < 6; i++) {
			final FloatingImageView floatingImageView = new FloatingImageView(this);
			vg.addView(floatingImageView);
			floatingImageView.scheduleAppearance();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		final NorriRelSettings norriRelApplication = NorriRelApplication.getDataHelper();
		if (norriRelApplication.isIvwSurvey()) {
			try {
				// A NullPointerException from terminating is printed and swallowed, so onStop
				// still completes.
				IrlSession.terminateSession();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * An app-invite referral is reported first. Then exactly one of three cases runs: an "enter"
	 * extra opens the day dialog at a section, a "type" extra marks a notification start, and
	 * anything else is a plain start. Finally at most one follow-up dialog is shown, or the survey
	 * session is started.
	 */
	private void handleIntent(Intent intent) {
		// Stays -1 for an unknown section, and DayDialogFragment then receives that -1.
		int defaultn = -1;
		
		// default
		int tab = 5;
		
		SharedPreferences prefs = NorriRelApplication.getPreferences();
		
		// A referral opened from the Play Store is first marked as installed; every referral is
		// then converted.
		if (AppInviteReferral.hasReferral(intent)) {
			String path = AppInviteReferral.getInvitationId(intent);
			if (AppInviteReferral.isOpenedFromPlayStore(intent)) {
				AppInvite.AppInviteApi.updateInvitationOnInstall(NorriRelApplication.getGoogleApiClient(), path);
			}
			AppInvite.AppInviteApi.convertInvitation(NorriRelApplication.getGoogleApiClient(), path);
		}
		
		if (intent.hasExtra("enter")) {
			
			// The day defaults to today when the intent has no date extra.
			int mandarine = intent.getIntExtra("date", CycleRepository.today());
			// The "enter" extra must be a non-null String, because switching on a null String
			// throws NullPointerException.
			switch (intent.getStringExtra("enter")) {
				case "cervical":
					tab = 1;
					break;
				case "sex":
					tab = 7;
					break;
				case "menstruation":
					tab = 0;
					break;
				// "moods" keeps the default tab 5 and so gets the id in case 5 below.
				case "moods":
					break;
				case "notes":
					tab = 6;
					break;
				case "tests":
					tab = 8;
					break;
				case "temperature":
					tab = 2;
					break;
				case "influences":
					tab = 4;
					break;
				case "symptoms":
					tab = 3;
					break;
				// An unknown section gives -1. That matches no case below, so defaultn stays -1.
				default:
					tab = -1;
					break;
			}
			
			// Maps the section index to the initial section passed to the dialog, e.g.
			// "temperature" gives tab 2 and therefore the id in case 2.
			switch (tab) {
				case 0:
					defaultn = 2131230961;
					break;
				
				case 1:
					defaultn = 2131230962;
					break;
				
				case 2:
					defaultn = 2131230969;
					break;
				
				case 3:
					defaultn = 2131230968;
					break;
				
				case 4:
					defaultn = 2131230964;
					break;
				
				case 5:
					defaultn = 2131230965;
					break;
				
				case 6:
					defaultn = 2131230966;
					break;
				
				case 7:
					defaultn = 2131230967;
					break;
				
				case 8:
					defaultn = 2131230970;
					break;
				
				default:
					break;
			}
			
			DayDialogFragment.showDialog(this, mandarine, defaultn);
			
		} else if (intent.hasExtra("type")) {
			// For a notification start, the reminder data becomes eventLabels for the next page
			// track, and trackIntentEvent acts on the notification's value.
			String type = intent.getStringExtra("type");
			Log.d("Start", "Started per notification with type " + type);
			eventLabels = new ReminderTrackingData(this, 5, intent, type, prefs);
			trackIntentEvent(intent, type);
		} else {
			Log.d("Start", "Got normal start");
			// Launch labels are only built for a start where consumeFirstRun returns true.
			if (NorriRelApplication.consumeFirstRun()) {
				eventLabels = new LaunchTrackingData(this, 5, intent, prefs);
			}
		}
		
		// The ambition dialog appears only once FirstStart is false and no "ambition" preference
		// exists yet. It cannot be cancelled, so the user must pick one of its two buttons.
		if (!(NorriRelApplication.getStatsPreferences().getBoolean("FirstStart", true) || NorriRelApplication.getPreferences().contains("ambition"))) {
			final AmbitionDialogListener ambitionDialogListener = new AmbitionDialogListener(this);
			new AlertDialog.Builder(this, 2131558701)
				.setTitle(2131231137)
				.setMessage(2131231136)
				.setPositiveButton(2131231184, ambitionDialogListener)
				.setNegativeButton(2131230996, ambitionDialogListener)
				.setCancelable(false)
				.show();
		} else if ((!SyncClient.getInstance(this).isLoggedIn())
				&& !(NorriRelApplication.getStatsPreferences().getBoolean("FirstStart", true))
				&& NorriRelApplication.isJustUpgraded()
				&& !(NorriRelApplication.getPreferences().getBoolean("registration_request_shown", false))) {
			// The registration prompt needs a logged-out user, a finished first start, a
			// just-upgraded app and no earlier prompt. The flag is written before the dialog
			// shows, so later intents skip it even if this one is dismissed.
			NorriRelApplication.getPreferences().edit().putBoolean("registration_request_shown", true).apply();
			// The instance is not stored; only what its constructor does matters here.
			new AccountProfileLoader(this);
			new AlertDialog.Builder(this, 2131558701)
				.setTitle(2131230839)
				.setView(2130968608)
				.setPositiveButton(2131230838, new LoginDialogListener(this))
				.setCancelable(true)
				.show();
		} else {
			// Reached when neither dialog is due.
			final NorriRelSettings norriRelApplication = NorriRelApplication.getDataHelper();
			if (norriRelApplication.isIvwSurvey()) {
				IrlSession.startSession();
			}
		}
	}
	
	/**
	 * Acts on a notification start by type prefix, tested in order: "cervix", "temperature",
	 * "menstruation", then "fertile" or "ovulation". Any other type, including null, goes straight
	 * to the tracking part, which sends an event labelled by the value extra.
	 */
	private void trackIntentEvent(Intent intent, String type) {
		DialogAction dialogAction = null;
		
		int date = intent.getIntExtra("date", CycleRepository.today());
		// -1 marks an absent value. It skips the bleeding save below and is also the no-label case
		// in the switch.
		int value = intent.getIntExtra("value", -1);
		
		if (type == null) {
			Log.w("Main", "Unknown type");
		} else if (type.startsWith("cervix")) {
			NotificationHelper.removeCervixNotification(this);
			// With a value, the choice is saved at once and the day dialog is prepared with
			// createFor. Without one, showDialog opens at the same id that "cervical" gets in
			// handleIntent.
			if (intent.hasExtra("value")) {
				saveCervix(value, date);
				DayDialogFragment.createFor(this, date);
			} else {
				DayDialogFragment.showDialog(this, date, 2131230962);
			}
		} else if (type.startsWith("temperature")) {
			NotificationHelper.removeTemperatureNotification(this);
			DayDialogFragment.showDialog(this, date, 2131230969);
		} else if (type.startsWith("menstruation")) {
			NotificationHelper.removeFertileNotification(this);
			// The value equal to the yes-button id, the same id that gives DialogAction.yes below,
			// also clears the temperature and cervix notifications and opens the menstruation
			// section. Any other value except -1 is stored as a bleeding level.
			if (value == 2131231184) {
				NotificationHelper.removeTemperatureNotification(this);
				NotificationHelper.removeCervixNotification(this);
				DayDialogFragment.showDialog(this, date, 2131230961);
			} else if (value != -1) {
				saveBleeding(value, date);
				DayDialogFragment.createFor(this, date);
			}
		} else if (type.startsWith("fertile") || type.startsWith("ovulation")) {
			NotificationHelper.removeFertileNotification(this);
		}
		
		// Turns the value id into a DialogAction for the event label. The open-on-smartphone value
		// sends its own event and returns, so neither event below is sent for it.
		switch (value) {
			case -1:
				Log.v("TRACKING", "Got no value for event label.");
				break;
			case 2131231184:
				dialogAction = DialogAction.yes;
				break;
			case 2131230996:
				dialogAction = DialogAction.no;
				break;
			case 2131231141:
				dialogAction = DialogAction.minimalMenstruation;
				break;
			case 2131231143:
				dialogAction = DialogAction.moderateMenstruation;
				break;
			case 2131231140:
				dialogAction = DialogAction.maximalMenstruation;
				break;
			case 2131231127:
				dialogAction = DialogAction.texture1;
				break;
			case 2131231128:
				dialogAction = DialogAction.texture2;
				break;
			case 2131231129:
				dialogAction = DialogAction.texture3;
				break;
			case 2131231130:
				dialogAction = DialogAction.texture4;
				break;
			case 2131231131:
				dialogAction = DialogAction.texture5;
				break;
			case 2131231142:
				Tracker.sendEvent(
					TrackingEvent.push(type,
						NotificationAction2.openOnSmartphone,
						null));
				return;
			default:
				// dialogAction stays null here and the event below is still sent.
				Log.w("TRACKING", "Unexpected value. This will result a wrong event label.");
				break;
		}
		
		// A wearable start uses sendEvent with the smartwatch action; a phone start uses
		// trackEvent with the standard action.
		if (intent.getBooleanExtra("wearable", false)) {
			Tracker.sendEvent(
				TrackingEvent.push(type,
					NotificationAction2.openOnSmartwatch,
					dialogAction));
		} else {
			Tracker.trackEvent(
				TrackingEvent.push(type,
					NotificationAction2.standard,
					dialogAction));
		}
	}
	
	/**
	 * Tracks the page with any labels from handleIntent once the first start is done. It clears
	 * eventLabels in every case, so each set of labels is used at most once here.
	 */
	@Override
	protected void checkInitialState() {
		if (!NorriRelApplication.getStatsPreferences().getBoolean("FirstStart", true)) {
			Tracker.trackPage(this, eventLabels);
		}
		eventLabels = null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final boolean shown = super.onCreateOptionsMenu(menu);
		// Only when the base class reports the menu as shown is the item looked up, made visible
		// and given a DateDrawable icon; that item must exist in the menu the base class builds.
		if (shown) {
			final MenuItem item = menu.findItem(2131755158);
			item.setVisible(true);
			final DateDrawable progress = new DateDrawable(getResources());
			item.setIcon(progress);
		}
		return shown;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; onActivityResult also starts sync after the welcome flow.
		NorriRelApplication.startSyncThread();
	}
	
	/**
	 * The five ids match texture1 to texture5 in trackIntentEvent, in the order Dry, NotNoticed,
	 * LowQuality, MediumQuality, HighQuality. Any other value stores Unknown, and only this one
	 * day is saved.
	 */
	private void saveCervix(int item, int dayId) {
		CycleRepository repository = CycleRepository.getInstance(this);
		// getDay must return an object for the id, because its fields are set without a null
		// check.
		CycleDay day = repository.getDay(dayId);
		
		if (item == 2131231127) {
			day.cervix = CervicalMucusQuality.Dry;
		} else if (item == 2131231128) {
			day.cervix = CervicalMucusQuality.NotNoticed;
		} else if (item == 2131231129) {
			day.cervix = CervicalMucusQuality.LowQuality;
		} else if (item == 2131231130) {
			day.cervix = CervicalMucusQuality.MediumQuality;
		} else if (item == 2131231131) {
			day.cervix = CervicalMucusQuality.HighQuality;
		} else {
			day.cervix = CervicalMucusQuality.Unknown;
		}
		Log.d("Notification", "Saving cervix value " + day.cervix);
		repository.saveDays(new CycleDay[] {day});
	}
	
	/**
	 * The maximal, moderate and minimal ids map to the matching levels, and the no-button id maps
	 * to No. Anything else stores None, which is a different level from No.
	 */
	private void saveBleeding(int item, int dayId) {
		CycleRepository repository = CycleRepository.getInstance(this);
		CycleDay day = repository.getDay(dayId);
		if (item == 2131231140) {
			day.bleeding = ReminderLevel.Maximal;
		} else if (item == 2131231143) {
			day.bleeding = ReminderLevel.Moderate;
		} else if (item == 2131231141) {
			day.bleeding = ReminderLevel.Minimal;
		} else if (item == 2131230996) {
			day.bleeding = ReminderLevel.No;
		} else {
			day.bleeding = ReminderLevel.None;
		}
		repository.saveDays(new CycleDay[] {day});
	}
	
	/**
	 * Only the welcome result is handled. On RESULT_OK the page is tracked, and FirstStart is
	 * cleared with commit, so the flag is on disk before the alarm, the tutorial question and sync
	 * start. Any other result cancels and finishes this activity as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode) {
			if (resultCode == RESULT_OK) {
				Tracker.trackPage(this, eventLabels);
				NorriRelApplication.getStatsPreferences().edit().putBoolean("FirstStart", false).commit();
				
				NotificationScheduler.scheduleAlarm(this, "notification.temperature");
				
				final TutorialDialogListener tutorialDialogListener = new TutorialDialogListener(this);
				new AlertDialog.Builder(this, 2131558701)
					.setTitle(2131231135)
					.setMessage(2131231134)
					.setPositiveButton(2131231184, tutorialDialogListener)
					.setNegativeButton(2131230996, tutorialDialogListener)
					.show();
				NorriRelApplication.startSyncThread();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}
	
	/**
	 * The date item refreshes the visible page's fragments and then still goes to the base class.
	 * The tutorial, store, tour, reset and sample-data items are handled here, and unknown items
	 * go straight to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		final CycleRepository r = CycleRepository.getInstance(this);
		switch (menuItem.getItemId()) {
			case 2131755158: {
				Class<?> pageClass;
				// An index above 2 falls back to MainActivity.class, which no fragment class is
				// assignable from, so nothing is refreshed.
				switch (pager.getCurrentItem()) {
					case 0:
						pageClass = GraphFragment.class;
						break;
					case 1:
						pageClass = OverviewFragment.class;
						break;
					case 2:
						pageClass = CalendarFragment.class;
						break;
					default:
						pageClass = MainActivity.class;
						break;
				}
				// refresh the fragments of the visible page, then let the base class handle the item
				for (Fragment fragment : getActiveFragments()) {
					// Matches when the fragment's class is pageClass or a supertype of it. Every
					// match is cast to Callback2.
					if (fragment != null && fragment.getClass().isAssignableFrom(pageClass)) {
						((Callback2) fragment).onComplete();
					}
				}
				return super.onOptionsItemSelected(menuItem);
			}
			case 2131755289:
				startActivity(new Intent(this, Tutorial.class));
				return true;
			case 2131755295:
				startActivity(StoreConfig.store.createViewIntent());
				return true;
			case 2131755307:
				CheckpointLog.log("Started tour");
				Intent data = new Intent(this, Welcome.class);
				data.putExtra("STEP", Screen.Intro.name());
				startActivity(data);
				return true;
			case 2131755303:
				CheckpointLog.log("Database reset");
				// isUserAMonkey is true while the UI is driven by the monkey test tool. In that
				// case the reset is refused and the item is reported as not handled.
				if (ActivityManager.isUserAMonkey()) {
					Toast.makeText(this, "Monkeys are not allowed to reset the database ;-)", Toast.LENGTH_LONG).show();
					return false;
				}
				r.resetDatabase();
				final NorriRelSettings norriRelApplicationBlock = NorriRelApplication.getDataHelper();
				// The last sync time goes back to 0 together with the data.
				norriRelApplicationBlock.setLastSync(0L);
				return true;

			case 2131755304:
				CheckpointLog.log("Remove cervix");
				// The helper is released in finally, so OpenHelperManager's usage count stays
				// balanced even when the update throws.
				final DatabaseHelper databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
				try {
					// With no where clause the update touches every row, so all days get cervix
					// Unknown and fertility null.
					UpdateBuilder<CycleDay, Integer> updateBuilder = databaseHelper.getCycleDayDao().updateBuilder();
					updateBuilder.updateColumnValue("cervix", CervicalMucusQuality.Unknown);
					updateBuilder.updateColumnValue("fertility", null);
					updateBuilder.update();
					// Observers of the days URI are told the rows changed.
					getContentResolver().notifyChange(CycleContract.daysUri, null);
				} catch (SQLException e) {
					Log.e("geek", "failed to remove cervix", e);
				} finally {
					OpenHelperManager.releaseHelper();
				}
				return true;
			// Writes 28 consecutive sample days ending the day before getFirstDay(). first starts
			// 28 earlier and is post-incremented per entry, e.g. getFirstDay() of 1000 gives days
			// 972 to 999.
			case 2131755305: {
				CheckpointLog.log("Add example 1");
				int latestDay = r.getFirstDay();
				int first = latestDay - 28;
				CycleDay[] cd = new CycleDay[] {
					new CycleDay(ReminderLevel.Maximal, CervicalMucusQuality.Unknown, 3680, false, first++),
					new CycleDay(ReminderLevel.Maximal, CervicalMucusQuality.Unknown, 3650, false, first++),
					new CycleDay(ReminderLevel.Maximal, CervicalMucusQuality.Unknown, 3660, false, first++),
					new CycleDay(ReminderLevel.Maximal, CervicalMucusQuality.Unknown, 3640, false, first++),
					new CycleDay(ReminderLevel.Moderate, CervicalMucusQuality.Dry, 3640, false, first++),
					new CycleDay(ReminderLevel.Minimal, CervicalMucusQuality.NotNoticed, 3635, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.LowQuality, 3630, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.LowQuality, 3685, true, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.LowQuality, 3630, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.LowQuality, 3640, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.LowQuality, 3640, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.MediumQuality, 3625, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.MediumQuality, 3630, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.MediumQuality, 3620, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.HighQuality, 3680, true, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.HighQuality, 3610, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.LowQuality, 3650, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.NotNoticed, 3650, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.NotNoticed, 3660, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.NotNoticed, 3675, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.NotNoticed, 3680, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.NotNoticed, 3690, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.NotNoticed, 3680, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.LowQuality, 3670, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.NotNoticed, 3665, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.NotNoticed, 3660, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, false, first++),
					new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 3650, false, first++),
				};
				final CycleDay[] cycleDays = cd;
				// Saves all 28 entries in a single call.
				r.saveDays(cycleDays);
				return true;
			}
			// Same pattern with 28 entries starting 29 days earlier, e.g. getFirstDay() of 1000
			// gives days 971 to 998, and day 999 is not written.
			case 2131755306: {
				CheckpointLog.log("Add example 2");
				int latestDay = r.getFirstDay();
				int first = latestDay - 29;
				CycleDay[] cd = new CycleDay[] {
						new CycleDay(ReminderLevel.Maximal, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.Maximal, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.Maximal, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.Maximal, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.Moderate, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Dry, 3680, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.NotNoticed, 3690, true, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.NotNoticed, 3665, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.LowQuality, 3660, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.MediumQuality, 3660, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.MediumQuality, 3655, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.HighQuality, 3670, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.HighQuality, 3680, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.MediumQuality, 3695, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.LowQuality, 3690, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.LowQuality, 3700, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 3710, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 3705, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, false, first++),
						new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, 0, true, first++),
				};
				final CycleDay[] cycleDays = cd;
				r.saveDays(cycleDays);
				return true;
			}
			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}
	
	/**
	 * Uses the pager index mapping used across this class: 0 graph, 1 overview, 2 calendar.
	 */
	@Override
	public String getPageLevel1() {
		switch (pager.getCurrentItem()) {
			case 0:
				return "graph";
				
			case 1:
				return "overview";
				
			case 2:
				return "calendar";
				
			default:
				return "main activity";
		}
	}
	
	/**
	 * Levels 2 and 3 are always null for this activity.
	 */
	@Override
	public String getPageLevel2() {
		return null;
	}
	
	@Override
	public String getPageLevel3() {
		return null;
	}
	
	/**
	 * Pages 0 and 2 report the same identifier; only page 1 and the fallback differ.
	 */
	@Override
	public String getIvwPage() {
		switch (pager.getCurrentItem()) {
			case 0:
				return "nm_zyk_aa_1-1-2-2-2-1-2-5";
			case 1:
				return "nm_zyk_aa_1-1-2-1-2-1-2-5";
			case 2:
				return "nm_zyk_aa_1-1-2-2-2-1-2-5";
			default:
				return "nm_zyk_aa_1-1-2-2-2-1-2-22";

		}
	}
	
	/**
	 * Shrinks the fragments list as a side effect, and returns the visible fragments in reverse
	 * order of attachment.
	 */
	private List<Fragment> getActiveFragments() {
		final List<Fragment> result = new ArrayList<>();
		// Walking backwards lets cleared references be removed without skipping entries still to
		// visit. Only fragments whose isVisible() is true are returned.
		for (int i = fragments.size() - 1; i >= 0; i--) {
			final Fragment fragment = fragments.get(i).get();
			if (fragment == null) {
				fragments.remove(i);
			} else if (fragment.isVisible()) {
				result.add(fragment);
			}
		}
		return result;
	}
	
	/**
	 * Each attach adds a new entry, so a fragment attached twice is listed twice until it is
	 * collected.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		fragments.add(new WeakReference<>(fragment));
	}
	
	/**
	 * Returns the field itself, so changes a caller makes show up in this activity.
	 */
	public static int[] getTabIds(MainActivity activity) {
		return activity.tabIds;
	}
	
	/**
	 * Gives other classes the pager that onCreate created; it is null before onCreate runs.
	 */
	public static ViewPager getPager(MainActivity activity) {
		return activity.pager;
	}
	
}

/*
 * Process-wide application object that starts crash reporting, analytics, the Google API client,
 * remote configuration and push registration when the process is created, then serves as a static
 * hub for shared preferences, cycle repository lookups and helper utilities. onCreate reads the
 * stored version before isRatingDue overwrites it, so justUpgraded and lastVersion describe the
 * previous run for the rest of the process. The menstruation length is cached in a static field
 * and kept in step with preferences through the registered change listener. Almost every static
 * method dereferences instance, so none may be called before onCreate has assigned it.
 */
package de.norrirel.cyclecalendar;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.google.android.gms.wearable.Wearable;

import de.norrirel.cyclecalendar.activities.InvisibleHandler;
import de.norrirel.cyclecalendar.database.CycleDay;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.fabric.sdk.android.Fabric;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import unnamed.AppCrashReportDialog;
import unnamed.NorriRelSettings;
import unnamed.CycleRepository;
import unnamed.CrashReportSender;
import unnamed.ReminderLevel;
import unnamed.DialogFactoryModule;
import unnamed.AppEventListener;
import unnamed.GcmRegisterTask;
import unnamed.WearSyncRunnable;
import unnamed.DialogHelper;
import unnamed.PregnancyTestResult;
import unnamed.CycleDayRecord;
import unnamed.NotificationScheduler;
import unnamed.TrackingSettings;
import unnamed.AnalyticsHelper;
import unnamed.ForecastAdapter;
import unnamed.Labeled;
import unnamed.AdvertisingIdFetcher;

/**
 * Crash reports go through a dialog first, and the Starts and CrashCount preference keys are kept
 * out of each report.
 */
@ReportsCrashes(reportDialogClass = AppCrashReportDialog.class, excludeMatchingSharedPreferencesKeys = { "Starts", "CrashCount" }, mailTo = "feedback@mail.example", mode = ReportingInteractionMode.DIALOG, resDialogTitle = R.string.app_error, resDialogText = R.string.cycle_strange, resDialogIcon = 0)
public class NorriRelApplication extends Application implements OnSharedPreferenceChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ContainerHolder.ContainerAvailableListener, Labeled {

	// Set once in onCreate; the static accessors below all read the application through it.
	private static NorriRelApplication instance;

	private static final String[] projectNumbers = { "YOUR_GCM_SENDER_ID" };

	private static NorriRelSettings dataHelper;
	// firstRun is true for each new process until consumeFirstRun is first called.
	private static boolean firstRun = true, justUpgraded = false;
	// Stored version of the previous run, or Integer.MAX_VALUE on a fresh install because that is
	// the read default.
	private static int lastVersion;
	private static int menstruationLength;

	public GoogleApiClient googleApiClient;
	private GoogleCloudMessaging pushClient;

	private TagManager tagManager;

	private Thread syncThread;

	@Override
	public void onCreate() {
		super.onCreate();

		ACRA.init(this);

		AppCrashReportDialog.setBuilderProvider(new DialogFactoryModule(this));
		ACRA.getErrorReporter().setReportSender(new CrashReportSender(this));

		instance = this;

		// Must be read before isRatingDue runs further down, since that call writes 77 into
		// LastVersion.
		lastVersion = getPreferences().getInt("LastVersion", Integer.MAX_VALUE);
		// A fresh install also counts as upgraded: MAX_VALUE differs from 77, so justUpgraded is
		// true.
		justUpgraded = lastVersion != 77;

		// Runs after justUpgraded and lastVersion are set, because the crash keys use both.
		initCrashReporting();

		AnalyticsHelper.setAnalyticsOptOut(this);

		AdvertisingIdFetcher.start(this);

		SharedPreferences sp = getPreferences();
		// The listener lets onSharedPreferenceChanged refresh the cached length when another
		// writer changes it.
		sp.registerOnSharedPreferenceChangeListener(this);
		menstruationLength = sp.getInt("cycle.menstruation_length", getResources().getInteger(R.integer.cycle_menstruation_length));

		GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

		googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
			.addApi(Wearable.API).addApi(AppIndex.API).addApi(AppInvite.API).addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).build();

		googleApiClient.connect();

		// Skipped on a fresh install, since MAX_VALUE is not below 42; otherwise each reminder
		// that is not enabled gets its request flag set.
		if (lastVersion < 42) {
			Editor e = sp.edit();
			if (!getDataHelper().reminders.cervix.isEnabled()) e.putBoolean("notification.cervix.request", true);
			if (!dataHelper.reminders.temperature.isEnabled()) e.putBoolean("notification.temperature.request", true);
			e.apply();
		}

		// Called for its side effects only: it counts this start, records the first start and
		// stamps the current version.
		isRatingDue(sp);

		tagManager = TagManager.getInstance(this);
		tagManager.setVerboseLoggingEnabled(false);

		// AppEventListener receives the load result of the container.
		tagManager.loadContainerPreferNonDefault("GTM-XXXXXX", R.raw.androidcontainer).setResultCallback(new AppEventListener(this), 0, TimeUnit.SECONDS);

		setupPushClient();

		AdjustConfig config = new AdjustConfig(this, "YOUR_APP_TOKEN", "production");
		config.setLogLevel(LogLevel.WARN);
		Adjust.onCreate(config);
	}

	private void initCrashReporting() {
		// Crashlytics is set up before any of the Crashlytics.set calls below so they have
		// somewhere to go.
		Fabric.with(this, new Crashlytics());

		SharedPreferences sp = getPreferences();

		String crashId;
		// The crash id is created once and then reused on later starts, so reports from one
		// install share an id.
		if (sp.contains("crashId")) {
			crashId = sp.getString("crashId", null);
		} else {
			crashId = UUID.randomUUID().toString();

			sp.edit().putString("crashId", crashId).apply();
		}

		Crashlytics.setUserIdentifier(sp.getString("userUuid", null));
		Crashlytics.setUserEmail(sp.getString("account.email.address", null));
		Crashlytics.setUserName(sp.getString("FirstName", null));

		Crashlytics.setBool("justUpgraded", justUpgraded);
		if (justUpgraded) {
			Crashlytics.setInt("justUpdatedFrom", lastVersion);
		}

		Crashlytics.setString("crashID", crashId);
	}

	private void setupPushClient() {
		// Push setup happens only when Play services report SUCCESS; otherwise pushClient stays
		// null.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
			pushClient = GoogleCloudMessaging.getInstance(this);

			String id = getRegistrationId();
			// An empty id covers both a missing id and one discarded after an upgrade, and either
			// case starts a new registration.
			if (id.isEmpty()) {
				registerDevice();
			}
		}
	}

	public static GoogleCloudMessaging getPushClient(NorriRelApplication app) {
		return app.pushClient;
	}

	// Returns the client it stored so a caller can assign and use it in one expression.
	public static GoogleCloudMessaging setPushClient(NorriRelApplication app, GoogleCloudMessaging client) {
		app.pushClient = client;
		return client;
	}

	// Repeats the availability check and registers again if no usable id is stored.
	public static void refreshPushClient() {
		getInstance().setupPushClient();
	}

	private String getRegistrationId() {
		SharedPreferences sp = getPreferences();
		String id = sp.getString("registration_id", "");
		if (id.isEmpty()) {
			Log.i("NorriRelApp", "Registration not found.");
			return "";
		}

		// a registration id from another app version is discarded
		if (justUpgraded) {
			Log.i("NorriRelApp", "App version changed.");
			return "";
		}

		return id;
	}

	private void registerDevice() {
		new GcmRegisterTask(this).execute((Void) null, (Void) null, (Void) null);
	}

	public static void saveRegistrationIdFor(NorriRelApplication app, String registrationId) {
		app.saveRegistrationId(registrationId);
	}

	// apply writes asynchronously, so the id is in memory at once but may reach disk later.
	private void saveRegistrationId(String registrationId) {
		final SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putString("registration_id", registrationId);
		editor.apply();
	}

	public static NorriRelApplication getInstance() {
		return instance;
	}

	public static String[] getProjectNumbers() {
		return projectNumbers;
	}

	public static NorriRelSettings getDataHelper() {
		// Created lazily on first use and then shared by all callers.
		if (dataHelper == null) {
			dataHelper = new NorriRelSettings(instance);
		}
		return dataHelper;
	}

	public static Context getAppContext() {
		return getInstance();
	}

	public static SharedPreferences getStatsPreferences() {
		return instance.getSharedPreferences("stats", Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPreferences() {
		return instance.getSharedPreferences("de.norrirel.cyclecalendar_preferences", Context.MODE_PRIVATE);
	}

	// Returns true only for the first call in a process and false for every call after it.
	public static boolean consumeFirstRun() {
		boolean run = firstRun;
		firstRun = false;
		return run;
	}

	public static boolean isJustUpgraded() {
		return justUpgraded;
	}

	public static int getFirstDay() {
		return CycleRepository.getInstance(instance).getFirstDay();
	}
	
	public static int getLastDay() {
		return CycleRepository.getInstance(instance).getLastDay();
	}	

	public static TagManager getTagManager() {
		return instance.tagManager;
	}

	// The counters are read before the edit, so starts is the count before this launch and pending
	// may be reset to 5 by the version check. Example: today 100, starts 3, holdDown 95, lastCrash
	// 0, lastStart 99 and pending 5 give 3>=3, 5>=0, 100>3, 1<3 and 5>0, so it returns true. Each
	// call also counts one more start.
	private static boolean isRatingDue(SharedPreferences sp) {
		int today = CycleRepository.today();
		int starts = sp.getInt("Starts", 0);
		int pending = sp.getInt("PendingRequests", 5);
		int lastStart = sp.getInt("LastStart", today);
		int lastVersion = sp.getInt("LastVersion", 77);
		int lastCrash = sp.getInt("LastCrash", 0);
		// With no stored hold-down, the default is one week from today; it is saved only on the
		// first start.
		int holdDown = sp.getInt("RatingHoldDown", today + 7);

		Editor edit = sp.edit();

		if (!sp.contains("FirstStart")) {
			edit.putInt("FirstStart", today);
			edit.putInt("RatingHoldDown", holdDown);
		}

		if (lastVersion < 77) { // this version
			holdDown = today + 7; // hold the rating request back for 7 days
			edit.putInt("RatingHoldDown", holdDown);
			pending = 5;
			edit.putInt("PendingRequests", pending);
		}

		edit.putInt("Starts", sp.getInt("Starts", 0) + 1);
		edit.putInt("LastStart", today);
		edit.putInt("LastVersion", 77); // this version

		edit.apply();

		// All five conditions must hold: at least three earlier starts, the hold-down reached, no
		// crash in the last three days, a previous start within three days, and requests still
		// pending.
		boolean result = (starts >= 3) && (today - holdDown >= 0) && (today - lastCrash > 3) && ((today - lastStart) < 3) && (pending > 0);
		return result;
	}

	// Shows the feedback dialog and returns true only when the rating is due and today has no
	// bleeding, prognosis, symptom or mood entry, among the other checks below.
	public static boolean maybeShowRating(Context context) {
		if (isRatingDue(getPreferences())) {
			// show the rating only on a day without notable entries

			int toDay = CycleRepository.today();

			CycleRepository repository = CycleRepository.getInstance(context);
			CycleDay cycleDay = repository.getDay(toDay);

			// The cached record supplies the prognosis flag; when today has no entry, a skipped
			// day is built so the flag can still be read.
			CycleDayRecord simpleDay = repository.getDayCache().get(toDay);
			if (null == simpleDay) {
				simpleDay = CycleDay.createSkippedDay(toDay).toSimpleDay();
			}
			if (cycleDay.bleeding == ReminderLevel.None && !simpleDay.menstruationPrognostic
				&& (cycleDay.symptom == null || cycleDay.symptom.isEmpty())
				&& (cycleDay.mood == null || (
				  (cycleDay.mood.excitement == null || cycleDay.mood.excitement == ReminderLevel.None)
					&& (cycleDay.mood.frustrated == null || cycleDay.mood.frustrated == ReminderLevel.None)
					&& (cycleDay.mood.stress == null || cycleDay.mood.stress == ReminderLevel.None)
					&& (cycleDay.mood.moody == null || cycleDay.mood.moody == ReminderLevel.None)
					&& (cycleDay.mood.tiredness == null || cycleDay.mood.tiredness == ReminderLevel.None)
					&& (cycleDay.mood.annoyed == null || cycleDay.mood.annoyed == ReminderLevel.None)
					&& !Boolean.TRUE.equals(cycleDay.mood.sleeplessness)
					&& (cycleDay.mood.sad == null || cycleDay.mood.sad == ReminderLevel.None)
					&& (cycleDay.mood.unrest == null || cycleDay.mood.unrest == ReminderLevel.None)
					&& (cycleDay.mood.tearful == null || cycleDay.mood.tearful == ReminderLevel.None)
				))
				&& cycleDay.temperature <= 3800
				&& (cycleDay.pregnancyTest == null || cycleDay.pregnancyTest != PregnancyTestResult.negative)
				) {
				DialogHelper.showFeedbackDialog(context);

				return true;
			} else {
				return false;
			}

		} else {
			Log.d("Rating", "Rating skipped by failed precondition.");
		}
		return false;
	}

	public static String getLocalizedString(int resId, Object... resArgs) {
		return instance.getString(resId, resArgs);
	}

	@Override
	public String getLabel() {
		// The label shown for this object is the advertising id stored by AdvertisingIdFetcher.
		return AdvertisingIdFetcher.getStoredId(this);
	}

	@Override
	public String getSubtitle() {
		return "1.3.5-PlayStore";
	}

	// The result is truncated, not rounded: at density 1.5, 3 dp gives 4.5 and returns 4.
	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = instance.getResources().getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
		return px;
	}

	public static int getMenstruationLength() {
		return menstruationLength;
	}

	// The static field is updated before the write, so when the listener fires for this key it
	// sees no change and does not reschedule alarms.
	public static void setMenstruationLength(int menstruationLength) {
		NorriRelApplication.menstruationLength = menstruationLength;
		SharedPreferences sp = getPreferences();
		Editor e = sp.edit();
		e.putInt("cycle.menstruation_length", menstruationLength);
		e.apply();
	}

	public static int getCurrentCycleStart() {
		return CycleRepository.getInstance(instance).getCurrentCycleStart();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// Alarms are rescheduled only when the stored length differs from the cached one, as when
		// the settings screen writes a new value.
		if ("cycle.menstruation_length".equals(key)) {
			int oldLength = menstruationLength;
			menstruationLength = getPreferences().getInt("cycle.menstruation_length", getResources().getInteger(R.integer.cycle_menstruation_length));
			if (oldLength != menstruationLength) {
				NotificationScheduler.scheduleEnabledAlarms(instance);
			}
		}
	}

	// The body starts with two blank lines so the user types above the app, Android and device
	// details.
	public static Intent createFeedbackIntent() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, getLocalizedString(R.string.feedback_email_subject) + " " + getLocalizedString(R.string.menu_feedback));
		intent.putExtra(Intent.EXTRA_TEXT, "\r\n\r\nApp version: " + TrackingSettings.getVersionName()
			+ "\r\nAndroid version: " + android.os.Build.VERSION.RELEASE
			+ "\r\nDevice: " + android.os.Build.DEVICE + " (" + android.os.Build.MANUFACTURER + ")");
		return intent;
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d("NorriRelApp", "API-Client onConnected: " + bundle);

		// Each successful connection sends the forecast through the connected client.
		connectClient();
	}

	public void connectClient() {
		ForecastAdapter.sendForecast(googleApiClient);
	}

	@Override
	public void onConnectionSuspended(final int cause) {
		Log.w("NorriRelApp", "API-Client onConnectionSuspended: " + cause);
	}

	@Override
	public void onConnectionFailed(final ConnectionResult result) {
		Log.e("NorriRelApp", "API-Client onConnectionFailed: " + result);
	}

	private void loadContainer(ContainerHolder containerHolder) {
		containerHolder.getContainer();
		// The listener is registered and a refresh requested only when the container loaded
		// successfully; a failure is just logged.
		if (!containerHolder.getStatus().isSuccess()) {
			Log.e("NorriRelApp", "failure loading container");
		} else {
			containerHolder.setContainerAvailableListener(this);
			containerHolder.refresh();
		}
	}

	public static void loadContainerFor(NorriRelApplication app, ContainerHolder containerHolder) {
		app.loadContainer(containerHolder);
	}

	@Override
	public void onContainerAvailable(ContainerHolder containerHolder, String version) {
		Log.i("NorriRelApp", "onContainerAvailable");

		Container cfg = containerHolder.getContainer();
		String blacklist = cfg.getString("configAppVersionsBlacklisted");
		// Wrapping the list in commas makes whole entries match: "76,77,78" becomes ",76,77,78,"
		// and matches, while "177" becomes ",177," and does not.
		blacklist = "," + blacklist + ",";
		// a remotely blacklisted version asks the user to upgrade
		if (blacklist.contains(",77,")) {
			Intent intent = new Intent(getAppContext(), InvisibleHandler.class);
			intent.setData(Uri.parse("de.norrirel.cyclecalendar://upgrade-now"));
			// The flags let an activity start from the application context and replace any task
			// already open.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}

		// The survey flag is copied from the container on every update, whether or not the version
		// is blacklisted.
		getPreferences().edit().putBoolean("IvwSurvey", cfg.getBoolean("configAgofSurveyEnabled")).apply();
	}

	public static GoogleApiClient getGoogleApiClient() {
		return getInstance().googleApiClient;
	}

	// Double-checked start: the outer test skips the lock while a sync thread is alive, and the
	// inner test under the application context's lock keeps two callers from both starting one.
	public static void startSyncThread() {
		Thread st = getInstance().syncThread;
		if (null == st || !st.isAlive()) {
			synchronized (getInstance().getApplicationContext()) {
				st = getInstance().syncThread;
				if (null == st || !st.isAlive()) {
					st = new Thread(new WearSyncRunnable(), "SyncThread");
					st.start();
					getInstance().syncThread = st;
				}
			}
		}
	}

	public static List<CycleDay> getCycleDays() {
		// Returns only days changed after the last sync time recorded by the settings object.
		return CycleRepository.getInstance(instance).getDaysModifiedAfter(dataHelper.getLastSync());
	}
}

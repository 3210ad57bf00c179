/*
 * Runs the app's tracking, measurement, survey, crash-report, ad and indexing paths inside
 * Robolectric and checks what each leaves behind: data-layer values, preferences, archived files,
 * log lines, dialogs and started intents. Work the app queues on the main looper is run by idle().
 * Results that arrive later are awaited by polling with short sleeps for up to about ten seconds.
 * Several tests first reset process-wide singletons through reflection, because the test JVM
 * outlives each test's application. The tests share no fields; the state they share is process
 * state, which each test resets first or, for the stored survey request, deletes at its end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.database.CycleDay;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

	/**
	 * Runs every task queued on the main looper, so results the app posts there are in place
	 * before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appStartsAndStoresTheContainerSurveySwitch() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof NorriRelApplication);
		assertSame(app, NorriRelApplication.getInstance());
		SharedPreferences sp = NorriRelApplication.getPreferences();
		// A fresh test application has started once, and the version and crash id are already
		// stored by the time the test body runs.
		assertEquals(1, sp.getInt("Starts", 0));
		assertEquals(77, sp.getInt("LastVersion", 0));
		assertNotNull(sp.getString("crashId", null));
		// The survey switch is checked only after the main looper has run its queued work.
		idle();
		assertTrue(sp.contains("IvwSurvey"));
	}

	@Test
	public void eventIsPushedToTheTagManagerDataLayer() {
		// One event yields at least two data-layer keys: a generic event marker and the event's
		// action.
		Tracker.trackEvent(TrackingEvent.accountClickedLogin);
		assertEquals("event", NorriRelApplication.getTagManager().getDataLayer().get("event"));
		assertEquals("clicked", NorriRelApplication.getTagManager().getDataLayer().get("eventAction"));
	}

	@Test
	public void eventIsLeftOutAfterTheAnalyticsOptOut() {
		// commit() writes the preference synchronously, so the very next event already sees the
		// opt-out and nothing reaches the data layer.
		NorriRelApplication.getPreferences().edit().putBoolean("ana", false).commit();
		Tracker.trackEvent(TrackingEvent.accountClickedLogin);
		assertNull(NorriRelApplication.getTagManager().getDataLayer().get("eventAction"));
	}

	@Test
	public void pageViewIsLeftOutAfterTheAnalyticsOptOut() {
		// Level 3 is null, so the expected page name below holds only levels 1 and 2 joined by a
		// slash.
		TrackablePage page = new TrackablePage() {
			public String getIvwPage() { return "overview"; }
			public String getPageLevel1() { return "cycle"; }
			public String getPageLevel2() { return "overview"; }
			public String getPageLevel3() { return null; }
		};
		NorriRelApplication.getPreferences().edit().putBoolean("ana", false).commit();
		Tracker.trackPage(page);
		assertNull(NorriRelApplication.getTagManager().getDataLayer().get("pageName"));

		// Switching the preference back on pushes the same page, showing that the earlier null
		// came from the opt-out and not from the page itself.
		NorriRelApplication.getPreferences().edit().putBoolean("ana", true).commit();
		Tracker.trackPage(page);
		assertEquals("cycle/overview", NorriRelApplication.getTagManager().getDataLayer().get("pageName"));
		assertEquals("pageView", NorriRelApplication.getTagManager().getDataLayer().get("event"));
	}

	@Test
	public void measurementEventIsArchivedWhenSendingFails() throws Exception {
		// IolSession is a process singleton: activities left started by earlier tests of this JVM
		// would keep it from going idle, so this test's application starts it afresh.
		Field session = IolSession.class.getDeclaredField("instance");
		session.setAccessible(true);
		session.set(null, null);
		AnalyticsHelper.setAnalyticsOptOut(RuntimeEnvironment.getApplication());

		// A start, one view event and a stop form a complete session; the test expects the send to
		// fail and the event to end up in the archive file.
		IolSession.onActivityStart();
		IolSession.logEvent(AnalyticsEvent.ViewAppeared, "overview", null);
		IolSession.onActivityStop();

		// The archive lives under the files directory of the context the session holds, which is
		// this test's application because the singleton was cleared.
		File archive = new File(IolSession.getInstance().getAppContext().getFilesDir(), "infonline/events.dat");
		String text = "";
		// Polls for up to 100 rounds of 100 ms, about ten seconds, because the event is not yet
		// archived when onActivityStop returns; the file is reread each round since it may appear
		// or grow late.
		for (int i = 0; i < 100 && !text.contains("\"overview\""); i++) {
			Thread.sleep(100);
			if (archive.exists()) text = new String(Files.readAllBytes(archive.toPath()), StandardCharsets.UTF_8);
		}
		// The file text is the failure message, so a mismatch shows what was actually archived.
		assertTrue(text, text.contains("\"overview\"") && text.contains("appeared"));
	}

	@Test
	public void surveyRequestsTheParticipantAndShowsTheInvitationOfAReply() throws Exception {
		// The survey database is a process singleton; earlier tests of this JVM closed theirs.
		Field database = SurveyDatabase.class.getDeclaredField("instance");
		database.setAccessible(true);
		database.set(null, null);
		// A plain set-up Activity serves as the context and host for the survey session and its
		// dialog.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IrlSession.initSession(activity, "YOUR_OFFER_IDENTIFIER", false);
		// With logging on, the request URL is written under the URL class's tag, which is the only
		// sign of the request checked here.
		SurveyLog.level = ToggleState.ON;
		IrlSession.startSession();
		boolean requested = false;
		// Polls the log for about ten seconds; the |= keeps a match once found, so later rounds
		// cannot reset it.
		for (int i = 0; i < 100 && !requested; i++) {
			Thread.sleep(100);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AgofUrls.class.getCanonicalName())) {
				requested |= item.msg.startsWith("https://iam-agof-app.irquest.com/agof-qds/v2/participant?appIdentifier=YOUR_OFFER_IDENTIFIER");
			}
		}
		assertTrue(requested);

		// A session response as parsed from JSON: an active sample whose configuration carries the
		// invitation texts and button labels, with doNotAskUntil set to zero.
		SurveyEntry entry = SessionParser.parseSession(activity, "{\"participant\":{\"participantIdentifier\":\"p1\"},"
			+ "\"sample\":{\"sampleIdentifier\":\"s1\",\"isActive\":true,\"sampleConfiguration\":{\"surveyURL\":\"https://survey.example/\","
			+ "\"invitationText\":\"Machen Sie mit?\",\"invitationTitle\":\"Umfrage\",\"participateButtonText\":\"Ja\","
			+ "\"doNotParticipateButtonText\":\"Nein\",\"blockingTime\":1,\"optOutButtonText\":\"Nie\",\"optOutBlockingTime\":1}},"
			+ "\"doNotAskUntil\":0,\"surveyInvitationId\":\"i1\"}");
		// handleResponse is driven directly with the parsed entry, so the dialog comes from the
		// app's response handling and not from a network reply.
		new SessionTask(activity, new SurveyHttpConnection(activity)).handleResponse(entry);
		Dialog invitation = ShadowDialog.getLatestDialog();
		assertTrue(invitation.isShowing());
		assertEquals("Umfrage", ((TextView) invitation.findViewById(IdResources.invitationTitle)).getText().toString());
		// the SHOW measure point cannot be sent here, so it is kept for a later retry
		for (Thread sender : Thread.getAllStackTraces().keySet()) {
			// Each sender thread gets up to 20 seconds to finish, so the kept measure point is in
			// the database before the requests are counted.
			if (sender instanceof MeasurePointSender) sender.join(20000);
		}
		// A repository over the same database singleton reads back what the sender stored; exactly
		// one request is expected.
		RequestRepository stored = new SqliteRequestRepository(SurveyDatabase.getInstance(activity));
		List<LocalRequest> requests = stored.getAll();
		assertEquals(1, requests.size());
		// dropped again, so that no later test of this JVM replays it
		stored.delete(requests.get(0).getTimestamp());
		// The log level is a static field, so it is switched off again for later tests.
		SurveyLog.level = ToggleState.OFF;
	}

	@Test
	public void crashShowsTheDialogAndMailsTheReportWithItsLog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// ACRA.init works once per process and keeps the first Application; tests in this JVM
		// each start a new one, so its reporter is pointed at this test's application.
		Field context = ErrorReporter.class.getDeclaredField("mContext");
		context.setAccessible(true);
		context.set(ACRA.getErrorReporter(), app);
		// The exception goes through the reporter's handling as an uncaught crash would, and the
		// test expects the crash dialog activity to be started.
		ACRA.getErrorReporter().handleException(new IllegalStateException("analytics test crash"));
		Intent dialogIntent = null;
		// Polls the started activities for about ten seconds, because the dialog is started some
		// time after handleException is called.
		for (int i = 0; i < 100 && dialogIntent == null; i++) {
			Thread.sleep(100);
			dialogIntent = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(AppCrashReportDialog.class.getName(), dialogIntent.getComponent().getClassName());

		// Building the dialog activity from the captured intent shows its AlertDialog, which is
		// then taken as the latest dialog.
		Robolectric.buildActivity(AppCrashReportDialog.class, dialogIntent).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Pressing the positive button sends the report; idle() then runs the work the click
		// queues on the main looper.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Intent mail = null;
		// The next started activity after the dialog must be the mail intent, polled for the same
		// ten seconds.
		for (int i = 0; i < 100 && mail == null; i++) {
			Thread.sleep(100);
			mail = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The scheme-specific part of the mail URI is the recipient address.
		assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
		Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The last segment of the attached stream URI names the log file in the app's cache
		// directory; the file is read as UTF-8 and must carry the crash message.
		String report = new String(Files.readAllBytes(new File(app.getCacheDir(), log.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
		assertTrue(report.contains("analytics test crash"));
	}

	@Test
	public void adFallbackShowsWhenNoAdComes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no ad arriving here, the fallback view must be visible once the queued work has
		// run.
		idle();
		View fallback = activity.findViewById(R.id.noads);
		assertNotNull(fallback);
		assertEquals(View.VISIBLE, fallback.getVisibility());
	}

	@Test
	public void openEditorIsIndexed() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the app's Play services client has connected by the time an editor is opened
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Today's day is loaded through the repository, so the editor opens on a stored entry.
		CycleDay day = CycleRepository.getInstance(activity).getDay(CycleRepository.today());
		// The fragment tag is built from the same number that is passed as the editor argument.
		CycleDayDialogFragment.newInstance(2131230969, day).show(activity, "Input2131230969");
		idle();
		boolean indexed = false;
		// Success is read from the indexing log: any message ending in the success phrase counts.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppIndexing")) {
			indexed |= item.msg.endsWith("view successfully.");
		}
		assertTrue(indexed);
	}

	/** The store's install referrer broadcast, as the app's receiver gets it. */
	private static String campaignAfter(String referrer) {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the broadcast to this app, so only its own receiver gets the referrer
		// extra.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
		// idle() lets the receiver run before the stored values are read.
		idle();
		SharedPreferences sp = NorriRelApplication.getPreferences();
		// Joins source, campaign and content with slashes; an unset value appears as the text
		// null, as string concatenation renders it.
		return sp.getString(TrackingParam.CAMPAIGN_TRACKING_SOURCE.getKey(), null) + "/"
				+ sp.getString(TrackingParam.CAMPAIGN_TRACKING_CAMPAIGN.getKey(), null) + "/"
				+ sp.getString(TrackingParam.CAMPAIGN_TRACKING_CONTENT.getKey(), null);
	}

	@Test
	public void installReferrerStoresTheCampaign() {
		// Plain UTM values are stored as given, and a missing content parameter leaves content
		// unset. With an invitation id present, the stored values become AppInvite, Recommendation
		// and the id, replacing the utm_source and utm_campaign sent alongside.
		assertEquals("a/b/null", campaignAfter("utm_source=a&utm_campaign=b"));
		// an invitation's referrer
		assertEquals("AppInvite/Recommendation/inv-4711",
				campaignAfter("invitation_id=inv-4711&utm_source=appinvite&utm_campaign=friends"));
	}
}

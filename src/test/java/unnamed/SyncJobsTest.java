/*
 * Drives the app's account and sync flows end to end under Robolectric against a SyncServer that
 * is started once and checked through its records of users, devices, days and sent mails. Each
 * test starts from freshInstall, which wipes the database, every preferences file and two static
 * fields, so a second phone is played by wiping and logging into the same account again. Logins go
 * through MainActivity and then Welcome at a given step, where an account row is tapped and the
 * e-mail dialog or the Google or Facebook result is answered. The sync thread and the HTTP
 * client's dispatcher run on real threads, so the tests poll with waitFor, which also runs the
 * main looper. They call settle between phases so that no request from one phase ends after the
 * next phase has wiped the state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.activities.SettingsOverview;
import de.norrirel.cyclecalendar.activities.Welcome;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.network.GcmIntentService;
import de.norrirel.cyclecalendar.server.SyncServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Accounts and sync against the sync server's replacement: each job from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    /**
     * Static so that one server serves every test; the null check keeps startServer from starting
     * a second one while the field is still set.
     */
    static SyncServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = SyncServer.start(0);
        }
        // Set on every call, before any test builds an activity, so the property always names the
        // running server's base URL.
        System.setProperty(SyncServer.URL_PROPERTY, server.getBaseUrl());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshInstall();
    }

    /**
     * Writes a static field through reflection, private ones included; field.set with a null
     * receiver only works for static fields, and an unknown name throws NoSuchFieldException.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void tearDown() throws Exception {
        // Lets the sync thread and pending requests of this test end, so none of them writes into
        // the state the next test wipes.
        settle();
    }

    /** Forgets all the app's data and state, as a new install on another phone. */
    void freshInstall() throws Exception {
        // Settles first, because a sync still running could write rows or preferences after they
        // were wiped, which would leak into the fresh install.
        settle();
        setStatic(SyncClient.class, "instance", null);
        CycleRepository.getInstance(app).resetDatabase();
        // listFiles gives null when the shared_prefs folder does not exist yet, hence the empty
        // array in its place.
        File[] prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        for (File file : prefs == null ? new File[0] : prefs) {
            // Preference files are named after their preferences plus .xml, so removing the suffix
            // reopens each file under its own name.
            SharedPreferences stored = app.getSharedPreferences(file.getName().replace(".xml", ""), 0);
            SharedPreferences.Editor editor = stored.edit();
            for (String key : stored.getAll().keySet()) {
                editor.remove(key);
            }
            // commit writes synchronously, so the removal is on disk before the test goes on;
            // apply would return before the write.
            editor.commit();
        }
        setStatic(NorriRelApplication.class, "dataHelper", null);
    }

    /**
     * Each round runs the main looper for 50 ms of virtual time before checking, so callbacks
     * posted by background threads have run. It then sleeps 20 ms of real time, so 3000 rounds
     * give at least 60 s of real time before the test fails. Exceptions thrown by the condition
     * propagate and fail the test at once.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    static SharedPreferences prefs() {
        return NorriRelApplication.getPreferences();
    }

    /** The app's start, then the login step the onboarding (or the profile menu) leads to. */
    Welcome loginStep(String step) throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        final Welcome welcome = Robolectric.buildActivity(Welcome.class,
                new Intent(app, Welcome.class).putExtra("STEP", step)).setup().get();
        // Three or more rows in the shared adapter count as a filled list; pick and the
        // device-account test read the same static adapter.
        waitFor("the account list", () -> LoginStep.accountAdapter.getCount() > 2);
        return welcome;
    }

    /** Taps the row of the given account type in the login step's list. */
    static void pick(Welcome welcome, String accountType) {
        ListView list = (ListView) welcome.findViewById(R.id.accounts);
        for (int i = 0; i < LoginStep.accountAdapter.getCount(); i++) {
            AccountAvatar avatar = LoginStep.accountAdapter.getAccountAt(i);
            // Rows without an account are skipped and the first matching row is clicked, with its
            // position also passed as the row id.
            if (avatar.account != null && accountType.equals(avatar.account.type)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        fail("no " + accountType + " row");
    }

    static AlertDialog emailDialog(Activity activity, String email, String password) {
        // Runs pending main-thread work so the fragment shown by the row tap is attached and can
        // be found by its tag; if it is not there, the cast gives null and the next line throws.
        shadowOf(Looper.getMainLooper()).idle();
        EmailDialogFragment fragment = (EmailDialogFragment) activity.getFragmentManager().findFragmentByTag("EMailDialog");
        fragment.emailField.setText(email);
        fragment.passwordField.setText(password);
        return (AlertDialog) fragment.getDialog();
    }

    /** Registers as a new user does: the first-start login step's e-mail row opens the dialog whose neutral button registers. */
    Welcome register(String email, String password) throws Exception {
        Welcome welcome = loginStep("Login");
        pick(welcome, "de.norrirel");
        // On the Login step the neutral button registers; on WelcomeBack the same button requests
        // a password reset instead (see requestAPasswordReset).
        emailDialog(welcome, email, password).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        return welcome;
    }

    /** Logs in with e-mail and password as a returning user does (welcome back, e-mail row). */
    Welcome login(String email, String password) throws Exception {
        Welcome welcome = loginStep("WelcomeBack");
        pick(welcome, "de.norrirel");
        emailDialog(welcome, email, password).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return welcome;
    }

    static boolean loggedIn() {
        // Both the token and the user uuid must be stored, so a half-finished login counts as
        // logged out.
        return prefs().getString("UsergridToken", null) != null && prefs().getString("userUuid", null) != null;
    }

    static CycleDay day(int number, int temperature) {
        CycleDay day = new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, temperature, false, number);
        // modified is set to now, so these days count as edited after anything already stored.
        day.modified = System.currentTimeMillis();
        return day;
    }

    int temperature(int day) {
        CycleDay stored = CycleRepository.getInstance(app).getDay(day);
        // -1 marks a missing row, so it can be told apart from a stored temperature of 0.
        return stored == null ? -1 : stored.temperature;
    }

    /** Starts a sync as the app does, once the one running (if any) has ended. */
    static void sync() throws Exception {
        // Waiting first keeps the tests from ever running two sync threads at once.
        awaitSyncThread();
        NorriRelApplication.startSyncThread();
    }

    /** Waits until the sync thread and every request it sent have ended. */
    void settle() throws Exception {
        awaitSyncThread();
        // Casts the dispatcher's executor to ThreadPoolExecutor to read its counts; the requests
        // have ended only when no task is active and none is queued.
        final ThreadPoolExecutor requests = (ThreadPoolExecutor) SyncClient.getInstance(app).httpClient
                .getDispatcher().getExecutorService();
        waitFor("the requests", () -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
    }

    static void awaitSyncThread() throws Exception {
        waitFor("the running sync", () -> {
            // Every live thread is scanned by name, so the check also holds when no sync thread
            // was ever started.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("SyncThread".equals(thread.getName()) && thread.isAlive()) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void registerByEmail() throws Exception {
        final Welcome welcome = register("new@mail.example", "secret");
        waitFor("the new account", () -> welcome.isFinishing());

        JsonObject user = server.findUser("new@mail.example");
        assertNotNull(user);
        assertTrue(loggedIn());
        assertEquals(user.get("uuid").getAsString(), prefs().getString("userUuid", null));
        assertTrue(SyncClient.getInstance(app).isLoggedIn());
    }

    @Test
    public void registeringAKnownAddressOrAnEmptyPasswordIsRefused() throws Exception {
        register("known@mail.example", "secret");
        waitFor("the first account", SyncJobsTest::loggedIn);
        // Wipes the install so the second registration starts logged out and can only log in
        // through the server.
        freshInstall();

        register("known@mail.example", "other");
        waitFor("the refusal", () -> ShadowToast.showedToast(app.getString(R.string.login_failed_toast)));
        assertFalse(loggedIn());
        freshInstall();
        // Clears the recorded toasts so the next wait cannot be met by the first refusal's toast.
        ShadowToast.reset();

        register("empty@mail.example", "");
        waitFor("the refusal", () -> ShadowToast.showedToast(app.getString(R.string.login_failed_toast)));
        assertFalse(loggedIn());
        // An empty password must not create the user on the server at all.
        assertNull(server.findUser("empty@mail.example"));
    }

    /** The account page, opened from the main screen's profile menu. */
    PreferenceFragment accountPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.profile);
        // The menu tap only records the intent it started, so SettingsOverview is built from that
        // intent, and its first fragment is the account page.
        SettingsOverview overview = Robolectric.buildActivity(SettingsOverview.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) overview.getFragmentManager().getFragments().get(0);
    }

    /** Logs out on the account page. */
    void logOut() {
        Preference logout = accountPage().findPreference("account.logout");
        // Calls the click listener directly instead of clicking a list row.
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
    }

    @Test
    public void logInAndLogOut() throws Exception {
        register("anna@mail.example", "pw1");
        waitFor("the account", SyncJobsTest::loggedIn);
        freshInstall();

        final Welcome welcome = login("anna@mail.example", "pw1");
        waitFor("the login", () -> welcome.isFinishing());
        assertTrue(loggedIn());
        assertEquals("anna@mail.example", prefs().getString("account.email.address", null));

        final String user = prefs().getString("userUuid", null);
        // syncUuid names this phone's device record; settle lets the registration requests end
        // before it is read.
        waitFor("this phone on the account", () -> prefs().getString("syncUuid", null) != null);
        settle();
        final String device = prefs().getString("syncUuid", null);

        logOut();
        // Waits until the server's devices of this user no longer include this phone's uuid.
        waitFor("this phone to leave the account", () -> {
            for (JsonObject record : server.devicesOf(user)) {
                if (record.get("uuid").getAsString().equals(device)) {
                    return false;
                }
            }
            return true;
        });
        assertFalse(SyncClient.getInstance(app).isLoggedIn());
        assertNull(prefs().getString("UsergridToken", null));
        assertNull(prefs().getString("userUuid", null));
    }

    @Test
    public void logInWithGoogle() throws Exception {
        final Welcome welcome = loginStep("Login");
        pick(welcome, "com.google");
        Intent signIn = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());

        Intent result = new Intent().putExtra("googleSignInAccount",
                new GoogleSignInAccount(null, "ben@gmail.example", "Ben"));
        // Hands Welcome the sign-in result as if the Google sign-in activity had returned the
        // account under googleSignInAccount.
        shadowOf(welcome).receiveResult(signIn, Activity.RESULT_OK, result);
        waitFor("the Google login", SyncJobsTest::loggedIn);

        assertTrue(prefs().getBoolean("account.gp", false));
        assertEquals("ben@gmail.example", prefs().getString("account.gp.account", null));
        // The server names a Google user googleplus_ plus the hex hashCode of the token that
        // googleToken gets; a negative hash gives eight hex digits in two's complement.
        JsonObject user = server.findUser("googleplus_" + Integer.toHexString(googleToken("ben@gmail.example").hashCode()));
        assertEquals(user.get("uuid").getAsString(), prefs().getString("userUuid", null));
    }

    @Test
    public void requestAPasswordReset() throws Exception {
        register("forgot@mail.example", "pw");
        waitFor("the account", SyncJobsTest::loggedIn);
        freshInstall();

        Welcome welcome = loginStep("WelcomeBack");
        pick(welcome, "de.norrirel");
        // On WelcomeBack the neutral button with an empty password requests a reset; the first
        // element of the newest sent mail is the recipient.
        emailDialog(welcome, "forgot@mail.example", "").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor("the reset mail", () -> !server.sentMails.isEmpty());
        assertEquals("forgot@mail.example", server.sentMails.get(server.sentMails.size() - 1)[0]);
    }

    @Test
    public void anEmailAccountPageShowsTheAddressAndRequestsAReset() throws Exception {
        final Welcome registered = register("page@mail.example", "pw");
        waitFor("the new account", () -> registered.isFinishing());
        // Checked once after registration and once after a login on a wiped install, since both
        // paths must store the address.
        resetFromTheAccountPage("page@mail.example");
        freshInstall();
        final Welcome loggedIn = login("page@mail.example", "pw");
        waitFor("the login", () -> loggedIn.isFinishing());
        resetFromTheAccountPage("page@mail.example");
    }

    /** The account page shows the address, and its reset entry is tapped. */
    void resetFromTheAccountPage(String email) throws Exception {
        PreferenceFragment account = accountPage();
        assertEquals(email, account.findPreference("account.name").getSummary());
        Preference reset = account.findPreference("account.password");
        assertTrue(reset.isEnabled());
        // The count is taken before the tap, so the new mail sits at index mails.
        final int mails = server.sentMails.size();
        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        waitFor("the reset mail", () -> server.sentMails.size() > mails);
        assertEquals(email, server.sentMails.get(mails)[0]);
    }

    @Test
    public void enteredDaysReachASecondInstallAndChangesFollow() throws Exception {
        register("sync@mail.example", "pw");
        waitFor("the account", SyncJobsTest::loggedIn);
        final String user = prefs().getString("userUuid", null);
        final int today = CycleRepository.today();
        // Two days with different temperatures, so the download check can tell them apart; the
        // server must then hold exactly two days.
        CycleRepository.getInstance(app).saveDays(day(today - 1, 3650), day(today, 3672));
        sync();
        waitFor("the upload", () -> server.daysOf(user).size() == 2);
        settle();

        // a second phone, fresh, logged into the same account
        freshInstall();
        login("sync@mail.example", "pw");
        waitFor("the login", SyncJobsTest::loggedIn);
        sync();
        waitFor("the download", () -> temperature(today) == 3672 && temperature(today - 1) == 3650);
        settle();

        // there the day before is emptied and today changed
        CycleDay emptied = CycleRepository.getInstance(app).getDay(today - 1);
        CycleDay changed = CycleRepository.getInstance(app).getDay(today);
        // A temperature of 0 empties the day; modified set to now makes both edits newer than the
        // server's copies.
        emptied.temperature = 0;
        changed.temperature = 3700;
        emptied.modified = changed.modified = System.currentTimeMillis();
        CycleRepository.getInstance(app).saveDays(emptied, changed);
        sync();
        waitFor("the change on the server", () -> {
            for (JsonObject day : server.daysOf(user)) {
                if (day.get("day").getAsInt() == today && day.has("temperature")
                        && day.get("temperature").getAsInt() == 3700) {
                    return true;
                }
            }
            return false;
        });
        settle();

        // the first phone, reinstalled, gets the change and not the emptied day
        freshInstall();
        login("sync@mail.example", "pw");
        waitFor("the login", SyncJobsTest::loggedIn);
        sync();
        waitFor("the changed day", () -> temperature(today) == 3700);
        emptied = CycleRepository.getInstance(app).getDay(today - 1);
        // After the second reinstall the day before must be gone or empty, not brought back with
        // its old temperature.
        assertTrue(emptied == null || emptied.isEmpty());
    }

    /** The server's record of the given day, or null. */
    static JsonObject serverDay(String user, int day) {
        for (JsonObject record : server.daysOf(user)) {
            if (record.get("day").getAsInt() == day) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void aDayUploadedOnceIsChangedAndEmptiedOnTheServerInTheSameRun() throws Exception {
        register("once@mail.example", "pw");
        waitFor("the account", SyncJobsTest::loggedIn);
        final String user = prefs().getString("userUuid", null);
        final int today = CycleRepository.today();
        CycleRepository.getInstance(app).saveDays(day(today, 3645));
        sync();
        waitFor("the upload", () -> serverDay(user, today) != null);
        settle();

        // changed on the phone, then emptied
        CycleDay entered = CycleRepository.getInstance(app).getDay(today);
        entered.temperature = 3660;
        // Marks the day by setting needsSync, where day() sets modified instead.
        entered.needsSync = true;
        CycleRepository.getInstance(app).saveDays(entered);
        sync();
        waitFor("the change on the server", () -> serverDay(user, today).get("temperature").getAsInt() == 3660);
        settle();
        entered = CycleRepository.getInstance(app).getDay(today);
        entered.temperature = 0;
        entered.needsSync = true;
        CycleRepository.getInstance(app).saveDays(entered);
        sync();
        // The record must still exist without a temperature; if it were removed, serverDay would
        // give null and the condition would throw.
        waitFor("the emptied day on the server", () -> !serverDay(user, today).has("temperature"));
    }

    @Test
    public void daysChangedOnASecondPhoneReachThisOneAndStaySo() throws Exception {
        register("two@mail.example", "pw");
        waitFor("the account", SyncJobsTest::loggedIn);
        final String user = prefs().getString("userUuid", null);
        final int today = CycleRepository.today();
        // sendDay reads the token from the preferences, so the login's requests are allowed to end
        // first.
        settle();
        sendDay(user, null, "{\"day\":" + (today - 1) + ",\"temperature\":3699}");
        sendDay(user, null, "{\"day\":" + today + ",\"temperature\":3650}");
        sync();
        waitFor("the days of the other phone", () -> temperature(today) == 3650 && temperature(today - 1) == 3699);
        settle();

        // the other phone changes the day before and empties today
        sendDay(user, serverDay(user, today - 1).get("uuid").getAsString(), "{\"day\":" + (today - 1) + ",\"temperature\":3721}");
        sendDay(user, serverDay(user, today).get("uuid").getAsString(), "{\"day\":" + today + "}");
        // Two sync rounds: the first takes in the other phone's changes, the second checks they
        // are not sent back in the old form.
        sync();
        settle();
        sync();
        settle();
        assertEquals(3721, temperature(today - 1));
        // Covers both a missing row (-1) and a stored 0.
        assertTrue(temperature(today) <= 0);
        assertEquals(3721, serverDay(user, today - 1).get("temperature").getAsInt());
        assertFalse(serverDay(user, today).has("temperature"));
    }

    /** The token Play services give the app for a Google account. */
    String googleToken(String account) throws Exception {
        // Uses the same call and scope string, so the test gets the same token the app got.
        return com.google.android.gms.auth.GoogleAuthUtil.getToken(app, account,
                "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email");
    }

    /** What another phone logged into the same account sends: a new day, or one that the server holds by its uuid. */
    static void sendDay(String user, String uuid, String body) throws Exception {
        // No uuid adds a day with POST; a uuid addresses the server's record with PUT. The path is
        // appended to the base URL, and any reply other than 200 fails the test.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + "users/" + user + "/entered/day"
                + (uuid == null ? "" : "/" + uuid)).openConnection();
        http.setRequestMethod(uuid == null ? "POST" : "PUT");
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", "Bearer " + prefs().getString("UsergridToken", null));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    /** Taps the Facebook row and answers as Facebook's activity does, with a token for the app the request names. */
    void logInWithFacebook(String token) throws Exception {
        final Welcome welcome = loginStep("Login");
        pick(welcome, "com.facebook.auth.login");
        Intent facebook = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());

        // The Facebook SDK's request and result types are not public, so reflection reads the
        // application id and builds a success result. The token carries user id 4711 and the email
        // permission, and it goes under the key that Welcome reads as the login fragment's result.
        Parcelable request = facebook.getParcelableExtra("request");
        Method appId = request.getClass().getDeclaredMethod("getApplicationId");
        appId.setAccessible(true);
        assertEquals(app.getString(R.string.facebook_app_id), appId.invoke(request));
        AccessToken accessToken = new AccessToken(token, (String) appId.invoke(request), "4711", Arrays.asList("email"),
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken));
        shadowOf(welcome).receiveResult(facebook, Activity.RESULT_OK, result);
        waitFor("the Facebook login", SyncJobsTest::loggedIn);
    }

    @Test
    public void logInWithFacebookAlsoAfterALogoutAndTheTour() throws Exception {
        logInWithFacebook("fb-token-of-cleo");
        assertTrue(prefs().getBoolean("account.fb", false));
        // A Facebook user is named facebook_ plus the hex hashCode of the token string.
        JsonObject user = server.findUser("facebook_" + Integer.toHexString("fb-token-of-cleo".hashCode()));
        assertEquals(user.get("uuid").getAsString(), prefs().getString("userUuid", null));
        settle();

        // logged out, the user takes the tour (its intro clears Facebook's files) and logs in again
        logOut();
        waitFor("the logout", () -> !loggedIn());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(2131755307);
        Robolectric.buildActivity(Welcome.class, shadowOf(main).getNextStartedActivity()).setup();
        logInWithFacebook("fb-token-of-cleo");
        // The second login with the same token must reach the same user, not a new one.
        assertEquals(user.get("uuid").getAsString(), prefs().getString("userUuid", null));
    }

    @Test
    public void logInWithADeviceGoogleAccount() throws Exception {
        // GET_ACCOUNTS is granted and an account is added to the shadow AccountManager, so it
        // appears as the first row; tapping it logs in without a sign-in activity.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("carl@gmail.example", "com.google"));
        final Welcome welcome = loginStep("Login");
        waitFor("the device account", () -> "carl@gmail.example".equals(LoginStep.accountAdapter.getAccountAt(0).accountName));
        pick(welcome, "com.google");
        waitFor("the Google login", SyncJobsTest::loggedIn);

        assertEquals("carl@gmail.example", prefs().getString("account.gp.account", null));
        JsonObject user = server.findUser("googleplus_" + Integer.toHexString(googleToken("carl@gmail.example").hashCode()));
        assertEquals(user.get("uuid").getAsString(), prefs().getString("userUuid", null));
    }

    @Test
    public void aPushStartsASync() throws Exception {
        register("push@mail.example", "pw");
        waitFor("the account", SyncJobsTest::loggedIn);
        final String user = prefs().getString("userUuid", null);
        // the push id is stored on the server's record of this phone
        waitFor("the device", () -> prefs().getString("syncUuid", null) != null);
        settle();
        JsonObject device = null;
        // Keeps the last record whose uuid matches; if none matches, device stays null and the
        // next line throws.
        for (JsonObject record : server.devicesOf(user)) {
            if (record.get("uuid").getAsString().equals(prefs().getString("syncUuid", null))) {
                device = record;
            }
        }
        assertEquals(prefs().getString("registration_id", null), device.get("android.notifier.id").getAsString());

        final int today = CycleRepository.today();
        sendDay(user, null, "{\"day\":" + (today - 2) + ",\"temperature\":3666}");
        // Robolectric records the service that the receiver starts without running it, so the test
        // builds GcmIntentService from that intent and handles it itself.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("content-available", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        waitFor("the day from the other phone", () -> temperature(today - 2) == 3666);
    }

    @Test
    public void aWrongPasswordIsReportedAsSuch() throws Exception {
        register("eva@mail.example", "right");
        waitFor("the account", SyncJobsTest::loggedIn);
        freshInstall();

        login("eva@mail.example", "wrong");
        // The wrong-password case shows this German message, not the generic login-failed toast.
        waitFor("the message", () -> ShadowToast.showedToast("Kombination aus E-Mail Adresse und Passwort ist fehlerhaft"));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.login_failed_toast)));
        assertFalse(loggedIn());
    }

    @Test
    public void anExpiredTokenLogsAnEmailUserOut() throws Exception {
        register("old@mail.example", "pw");
        waitFor("the account", SyncJobsTest::loggedIn);
        CycleRepository.getInstance(app).saveDays(day(CycleRepository.today(), 3640));
        // With the tokens expired, the sync's request is refused and the e-mail user loses both
        // token and uuid.
        server.expireTokens();
        sync();
        waitFor("the logout", () -> prefs().getString("UsergridToken", null) == null);
        assertFalse(SyncClient.getInstance(app).isLoggedIn());
        assertNull(prefs().getString("userUuid", null));
    }

    @Test
    public void anExpiredTokenIsRenewedForAGoogleUser() throws Exception {
        final Welcome welcome = loginStep("Login");
        pick(welcome, "com.google");
        Intent signIn = shadowOf(welcome).getNextStartedActivityForResult().intent;
        shadowOf(welcome).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount",
                new GoogleSignInAccount(null, "dora@gmail.example", "Dora")));
        waitFor("the Google login", SyncJobsTest::loggedIn);
        final String user = prefs().getString("userUuid", null);
        final String expired = prefs().getString("UsergridToken", null);

        server.expireTokens();
        sync();
        // A Google user gets a token different from the expired one, for the same user uuid.
        waitFor("a new token", () -> loggedIn() && !expired.equals(prefs().getString("UsergridToken", null)));
        assertEquals(user, prefs().getString("userUuid", null));
    }
}

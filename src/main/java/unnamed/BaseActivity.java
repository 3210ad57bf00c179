/*
 * Base activity that ties the activity lifecycle to measurement and analytics calls, builds the
 * options menu and routes its items to settings, login, share, invite and feedback screens.
 * onStart and onStop bracket an IolSession start and stop when IVW tracking is enabled, and
 * onResume and onPause bracket the matching Adjust calls. onPostCreate reports the page through
 * checkInitialState. The invite screen started from the menu returns through onActivityResult,
 * which recognises it by its request code.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.NotificationHelper;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.SettingsOverview;
import de.norrirel.cyclecalendar.activities.Welcome;
import de.norrirel.cyclecalendar.fragments.AccountFragment;
import de.norrirel.cyclecalendar.fragments.CycleFragment;
import de.norrirel.cyclecalendar.fragments.HelpFragment;
import de.norrirel.cyclecalendar.fragments.ReminderFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements TrackablePage {
    /**
     * Each listener here runs once on the next onStop, and then the list is cleared, so a listener
     * has to be added again to fire on a later stop.
     */
    private List<PreferenceManager.OnActivityStopListener> activityStopListeners = new ArrayList<>(3);

    protected void onStart() {
        super.onStart();
        // Paired with IolSession.onActivityStop() in onStop; both calls depend on the current tracking setting.
        if (TrackingSettings.isIvwTrackingEnabled())
            IolSession.onActivityStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The second menu resource replaces the first only when the geek_enabled preference is
        // true; a missing preference counts as false.
        int menuRes = 2131820544;
        if (NorriRelApplication.getPreferences().getBoolean("geek_enabled", false))
            menuRes = 2131820545;

        getMenuInflater().inflate(menuRes, menu);
        return true;
    }

    /**
     * Dispatches on the item id, and each handled branch returns true; any id not matched here
     * falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.trackingTutorial2) {
            if (System.currentTimeMillis() > 0L)
                throw new RuntimeException("Demo Crash");
            setContentView(2130968609);
        } else if (item.getItemId() == 2131755297) {
            // invite friends, falling back to an e-mail when no invite screen is available
            Intent intent = new AppInviteInvitation.IntentBuilder(getString(2131230941)).setMessage(getString(2131230942))
                    .setDeepLink(Uri.parse("de.norrirel.cyclecalendar://invited")).build();
            // Started for a result with request code 13449, which onActivityResult matches in
            // order to log how many invites were sent.
            try {
                startActivityForResult(intent, 13449);
            } catch (ActivityNotFoundException e) {
                // If no activity can take the invite intent, a mailto compose intent with an empty
                // address is tried instead, so the user fills in the recipient.
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(2131230942));
                mailIntent.putExtra(Intent.EXTRA_TEXT,
                        "Guck dir mal die Zyklusapp von Beispielfirma an: http://www.apps.sample.example/?utm_source=app-android&utm_content=fallback");
                try {
                    startActivity(mailIntent);
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(this,
                            "Weder PlayServices noch E-Mail App gefunden, bitte erz\u00e4hlt Deinen Freunden anders von dieser App!",
                            Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        } else if (item.getItemId() == R.id.profile) {
            Intent intent;
            // Logged-in users go straight to the account page of the settings screen; everyone
            // else is sent to the login step of the welcome flow.
            if (SyncClient.getInstance(this).isLoggedIn()) {
                intent = new Intent(this, SettingsOverview.class);
                intent.putExtra("cat", 2131099648);
                // EXTRA_SHOW_FRAGMENT is added only from Honeycomb on; on older versions the
                // settings screen receives only the cat extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, AccountFragment.class.getName());
            } else {
                // The loader is constructed only for its side effects, because the instance is not
                // kept.
                new AccountProfileLoader(this);
                intent = new Intent(this, Welcome.class);
                intent.putExtra("na", false);
                // The step is passed as the name of Screen.Login through toString(), not as an
                // enum value.
                intent.putExtra("STEP", Screen.Login.toString());
            }

            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.share) {
            showShareDialog();
            return true;
        } else if (item.getItemId() == R.id.helpFeedback) {
            // The help, calculation and reminder items all follow the same pattern: they open the
            // settings screen with a category extra and, from Honeycomb on, the fragment to show.
            Intent intent = new Intent(this, SettingsOverview.class);
            intent.putExtra("cat", 2131099651);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, HelpFragment.class.getName());
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.calcSettings) {
            Intent intent = new Intent(this, SettingsOverview.class);
            intent.putExtra("cat", 2131099650);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, CycleFragment.class.getName());
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.reminderSettings) {
            Intent intent = new Intent(this, SettingsOverview.class);
            intent.putExtra("cat", 2131099654);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ReminderFragment.class.getName());
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menu_set_geek_mode) {
            NotificationHelper.showGeekModeDialog(this);
            return true;
        } else if (item.getItemId() == R.id.menu_feedback) {
            DialogHelper.showFeedbackDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onStart, once start-up is complete, so the page report in checkInitialState comes
     * after the subclass has built its content.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        checkInitialState();
    }

    /**
     * Reports this activity, as a TrackablePage, to Tracker; an override that does not call super
     * skips that report.
     */
    protected void checkInitialState() {
        Tracker.trackPage(this);
    }

    public void onDestroy() {
        super.onDestroy();
        // releaseHelper lowers ORMLite's shared helper usage count, so it must be balanced by one
        // getHelper for this activity's lifetime.
        OpenHelperManager.releaseHelper();
    }

    public void onResume() {
        super.onResume();
        Adjust.onResume();
        // Rebuilds the options menu on every resume, so a changed geek_enabled preference takes
        // effect when the user returns.
        supportInvalidateOptionsMenu();
    }

    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    protected void onStop() {
        // Stop order: the measurement session ends first, then the stop listeners run and are
        // dropped, and only then does the superclass stop.
        if (TrackingSettings.isIvwTrackingEnabled())
            IolSession.onActivityStop();
        for (PreferenceManager.OnActivityStopListener listener : activityStopListeners)
            listener.onActivityStop();
        activityStopListeners.clear();
        super.onStop();
    }

    public void showShareDialog() {
        // One listener serves all three buttons and tells them apart by the which code it
        // receives.
        final ShareDialogListener listener = new ShareDialogListener(this);
        new AlertDialog.Builder(this, 2131558701)
                .setTitle(2131230874)
                .setMessage(2131230875)
                .setCancelable(true)
                .setPositiveButton(2131231184, listener)
                .setNeutralButton(android.R.string.cancel, listener)
                .setNegativeButton(2131230996, listener)
                .show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the invite request code is handled: on RESULT_OK the number of invitation ids is
        // logged, and other results are ignored.
        if (requestCode == 13449) {
            if (resultCode == Activity.RESULT_OK) {
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                Log.d("invites", "send " + ids.length + " invites");
            }
        }
    }
}

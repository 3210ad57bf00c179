/*
 * Runs one onboarding step per activity instance. The step named by the STEP intent extra picks a
 * step controller, and the activity forwards lifecycle, saved state, activity results and
 * ClientListener callbacks to it. The controller is built in onCreate and then gets
 * create(savedInstanceState); onShow and onHide follow the window being attached and detached. A
 * static cycle day set through setCycleDay is shared across instances and used by
 * completeOnboarding. That method saves the day as a bleeding day, turns on the menstruation
 * notification, ends the first-start sync and closes with RESULT_OK.
 */
package de.norrirel.cyclecalendar.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;

import org.json.JSONObject;

import unnamed.AccountProfileLoader;
import unnamed.BaseActivity;
import unnamed.ClientListener;
import unnamed.CycleRepository;
import unnamed.MethodSelectStep;
import unnamed.CycleLengthStep;
import unnamed.DisclaimerStep;
import unnamed.DatePickerStep;
import unnamed.LoginStep;
import unnamed.PeriodLengthStep;
import unnamed.NotificationScheduler;
import unnamed.ReminderLevel;
import unnamed.Screen;
import unnamed.SyncClient;
import unnamed.WelcomeButtonStep;
import unnamed.WelcomeLinkStep;
import unnamed.WelcomeStepBase;
import unnamed.WelcomeTextStep;

public class Welcome extends BaseActivity implements ClientListener {
    
    /**
     * Shared by all instances; a value of 0 or below means no day was chosen, and completion then
     * saves no day.
     */
    private static int cycleDay=0;
    private Screen step;
    private WelcomeStepBase stepController = null;

    /**
     * Returns the stored value, so a caller can use it in the same expression.
     */
    public static int setCycleDay(int cycleDay) {
        Welcome.cycleDay = cycleDay;
        return Welcome.cycleDay;
    }

    public static void completeOnboarding(Activity activity){
        saveCycleDayAndFinish(activity);
    }

    public static boolean isLoggedIn(){
        return hasUserToken();
    }

    /**
     * Returning false keeps the options menu from being shown on any onboarding step.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return false;
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        
        // Without a STEP extra no controller is built, and the null checks below skip create,
        // save, show and hide.
        if (intent.hasExtra("STEP")) {
            // Which step should we initialize?
            try {
                // An unknown name is only logged; step stays null and the activity finishes just
                // below.
                this.step = Screen.fromName(intent.getStringExtra("STEP"));
            } catch (final IllegalArgumentException e) {
				Log.e(Welcome.class.getSimpleName(),
						"Unknown step " + intent.getStringExtra("STEP"));
			}
            
            if (this.step == null){
                finish();
                return;
            }

            switch (this.step) {
                case Intro:
                    // Hide the action bar
                    final ActionBar host = getSupportActionBar();
                    if (host != null) {
                        host.hide();
                    }

                    this.stepController = new DisclaimerStep(this);
                    break;
                case Disclaimer:
                    this.stepController = new WelcomeStepBase(this, R.layout.activity_welcome_disclaimer,
                            Screen.IntentionSelector);
                    break;
                case IntentionSelector:
                    this.stepController = new MethodSelectStep(this);
                    break;
                case MethodSelector:
                    this.stepController = new WelcomeButtonStep(this, this, R.layout.activity_welcome_choose_method,
                            Screen.CycleLength);
                    break;
                case CycleLength:
                    this.stepController = new CycleLengthStep(this);
                    break;
                case CycleLengthUnknown:
                    this.stepController = new WelcomeStepBase(this, R.layout.activity_welcome_cycle_unknown,
                            Screen.MenstruationLength);
                    break;
                case MenstruationLength:
                    this.stepController = new PeriodLengthStep(this);
                    break;
                case MenstruationLengthUnknown:
                    this.stepController = new WelcomeTextStep(this, this, R.layout.activity_welcome_cycle_unknown,
                            Screen.LastMenstruationDate);
                    break;
                case LastMenstruationDate:
                    this.stepController = new DatePickerStep(this, this);
                    break;
                case LastMenstruationDateUnknown:
                    // Goes to Exit when a user token is stored and to Login otherwise; this is
                    // checked once, when the step is built.
                    this.stepController = new WelcomeStepBase(this, R.layout.activity_welcome_date_unkown,
                            hasUserToken() ? Screen.Exit : Screen.Login);
                    break;
                case Login:
                    // An AccountProfileLoader is only created when the activity is being restored
                    // from saved state.
                    if (savedInstanceState != null) {
                        new AccountProfileLoader(this);
                    }

                    // Hide the action bar for the login form
                    final ActionBar actionbarhost = getSupportActionBar();
                    if (actionbarhost != null) {
                        actionbarhost.hide();
                    }

                    // The "na" extra defaults to true when the intent lacks it, while the
                    // WelcomeBack step below passes fixed values.
                    this.stepController = new LoginStep(this, false, intent.getBooleanExtra("na", true));
                    break;
                case WelcomeBack:
                    if (savedInstanceState != null) {
                        new AccountProfileLoader(this);
                    }

                    // Hide the action bar for the login form
                    final ActionBar actionbarhost2 = getSupportActionBar();
                    if (actionbarhost2 != null) {
                        actionbarhost2.hide();
                    }

                    this.stepController = new LoginStep(this, true, false);
                    break;
                case Privacy:
                    this.stepController = new WelcomeLinkStep(this, this, R.layout.activity_about,
                            Screen.Exit);
                    break;
                case AccountNotFound:
                    this.stepController = new WelcomeStepBase(this, R.layout.activity_welcome_acount_not_found,
                            Screen.Disclaimer);
                    break;
                default:
                    // do nothing
                    break;
            }
        }


        if (this.stepController != null) {
            this.stepController.create(savedInstanceState);
        }
    }
    
    /**
     * Lets the current step write its own state into the bundle, which comes back later through
     * create(savedInstanceState).
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.stepController != null) {
            this.stepController.onSave(outState);
        }
    }
    
    /**
     * Repurposed: calling openOptionsMenu signals the step that it is ready instead of opening a
     * menu, and it requires a step controller to be set.
     */
    @Override
    public void openOptionsMenu(){
        this.stepController.onReady();
    }
    
    /**
     * Any stored UsergridToken value, whatever its content, counts as logged in.
     */
    private static boolean hasUserToken() {
        return NorriRelApplication.getPreferences().getString("UsergridToken", null) != null;
    }


    private static void saveCycleDayAndFinish(final Activity activity){


        // Day numbers of 0 or below are skipped, so finishing without choosing a date stores no
        // bleeding day.
        if (cycleDay > 0) {

            CycleDay day = new CycleDay(cycleDay);
            day.bleeding = ReminderLevel.Maximal;
            day.bleedingChanged = true;
            CycleRepository.getInstance(activity).saveDays(day);
        }

        final SharedPreferences.Editor prefs = NorriRelApplication.getPreferences().edit();
        prefs.putBoolean("notification.menstruation", true);
        prefs.apply();
        // The flag is applied first, then the alarm is scheduled under the same preference key.
        NotificationScheduler.scheduleAlarm(activity, "notification.menstruation");

        SyncClient.getInstance(activity).finishFirstStart();
        NorriRelApplication.startSyncThread();

        // RESULT_OK reaches the step that launched this activity, whose onActivityResult then
        // closes it as well.
        activity.setResult(RESULT_OK);
        activity.finish();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Request codes from 1000 to 1000 plus the number of Screen values count as step launches;
        // if Screen had 15 values, codes 1000 to 1015 match. A successful result from one of them
        // finishes this step with the same result, so the whole chain of step activities unwinds.
        if (resultCode == RESULT_OK && requestCode >= 1000 && requestCode <= 1000 + Screen.values().length) {
            this.setResult(resultCode);
            this.finish();
        } else {
            // Any other result goes first to the step controller and then to the fragment in
            // activity_body if one is shown, otherwise to the default handling.
            final Fragment f = this.getSupportFragmentManager().findFragmentById(R.id.activity_body);
            this.stepController.onActivityResult(requestCode, resultCode, intent);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, intent);
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.stepController != null) {
            this.stepController.onShow();
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.stepController != null) {
            this.stepController.onHide();
        }
    }
    
    @Override
    public String getPageLevel1() {
        return "firstStart";
    }
    
    @Override
    public String getPageLevel2() {
        // The step's label becomes the second tracking level; "null" is reported when no step was
        // resolved.
        return this.step == null ? "null" : this.step.label;
    }
    
    @Override
    public String getPageLevel3() {
        return null;
    }
    
    @Override
    public String getIvwPage() {
        // Uses the step's own tracking key, with a fixed key for the case of no step.
        return this.step == null ? "nm_zyk_aa_1-1-2-2-2-1-2-22" : this.step.trackingKey;
    }
    
    @Override
    public void onUserLoaded(final JSONObject user) {
        // Client callbacks are passed on only when the current step implements ClientListener
        // itself, and are dropped otherwise.
        if (this.stepController instanceof ClientListener) {
            ((ClientListener) this.stepController).onUserLoaded(user);
        }
    }
    
    @Override
    public void onError(final Exception error) {
        if (this.stepController instanceof ClientListener) {
            ((ClientListener) this.stepController).onError(error);
        }
    }
    
    @Override
    public void onUserCreated(final JSONObject json) {
        if (this.stepController instanceof ClientListener) {
            ((ClientListener) this.stepController).onUserCreated(json);
        }
    }
    
    @Override
    public void onSyncFinished() {
        if (this.stepController instanceof ClientListener) {
            ((ClientListener) this.stepController).onSyncFinished();
        }
    }
    
    @Override
    public void onLoginCanceled() {
        if (this.stepController instanceof ClientListener) {
            ((ClientListener) this.stepController).onLoginCanceled();
        }
    }
}

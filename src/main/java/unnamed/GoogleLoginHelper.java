/*
 * Signs a user in with Google and hands the resulting token to SyncClient. In interactive mode,
 * started by startSignIn, the helper is bound to an Activity. In background mode, started by
 * startSignInInBackground with fromContext true, it uses a Context and a known account. Both build
 * a GoogleApiClient with the Plus API and two scopes and connect at once. connect() then drives
 * the flow: it shows error dialogs, starts a resolution with request code 6491, or, once
 * connected, saves the account and fetches a token on a worker thread. The activity must forward
 * results to onActivityResult; SyncClient callbacks finish the activity and disconnect.
 */
package unnamed;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;

import org.json.JSONObject;

public class GoogleLoginHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ClientListener {

    private final Activity activity;

    final Context context;

    final SyncClient presenter;

    /**
     * Listener registered with SyncClient before each loginWithGooglePlus call; it is assigned
     * only from outside this class.
     */
    ClientListener callback;

    private GoogleApiClient client;

    /**
     * True while a resolution started with request code 6491 is running; it keeps
     * onConnectionFailed from starting another, and onActivityResult or a failed send clears it.
     */
    private boolean resolvingError;

    /**
     * Last failure that has a resolution, kept so startResolution can start it later when
     * connect() asks for it.
     */
    private ConnectionResult connectionResult;

    /**
     * Set by connect() to mark that sign-in should go ahead; onConnectionFailed shows a dialog or
     * starts a resolution only while it is set, and onConnected clears it.
     */
    private boolean connectionRequested;

    private String accountName;

    /**
     * Last failure without a resolution, where 0 (SUCCESS) means none; connect() reports it
     * instead of retrying, and a later resolvable failure resets it to SUCCESS.
     */
    private int errorCode = 0;

    private boolean pendingConnect = false;

    /**
     * Background mode: no activity, no dialogs or resolutions, and the account name is known from
     * the start.
     */
    private boolean fromContext = false;

    private GoogleLoginHelper(Activity activity, SyncClient presenter, Account account) {

        this.activity = activity;
        this.context = activity;
        this.presenter = presenter;
        GoogleApiClient.Builder client = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(Plus.API)
                .addScope(new Scope("https://www.googleapis.com/auth/userinfo.email"))
                .addScope(new Scope("https://www.googleapis.com/auth/plus.me"));

        // An account whose name equals the local_account string, or no account at all, builds the
        // client without a preset account name.
        if (account != null && (account.name == null || !account.name.equals(context.getString(R.string.local_account)))) {
            this.client = client.setAccountName(account.name)
                    .build();
        } else {
            this.client = client.build();
        }

        // connect() is asynchronous; the outcome arrives in onConnected or onConnectionFailed.
        this.client.connect();
    }

    private GoogleLoginHelper(Context context, SyncClient presenter, Account account) {

        this.context = context;
        this.presenter = presenter;
        this.activity = null;
        this.fromContext = true;
        // account must not be null here. Its name is kept because saveAccount uses it in this mode
        // instead of asking the Plus API.
        this.accountName = account.name;
        this.client = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(Plus.API)
                .addScope(new Scope("https://www.googleapis.com/auth/userinfo.email"))
                .addScope(new Scope("https://www.googleapis.com/auth/plus.me"))
                .setAccountName(account.name)
                .build();
        this.client.connect();
    }

    public static GoogleLoginHelper startSignIn(Activity activity, SyncClient presenter, Account account) {
        GoogleLoginHelper helper = new GoogleLoginHelper(activity, presenter, account);

        // When GET_ACCOUNTS is denied, the sign-in intent is used if Play services are available,
        // and otherwise an error dialog is shown. When the permission is granted, connect()
        // continues with the client built above.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED) {
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            int code = availability.isGooglePlayServicesAvailable(activity);

            if (code != ConnectionResult.SUCCESS) {
                String errorButton = zzg.zzh(activity, code);
                String errorMessage;

                // An outdated Play services version gets its own message; other codes get a
                // message built from the code and the retry text.
                if (code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    errorMessage = NorriRelApplication.getLocalizedString(R.string.beta_app_outdated);
                } else {
                    String tail = NorriRelApplication.getLocalizedString(R.string.beta_app_retry);
                    errorMessage = zzg.zzc(activity, code, tail);
                }
                String errorTitle = zzg.zzg(activity, code);
                final Intent intent = availability.zza(activity, code, "d");
                // Both buttons notify SyncClient's listeners, so the waiting caller is released
                // whichever one the user picks.
                new AlertDialog.Builder(activity, R.style.ButtonDark).setTitle(errorTitle)
                        .setMessage(errorMessage)
                        .setPositiveButton(errorButton, new PlayServicesUpdateClickListener(activity, intent, presenter))
                        .setNeutralButton(R.string.cancel, new SignInDialogClickListener(presenter, activity)).show();
            } else {
                // The result returns through onActivityResult with request code 6492. This intent
                // uses the application's shared client, not the one built here.
                activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(NorriRelApplication.getGoogleApiClient()), 6492);
            }
        } else {
            // If the client is still connecting, connect() only sets connectionRequested, and
            // onConnected picks up the request later.
            helper.connect();
        }

        return helper;
    }

    public static GoogleLoginHelper startSignInInBackground(Context context, SyncClient presenter, Account account) {
        GoogleLoginHelper helper = new GoogleLoginHelper(context, presenter, account);
        // In this mode onConnected always calls connect() again, so a call made while the client
        // is still connecting is repeated once it is up.
        helper.connect();
        return helper;
    }

    private void reconnect() {
        // If the client is not connected, the flag stays set and the next onConnected call retries.
        this.pendingConnect = true;

        if (this.client.isConnected()) {
            this.client.clearDefaultAccountAndReconnect();
            this.client.disconnect();
            this.client.connect();
            this.pendingConnect = false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 6492 is the sign-in intent. A non-OK result or an unsuccessful sign-in only
        // notifies listeners; a success passes the account on.
        if (requestCode == 6492 && resultCode != Activity.RESULT_OK) {
            presenter.notifyListeners();
        } else if (requestCode == 6492) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                handleSignInResult(result.getSignInAccount());
            } else {
                presenter.notifyListeners();
            }
        } else if (requestCode == 6491) {
            if (resultCode != Activity.RESULT_OK) {
                connectionRequested = false;
                presenter.notifyListeners();
            }
            this.resolvingError = false;

            if (!this.client.isConnecting())
                this.client.connect();
        }
    }

    public void disconnect() {
        // Disconnects only a client that is connected or connecting, so the repeated calls from
        // several outcome callbacks have no further effect.
        if (this.client != null && (this.client.isConnected() || this.client.isConnecting()))
            this.client.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // In interactive mode with a pending request, clearDefaultAccountAndReconnect() runs and
        // connect() is tried again.
        // Background mode always calls connect().
        if (connectionRequested && !fromContext) {
            client.clearDefaultAccountAndReconnect();
            connect();
        }

        if (pendingConnect)
            reconnect();

        if (fromContext)
            connect();

        // Cleared after the calls above, so a connect() that stopped on a stored error leaves no
        // request pending.
        connectionRequested = false;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // After a suspension the client reconnects at once, and connectionRequested keeps its
        // value.
        this.client.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // Background mode calls connect() and returns before errorCode is recorded. Its failures
        // surface in connect() through the not-connected branch.
        if (fromContext) {
            connect();
            return;
        }

        // A failure without a resolution is stored. Its dialog appears now only if sign-in was
        // requested and the activity is not finishing; otherwise the next connect() shows it.
        if (!result.hasResolution()) {
            this.errorCode = result.getErrorCode();

            if (this.connectionRequested && !this.activity.isFinishing()) {
                GooglePlayServicesUtil.getErrorDialog(this.errorCode, this.activity, 0).show();
            }
        } else {
            // A resolvable failure clears any stored error. The result is kept, and it is resolved
            // now only if sign-in was requested and no resolution is already running.
            this.errorCode = ConnectionResult.SUCCESS;

            if (!this.resolvingError) {
                this.connectionResult = result;

                if (connectionRequested)
                    startResolution();
            }
        }
    }

    private void saveAccount() {

        try {
            String account;

            if (fromContext) {
                account = accountName;
            } else {
                account = Plus.AccountApi.getAccountName(client);
            }

            // GoogleAuthUtil.getToken blocks and must not run on the main thread, so it runs on a
            // new thread; the preferences below are written without waiting for it.
            new Thread(new GoogleTokenFetcher(this, account)).start();
            SharedPreferences.Editor editor = NorriRelApplication.getPreferences().edit();

            // When no Plus profile is available, FirstName and account.gp.name keep their old
            // values, while account.gp and the account name are written anyway.
            if (Plus.PeopleApi.getCurrentPerson(client) != null) {
                Person person = Plus.PeopleApi.getCurrentPerson(client);
                String displayName = person.getDisplayName();

                if (person.hasName()) {
                    editor.putString("FirstName", person.getName().getGivenName());
                }
                editor.putString("account.gp.name", displayName);
            }

            editor.putBoolean("account.gp", true);
            editor.putString("account.gp.account", account);

            editor.apply();
        } catch (Exception e) {
            // Any failure here, including in the Plus calls, is only printed, and no listener is
            // notified.
            e.printStackTrace();
        }
    }

    private void handleSignInResult(GoogleSignInAccount account) {

        // Without an id token, a token for the sign-in email is requested on a worker thread and
        // the login continues there; with one, the login starts now. In both cases the account
        // preferences are written at once, before the server answers.
        if (account.getIdToken() == null) {
            new Thread(new GoogleSignInTokenFetcher(this, account)).start();
        } else {
            presenter.addListener(callback);
            presenter.loginWithGooglePlus(account.getIdToken());
        }

        SharedPreferences.Editor editor = NorriRelApplication.getPreferences().edit();
        editor.putString("account.gp.name", account.getDisplayName());
        editor.putBoolean("account.gp", true);
        editor.putString("account.gp.account", account.getEmail());

        editor.apply();
    }

    private void startResolution() {
        // Sends the user to the system resolution screen, answered in onActivityResult with 6491;
        // if the intent cannot be sent, the client simply connects again.
        if (connectionResult.hasResolution()) {
            try {
                this.resolvingError = true;
                connectionResult.startResolutionForResult(this.activity, 6491);
            } catch (IntentSender.SendIntentException e) {
                this.resolvingError = false;
                this.client.connect();
            }
        }
    }

    /**
     * A stored errorCode shows a dialog, or goes to onError when there is no activity. If neither
     * connected nor connecting, a resolution starts, or background mode fails. If connected, the
     * account is saved. While only connecting, nothing happens.
     */
    public void connect() {
        this.connectionRequested = true;

        // The checks go in order: a stored error comes first, then a client that is neither
        // connected nor connecting, then a connected one.
        if (errorCode != ConnectionResult.SUCCESS) {
            if (!fromContext && activity != null) {
                GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 0).show();
            } else {
                onError(new GoogleAuthException("Login error " + errorCode));
            }
        } else if (!client.isConnecting() && !client.isConnected()) {
            if (!fromContext) {
                this.connectionRequested = true;
                this.startResolution();
            } else {
                onError(new IllegalStateException("The authorization seems to been removed."));
            }
        } else if (client.isConnected()) {
            // connectionRequested is cleared only on this path; after a stored error or a started
            // resolution it stays set.
            saveAccount();
            connectionRequested = false;
        }
    }

    @Override
    public void onUserLoaded(JSONObject response) {
        // Background mode has no activity, so it only disconnects; interactive mode returns
        // RESULT_OK and closes the activity.
        if (this.activity != null) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }

        disconnect();
    }

    @Override
    public void onError(Exception ex) {
        // The message is shown through LoginFailedTask, and the client is disconnected as in every
        // other outcome callback.
        new LoginFailedTask(this, ex.getMessage());
        disconnect();
    }

    @Override
    public void onUserCreated(JSONObject response) {

        if (this.activity != null) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }

        disconnect();
    }

    @Override
    public void onLoginCanceled() {
    }

    @Override
    public void onSyncFinished() {
        disconnect();
    }
}

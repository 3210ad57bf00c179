/*
 * Signs the user in with Google Plus, Facebook or an e-mail dialog and passes server results on to
 * the host activity. Google login runs through a GoogleApiClient that is connected in onStart and
 * disconnected in onStop. A failure that has a resolution is resolved with request code 4711, and
 * its answer in onActivityResult reconnects the client; once connected, loadGooglePlusInfo stores
 * profile data. Facebook and e-mail logins are sent to the shared SyncClient, which calls back
 * onUserLoaded, onUserCreated or onError. Those callbacks close the "EMailDialog" dialog and write
 * the account data to the app preferences.
 */
package de.norrirel.cyclecalendar.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;

import java.io.File;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoginButtonsTask;
import unnamed.GoogleTokenFetcher2;
import unnamed.LoginErrorTask;
import unnamed.AccountType;
import unnamed.LoginDialogFragment;
import unnamed.SyncClient;
import unnamed.ClientListener;

/**
 * Login screen with Google, Facebook and e-mail sign-in. It listens both to the Google API client
 * and to SyncClient, and hands finished logins on to getActivity() cast to ClientListener.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, FacebookCallback<LoginResult>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ClientListener {

	private LoginButton facebookButton;
	private Button emailButton, googleButton;

	/**
	 * Shared SyncClient from getInstance. Its results arrive only while this fragment is
	 * registered, from onCreate until onPause.
	 */
	private SyncClient accountManager;
	private boolean emailRegistering = false;

	private GoogleApiClient googleApiClient;
	/**
	 * True while the user wants a Google login. It lets onConnectionFailed start a resolution at
	 * once, and it is cleared by onConnected or by a cancelled resolution.
	 */
	private boolean loginRequested;
	/**
	 * True while a resolution activity is open. While it is set, onConnectionFailed neither stores
	 * the new result nor starts a second resolution.
	 */
	private boolean resolving;
	/**
	 * Set only in onConnectionFailed. resolveConnectionError reads it, so that call relies on a
	 * failure with a resolution having been recorded first.
	 */
	private ConnectionResult connectionResult;
	/**
	 * SUCCESS means either no failure so far or a last failure that had a resolution. Any other
	 * value makes startGoogleLogin show the Play Services error dialog.
	 */
	private int playServicesErrorCode = ConnectionResult.SUCCESS;

	private CallbackManager callbackManager;
	/**
	 * Set by a Google click or a successful resolution and cleared in onPause. Outside code reads
	 * it through isLoginInProgress.
	 */
	private boolean loginInProgress = false;

	/**
	 * Nothing in this class assigns it, so the e-mail dialog is always created with true.
	 */
	private boolean signUpMode = true;
	/**
	 * Set before each SyncClient call so that saveAccountInfo can tell an e-mail account from a
	 * Facebook login that also returns an e-mail.
	 */
	private AccountType loginMethod = null;

	/**
	 * The static accessors below give other classes direct access to private fields, with no
	 * checks and no null handling.
	 */
	public static Button getGoogleButton(LoginFragment fragment) {
		return fragment.googleButton;
	}

	/**
	 * Returns the value it stored, so a caller can use the assignment as an expression.
	 */
	public static AccountType setLoginMethod(LoginFragment fragment, AccountType loginMethod) {
		fragment.loginMethod = loginMethod;
		return loginMethod;
	}

	public static LoginButton getFacebookButton(LoginFragment fragment) {
		return fragment.facebookButton;
	}

	public static Button getEmailButton(LoginFragment fragment) {
		return fragment.emailButton;
	}

	public static boolean isLoginInProgress(LoginFragment fragment) {
		return fragment.loginInProgress;
	}

	public static SyncClient getAccountManager(LoginFragment fragment) {
		return fragment.accountManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The client is built once here; onStart() connects it and onStop() disconnects it, so the
		// same instance is reused.
		googleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
				.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).addApi(Plus.API)
				.addScope(new Scope("https://www.googleapis.com/auth/userinfo.email"))
				.addScope(new Scope("https://www.googleapis.com/auth/plus.me"))
				.setAccountName(null).build();

		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		FacebookSdk.setClientToken(null);
		callbackManager = CallbackManager.Factory.create();

		accountManager = SyncClient.getInstance(getActivity());
		// Removed again in onPause(), so results stop reaching this fragment after that.
		accountManager.addListener(this);
	}

	/**
	 * Deletes the SDK preference files from shared_prefs, a sibling of the files directory.
	 * File.delete returns false for a file that is not there, so a logged false only means nothing
	 * was removed. The client token is reset to null afterwards.
	 */
	public static void clearFacebookPrefs(Context context) {
		File folder = new File(context.getFilesDir(), "../shared_prefs");

		File settings = new File(folder,
				"com.facebook.internal.preferences.APP_SETTINGS.xml");
		Log.d("Facebook", "deletion: " + settings.delete());

		File settings2 = new File(folder,
				"com.facebook.sdk.appEventPreferences.xml");
		Log.d("Facebook", "deletion: " + settings2.delete());

		File settings3 = new File(folder,
				"com.facebook.internal.preferences.APP_SETTINGS.xml");
		Log.d("Facebook", "deletion: " + settings3.delete());

		File settings4 = new File(folder,
				"com.facebook.AccessTokenManager.SharedPreferences.xml");
		Log.d("Facebook", "deletion: " + settings4.delete());

		File settings5 = new File(folder,
				"com.facebook.login.AuthorizationClient.WebViewAuthHandler.TOKEN_STORE_KEY.xml");
		Log.d("Facebook", "deletion: " + settings5.delete());

		FacebookSdk.setClientToken(null);
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_login, container, false);

		// The click listener goes on the login_google container. Its first child is cast to Button
		// and restyled, so the layout must put a Button at index 0.
		rootView.findViewById(R.id.login_google).setOnClickListener(this);
		emailButton = (Button) rootView.findViewById(R.id.login_email);
		emailButton.setOnClickListener(this);

		googleButton = (Button) ((ViewGroup) rootView.findViewById(R.id.login_google)).getChildAt(0);
		googleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		googleButton.setText("Google");
		facebookButton = (LoginButton) rootView.findViewById(R.id.login_facebook);
		// Makes the SDK button start its login from this fragment, so the result arrives in this
		// fragment's onActivityResult, which feeds callbackManager.
		facebookButton.setFragment(this);
		facebookButton.setReadPermissions(Collections.singletonList("email"));
		facebookButton.registerCallback(callbackManager, this);

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 4711 is the code used in resolveConnectionError. Cancelling clears loginRequested so
		// that later failures are not resolved again, and resolving is cleared either way so that
		// a new resolution can start.
		if (requestCode == 4711) {

			if (resultCode == Activity.RESULT_OK) {
				loginInProgress = true;
			} else {
				loginRequested = false;
				onLoginCanceled();
			}

			resolving = false;

			if (!(googleApiClient.isConnecting()))
				googleApiClient.connect();
		}
		// Results arriving under 129742 are handed to callbackManager as 64206. Every other code,
		// including 4711, goes to callbackManager unchanged, and the log shows the code after the
		// rewrite.
		if (requestCode == 129742) {
			requestCode = 64206;
		}

		callbackManager.onActivityResult(requestCode, resultCode, data);
		Log.w("RESULT", "request: " + requestCode + ", result: " + resultCode);
	}

	@Override
	public void onStart() {
		super.onStart();
		googleApiClient.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Disconnects only a client that is connected or connecting, because onStart connects it
		// again.
		if (googleApiClient.isConnected()
				|| googleApiClient.isConnecting()) {
			googleApiClient.disconnect();
		}
	}

	@Override
	public final void onClick(View view) {
		handleClick(view.getId());
	}
	/**
	 * Public, so a click can be simulated by view id without a View. The Facebook id only forwards
	 * to the SDK button's performClick, which then drives the FacebookCallback methods.
	 */
	public void handleClick(int id) {
		if (id == R.id.login_google) { //Google Plus
			loginInProgress = true;
			startGoogleLogin();
		} else {
			if (id == R.id.login_email) { //E-Mail
				LoginDialogFragment dialog = LoginDialogFragment
						.newInstance(this.signUpMode);

				dialog.setTargetFragment(this, 0);
				dialog.show(getFragmentManager(), "EMailDialog");
			} else {
				if (id == R.id.login_facebook) { //Facebook
					facebookButton.performClick();
				}
			}

		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// This runs on every connect, including the automatic one from onStart, so profile data is
		// loaded whenever the client connects, not only after a click.
		loginRequested = false;
		loadGooglePlusInfo();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects at once, with no retry limit.
		googleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Without a resolution only the error code is kept, and startGoogleLogin shows an error
		// dialog for it instead of connecting. Otherwise the result is stored. It is resolved at once only when
		// a login was requested and no resolution is running.
		if (!result.hasResolution()) {
			playServicesErrorCode = result.getErrorCode();
		} else {
			playServicesErrorCode = ConnectionResult.SUCCESS;
			if (!resolving) {
				connectionResult = result;
				if (loginRequested) {
					resolveConnectionError();
				}
			}
		}
	}

	/**
	 * There are four cases. An unrecoverable error shows a dialog (request code 0). An idle client
	 * resolves the stored failure. A connected client loads the profile straight away. A client
	 * that is still connecting only gets loginRequested set, so the next onConnectionFailed
	 * resolves at once or onConnected loads the profile.
	 */
	private void startGoogleLogin() {
		if (playServicesErrorCode != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(playServicesErrorCode, getActivity(), 0)
					.show();
		} else if (!(googleApiClient.isConnecting())
				&& !(googleApiClient.isConnected())) {
			loginRequested = true;
			resolveConnectionError();
		} else {
			if (googleApiClient.isConnected()) {
				loadGooglePlusInfo();
			} else {
				loginRequested = true;
			}
		}
	}

	/**
	 * Does nothing when the stored result has no resolution. If the intent cannot be sent,
	 * resolving is cleared and the client reconnects, which may end in onConnectionFailed again.
	 */
	private void resolveConnectionError() {

		if (connectionResult.hasResolution()) {
			try {
				resolving = true;
				connectionResult.startResolutionForResult(getActivity(), 4711);
			} catch (IntentSender.SendIntentException e) {

				resolving = false;
				googleApiClient.connect();
			}
		}
	}

	/**
	 * The task object is created and not kept. It gets false when an e-mail request starts and
	 * true when any result, failure or cancel arrives.
	 */
	public void setProgressVisible(boolean visible) {
		new LoginButtonsTask(this, visible);
	}

	/**
	 * The token fetch is started on its own thread before the preference writes, so it runs even
	 * if a later step throws. Any exception is only printed; if one is thrown before apply, none
	 * of the edits are saved.
	 */
	private void loadGooglePlusInfo() {
		try {
			String accountName = Plus.AccountApi.getAccountName(googleApiClient);
			Thread thread = new Thread(new GoogleTokenFetcher2(this, accountName));
			thread.start();
			SharedPreferences.Editor editor = NorriRelApplication.getPreferences().edit();

			if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
				Person person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
				String name = person.getDisplayName();
				String imageUrl = person.getImage().getUrl();
				String plusProfile = person.getUrl();
				String email = Plus.AccountApi.getAccountName(googleApiClient);
				if (person.hasName())
					editor.putString("FirstName", person.getName().getGivenName());
				editor.putString("account.gp.name", name);

				Log.e("PLUS", "Name: " + name + ", plusProfile: "
						+ plusProfile + ", email: " + email + ", Image: "
						+ imageUrl);
			} else {
				Toast.makeText(getActivity(), "Person information is null",
						Toast.LENGTH_LONG).show();
			}
			// Written even when the person information is null, so account.gp only records that
			// the client connected.
			editor.putBoolean("account.gp", true);
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(LoginResult result) {

		Log.i("LOGIN", "Facebook Logged in... " + result.getAccessToken());
		// The SDK token goes to SyncClient. The outcome comes back later in onUserLoaded or
		// onError.
		String facebookToken = result.getAccessToken().getToken();
		loginMethod = AccountType.Facebook;
		accountManager.loginWithFacebook(facebookToken);
		SharedPreferences.Editor editor = NorriRelApplication.getPreferences().edit();
		// Stored right away, before the server has answered.
		editor.putBoolean("account.fb", true);
		editor.apply();
	}

	@Override
	public void onCancel() {

		Log.i("LOGIN", "Facebook Login canceled.");
		onLoginCanceled();
	}

	@Override
	public void onError(FacebookException error) {

		Log.e("LOGIN", "Facebook Login failed.", error);
		// The cast selects the onError(Exception) overload, which shows the error, instead of
		// calling this method again.
		onError((Exception) error);
	}

	@Override
	public void onPause() {
		super.onPause();
		loginInProgress = false;
		accountManager.removeListener(this);
	}

	@Override
	public void onUserLoaded(JSONObject user) {
		setProgressVisible(true);

		// getFragmentManager() may be null here, so the dialog lookup is guarded.
		if (getFragmentManager() != null) {
			DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("EMailDialog");
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		saveAccountInfo(user);
		// The cast requires the host activity to implement ClientListener. getActivity() is null
		// when the fragment is detached, and that case is only logged.
		ClientListener parent = (ClientListener) getActivity();
		if (parent != null) {
			parent.onUserLoaded(user);
		} else {
			Log.e("Login", "Cannot return facebook result.");
		}
	}

	@Override
	public void onError(Exception exception) {
		setProgressVisible(true);
		if (getFragmentManager() != null) {
			// The dialog found by tag may be null when the failed login did not come from the
			// e-mail dialog. emailRegistering is reset only when getFragmentManager() is non-null.
			new LoginErrorTask(this, (LoginDialogFragment) getFragmentManager().findFragmentByTag("EMailDialog"), exception);
			emailRegistering = false;
		}
	}

	@Override
	public void onUserCreated(JSONObject result) {
		// Works like onUserLoaded but forwards to onUserCreated. It calls getFragmentManager() and
		// getActivity() without null checks, so it must run while the fragment is attached.
		setProgressVisible(true);

		DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("EMailDialog");
		if (dialog != null) {
			dialog.dismiss();
		}

		saveAccountInfo(result);
		((ClientListener) getActivity()).onUserCreated(result);
	}

	/**
	 * First registers any stored push id with SyncClient. It takes whatever user JSON the server
	 * returned. Example: {"email":"x","facebook":{"name":"N"}} with loginMethod Facebook stores
	 * the address, account.email false and account.fb.name "N". getString("first_name") then
	 * throws, so FirstName and account.fb are skipped, and finally still applies the earlier
	 * edits.
	 */
	private void saveAccountInfo(JSONObject facebookData) {
		String pushId = NorriRelApplication.getPreferences().getString("registration_id", null);
		if (pushId != null && !pushId.isEmpty()) {
			accountManager.registerPushId(pushId);
		}
		SharedPreferences.Editor prefs = NorriRelApplication.getPreferences().edit();
		try {
			if (facebookData.has("email")) {
				prefs.putString("account.email.address", facebookData.getString("email"));
				prefs.putBoolean("account.email", AccountType.Mail.equals(loginMethod));
			}
			if (facebookData.has("facebook")) {
				JSONObject facebook = facebookData.getJSONObject("facebook");
				prefs.putString("account.fb.name", facebook.getString("name"));
				prefs.putString("FirstName", facebook.getString("first_name"));
				prefs.putBoolean("account.fb", true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			prefs.apply();
		}
	}

	@Override
	public void onLoginCanceled() {
		setProgressVisible(true);

		ClientListener parent = ((ClientListener) getActivity());
		if (parent != null) {
			parent.onLoginCanceled();
		}
	}

	@Override
	public void onSyncFinished() {
		setProgressVisible(true);
	}

	/**
	 * Requires the dialog tagged "EMailDialog" to be showing, because its fields are disabled
	 * while the request runs. A successful onUserLoaded dismisses it.
	 */
	public void onEmailSignIn(AlertDialog dialog, String email, String password) {
		setProgressVisible(false);
		loginMethod = AccountType.Mail;
		accountManager.login(email, password);
		((LoginDialogFragment) getFragmentManager().findFragmentByTag("EMailDialog")).setFieldsEnabled(false);
	}

	/**
	 * Same flow as onEmailSignIn, but it calls registerUser, so success arrives in onUserCreated.
	 * It also sets emailRegistering, which onError resets.
	 */
	public void onEmailRegister(AlertDialog dialog, String email, String password) {
		setProgressVisible(false);
		loginMethod = AccountType.Mail;
		emailRegistering = true;

		accountManager.registerUser(email, password);
		((LoginDialogFragment) getFragmentManager().findFragmentByTag("EMailDialog")).setFieldsEnabled(false);
	}
}

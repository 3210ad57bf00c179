/*
 * Runs a Facebook login for SyncClient. Constructing it initializes the SDK, registers this object
 * as the login callback and at once starts a login asking for the email permission. The caller
 * must forward the activity's results to onActivityResult, or the callback never fires. Success
 * hands the access token to SyncClient and sets account.fb. Cancel clears the flag and error only
 * logs; both notify SyncClient's listeners. clearSession deletes the SDK's preference files and
 * logs out.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.io.File;
import java.util.Arrays;

public class FacebookLoginHelper implements FacebookCallback<LoginResult> {

    private final SyncClient presenter;

    private final CallbackManager callbackManager;

    public FacebookLoginHelper(Activity activity, SyncClient syncClient) {
        this.presenter = syncClient;

        // The SDK is initialized before CallbackManager and LoginManager are used, since both
        // depend on it.
        FacebookSdk.sdkInitialize(activity);
        FacebookSdk.setClientToken(null);

        this.callbackManager = CallbackManager.Factory.create();

        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(this.callbackManager, this);
        loginManager.logInWithReadPermissions(activity, Arrays.asList("email"));
    }

    public static void clearSession(Context context) {
        // The shared_prefs directory is reached relative to the app's files directory. Each delete
        // result is logged; false means the file was absent or could not be removed.
        File file = new File(context.getFilesDir(), "../shared_prefs");
        boolean delete = new File(file, "com.facebook.internal.preferences.APP_SETTINGS" +
                ".xml").delete();
        Log.d("Facebook", "deletion: " + delete);
        Log.d("Facebook", "deletion: " + new File(file, "com.facebook.sdk" +
                ".appEventPreferences.xml").delete());
        Log.d("Facebook", "deletion: " + new File(file, "com.facebook.internal" +
                ".preferences.APP_SETTINGS.xml").delete());
        Log.d("Facebook", "deletion: " + new File(file, "com.facebook" +
                ".AccessTokenManager.SharedPreferences.xml").delete());
        Log.d("Facebook", "deletion: " + new File(file, "com.facebook.login" +
                ".AuthorizationClient.WebViewAuthHandler.TOKEN_STORE_KEY.xml").delete());

        // After the files are removed, the SDK is initialized again so that logOut can clear the
        // current login.
        FacebookSdk.sdkInitialize(context);
        FacebookSdk.setClientToken(null);

        LoginManager.getInstance().logOut();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        String accessToken = loginResult.getAccessToken().getToken();
        // The token goes to SyncClient first; the account.fb flag is written afterwards without
        // waiting for the server.
        presenter.loginWithFacebook(accessToken);

        SharedPreferences.Editor editor = NorriRelApplication.getPreferences().edit();
        editor.putBoolean("account.fb", true);
        editor.apply();
    }

    @Override
    public void onCancel() {
        SharedPreferences.Editor editor = NorriRelApplication.getPreferences().edit();
        editor.putBoolean("account.fb", false);
        editor.apply();

        // Cancel and error both notify SyncClient's listeners so that whoever waits on the login
        // learns that it ended.
        presenter.notifyListeners();
    }

    @Override
    public void onError(FacebookException e) {
        Log.d("FB", "onError", e);
        presenter.notifyListeners();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.io.File;
import java.util.Arrays;

/**
 * The owning activity must forward onActivityResult here, or callbackManager never sees the login
 * result.
 */
public class FacebookLoginHelper implements aoq<auq> {

    private final SyncClient presenter;

    private final aol callbackManager;

    public FacebookLoginHelper(Activity activity, SyncClient syncClient) {
        this.presenter = syncClient;

        aoy.a(activity);
        aoy.a((String) null);

        this.callbackManager = aom.a();

        auj loginManager = auj.a();
        loginManager.a(this.callbackManager, this);
        loginManager.a(activity, Arrays.asList("email"));
    }

    /**
     * The path resolves to the app's shared_prefs directory. The APP_SETTINGS file is deleted
     * twice, so the second log shows false once the first succeeded.
     */
    public static void clearSession(Context context) {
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

        aoy.a(context);
        aoy.a((String) null);

        auj.a().b();
    }

    @Override
    public void a(auq loginResult) {
        // account.fb is set true once loginWithFacebook has been called, whatever that call leads
        // to.
        String accessToken = loginResult.a().b();
        presenter.loginWithFacebook(accessToken);

        SharedPreferences.Editor editor = NorriRelApplication.getPreferences().edit();
        editor.putBoolean("account.fb", true);
        editor.apply();
    }

    @Override
    public void a() {
        // This path sets account.fb false and ends the login.
        SharedPreferences.Editor editor = NorriRelApplication.getPreferences().edit();
        editor.putBoolean("account.fb", false);
        editor.apply();

        presenter.notifyListeners();
    }

    @Override
    public void a(aos e) {
        // Errors are only logged. account.fb keeps its previous value.
        Log.d("FB", "onError", e);
        presenter.notifyListeners();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.a(requestCode, resultCode, data);
    }
}

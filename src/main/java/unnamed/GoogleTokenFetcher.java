/*
 * Runs on its own thread, started by saveAccount, to get an OAuth token for a named account with
 * the same two scopes the client uses, then starts the server login with that token. The owner's
 * callback is registered first so that it receives the login result. If getting the token fails,
 * the owner reports the error and SyncClient's listeners are notified.
 */
package unnamed;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;

class GoogleTokenFetcher implements Runnable {

    final GoogleLoginHelper owner;

    final String accountName;

    GoogleTokenFetcher(GoogleLoginHelper googleLoginHelper, String accountName) {
        this.owner = googleLoginHelper;
        this.accountName = accountName;
    }

    @Override
    public void run() {

        String token;
        // Without a token the login ends with the error; loginWithGooglePlus is called only with
        // a token.
        try {
            token = GoogleAuthUtil.getToken(this.owner.context, this.accountName,
                    "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email");
        } catch (IOException | GoogleAuthException e) {
            this.owner.onError(e);
            this.owner.presenter.notifyListeners();
            return;
        }
        this.owner.presenter.addListener(this.owner.callback);
        this.owner.presenter.loginWithGooglePlus(token);
    }
}

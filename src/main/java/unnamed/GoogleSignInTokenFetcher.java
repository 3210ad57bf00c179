package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;

/**
 * Used when the sign-in result carries no id token. The account name is the sign-in email. On
 * failure the exception message replaces the token, and the login still runs.
 */
class GoogleSignInTokenFetcher implements Runnable {

    final GoogleLoginHelper owner;

    final GoogleSignInAccount account;

    GoogleSignInTokenFetcher(GoogleLoginHelper googleLoginHelper, GoogleSignInAccount googleSignInAccount) {
        this.owner = googleLoginHelper;
        this.account = googleSignInAccount;
    }

    @Override
    public void run() {

        String token;
        try {
            token = bmt.a(this.owner.context, this.account.getEmail(),
                    "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email");
        } catch (IOException | bms e) {
            token = e.getMessage();
        }
        this.owner.presenter.addListener(this.owner.callback);
        this.owner.presenter.loginWithGooglePlus(token);
    }
}

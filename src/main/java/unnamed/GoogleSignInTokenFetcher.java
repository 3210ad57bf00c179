package unnamed;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;

/**
 * Used when the sign-in result carries no id token. The account name is the sign-in email. On
 * failure the login ends with the error.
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
            token = GoogleAuthUtil.getToken(this.owner.context, this.account.getEmail(),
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

package unnamed;

import java.io.IOException;

class GoogleTokenFetcher implements Runnable {

    final GoogleLoginHelper owner;

    final String accountName;

    GoogleTokenFetcher(GoogleLoginHelper googleLoginHelper, String str) {
        this.owner = googleLoginHelper;
        this.accountName = str;
    }

    @Override
    public void run() {

        String token;
        // On failure the exception message is passed on in place of a token. loginWithGooglePlus
        // is called either way.
        try {
            token = bmt.a(this.owner.context, this.accountName,
                    "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email");
        } catch (IOException | bms e) {
            token = e.getMessage();
        }
        this.owner.presenter.addListener(this.owner.callback);
        this.owner.presenter.loginWithGooglePlus(token);
    }
}

// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (not served at 8.x).
// The sign-in intent goes to the host's sign-in screen; its answer comes back through
// onActivityResult, where getSignInResultFromIntent reads it.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            // The intent targets this app's own package, whereas the library's intent opens the
            // Play services sign-in screen.
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                    .setPackage(client.getContext().getPackageName());
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            GoogleSignInAccount account = data == null ? null
                    : (GoogleSignInAccount) data.getSerializableExtra("googleSignInAccount");
            int code = data == null ? CommonStatusCodes.ERROR
                    : data.getIntExtra("googleSignInStatus", account != null ? CommonStatusCodes.SUCCESS
                            : CommonStatusCodes.ERROR);
            return new GoogleSignInResult(account, new Status(code));
        }
    };

    private Auth() {
    }
}

// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount.
// The host's sign-in screen hands it back as the extra "googleSignInAccount".
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {
    private final String idToken;
    private final String email;
    private final String displayName;

    /** As the host's sign-in screen builds it. */
    public GoogleSignInAccount(String idToken, String email, String displayName) {
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}

// Stand-in for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    /**
     * The intent is dropped here, unlike the library, whose getIntent returns it.
     */
    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
    }
}

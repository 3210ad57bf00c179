// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil: the
// tokens and ids of a Google account on this device, made up locally as the account's own.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("BadUsername");
        }
        // The token is built locally from name and scope without checking that the account is on
        // the device, unlike the library, which fetches a real OAuth token.
        return "ya29." + Base64.encodeToString((accountName + " " + scope).getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    public static String getAccountId(Context context, String accountName) throws IOException, GoogleAuthException {
        for (Account a : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (a.name.equals(accountName)) {
                return String.valueOf(accountName.toLowerCase().hashCode() & 0x7fffffffL);
            }
        }
        throw new GoogleAuthException("UNREGISTERED_ON_API_CONSOLE");
    }
}

// Stand-in for Google Play services' com.google.android.gms.common.internal.zzg (play-services-base
// 8.4): the texts of the "Play services" error dialog.
package com.google.android.gms.common.internal;

import android.content.Context;

public final class zzg {
    private zzg() {
    }

    /** Title of the error dialog. */
    public static String zzg(Context context, int errorCode) {
        return errorCode == 2 ? "Update Google Play services" : "Get Google Play services";
    }

    /** Button text of the error dialog. */
    public static String zzh(Context context, int errorCode) {
        return errorCode == 2 ? "Update" : "Get Google Play services";
    }

    /** Message of the error dialog; the argument is appended. */
    public static String zzc(Context context, int errorCode, String appName) {
        return "This app won't run without Google Play services, which are missing or out of date. " + appName;
    }
}

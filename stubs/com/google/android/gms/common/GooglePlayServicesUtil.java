// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil:
// Play services count as available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.internal.zzg;

public final class GooglePlayServicesUtil {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 8487000;

    private GooglePlayServicesUtil() {
    }

    /**
     * Always gives SUCCESS in this stub, unlike the library, which checks the installed Play
     * services.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity).setTitle(zzg.zzg(activity, errorCode))
                .setMessage(zzg.zzc(activity, errorCode, "")).setPositiveButton(zzg.zzh(activity, errorCode), null)
                .create();
    }
}

// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability:
// Play services count as available.
package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** The resolution intent for an error code: the Play store page of Play services. */
    public Intent zza(Context context, int errorCode, String trackingSource) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.gms&pcampaignid=" + trackingSource));
    }
}

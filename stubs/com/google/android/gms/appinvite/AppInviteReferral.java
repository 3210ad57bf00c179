// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteReferral
// (DECISIONS §3): reads the referral that an invitation link or the Play store puts in an intent.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.os.Bundle;

public final class AppInviteReferral {
    private static final String EXTRA = "com.google.android.gms.appinvite.REFERRAL_BUNDLE";
    private static final String INVITATION_ID = "com.google.android.gms.appinvite.INVITATION_ID";
    private static final String DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";
    private static final String OPENED_FROM_PLAY_STORE = "com.google.android.gms.appinvite.OPENED_FROM_PLAY_STORE";

    private AppInviteReferral() {
    }

    public static boolean hasReferral(Intent intent) {
        return intent != null && intent.getBundleExtra(EXTRA) != null;
    }

    public static String getInvitationId(Intent intent) {
        return hasReferral(intent) ? intent.getBundleExtra(EXTRA).getString(INVITATION_ID) : null;
    }

    public static boolean isOpenedFromPlayStore(Intent intent) {
        return hasReferral(intent) && intent.getBundleExtra(EXTRA).getBoolean(OPENED_FROM_PLAY_STORE, false);
    }

    /**
     * Copies the Play store's install referrer into a referral of the target intent; a referrer
     * without an invitation leaves the target as it is.
     */
    public static Intent addPlayStoreReferrerToIntent(Intent referrerIntent, Intent target) {
        String referrer = referrerIntent == null ? null : referrerIntent.getStringExtra("referrer");
        if (referrer == null) {
            return target;
        }
        Bundle b = new Bundle();
        for (String part : referrer.split("&")) {
            String[] kv = part.split("=", 2);
            if (kv.length == 2 && kv[0].equals("invitation_id")) {
                b.putString(INVITATION_ID, kv[1]);
            } else if (kv.length == 2 && kv[0].equals("deep_link_id")) {
                b.putString(DEEP_LINK, kv[1]);
            }
        }
        if (b.getString(INVITATION_ID) == null) {
            return target;
        }
        b.putBoolean(OPENED_FROM_PLAY_STORE, true);
        return target.putExtra(EXTRA, b);
    }
}

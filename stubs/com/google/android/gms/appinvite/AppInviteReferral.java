// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteReferral:
// reads the referral that an invitation link puts in an intent, or the invitation in
// the Play store's install referrer (INSTALL_REFERRER's "referrer" extra).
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

    /** The referral of an invitation link's intent, or the one in a Play store install referrer. */
    private static Bundle referral(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle b = intent.getBundleExtra(EXTRA);
        return b != null ? b : fromReferrer(intent.getStringExtra("referrer"));
    }

    public static boolean hasReferral(Intent intent) {
        return referral(intent) != null;
    }

    public static String getInvitationId(Intent intent) {
        Bundle b = referral(intent);
        return b != null ? b.getString(INVITATION_ID) : null;
    }

    public static boolean isOpenedFromPlayStore(Intent intent) {
        Bundle b = referral(intent);
        return b != null && b.getBoolean(OPENED_FROM_PLAY_STORE, false);
    }

    /**
     * Copies the Play store's install referrer into a referral of the target intent; a referrer
     * without an invitation leaves the target as it is.
     */
    public static Intent addPlayStoreReferrerToIntent(Intent referrerIntent, Intent target) {
        Bundle b = fromReferrer(referrerIntent == null ? null : referrerIntent.getStringExtra("referrer"));
        return b == null ? target : target.putExtra(EXTRA, b);
    }

    /** The invitation in an install referrer ("invitation_id=...&..."), or null without one. */
    private static Bundle fromReferrer(String referrer) {
        if (referrer == null) {
            return null;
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
            return null;
        }
        b.putBoolean(OPENED_FROM_PLAY_STORE, true);
        return b;
    }
}

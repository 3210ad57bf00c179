/*
 * Extracts utm campaign parameters from an install referrer broadcast and stores them in the app's
 * shared preferences. When the intent carries an App Invite invitation id, those values are
 * overridden with fixed invite values. It also rebroadcasts the Play Store referrer inside the
 * process and reports the invitation's install and conversion through the AppInvite API, using the
 * application's GoogleApiClient. Each run resets the appInstallTracked flag to false.
 */
package de.norrirel.cyclecalendar.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteReferral;

import de.norrirel.cyclecalendar.NorriRelApplication;

import unnamed.TrackingParam;

/**
 * Broadcast receiver for campaign tracking parameters.
 */
public class ReferralReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String source = null;
    String medium = null;
    String term = null;
    String content = null;
    String campaign = null;

    if (intent == null) return;
    Bundle extras = intent.getExtras();
    if (extras == null) return;

    String referrer = extras.getString("referrer");
    Log.i("Campaign", "Referrer is: " + referrer);

    // The referrer is a bare query string, so it gets a placeholder scheme and host to let Uri
    // parse it; "utm_source=a&utm_medium=b" yields source "a" and medium "b", and any key that is
    // absent stays null.
    Uri uri = Uri.parse("x://y/?" + referrer);
    try {
      source = uri.getQueryParameter("utm_source");
      medium = uri.getQueryParameter("utm_medium");
      term = uri.getQueryParameter("utm_term");
      content = uri.getQueryParameter("utm_content");
      campaign = uri.getQueryParameter("utm_campaign");
    } catch (Exception ex) {
      Log.w("Campaign", "Failed to parse parameters", ex);
    }

    // Copies the Play Store referrer into a fresh intent and sends it through
    // LocalBroadcastManager, so only receivers inside this process get it.
    Intent copy = AppInviteReferral.addPlayStoreReferrerToIntent(intent, new Intent());
    LocalBroadcastManager.getInstance(context).sendBroadcast(copy);
    final String refToken = AppInviteReferral.getInvitationId(intent);
    if (refToken != null) {
      source = "AppInvite";
      medium = null;
      content = refToken;
      campaign = "Recommendation";
      term = null;
    }

    if (AppInviteReferral.hasReferral(intent)) {
      AppInvite.AppInviteApi.updateInvitationOnInstall(NorriRelApplication.getGoogleApiClient(), refToken);
    }

    if (refToken != null) {
      AppInvite.AppInviteApi.convertInvitation(NorriRelApplication.getGoogleApiClient(), refToken);
    }

    NorriRelApplication.getPreferences().edit().putString(TrackingParam.CAMPAIGN_TRACKING_SOURCE.getKey(), source).putString(TrackingParam.CAMPAIGN_TRACKING_MEDIUM.getKey(), medium)
        .putString(TrackingParam.CAMPAIGN_TRACKING_TERM.getKey(), term).putString(TrackingParam.CAMPAIGN_TRACKING_CONTENT.getKey(), content)
        .putString(TrackingParam.CAMPAIGN_TRACKING_CAMPAIGN.getKey(), campaign).putBoolean("appInstallTracked", false).apply();
  }

}

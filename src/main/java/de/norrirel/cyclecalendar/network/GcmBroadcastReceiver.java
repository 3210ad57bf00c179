/*
 * Redirects each received broadcast intent, extras intact, to GcmIntentService in this app's
 * package by setting its component, starts that service, and then reports RESULT_OK back to the
 * broadcaster.
 */
package de.norrirel.cyclecalendar.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards Google Cloud Messaging broadcasts to the {@link GcmIntentService}.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
    context.startService(intent.setComponent(comp));
    setResultCode(Activity.RESULT_OK);
  }

}

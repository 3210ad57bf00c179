/*
 * Handles the intents that GcmBroadcastReceiver passes on, running on IntentService's worker
 * thread. GoogleCloudMessaging classifies each intent. Send errors and server-side deletions are
 * shown to the user as a notification, and regular messages whose content-available extra is "1"
 * start a sync through NorriRelApplication.
 */
package de.norrirel.cyclecalendar.network;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.activities.MainActivity;

/**
 * Service for receiving GCM push messages.
 */
public class GcmIntentService extends IntentService {

  private static final String TAG = GcmIntentService.class.getSimpleName();

  public GcmIntentService() {
    super(TAG);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    String messageType = gcm.getMessageType(intent);

    // Intents without extras are ignored before the message type is looked at, and a type not
    // listed below passes through the switch without any action.
    if (extras != null && !extras.isEmpty()) {

      switch (messageType) {

        case "send_error":
          showNotification("Send error: " + extras.toString());
          break;

        case "deleted_messages":
          showNotification("Deleted messages on server: " + extras.toString());
          break;

        case "gcm":
          String sync = extras.getString("content-available");
          // Putting the literal first means a missing content-available extra (null) skips the
          // sync instead of failing.
          if ("1".equals(sync)) {
            Log.d("SYNC", "Got changes via push.");
            NorriRelApplication.startSyncThread();
          }
          Log.i(TAG, "Received: " + extras.toString());
          break;
      }
    }

  }

  /**
   * Shows a notification with the given message.
   *
   * @param msg
   *     The notification text.
   */
  private void showNotification(String msg) {
    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(2130837701).setContentTitle("GCM Notification")
        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);

    mBuilder.setContentIntent(contentIntent);
    // Because the notification id is fixed, each new error notification replaces the previous one
    // instead of stacking; tapping it opens MainActivity.
    mNotificationManager.notify(679, mBuilder.build());
  }
}

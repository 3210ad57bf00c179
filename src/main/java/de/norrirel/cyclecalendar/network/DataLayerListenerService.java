package de.norrirel.cyclecalendar.network;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import de.norrirel.cyclecalendar.NotificationHelper;
import de.norrirel.cyclecalendar.activities.MainActivity;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import unnamed.CycleContract;
import unnamed.DataDeleteResultListener;
import unnamed.ReminderSettingsObserver;
import unnamed.TrackingEvent;
import unnamed.NotificationAction2;
import unnamed.Tracker;
import unnamed.NotificationType;

/**
 * Receives data-layer and message events from the wearable and turns notification clicks and
 * discards into actions on the phone.
 */
public class DataLayerListenerService extends WearableListenerService {

  GoogleApiClient googleClient;

  private ReminderSettingsObserver reminderSettingsObserver;

  @Override
  public void onCreate() {
    super.onCreate();
    googleClient = new GoogleApiClient.Builder(this)
        .addApi(Wearable.API)
        .build();
    // Connecting early lets onDataChanged skip the blocking connect when the client is already
    // connected.
    googleClient.connect();
    // The observer is registered for CycleContract.daysUri only, without descendant URIs.
    reminderSettingsObserver = new ReminderSettingsObserver();
    getContentResolver().registerContentObserver(CycleContract.daysUri, false, reminderSettingsObserver);
  }

  @Override
  public void onDestroy() {
    getContentResolver().unregisterContentObserver(reminderSettingsObserver);
    googleClient.disconnect();
    super.onDestroy();
  }

  @Override
  public void onDataChanged(DataEventBuffer dataEvents) {
    Log.d("DataLayerListener", "onDataChanged invoked");
    // The events are copied into a list first so that the loop below never reads from the buffer
    // after it is released.
    final List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
    dataEvents.release();
    // If the client is not connected yet, this blocks for up to 30 seconds; if connecting fails,
    // every event in this batch is dropped with only a log line.
    if (googleClient.isConnected()
        || googleClient.blockingConnect(30, TimeUnit.SECONDS).isSuccess()) {

      for (DataEvent event : events) {
        Uri uri = event.getDataItem().getUri();
        Log.d("DataLayerListener", "onDataChanged: " + uri);
        // Paths other than the click and discard prefixes are ignored.
        String path = uri.getPath();
        byte[] data = event.getDataItem().getData();

        // type 2: the data item was deleted
        if (path.startsWith("/notification/click/")) {
          // Deletions of click items follow from handleClick deleting them itself, so they need no
          // further handling.
          if (event.getType() == 2) {
            Log.d("DataLayerListener", "Deletion completed " + uri);
            continue;
          }
          handleClick(uri, data);
        } else if (path.startsWith("/notification/discard/")) {
          if (event.getType() == 2) {
            Log.d("DataLayerListener", "DISCARD deleted.");
            continue;
          }
          forwardDiscard(uri);
        }
      }
    } else {
      Log.e("DataLayerListener", "DataLayerListenerService failed to connect to GoogleApiClient.");
    }
  }

  /**
   * Called when the user clicks a notification on the wearable device.
   *
   * @param uri
   *     The URI that identifies the clicked action.
   * @param data
   *     Additional data to identify the action.
   */
  private void handleClick(Uri uri, byte[] data) {
    // Three payload shapes are accepted: 1 byte with 4 path segments is a chosen value, e.g.
    // /notification/click/<day>/<typeCode>; 8 bytes with 3 segments is a snooze offset; 0 bytes
    // with 3 segments is "not today".
    int pathSegments = uri.getPathSegments().size();
    if (data != null && data.length == 1 && pathSegments == 4) {
      // Integer.parseInt throws NumberFormatException for a non-numeric segment, and it is not
      // caught here.
      NotificationType type = NotificationType.fromCode(Integer.parseInt(uri.getLastPathSegment()));
      // data[0] is a signed byte, so wire values above 127 arrive negative and map to -1.
      int iconId = iconFor(data[0]);
      Intent phoneIntent = buildIntent(type, Integer.parseInt(uri.getPathSegments().get(2)), iconId);
      Log.d("DataLayerListener", "handleWearableClick: " + uri.getPath() + " click on " + getString(iconId));

      /*
       * Delete the created data item, when it is a click on the wearable, but
       * not when it is a request from the phone.
       */
      if ("wear".equals(uri.getScheme())) {
        // Only data items (scheme "wear") are deleted. URIs built in onMessageReceived use the
        // scheme "msg", so message clicks leave nothing to delete.
        Wearable.DataApi.deleteDataItems(googleClient, withoutAuthority(uri)).setResultCallback(new DataDeleteResultListener(this, uri));
      }

      /*
       * Based on the value chosen on the wear device, either forward or fulfill the
       * request.
       */
      if (iconId == 2131231145) {
        Tracker.sendEvent(TrackingEvent.push(type, NotificationAction2.openOnSmartwatch, null));
      } else if (phoneIntent != null) {
        startActivity(phoneIntent);
      } else {
        Log.e("DataLayerListener", "handleWearableClick: failed to create intent on phone");
      }
    } else if (data != null && data.length == 8 && pathSegments == 3) {
      Log.d("DataLayerListener", "handleWearableClick: " + uri.getPath() + " click on later");
      NotificationType type = NotificationType.fromString(uri.getLastPathSegment());
      // ByteBuffer reads big-endian by default, e.g. bytes 00 00 00 00 00 00 0E 10 give 3600.
      long offset = ByteBuffer.allocate(data.length).put(data).getLong(0);

      // fake intent from wearable
      Intent intent = new Intent();
      intent.setAction(NotificationHelper.SNOOZE_ACTION);
      intent.putExtra("alarm.type", type.getKey());
      intent.putExtra("snooze.time", offset);
      intent.putExtra("wearable", true);
      // NotificationHelper.onReceive is called directly with this service as the context rather
      // than through a broadcast; "wearable" marks where the request came from.
      new NotificationHelper().onReceive(this, intent);
    } else if (data != null && data.length == 0 && pathSegments == 3) {
      Log.d("DataLayerListener", "handleWearableClick: " + uri.getPath() + " click on not today");
      NotificationType type = NotificationType.fromString(uri.getLastPathSegment());

      // fake intent from wearable
      Intent intent = new Intent();
      // Same as the snooze case, but with this action and no snooze time.
      intent.setAction("de.norrirel.STFU");
      intent.putExtra("alarm.type", type.getKey());
      intent.putExtra("wearable", true);
      new NotificationHelper().onReceive(this, intent);
    } else {
      Log.e("DataLayerListener", "Failed to handle " + uri.getPath()
          + " because data had wrong structure");
    }
  }

  /**
   * DISCARD events are forwarded to the {@link NotificationHelper}.
   *
   * @param uri
   *     the URI identifying the notification type
   */
  private void forwardDiscard(Uri uri) {
    Log.d("DataLayerListener", "Forwarding DISCARD event to receiver...");
    Intent intent = new Intent(this, NotificationHelper.class);
    NotificationType type = NotificationType.fromString(uri.getLastPathSegment());
    if (type == null) {
      Log.e("DataLayerListener", "Here went something wrong, the type is missing.");
      return;
    }
    intent.putExtra("type", type.getKey());
    intent.putExtra("wearable", true);
    // This must come after the putExtra calls, because toUri serializes the extras and component
    // into the data URI.
    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    sendBroadcast(intent);
  }

  /**
   * remove the URI's authority and return the authority-less URI.
   */
  private Uri withoutAuthority(Uri uri) {
    return Uri.parse(uri.toString().replace(uri.getAuthority(), ""));
  }

  /**
   * Builds an {@link Intent} to open the given notification on the phone.
   *
   * @param type
   *     the {@link NotificationType} of the clicked notification.
   * @param day
   *     the date value to which the notification is related.
   * @param iconRes
   *     the string resource of the chosen value.
   * @return the intent to start on the phone or {@code null} if the
   *     click was handled directly.
   */
  private Intent buildIntent(NotificationType type, int day, int iconRes) {
    Intent result = null;
    if (iconRes == 2131231145) {
      NotificationHelper.removeFertileNotification(this);
    } else {
      // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context. SINGLE_TOP
      // with CLEAR_TOP reuses a running MainActivity instead of stacking a new one.
      result = new Intent(this, MainActivity.class);
      result.putExtra("wearable", true);
      result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
          | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      result.putExtra("type", type.getKey());
      result.putExtra("value", iconRes);
      result.putExtra("date", day);
    }
    return result;
  }

  /**
   * Maps the value sent by the wearable to a string resource.
   *
   * @param range
   *     the value sent by the wearable.
   * @return the string resource, or -1 for an unknown value
   */
  private int iconFor(int range) {
    // These codes must match what the wearable sends. Codes 0 and 6 share one resource.
    switch (range) {
      case 0:
      case 6:
        return 2131230996;
      case 1:
        return 2131231127;
      case 2:
        return 2131231128;
      case 3:
        return 2131231129;
      case 4:
        return 2131231130;
      case 5:
        return 2131231131;
      case 7:
        return 2131231184;
      case 8:
        return 2131231141;
      case 9:
        return 2131231143;
      case 10:
        return 2131231140;
      case 11:
        return 2131231142;
      case 12:
        return 2131231145;
    }
    return -1;
  }

  @Override
  public void onMessageReceived(MessageEvent messageEvent) {
    Log.d("DataLayerListener", "onMessageReceived: " + messageEvent.getPath() + " + " + messageEvent.getData().length + " bytes");
    if (messageEvent.getPath().equals("/tracking")) {
      byte[] payload = messageEvent.getData();
      if (payload.length == 1) {
        // Only these three codes are logged; any other single byte is ignored silently.
        switch (payload[0]) {
          case 0:
            Log.d("DataLayerListener", "Micro app started");
            break;
          case 1:
            Log.d("DataLayerListener", "Micro app stopped");
            break;
          case 2:
            Log.d("DataLayerListener", "Using forecast");
            break;
        }
      } else {
        Log.w("DataLayerListener", "Got unexpected tracking data");
      }
    } else if (messageEvent.getPath().startsWith("/notification/click/")) {
      handleClick(Uri.parse("msg://" + messageEvent.getPath()), messageEvent.getData());
    } else if (messageEvent.getPath().startsWith("/notification/discard/")) {
      // With "msg:/" the first path segment becomes the authority. forwardDiscard reads only the
      // last segment, so the type is still found.
      forwardDiscard(Uri.parse("msg:/" + messageEvent.getPath()));
    }
  }

  @Override
  public void onPeerConnected(Node peer) {
    Log.d("DataLayerListener", "onPeerConnected: " + peer.getId());
  }

  @Override
  public void onPeerDisconnected(Node peer) {
    Log.d("DataLayerListener", "onPeerDisconnected: " + peer.getId());
  }
}

// Stand-in for Google Play services' com.google.android.gms.wearable.WearableListenerService.
// The in-process data layer plays the host: it creates each declared listener
// service once, on the application context, and calls it on the main looper.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    /** What the host does when it binds the service: attach it to the app's context and create it. */
    final void attachHost(Context base) {
        attachBaseContext(base);
        onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}

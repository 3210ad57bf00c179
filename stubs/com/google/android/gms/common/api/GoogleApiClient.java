// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not served
// here): Play services count as there; connect() succeeds a moment later (CONNECT_DELAY_MS,
// as binding to the Play services host takes a moment) and the callbacks run on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /**
         * The listener is dropped, so no failure is ever reported, unlike the library, which calls
         * it when a connection fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The API is ignored, as are the options, scopes and account name below, whereas the
         * library connects to each added API with those settings.
         */
        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder setAccountName(String accountName) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    /** How long connect() takes, in ms of the main looper's clock. */
    private static final long CONNECT_DELAY_MS = 50;

    private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private int state = DISCONNECTED;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (state != DISCONNECTED) {
            return;
        }
        state = CONNECTING;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == CONNECTING) {
                    connected();
                }
            }
        }, CONNECT_DELAY_MS);
    }

    /**
     * The timeout is ignored, onConnected runs on the calling thread and success is always
     * returned, unlike the library, which rejects a call from the main thread.
     */
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        if (state != CONNECTED) {
            connected();
        }
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    private void connected() {
        state = CONNECTED;
        for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
            c.onConnected(null);
        }
    }

    public void disconnect() {
        state = DISCONNECTED;
    }

    /** As in Play services, the client reconnects later (on the main looper), if it is still connected. */
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    disconnect();
                    connect();
                }
            }
        });
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public boolean isConnecting() {
        return state == CONNECTING;
    }
}

// Stand-in for Google Play services' com.google.android.gms.tagmanager.ContainerHolder:
// refresh() makes the (default) container available again and tells the listener on the main looper.
package com.google.android.gms.tagmanager;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

public interface ContainerHolder extends Result {
    Container getContainer();

    void setContainerAvailableListener(ContainerAvailableListener listener);

    void refresh();

    void release();

    interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    final class Impl implements ContainerHolder {
        private final Container container;
        private ContainerAvailableListener listener;
        private boolean released;

        Impl(String containerId, JSONObject values) {
            container = new Container(containerId, values);
        }

        @Override
        public Status getStatus() {
            return new Status(CommonStatusCodes.SUCCESS);
        }

        @Override
        public Container getContainer() {
            return released ? null : container;
        }

        @Override
        public void setContainerAvailableListener(ContainerAvailableListener listener) {
            this.listener = listener;
        }

        @Override
        public void refresh() {
            // Nothing is fetched from the network, unlike the library: the same default container
            // is announced again as version "0", but only if a listener is set and the holder is
            // not yet released when the task runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && !released) {
                        listener.onContainerAvailable(Impl.this, "0");
                    }
                }
            });
        }

        @Override
        public void release() {
            released = true;
            listener = null;
        }
    }
}

// Part of the stand-in for Google Play services' wearable API: the in-process data
// layer behind Wearable.DataApi, MessageApi and NodeApi. Data items live in memory; each change,
// deletion and message is handed, on the main looper, to the DataApi listeners and to every
// WearableListenerService that the manifest declares for com.google.android.gms.wearable.BIND_LISTENER
// (the phone's and the watch's), as the Play services host would. NodeApi lists one connected peer.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Play services, a client need not be connected, since only its context is read: results
 * are ready at once, while listeners hear of changes later on the main looper.
 */
final class InProcessDataLayer implements DataApi, MessageApi, NodeApi {
    static final InProcessDataLayer INSTANCE = new InProcessDataLayer();

    static final String BIND_LISTENER = "com.google.android.gms.wearable.BIND_LISTENER";
    static final SimpleNode LOCAL = new SimpleNode("local", "this device");
    static final SimpleNode PEER = new SimpleNode("peer", "paired device");

    private static final Status OK = new Status(CommonStatusCodes.SUCCESS);

    private Context app;
    private final Map<String, SimpleItem> items = new LinkedHashMap<>();
    private final List<DataListener> listeners = new ArrayList<>();
    private final Map<String, WearableListenerService> services = new HashMap<>();

    /** State belongs to one application: a new one (e.g. the next test) starts empty. */
    private synchronized void attach(GoogleApiClient client) {
        Context ctx = client.getContext().getApplicationContext();
        if (ctx != app) {
            app = ctx;
            items.clear();
            listeners.clear();
            services.clear();
        }
    }

    @Override
    public synchronized PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        attach(client);
        Uri uri = new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME).authority(LOCAL.getId())
                .path(request.getUri().getPath()).build();
        byte[] data = request.getData() == null ? new byte[0] : request.getData();
        SimpleItem old = items.get(uri.toString());
        final SimpleItem item = new SimpleItem(uri, data.clone());
        items.put(uri.toString(), item);
        // As with Play services, only a change of the data is an event.
        if (old == null || !Arrays.equals(old.data, data)) {
            dispatchData(Collections.<DataEvent>singletonList(new SimpleEvent(DataEvent.TYPE_CHANGED, item)));
        }
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public Status getStatus() {
                return OK;
            }
        });
    }

    @Override
    public synchronized PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri) {
        attach(client);
        List<DataEvent> events = new ArrayList<>();
        for (Iterator<SimpleItem> it = items.values().iterator(); it.hasNext(); ) {
            SimpleItem item = it.next();
            if (item.uri.getPath().equals(uri.getPath())
                    && (TextUtils.isEmpty(uri.getAuthority()) || uri.getAuthority().equals(item.uri.getAuthority()))) {
                it.remove();
                events.add(new SimpleEvent(DataEvent.TYPE_DELETED, item));
            }
        }
        if (!events.isEmpty()) {
            dispatchData(events);
        }
        final int count = events.size();
        return new PendingResult<DeleteDataItemsResult>(new DeleteDataItemsResult() {
            @Override
            public int getNumDeleted() {
                return count;
            }

            @Override
            public Status getStatus() {
                return OK;
            }
        });
    }

    @Override
    public synchronized PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        attach(client);
        if (listener != null) {
            listeners.add(listener);
        }
        return new PendingResult<>(OK);
    }

    @Override
    public synchronized PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        attach(client);
        listeners.remove(listener);
        return new PendingResult<>(OK);
    }

    @Override
    public synchronized PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            final String path, byte[] data) {
        // The nodeId is ignored and the status is always success, whereas the library reports a
        // failure for a node that is not connected.
        attach(client);
        final byte[] payload = data == null ? new byte[0] : data.clone();
        final MessageEvent event = new MessageEvent() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return payload;
            }
        };
        post(new Runnable() {
            @Override
            public void run() {
                for (WearableListenerService s : listenerServices()) {
                    s.onMessageReceived(event);
                }
            }
        });
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public Status getStatus() {
                return OK;
            }
        });
    }

    @Override
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        // Always lists the one peer, even when no device is paired; the library lists only nodes
        // that are actually connected.
        attach(client);
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return Collections.<Node>singletonList(PEER);
            }

            @Override
            public Status getStatus() {
                return OK;
            }
        });
    }

    private void dispatchData(final List<DataEvent> events) {
        post(new Runnable() {
            @Override
            public void run() {
                for (DataListener l : new ArrayList<>(listeners)) {
                    l.onDataChanged(new DataEventBuffer(new ArrayList<>(events)));
                }
                for (WearableListenerService s : listenerServices()) {
                    s.onDataChanged(new DataEventBuffer(new ArrayList<>(events)));
                }
            }
        });
    }

    /** The declared listener services, each created once and kept, as a bound service is. */
    private synchronized List<WearableListenerService> listenerServices() {
        List<WearableListenerService> list = new ArrayList<>();
        Intent intent = new Intent(BIND_LISTENER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
            String name = info.serviceInfo.name;
            WearableListenerService service = services.get(name);
            if (service == null) {
                try {
                    // A service needs a public no-argument constructor; one that cannot be created
                    // is logged and skipped, and tried again on the next dispatch because it is
                    // not cached.
                    service = (WearableListenerService) Class.forName(name).newInstance();
                } catch (ReflectiveOperationException e) {
                    Log.e("WearableStandIn", "Cannot create " + name, e);
                    continue;
                }
                services.put(name, service);
                // Services are never destroyed: neither this cache nor attach() dropping it calls
                // onDestroy, unlike a host that unbinds them.
                service.attachHost(app);
            }
            list.add(service);
        }
        return list;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static final class SimpleNode implements Node {
        private final String id;
        private final String name;

        SimpleNode(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return "Node{" + name + ", id=" + id + "}";
        }
    }

    static final class SimpleItem implements DataItem {
        final Uri uri;
        final byte[] data;

        SimpleItem(Uri uri, byte[] data) {
            this.uri = uri;
            this.data = data;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public byte[] getData() {
            return data;
        }
    }

    static final class SimpleEvent implements DataEvent {
        private final int type;
        private final DataItem item;

        SimpleEvent(int type, DataItem item) {
            this.type = type;
            this.item = item;
        }

        @Override
        public DataItem getDataItem() {
            return item;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public DataEvent freeze() {
            return this;
        }
    }
}

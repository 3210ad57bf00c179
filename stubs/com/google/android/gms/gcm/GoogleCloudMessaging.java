// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not served):
// register gives this install's registration id; a push is the broadcast that GCM
// would send (action com.google.android.c2dm.intent.RECEIVE), whose "message_type" extra
// getMessageType reads.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private final Context context;
    private String registrationId;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        // The id is made up here rather than obtained from GCM servers: it is random and kept only
        // in this object, so a new process or application context gets a different one.
        if (registrationId == null) {
            registrationId = "APA91b" + UUID.nameUUIDFromBytes((context.getPackageName() + Arrays.toString(senderIds)
                    + UUID.randomUUID()).getBytes()).toString().replace("-", "");
        }
        return registrationId;
    }

    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}

// Stand-in for Google Play services' com.google.android.gms.appindexing.AppIndex (not served):
// recording a view succeeds while the client is connected; nothing is uploaded.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppIndex {
    public static final Api<Void> API = new Api<>("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient client, Action action) {
            return answer(client);
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient client, Action action) {
            return answer(client);
        }
    };

    private static PendingResult<Status> answer(GoogleApiClient client) {
        return new PendingResult<>(new Status(client.isConnected() ? CommonStatusCodes.SUCCESS : CommonStatusCodes.ERROR));
    }

    private AppIndex() {
    }
}

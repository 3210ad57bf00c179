// Stand-in for Google Play services' com.google.android.gms.wearable.PutDataMapRequest.
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final String path;

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    /**
     * The request gets no data, as there is no getDataMap() here.
     */
    public PutDataRequest asPutDataRequest() {
        return PutDataRequest.create(path);
    }
}

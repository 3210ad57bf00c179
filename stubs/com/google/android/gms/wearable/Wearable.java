// Stand-in for Google Play services' com.google.android.gms.wearable.Wearable (not served at 8.x):
// the data layer is in-process (InProcessDataLayer), which joins phone and watch in
// one run.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api<Void> API = new Api<>("Wearable.API");
    public static final DataApi DataApi = InProcessDataLayer.INSTANCE;
    public static final MessageApi MessageApi = InProcessDataLayer.INSTANCE;
    public static final NodeApi NodeApi = InProcessDataLayer.INSTANCE;
}

// Stand-in for Google Play services' com.google.android.gms.wearable.DataItem.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();

    byte[] getData();
}

// Stand-in for Google Play services' com.google.android.gms.wearable.DataEvent.
package com.google.android.gms.wearable;

import com.google.android.gms.common.data.Freezable;

public interface DataEvent extends Freezable<DataEvent> {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    DataItem getDataItem();

    int getType();
}

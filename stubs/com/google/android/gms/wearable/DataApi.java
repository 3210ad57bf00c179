// Stand-in for Google Play services' com.google.android.gms.wearable.DataApi.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface DataApi {
    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

    PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri);

    PendingResult<Status> addListener(GoogleApiClient client, DataListener listener);

    PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener);

    /**
     * No getDataItem() here, unlike the library's result.
     */
    interface DataItemResult extends Result {
    }

    interface DeleteDataItemsResult extends Result {
        int getNumDeleted();
    }

    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}

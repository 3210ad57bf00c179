/*
 * Logs the outcome of a Wearable data item deletion started by a WearDataDeleter, taking the path
 * from that owner. A failure is logged as an error with its status code; a success is logged with
 * the number of items deleted.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;

class DeleteResultCallback implements ResultCallback<DataApi.DeleteDataItemsResult> {

    final WearDataDeleter owner;

    DeleteResultCallback(WearDataDeleter owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(DataApi.DeleteDataItemsResult deleteDataItemsResult) {
        if (!deleteDataItemsResult.getStatus().isSuccess()) {
            Log.e("DataAPI", "Failed to delete path " + owner.path
                    + " with status code: "
                    + deleteDataItemsResult.getStatus().getStatusCode());
        } else {
            Log.i("DataAPI", "Deleted successful path " + owner.path + " ("
                    + deleteDataItemsResult.getNumDeleted() + " deletions)");
        }
    }
}

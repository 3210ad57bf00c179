package unnamed;

import android.util.Log;

class DeleteResultCallback implements ResultCallback<DataDeletionResult> {

    final WearDataDeleter owner;

    DeleteResultCallback(WearDataDeleter owner) {
        this.owner = owner;
    }

    /**
     * Only logs the outcome under the owner's path; a failed deletion is logged with its status
     * code and not retried.
     */
    @Override
    public void onResult(DataDeletionResult deleteDataItemsResult) {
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

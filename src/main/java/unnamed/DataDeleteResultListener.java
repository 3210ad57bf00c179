package unnamed;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;

import de.norrirel.cyclecalendar.network.DataLayerListenerService;

/**
 * Listener that is responsible for datalayer delete result processing
 */
public class DataDeleteResultListener implements ResultCallback<DataApi.DeleteDataItemsResult> {
	/**
	 * The URI that is deleted
	 */
	final Uri uri;
	/**
	 * The service that created the listener
	 */
	final DataLayerListenerService service;

	/**
	 * Creates a new listener for deletion results of data layer events
	 * @param service the service that scheduled this
	 * @param uri The URI that is deleted
	 */
	public DataDeleteResultListener(DataLayerListenerService service, Uri uri) {
		this.service = service;
		this.uri = uri;
	}

	/* (non-Javadoc)
	 * @see ResultCallback#onResult(Result)
	 */
	@Override
	public void onResult(DataApi.DeleteDataItemsResult getDataItemResult) {
		// The outcome is only logged; a failed delete is not retried here. On success the count
		// from getNumDeleted() is logged.
		if (!getDataItemResult.getStatus().isSuccess()) {
			Log.e("DataLayerListener", "Failed to delete " + uri + ". Error " + getDataItemResult.getStatus().getStatusCode());
		} else {
			Log.v("DataLayerListener", "Successfully deleted " + uri + " (" + getDataItemResult.getNumDeleted() + " elements)");
		}
	}
}

package unnamed;

import android.net.Uri;
import android.util.Log;

import de.norrirel.cyclecalendar.network.DataLayerListenerService;

/**
 * Listener that is responsible for datalayer delete result processing
 */
public class DataDeleteResultListener implements bru<dtb> {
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
	 * @see bru#a(java.lang.Object)
	 */
	@Override
	public void a(dtb getDataItemResult) {
		// The outcome is only logged; a failed delete is not retried here. On success the count
		// from b() is logged.
		if (!getDataItemResult.a().e()) {
			Log.e("DataLayerListener", "Failed to delete " + uri + ". Error " + getDataItemResult.a().f());
		} else {
			Log.v("DataLayerListener", "Successfully deleted " + uri + " (" + getDataItemResult.b() + " elements)");
		}
	}
}

/*
 * Deletes the watch's data item at /notification/discard/<type> over the Wearable data layer.
 * track builds a throwaway instance that connects its own GoogleApiClient. Once it is connected,
 * the instance asks for the deletion, and the result callback disconnects the client. On a failed
 * or suspended connection it only logs, and the item stays.
 */
package de.norrirel.cyclecalendar.wear;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Wearable;

/**
 * Called before each watch notification: deletes the watch's own "discarded" item of that type, so
 * that the next swipe-away is a change again (the watch twin of the phone's WearDataDeleter).
 */
public class NotificationTracker implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private final GoogleApiClient client;
	private final String path;

	private NotificationTracker(Context context, String path) {
		this.path = path;
		client = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Wearable.API)
				.build();
		client.connect();
	}

	public static void track(Context context, int type) {
		new NotificationTracker(context, "/notification/discard/" + type);
	}

	@Override
	public void onConnected(Bundle bundle) {
		// A wear: URI without a host matches the path on every node, so the item is removed
		// whichever node wrote it.
		Wearable.DataApi.deleteDataItems(client, Uri.parse("wear:" + path)).setResultCallback(
				new ResultCallback<DataApi.DeleteDataItemsResult>() {
					@Override
					public void onResult(DataApi.DeleteDataItemsResult result) {
						// Disconnects whether or not the delete succeeded; this ends the
						// instance's only work.
						client.disconnect();
					}
				});
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.e("NotificationTracker", "Cannot delete " + path);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		onConnectionSuspended(0);
	}
}

package de.norrirel.cyclecalendar.wear;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.nio.ByteBuffer;

import unnamed.NotificationType;

/**
 * Tells the phone what happened to a watch notification; the phone's DataLayerListenerService
 * handles the paths. Answers go as messages, a swipe-away as a data item whose payload changes each
 * time. Each call uses its own client, as the phone's WearDataDeleter does.
 */
public class NotificationEvents implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ResultCallback<NodeApi.GetConnectedNodesResult> {

	private final GoogleApiClient client;
	private final String path;
	private final byte[] data;
	private final boolean dataItem;
	private int pending;

	private void sent() {
		if (--pending <= 0) {
			client.disconnect();
		}
	}

	private NotificationEvents(Context context, String path, byte[] data, boolean dataItem) {
		this.path = path;
		this.data = data;
		this.dataItem = dataItem;
		client = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Wearable.API)
				.build();
		client.connect();
	}

	/** A value chosen on the watch: /notification/click/<day>/<type> with the value byte. */
	public static void onClicked(Context context, NotificationType type, int day, int value) {
		new NotificationEvents(context, "/notification/click/" + day + "/" + type.getCode(),
				new byte[] { (byte) value }, false);
	}

	/** "Later": the watch's clock time, from which the phone reminds again an hour later. */
	public static void onLater(Context context, NotificationType type) {
		new NotificationEvents(context, "/notification/click/" + type.getCode(),
				ByteBuffer.allocate(8).putLong(System.currentTimeMillis()).array(), false);
	}

	/** "Not today": the same path without a payload. */
	public static void onDismissed(Context context, NotificationType type) {
		new NotificationEvents(context, "/notification/click/" + type.getCode(), new byte[0], false);
	}

	/** Swiped away: the phone removes its notification too. */
	public static void onDiscarded(Context context, NotificationType type) {
		new NotificationEvents(context, "/notification/discard/" + type.getCode(),
				ByteBuffer.allocate(8).putLong(System.currentTimeMillis()).array(), true);
	}

	@Override
	public void onConnected(Bundle bundle) {
		if (dataItem) {
			PutDataRequest request = PutDataMapRequest.create(path).asPutDataRequest();
			request.setData(data);
			pending = 1;
			Wearable.DataApi.putDataItem(client, request).setResultCallback(
					new ResultCallback<DataApi.DataItemResult>() {
						@Override
						public void onResult(DataApi.DataItemResult result) {
							sent();
						}
					});
		} else {
			Wearable.NodeApi.getConnectedNodes(client).setResultCallback(this);
		}
	}

	@Override
	public void onResult(NodeApi.GetConnectedNodesResult result) {
		pending = result.getNodes().size();
		if (pending == 0) {
			client.disconnect();
		}
		for (Node node : result.getNodes()) {
			Wearable.MessageApi.sendMessage(client, node.getId(), path, data).setResultCallback(
					new ResultCallback<MessageApi.SendMessageResult>() {
						@Override
						public void onResult(MessageApi.SendMessageResult sendResult) {
							sent();
						}
					});
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.e("NotificationEvents", "Cannot send " + path);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		onConnectionSuspended(0);
	}
}

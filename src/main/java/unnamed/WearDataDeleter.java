/*
 * Deletes the Wearable data items stored for a notification under /notification/discard/ followed
 * by its id. Each instance builds and connects its own GoogleApiClient and runs the AsyncTask only
 * once onConnected fires. The background step issues the delete and leaves logging of the outcome
 * to DeleteResultCallback. A failed or suspended connection is only logged, and nothing is
 * deleted.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

public class WearDataDeleter extends AsyncTask<Void, Void, Void>
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    final String path;
    private final GoogleApiClient client;

    public static void discardNotification(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below Jelly Bean MR2 nothing is deleted. Otherwise id 7, for example, targets the
            // path /notification/discard/7.
            new WearDataDeleter(context, "/notification/discard/" + id);
        }
    }

    private WearDataDeleter(Context context, String path) {
        client = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(Wearable.API)
                .build();
        this.path = path;
        this.client.connect();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d("DataAPI", "Starting deletion of " + path);
        Wearable.DataApi
                .deleteDataItems(client, Uri.parse("wear:" + path))
                .setResultCallback(new DeleteResultCallback(WearDataDeleter.this));
        return null;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The task starts only after the connection exists, so deleteDataItems is given a
        // connected client.
        execute();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("DataAPI", "Cannot connect to service");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        onConnectionSuspended(0);
    }

}

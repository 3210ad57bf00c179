/*
 * Sends a message on a path, with an optional one-byte payload, to every connected Wearable node.
 * The static entry points do nothing below Jelly Bean MR2; otherwise the private constructor
 * starts the task itself. The background step blocks for the connected node list and then sends to
 * each node, and SendResultCallback logs every result. The application's shared GoogleApiClient is
 * used as it is.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.util.Collection;
import java.util.HashSet;

public class NotificationSender  extends AsyncTask<Void, Void, Void> {

    private final GoogleApiClient client;
    private final String path;
    private final Byte data;

    public static void sendNotify(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The id is narrowed to one byte, so only its low 8 bits are sent, e.g. 300 arrives as
            // 44.
            new NotificationSender(NorriRelApplication.getGoogleApiClient(), "/notify", (byte) id);
        }
    }

    public static void sendPath(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            new NotificationSender(NorriRelApplication.getGoogleApiClient(), path, null);
        }
    }

    private NotificationSender(GoogleApiClient client, String path, Byte data) {
        this.client = client;
        this.path = path;
        this.data = data;
        // AsyncTask.execute must be called on the UI thread, so the static senders must be called
        // from it too.
        execute();
    }

    private Collection<String> getNodeIds() {
        Collection<String> nodes = new HashSet<>();
        // await blocks, which is why this runs only from doInBackground.
        NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(client).await();
        for (Node node : result.getNodes()) {
            nodes.add(node.getId());
        }
        return nodes;
    }

    private void sendTo(String node) {
        // A null payload sends an empty byte array; otherwise a single byte is sent.
        byte[] b = this.data == null ? new byte[0] : new byte[] { this.data };
        Wearable.MessageApi
                .sendMessage(client, node, path, b)
                .setResultCallback(new SendResultCallback(this));
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (String node : getNodeIds()) {
            sendTo(node);
        }
        return null;
    }
}

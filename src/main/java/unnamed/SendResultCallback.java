/*
 * Logs the result of one Wearable message send started by NotificationSender. A failure is logged
 * as an error with its status code; a success logs the result object at debug level.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;

class SendResultCallback implements ResultCallback<MessageApi.SendMessageResult> {

    final NotificationSender sender;

    SendResultCallback(NotificationSender sender) {
        this.sender = sender;
    }

    @Override
    public void onResult(MessageApi.SendMessageResult sendMessageResult) {
        if (!sendMessageResult.getStatus().isSuccess()) {
            Log.e("NotificationHelper", "Failed to send message with status code: "
                    + sendMessageResult.getStatus().getStatusCode());
        } else {
            Log.d("NotificationHelper", "Result for " + sendMessageResult);
        }
    }
}

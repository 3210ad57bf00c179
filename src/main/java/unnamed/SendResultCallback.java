package unnamed;

import android.util.Log;

class SendResultCallback implements ResultCallback<MessageSendResult> {

    final NotificationSender sender;

    SendResultCallback(NotificationSender sender) {
        this.sender = sender;
    }

    /**
     * Only logs: a failed send is logged with its status code and not retried.
     */
    @Override
    public void onResult(MessageSendResult sendMessageResult) {
        if (!sendMessageResult.getStatus().isSuccess()) {
            Log.e("NotificationHelper", "Failed to send message with status code: "
                    + sendMessageResult.getStatus().getStatusCode());
        } else {
            Log.d("NotificationHelper", "Result for " + sendMessageResult);
        }
    }
}

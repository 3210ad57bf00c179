package unnamed;

/**
 * Runnable that sends the push notification about changes
 */
class PushChangesRunnable implements Runnable {
		/**
		 * The client itself
		 */
		final SyncClient client;

		/**
		 * Creates the runnable to send the notification
		 */
		PushChangesRunnable(SyncClient syncClient) {
			this.client = syncClient;
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			// The shared fragment yields {"ios":{"aps":{...}},"android":{...}}, both carrying the
			// device id; an unset id is written as "null".
			String pushNotification = "\":{\"content-available\":1,\"source\":\""
					+ client.syncUuid + "\"}";

			client.sendNotification(SyncAction.pushChanges.task,
					"{\"ios\":{\"aps" + pushNotification + "},\"android" + pushNotification + "}");
		}
	}

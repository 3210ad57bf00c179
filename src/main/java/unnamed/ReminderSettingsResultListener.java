package unnamed;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;

/**
 * Listener that logs the result of sending the settings to the wearable
 */
class ReminderSettingsResultListener implements ResultCallback<DataApi.DataItemResult> {
	/**
	 * The observer that pushes new settings
	 */
	final ReminderSettingsObserver observer;

	/**
	 * Creates a new listener for the result of the transmission
	 */
	ReminderSettingsResultListener(ReminderSettingsObserver observer) {
		this.observer = observer;
	}

	/* (non-Javadoc)
	 * @see ResultCallback#onResult(Result)
	 */
	@Override
	public void onResult(DataApi.DataItemResult dataItemResult) {
		// The result is only logged; nothing is retried from here.
		if (dataItemResult.getStatus().isSuccess()) {
			Log.d("Wear", "New reminder settings transmitted.");
		} else {
			Log.d("Wear", "Could not update reminder settings.");
		}
	}
}

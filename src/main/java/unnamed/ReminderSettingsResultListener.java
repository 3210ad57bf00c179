package unnamed;

import android.util.Log;

/**
 * Listener that logs the result of sending the settings to the wearable
 */
class ReminderSettingsResultListener implements bru<dsz> {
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
	 * @see bru#a(java.lang.Object)
	 */
	@Override
	public void a(dsz dataItemResult) {
		// The result is only logged; nothing is retried from here.
		if (dataItemResult.a().e()) {
			Log.d("Wear", "New reminder settings transmitted.");
		} else {
			Log.d("Wear", "Could not update reminder settings.");
		}
	}
}

package unnamed;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import de.norrirel.cyclecalendar.NorriRelApplication;

/**
 * Observer, which is changed after user alters reminder settings
 */
public class ReminderSettingsObserver extends ContentObserver {
	/**
	 * Creates a new database content observer that relays changes to the watch
	 */
	public ReminderSettingsObserver() {
		// Handler() binds to the looper of the constructing thread, so this must be built on a
		// thread that has one.
		super(new Handler());
	}

	/* (non-Javadoc)
	 * @see android.database.ContentObserver#onChange(boolean)
	 */
	@Override
	public void onChange(boolean selfChange) {
		Wearable.DataApi.putDataItem(NorriRelApplication.getGoogleApiClient(), this.buildReminderRequest())
				.setResultCallback(new ReminderSettingsResultListener(this));
	}

	/**
	 * Creates a wearable reminder request from the current settings
	 * @return The new wearable reminder
	 */
	private PutDataRequest buildReminderRequest() {
		int cycleLenght = (int) CycleStatistics.cycleLength;
		int menstruationLength = NorriRelApplication.getMenstruationLength();
		int offset = NorriRelApplication.getCurrentCycleStart();
		int windowStart = CycleOffsets.fertileStartOffset(cycleLenght) + offset;
		int windowEnd = CycleOffsets.ovulationOffset(cycleLenght) + offset;
		int nextPeriod = offset + cycleLenght;
		
		// Eight bytes: the two lengths keep only their low 8 bits, the other three values two
		// big-endian bytes each. A windowStart of 300 becomes 0x01, 0x2C.
		byte[] data = new byte[] {
				(byte) (cycleLenght & 0xFF),
				(byte) (menstruationLength & 0xFF),
				(byte) ((windowStart & 0xFF00) >> 8),
				(byte) (windowStart & 0xFF),
				(byte) ((windowEnd & 0xFF00) >> 8),
				(byte) (windowEnd & 0xFF),
				(byte) ((nextPeriod & 0xFF00) >> 8),
				(byte) (nextPeriod & 0xFF)
		};
		
		PutDataRequest rq = PutDataMapRequest.create("/stats").asPutDataRequest();
		rq.setData(data);
		Log.d("Wear", "Sending reminder settings to wearable...");
		return rq;
	}
}

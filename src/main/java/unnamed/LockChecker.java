/*
 * Decides whether the user must not be asked yet, from the stored doNotAskUntil time plus the
 * stored opt-out blocking time.
 */
package unnamed;

import android.content.Context;

import java.util.Date;

public final class LockChecker {
	private static final String TAG = LockChecker.class.getCanonicalName();

	public static boolean isLocked(final Context context) {
		long lockDate = PreferenceStore.getLong(context, "doNotAskUntil");
		SurveyLog.debug(TAG, "Lock Date: " + new Date(lockDate).toString());
		long blockingTime = PreferenceStore.getLong(context, "optOutBlockingTime");
		long nowDate = System.currentTimeMillis();
		// Both values default to 0 when unset, so with neither stored nothing is locked; e.g.
		// doNotAskUntil 1,000,000 and optOutBlockingTime 500 lock until now reaches 1,000,500.
		long blockingDate = lockDate + blockingTime;
		if (nowDate < blockingDate) {
			Date userLockedUntil = new Date(blockingDate);
			SurveyLog.debug(TAG, "User is locked until " + userLockedUntil.toString());
			return true;
		}
		return false;
	}

}

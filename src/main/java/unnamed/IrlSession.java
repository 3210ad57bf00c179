/*
 * Keeps one static context for the survey session, so initSession must run first. It sets the log
 * level, clears any previous session's stored data and saves the app identifier. startSession then
 * launches a locale task and, unless LockChecker reports a lock, a session task. terminateSession
 * clears the stored session and the context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public class IrlSession {
    private static final String TAG = IrlSession.class.getCanonicalName();
    
    protected static Context context;

    private IrlSession() {
    }

    public static void initSession(Activity context, String appIdentifier, boolean debug) {
    	if (debug) {
    		SurveyLog.level = ToggleState.ON;
    	} else {
    		SurveyLog.level = ToggleState.OFF;
    	}
    	SurveyLog.debug(TAG, "IRLSession Version Number: 1.2.0");
    	SurveyLog.debug(TAG, "run initIRLSession");

		// Re-initialising wipes the prior session's preferences before the new context replaces
		// it.
		if(IrlSession.context != null){
			clearContext();
		}
    	
        IrlSession.context = context;
        SurveyLog.debug(TAG, "save app identifier: " + appIdentifier);
        PreferenceStore.putString(IrlSession.context, "appIdentifier", appIdentifier);
    }

	public static boolean startSession() {
        SurveyLog.debug(TAG, "start Session");
		try {
			if(context == null) {
				SurveyLog.debug(TAG, "Missing ApplicationContext.");
				return false;
			}
			new LocaleRetryTask().execute(context);
			// The lock check comes after the locale task, so that task still runs when the method
			// returns false here.
			if (LockChecker.isLocked(context)) {
				return false;
			}
			new SessionTask(context, new SurveyHttpConnection(context)).execute();
		} catch(Exception e) {
			// Errors are logged and the method returns false.
			SurveyLog.error(TAG, e.getMessage());
			return false;
		}
		return true;
	}

    public static boolean terminateSession() {
        SurveyLog.debug(TAG, "terminate Session");
		clearContext();
        SurveyLog.debug(TAG, "Session terminated");
        return true;
    }

	private static void clearContext() {
		PreferenceStore.clearSession(context);
		context = null;
	}

}

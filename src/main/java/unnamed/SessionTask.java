/*
 * Runs the invitation check in the background, parses the reply and, on the UI thread, shows the
 * invitation dialog and sends a SHOW measure point. A static flag keeps a second task from
 * fetching while one is running. The is_blocked preference carries the parse outcome from
 * SessionParser to fetchSession, which resets it after reading.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Asynchronous task to start the retrieval of the invitation and the display of the dialog.
 *
 *
 */
public class SessionTask extends AsyncTask<Void, Void, SurveyEntry> {

	private static final String TAG = SessionTask.class.getCanonicalName();

	/**
	 * Static, so it is shared by all instances; fetchSession returns null at once while it is set.
	 */
	private static boolean inProgress = false;

	private Context context;

	private SurveyConnection connection;

	public SessionTask(final Context context, final SurveyConnection connection) {
		this.context = context;
		this.connection = connection;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected SurveyEntry doInBackground(final Void... params) {
		return fetchSession(params);
	}

	@Override
	protected void onPostExecute(final SurveyEntry result) {
		handleResponse(result);
	}

	@Override
	protected void onProgressUpdate(final Void... values) {
		handleProgress(values);
	}

	protected void handleProgress(final Void... values) {
		super.onProgressUpdate(values);
	}

	protected void handleResponse(final SurveyEntry result) {
		super.onPostExecute(result);
		if (context == null) {
			SurveyLog.error(TAG, "No (valid) context provided.");
			return;
		}
		// null means the user is blocked or not in the sample, another fetch was running, or the
		// fetch failed; no dialog is shown.
		if (result == null) {
			return;
		}
		final InvitationDialog dialog = InvitationDialog.create(context, connection);
		final Dialog dialogFrame = dialog.show(result.getOptions().getTarget());
		try {
			final SurveyInvitation invitation = SurveyInvitation.create(InvitationAction.SHOW, context);
			// The measure point goes out before the dialog is shown, so it is sent even when
			// showing fails with BadTokenException.
			connection.sendMeasurePoint(invitation);
			dialogFrame.show();
		} catch (WindowManager.BadTokenException e) {
			SurveyLog.error(TAG, e.getMessage());
			SurveyLog.info(TAG, "You have to close the Session, before you start a new one");
		} catch (Exception e) {
			SurveyLog.debug(TAG, e.getMessage());
		} finally {
			// Clears the flag whatever happened, in step with fetchSession.
			inProgress = false;
		}
	}

	protected SurveyEntry fetchSession(final Void... params) {
		try {
			if (!inProgress) {
				inProgress = true;
				HttpResponse response = connection.checkInvitation();
				String json = EntityUtils.toString(response.getEntity());
				SurveyLog.debug(TAG, "Response: " + json);
				SurveyEntry entry = null;
				try {
					entry = SessionParser.parseSession(context, json);
				} catch (Exception e) {
					SurveyLog.error(TAG, e.getMessage());
					// A parse failure is treated like a user outside the sample.
					PreferenceStore.putBoolean(context, "is_blocked", true);
				}
				inProgress = false;
				if (PreferenceStore.getBoolean(context, "is_blocked")) {
					SurveyLog.debug(TAG, "User is locked or not in the sample.");
					// Reset after reading, so the block flag only affects this fetch.
					PreferenceStore.putBoolean(context, "is_blocked", false);
					return null;
				} else {
					return entry;
				}
			}
		} catch (Exception e) {
			SurveyLog.error(TAG, e.getMessage());
			// Network errors from checkInvitation arrive here as the RuntimeException from
			// execute. The flag is cleared so a later task can try again.
			inProgress = false;
		}
		return null;
	}

}

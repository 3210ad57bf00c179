/*
 * Resends the requests saved in the local database. Each stored row is read, measure points are
 * rebuilt and sent again, and every row is then deleted whether or not handling it threw.
 */
package unnamed;

import android.content.Context;

import java.util.List;

class LocaleRetryThread extends Thread {

	final LocaleRetryTask task;

	final Context context;

	LocaleRetryThread(final LocaleRetryTask task, final Context context) {
		super();
		this.task = task;
		this.context = context;
	}

	@Override
	public void run() {
		if (context != null) {
			final SurveyConnection connection = new SurveyHttpConnection(context);
			SurveyDatabase helper = SurveyDatabase.getInstance(context);
			RequestRepository repository = new SqliteRequestRepository(helper);
			try {
				List<LocalRequest> requests = repository.getAll();
				SurveyLog.debug(task.TAG, "Amount of locale requests: " + requests.size());
				for (LocalRequest request : requests) {
					try {
						final RequestType type = request.getType();
						switch (type) {
							case MEASUREPOINT:
								SurveyLog.debug(task.TAG, "retry to send measurepoint.");
								// sendMeasurePoint starts its own sender thread, so a network
								// failure there is queued again by that sender rather than caught
								// here.
								final SurveyInvitation invitation = SurveyInvitation.fromRequest(context, request);
								connection.sendMeasurePoint(invitation);
								SurveyLog.debug(task.TAG, "delete locale saved Measurepoint.");
								break;
							// Opt-in and opt-out rows are not sent; the finally below still
							// deletes them.
							case OPTIN:
								break;
							case OPTOUT:
								break;
						}
					} catch (Exception e) {
						SurveyLog.error(task.TAG, e.getMessage());
						// The request is inserted again as a new row before the finally deletes
						// the old one, so a failing request stays queued under a new _id.
						repository.insert(request);
					} finally {
						// getTimestamp holds the row's _id, since
						// SqliteRequestRepository.fromCursor fills it from column 0.
						repository.delete(request.getTimestamp());
					}
				}
			} catch (Exception e) {
				SurveyLog.error(task.TAG, e.getMessage());
			}
		} else {
			SurveyLog.error(task.TAG, "No (valid) context provided.");
			return;
		}
	}

}

/*
 * Thread that posts one measure point as a URL-encoded form to the measure URL. If building or
 * executing the request throws, it saves the measure point to the local request table so
 * LocaleRetryThread can send it later.
 */
package unnamed;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

class MeasurePointSender extends Thread {

	final SurveyHttpConnection connection;
	final List params;
	final SurveyInvitation measurePoint;

	MeasurePointSender(final SurveyHttpConnection connection, final List params, final SurveyInvitation measurePoint) {
		super();
		this.connection = connection;
		this.params = params;
		this.measurePoint = measurePoint;
	}

	@Override
	public void run() {
		String url = AgofUrls.getMeasureUrl();
		HttpPost request = new HttpPost(url);
		try {
			request.setEntity(new UrlEncodedFormEntity(params));
			// execute wraps an IOException in a RuntimeException once its retries are spent, which
			// the catch below turns into a stored request.
			HttpResponse resp = connection.execute(request);
			StatusLine status = resp.getStatusLine();
			// An HTTP error status does not throw, so such responses are only logged and not
			// stored.
			SurveyLog.debug(connection.TAG, status.getStatusCode() + " Reason: " + status.getReasonPhrase());
		} catch (Exception e) {
			SurveyLog.error(connection.TAG, e.getMessage());
			LocalRequest localRequest = LocalRequest.fromInvitation(measurePoint);
			SurveyDatabase helper = SurveyDatabase.getInstance(connection.context);
			RequestRepository repository = new SqliteRequestRepository(helper);
			repository.insert(localRequest);
		}
	}

}

/*
 * HTTP implementation of SurveyConnection. checkInvitation sends a GET built from the hashed
 * device identifiers and returns the response on the calling thread. sendMeasurePoint builds form
 * fields and hands them to a MeasurePointSender thread. Both go through execute, which uses a
 * fresh client per request with up to three attempts.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Connection-Handle that is using HTTP POST and GET requests to check the member invitation
 * and send measurepoints.
 *
 */
public class SurveyHttpConnection implements SurveyConnection {

	static final String TAG = SurveyHttpConnection.class.getCanonicalName();

	/**
	 * Package-visible so that MeasurePointSender can open the database with it.
	 */
	Context context;

	public SurveyHttpConnection(final Context context) {
		this.context = context;
	}

	public HttpResponse checkInvitation() {
		// Built anew on each check, so the identifiers reflect the current settings and
		// permissions.
		final DeviceIdentifiers identifiers = new DeviceIdentifiers(context);
		SurveyLog.debug(TAG, "Check Member Invitation");
		final String urlTpl = AgofUrls.buildParticipantUrl(context, identifiers);
		HttpGet req = new HttpGet(urlTpl);
		// Throws a RuntimeException on network failure rather than returning null.
		HttpResponse response = execute(req);
		SurveyLog.debug(TAG, "Check Member Invitation done.");
		return response;
	}

	public void sendMeasurePoint(final SurveyInvitation measurePoint) {
		SurveyLog.debug(TAG, "Send Messpoint: " + measurePoint.getAction().toString());
		List postParams = new ArrayList();
		postParams.add(new BasicNameValuePair("measureEventType", measurePoint.getAction().toString()));
		// An empty string is sent when no participant was stored yet, per
		// PreferenceStore.getString.
		postParams.add(new BasicNameValuePair("participantIdentifier", PreferenceStore.getString(context, "participantIdentifier")));
		postParams.add(new BasicNameValuePair("surveyInvitationId", measurePoint.getSurveyInvitationId()));
		postParams.add(new BasicNameValuePair("sampleIdentifier", measurePoint.getSampleIdentifier()));
		postParams.add(new BasicNameValuePair("appIdentifier", measurePoint.getAppIdentifier()));
		postParams.add(new BasicNameValuePair("dateCreated", "" + measurePoint.getTime()));
		postParams.add(new BasicNameValuePair("libraryVersion", "Android_1.2.0"));
		MeasurePointSender sender = new MeasurePointSender(this, postParams, measurePoint);
		// Returns before the post is sent; failures are handled in the sender thread.
		sender.start();
	}

	HttpResponse execute(final HttpRequestBase request) {
		// A new client per call, so no connection state is kept between requests.
		DefaultHttpClient client = new DefaultHttpClient();
		client.setHttpRequestRetryHandler(createRetryHandler(3));
		try {
			return client.execute(request);
		} catch (IOException e) {
			// Wraps the checked exception so that callers catch it as a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	private static HttpRequestRetryHandler createRetryHandler(final int maxRetries) {
		return new RetryHandler(maxRetries);
	}

}

/*
 * Tells the HTTP client to retry after an IOException while fewer than maxRetries executions have
 * happened. With 3, the request runs at most three times.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler {
	final int maxRetries;

	RetryHandler(final int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public boolean retryRequest(final IOException exception, final int executionCount, final HttpContext context) {
		SurveyLog.debug(SurveyHttpConnection.TAG, "Execution Count: " + executionCount);
		if (executionCount < maxRetries) {
			return true;
		} else {
			return false;
		}
	}
}

/*
 * Background task that hands its first Context to a LocaleRetryThread and returns at once. The
 * stored requests are therefore resent on that thread, possibly after onPostExecute has already
 * run.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public class LocaleRetryTask extends AsyncTask<Context, Void, Void> {

	static final String TAG = LocaleRetryTask.class.getCanonicalName();

	public LocaleRetryTask() {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Void doInBackground(final Context... params) {
		return runLocaleRetry(params);
	}

	protected void onPostExecute(final Void result) {
		deliverResult(result);
	}

	protected void deliverResult(final Void result) {
		super.onPostExecute(result);
	}

	protected Void runLocaleRetry(final Context... params) {
		// Only the first Context is used; calling execute with no argument makes this index fail.
		final Context context = params[0];
		LocaleRetryThread retryThread = new LocaleRetryThread(this, context);
		retryThread.start();
		return null;
	}
}

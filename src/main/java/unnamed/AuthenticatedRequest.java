/*
 * Base for OkHttp calls that carry the client's bearer token. A subclass supplies method, URL and
 * body in buildRequest, and execute adds the Authorization header and enqueues the call with this
 * object as its callback, so the subclass's onResponse receives the reply. onFailure ignores
 * errors unless a subclass overrides it.
 */
package unnamed;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;

public abstract class AuthenticatedRequest implements Callback {

	final UserGridClient client;

	protected OkHttpClient httpClient;

	public AuthenticatedRequest(UserGridClient client, OkHttpClient httpClient) {
		this.client = client;
		this.httpClient = httpClient;
	}

	/**
	 * Pass your request method, headers & url to the builder and return it.<br/>
	 * The Authentication header will automatically be added.
	 */
	protected abstract Request.Builder buildRequest(Request.Builder builder);

	@Override
	public void onFailure(Request request, IOException e) {

	}

	public final void execute() {
		try {
			if (false) {
				throw (IOException) null;
			}
			Request request = buildRequest(new Request.Builder())
					.header("Authorization", "Bearer " + client.accessToken)
					.build();
			// A URL built by concatenating a null prefix starts with the text null, and such a
			// request is not sent.
			if (!request.urlString().startsWith("null")) {
				httpClient.newCall(request).enqueue(this);
			}
		} catch (IOException e) {
			onFailure(null, e);
		}
	}
}

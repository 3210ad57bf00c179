/*
 * Unchecked error describing a failed server exchange: an error code, the JSON body when one could
 * be read, the originating request and, for HTML replies, the page text. The public constructor
 * reads the server's error and error_description fields. The other constructors are for errors
 * raised by this client, and they prefix the code with internal:.
 */
package unnamed;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerException extends RuntimeException {

	public final String errorCode;
	public final JSONObject body;
	/**
	 * Holds the originating request, taken from the response; handlers read its URL and its tag.
	 */
	public final Request response;
	public final String html;

	public ServerException(JSONObject body, Response response) {
		super(extractDescription(body));
		String errorCode;
		try {
			errorCode = body.getString("error");
		} catch (JSONException e) {
			errorCode = null;
		}
		this.errorCode = errorCode;
		this.body = body;
		this.response = response.request();
		this.html = null;
	}

	ServerException(String description, String errorCode, JSONObject body) {
		super(description);
		this.errorCode = "internal:" + errorCode;
		this.body = body;
		this.response = null;
		this.html = null;
	}

	ServerException(String description, String errorCode, Response httpResponse) {
		super(description);
		this.errorCode = "internal:" + errorCode;
		JSONObject body;
		try {
			// Reading consumes the body. A body that cannot be read or is not a JSON object leaves
			// body null.
			body = new JSONObject(httpResponse.body().string());
		} catch (JSONException | IOException e) {
			body = null;
		}
		this.body = body;
		this.response = httpResponse.request();
		this.html = null;
	}

	ServerException(String description, String html) {
		super(description);
		this.errorCode = "internal:UnexpectedHtmlResponse";
		this.body = null;
		this.response = null;
		this.html = html;
	}

	private static String extractDescription(JSONObject body) {
		String description;
		try {
			description = body.getString("error_description");
		} catch (JSONException e) {
			description = "Internal error while reading error: " + e.getMessage();
		}
		return description;
	}
}

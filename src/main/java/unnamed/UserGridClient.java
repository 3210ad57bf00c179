/*
 * Asynchronous client for the account server. It builds OkHttp requests for login, registration,
 * password reset and device records, enqueues them with itself as callback, and routes each reply
 * by the request's tag. ClientRequest tags are handled here and reported to registered listeners,
 * while any other TaggedAction tag goes to the subclass's abstract hooks. A successful login
 * stores the access token and user URL, which the device and notification calls check through
 * isLoggedIn; logout and auth errors clear them. Replies are split into HTML, JSON with an error
 * field, and other JSON before dispatch.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds interoperability between the communication via HTTP and Android.<br/>
 * Errors that occur during the communication are reported using Toasts.<br/>
 * Internally, this class has a HttpClient implementation, which processes all requests to the server.
 */
public abstract class UserGridClient<T extends TaggedAction<?>> implements Callback {

	/**
	 * Media type for every JSON request body, including those built by request classes elsewhere
	 * in the package.
	 */
	protected static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

	final Context context;
	protected final String baseUrl;
	protected final OkHttpClient httpClient;
	/**
	 * Set from the login reply. userUrl is baseUrl plus users/ plus this UUID, and it prefixes
	 * every device and notification URL.
	 */
	protected String userUuid;
	protected String userUrl;

	/**
	 * Bearer token from the login reply; it is null while logged out.
	 */
	protected String accessToken;
	/**
	 * The synchronized set keeps insertion order and holds each listener once. Callbacks iterate
	 * over an array copy, so a listener may remove itself while being notified.
	 */
	private final Set<ClientListener> listeners = Collections.synchronizedSet(new LinkedHashSet<ClientListener>(2));
	private final List<UsernameCheckListener> usernameListeners = new ArrayList<>(2);
	/**
	 * Changed in synchronized methods and read in the synchronized handleHtmlResponse. Password
	 * listeners are notified from the last added to the first.
	 */
	private final List<PasswordListener> passwordListeners = new ArrayList<>(2);

	/**
	 * Creates a new client for interacting with UserGrid.
	 *
	 * @param context
	 *            the Context of the application to get the devices info from.
	 * @param baseUrl
	 *            the base URL of the server.
	 */
	protected UserGridClient(Context context, String baseUrl) {
		this.context = context;
		this.httpClient = new OkHttpClient();
		this.baseUrl = baseUrl;
	}

	public UserGridClient<T> addListener(ClientListener listener) {
		// Null is ignored, and adding the same listener twice keeps a single entry.
		if (listener != null) {
			listeners.add(listener);
		}
		return this;
	}

	public UserGridClient<T> removeListener(ClientListener listener) {
		listeners.remove(listener);
		return this;
	}

	public synchronized UserGridClient<T> addPasswordListener(PasswordListener listener) {
		passwordListeners.add(listener);
		return this;
	}

	public synchronized UserGridClient<T> removePasswordListener(PasswordListener listener) {
		passwordListeners.remove(listener);
		return this;
	}

	public synchronized boolean isLoggedIn() {
		// True only when both the token and the user URL are set.
		return (accessToken == null || userUrl == null) != true;
	}

	public synchronized void logout() {
		accessToken = null;
		// Also calls setAccessToken(null), so subclass overrides see the cleared token.
		setAccessToken(null);
		userUuid = null;
		userUrl = null;
	}

	/**
	 * Logs in the user using the given credentials.<br/>
	 * <br/>
	 * The process is executed asynchronously and the result is sent to the {@link #listeners} as arguments of a callback method.
	 *
	 * @param username
	 *            the name of the user
	 * @param password
	 *            the password of the user
	 */
	public void login(String username, String password) {
		try {
			// Starts from a password grant and adds the credentials. The reply is tagged as login
			// and handled in handleJsonResponse.
			JSONObject body = new JSONObject("{\"grant_type\":\"password\"}");
			body.put("username", username);
			body.put("password", password);
			RequestBody requestBody = RequestBody.create(
					jsonMediaType, body.toString());

			Request request = new Request.Builder()
					.url(baseUrl + "token")
					.post(requestBody)
					.tag(ClientOperation.login.request)
					.build();
			execute(request);
		} catch (JSONException e) {
			logError(e);
		}
	}

	public void loginWithGooglePlus(String accessToken) {
		try {
			// The token is URL-encoded into a query parameter. No method is set, so this is a GET,
			// and it shares the login tag, so its reply is processed like a password login.
			Request request = new Request.Builder()
					.url(baseUrl + "auth/googleplus?gp_access_token=" + URLEncoder.encode(accessToken, "utf-8"))
					.tag(ClientOperation.login.request)
					.build();
			execute(request);
		} catch (UnsupportedEncodingException ex) {
			logError(ex);
		}
	}

	public void loginWithFacebook(String accessToken) {
		try {
			// Same flow as the Google Plus login, with a Facebook token.
			Request request = new Request.Builder()
					.url(baseUrl + "auth/facebook?fb_access_token=" + URLEncoder.encode(accessToken, "utf-8"))
					.tag(ClientOperation.login.request)
					.build();
			execute(request);
		} catch (UnsupportedEncodingException ex) {
			logError(ex);
		}
	}

	/**
	 * Registers a new user asynchronously.
	 *
	 * @param username
	 *            the e-mail address used as user name
	 * @param password
	 *            the password of the user
	 */
	public void registerUser(String username, String password) {
		try {
			// The address is sent as both email and username. The tag keeps the credentials, so
			// handleJsonResponse can log in once the account is found activated.
			JSONObject obj = new JSONObject();
			obj.put("email", username);
			obj.put("username", username);
			obj.put("password", password);
			RequestBody requestBody = RequestBody.create(
					jsonMediaType, obj.toString());

			Request request = new Request.Builder()
					.url(baseUrl + "users").post(requestBody)
					.tag(ClientRequest.ofRegisterUser(username, password))
					.build();
			execute(request);
		} catch (JSONException e) {
			logError(e);
		}
	}

	protected void execute(Request request) {
		// A URL built from a null baseUrl or userUrl starts with the text null, and such requests
		// are not sent.
		if (!request.urlString().startsWith("null")) {
			httpClient.newCall(request).enqueue(this);
		}
	}

	@Override
	public void onFailure(Request request, IOException exception) {
		// ClientRequest tags go to handleFailure. Any other tag, including null, is cast to T and
		// passed to onRequestFailed.
		if (request.tag() instanceof ClientRequest) {
			handleFailure((ClientRequest) request.tag(), exception);
		} else {
			onRequestFailed((T) request.tag(), exception);
		}
	}

	@Override
	public final void onResponse(Response response) throws IOException {
		if (response == null) {
			throw new IOException("response is null");
		}
		// The body can only be read once
		String body = response.body().string();
		// Every branch below works on the local body string, not on the response body.
		MediaType contentType = response.body().contentType();
		// A reply counts as HTML when its content subtype is html or its text contains a doctype
		// marker, whatever its status. For example, text/html; charset=utf-8 has subtype html.
		if ((contentType != null && "html".equals(contentType.subtype()))
				|| body.contains("<!DOCTYPE")) {

			// HTML for account operations goes to handleHtmlResponse, which parses the password
			// pages. HTML for other tagged requests goes to onHtmlResponse, and HTML without
			// either tag gets no callback.
			if (response.request() != null && response.request().tag() instanceof ClientRequest) {
				ClientRequest clientRequest = (ClientRequest) response.request().tag();
				handleHtmlResponse(clientRequest, body);
			} else if (response.request() != null && response.request().tag() instanceof TaggedAction) {
				TaggedAction request = (TaggedAction) response.request().tag();
				onHtmlResponse((T) request, body);
			}
		} else if (response.request() != null && response.request().tag() instanceof ClientRequest) {
			ClientRequest clientRequest = (ClientRequest) response.request().tag();
			try {
				JSONObject json = new JSONObject(body);
				// Any JSON with an error field counts as a failure, even with a 2xx status;
				// ServerException reads error and error_description from it.
				if (json.has("error")) {
					handleFailure(clientRequest, new ServerException(json, response));
				} else {
					handleJsonResponse(clientRequest, json);
				}
			} catch (JSONException e) {
				// A body that is not a JSON object is reported as a failure of the same operation.
				handleFailure(clientRequest, e);
			}
		} else if (response.request() != null && response.request().tag() instanceof TaggedAction) {
			TaggedAction request = (TaggedAction) response.request().tag();
			try {
				JSONObject json = new JSONObject(body);
				if (json.has("error")) {
					// Expired or unknown tokens log the user out through onAuthError before the
					// failure is reported, while unauthorized is only logged. Every error still
					// reaches onRequestFailed.
					String errorCode = json.getString("error");
					if ("unauthorized".equals(errorCode)) {
						Log.e("UserGridClient", "User tried to access data without permission.");
					} else if ("expired_token".equals(errorCode)) {
						Log.e("UserGridClient", "Logging out, your token is expired.");
						onAuthError(errorCode);
					} else if ("auth_unverified_oath".equals(errorCode)
							|| "auth_invalid".equals(errorCode)) {
						Log.e("UserGridClient", "The token is unknown by the server.");
						onAuthError(errorCode);
					}
					onRequestFailed((T) request, new ServerException(json, response));
				} else {
					onJsonResponse((T) request, json);
				}
			} catch (JSONException e) {
				onRequestFailed((T) request, e);
			} catch (IllegalStateException e) {
				Log.e("UserGridClient", "Request failed, retrying it now.", e);
				execute(response.request());
			}
		} else {
			// Replies with no recognised tag reach onRequestFailed with a null tag, and the error
			// code becomes internal:wrong_tag.
			onRequestFailed(null, new ServerException("Got wrong tag type for a request.", "wrong_tag", response));
		}
	}

	protected void onAuthError(String authErrorCode) {
		// Subclasses may override this. The default logs out, which clears the token and the user
		// URL.
		logout();
	}

	/**
	 * The password requests ask for text/html, so their results arrive here as pages. The method
	 * is synchronized, so the password listener list cannot change during the callbacks.
	 */
	private synchronized void handleHtmlResponse(ClientRequest clientRequest, String html) {
		switch (clientRequest.action) {
			case requestPassword:
				Pattern pattern = Pattern.compile("[^\\s<>]+@[^\\s<>]{4,}"); // email pattern
				Matcher matcher = pattern.matcher(html == null ? "" : html);
				if (matcher.find()) {
					String email = matcher.group();
					for (int i = passwordListeners.size() - 1; i >= 0; i--) {
						passwordListeners.get(i).onPasswordRequested(email);
					}
				} else {
					// When no address is found, a page naming NullPointerException is reported as
					// an unknown user, and anything else as an unknown error.
					if (html != null && html.contains(NullPointerException.class.getName())) {
						for (int i = passwordListeners.size() - 1; i >= 0; i--) {
							passwordListeners.get(i).onPasswordError(new NullPointerException("Unknown user"));
						}
					} else {
						for (int i = passwordListeners.size() - 1; i >= 0; i--) {
							passwordListeners.get(i).onPasswordError(new RuntimeException("Unknown error"));
						}
					}
				}
				break;
			case setPassword:
				String error;
				// Success is recognised only by the text New password set for in the page. A page
				// mentioning invalid token yields that message, and anything else yields Unknown
				// error.
				boolean done = html != null && html.contains("New password set for");
				if (done) {
					for (int i = passwordListeners.size() - 1; i >= 0; i--) {
						passwordListeners.get(i).onPasswordSet();
					}
				} else {
					if (html != null && html.contains("invalid token")) {
						error = "invalid token";
					} else {
						error = "Unknown error";
					}
					for (int i = passwordListeners.size() - 1; i >= 0; i--) {
						passwordListeners.get(i).onPasswordError(new RuntimeException(error));
					}
				}
				break;
			default:
				// HTML for any other account operation goes to onServerError, which does nothing
				// unless overridden.
				onServerError(new ServerException("Unexpected HTML response", html));
				break;
		}
	}

	protected void onServerError(ServerException ex) {}

	protected void setAccessToken(String accessToken) {}

	protected void onUserUuid(String userUuid) {}

	private void handleFailure(ClientRequest request, Exception ex) {
		// Login and registration errors go to every ClientListener. Username checks and device
		// searches act only on a ServerException. Other operations are ignored.
		switch (request.action) {
			case login:
				for (ClientListener listener : listeners.toArray(new ClientListener[0])) {
					listener.onError(ex);
				}
				break;
			case registerUser:
				for (ClientListener listener : listeners.toArray(new ClientListener[0])) {
					listener.onError(ex);
				}
				break;
			case usernameCheck:
				if (ex instanceof ServerException) {
					ServerException serverException = (ServerException) ex;
					String email = serverException.response.url().getPath().substring(Uri.parse(baseUrl).getEncodedPath().length() + 6);
					boolean available = "service_resource_not_found".equals(serverException.errorCode);
					for (int i = usernameListeners.size() - 1; i >= 0; i--) {
						usernameListeners.get(i).onUsernameChecked(email, available);
					}
				}
				break;
			case searchDevice:
				if (ex instanceof ServerException) {
					ServerException serverException = (ServerException) ex;
					if ("service_resource_not_found".equals(serverException.errorCode)) {
						// The search tag carries the device JSON, so a device that is not found is
						// registered anew with the same data.
						ClientRequest createRequest = (ClientRequest) serverException.response.tag();
						registerDevice(createRequest.deviceJson);
					}
				}
				break;
		}
	}

	private void handleJsonResponse(ClientRequest clientRequest, JSONObject json) throws JSONException {
		switch (clientRequest.action) {
			case login:
				// Stores the token and derives userUrl before notifying, so listeners and later
				// calls see a logged-in client.
				accessToken = json.getString("access_token");
				setAccessToken(accessToken);
				userUuid = json.getJSONObject("user").getString("uuid");
				userUrl = baseUrl + "users/" + userUuid;
				onUserUuid(userUuid);
				json = json.getJSONObject("user");
				// Equal created and modified times are taken as a new account and reported through
				// onUserCreated; otherwise onUserLoaded is called. Each listener receives its own
				// copy of the user object.
				if (json.getLong("created") == json.getLong("modified")) {
					for (ClientListener listener : listeners.toArray(new ClientListener[0])) {
						listener.onUserCreated(new JSONObject(json.toString()));
					}
				} else {
					for (ClientListener listener : listeners.toArray(new ClientListener[0])) {
						listener.onUserLoaded(new JSONObject(json.toString()));
					}
				}
				break;
			case registerUser:
				// Looks for the entity whose email matches the registration. An activated account
				// is logged in with the saved credentials, and an inactive one fails with
				// not_activated. If no entity matches, the call fails with unexpected_response.
				if (json.has("entities")) {
					JSONArray array = json.getJSONArray("entities");
					for (int i = 0; i < array.length(); i++) {
						JSONObject entity = array.getJSONObject(i);
						if ((clientRequest.email).equals(entity.getString("email"))) {
							if (entity.getBoolean("activated")) {
								Log.d("UserGridClient", "user found and activated logging in...");
								login(clientRequest.email, clientRequest.password);
							} else {
								handleFailure(clientRequest, new ServerException("User not activated", "not_activated", json));
							}
							return;
						}
					}
				}
				handleFailure(clientRequest, new ServerException("Got an unexpected response", "unexpected_response", json));
				break;
			case searchDevice:
				// A device that was found is overwritten with the new JSON by a PUT to its UUID.
				updateDevice(clientRequest.deviceJson, clientRequest.deviceUuid);
				break;
			case updateDevice:
			case registerDevice:
				if (json.has("entities")) {
					JSONArray array = json.getJSONArray("entities");
					// Only a reply with exactly one entity is accepted. For a registration, that
					// entity's uuid goes to onDeviceRegistered; an update needs no further step.
					if (array.length() == 1) {
						if (ClientOperation.registerDevice.equals(clientRequest.action)) {
							json = array.getJSONObject(0);
							onDeviceRegistered(json.getString("uuid"));
						}
					} else {
						Log.e("UserGridClient", "Got unexpected device registration response");
					}
				}
				break;
		}
	}

	protected void onDeviceRegistered(String deviceUuid) {}

	private void logError(Exception e) {
		Log.e(getClass().getSimpleName(), "Error", e);
		// The error is logged and also shown to the user as a Toast.
		showError("Error: " + e.getMessage());
	}

	private void showError(String msg) {
		Log.v(getClass().getSimpleName(), msg);
		new ErrorToast(this, msg);
	}

	public void notifyListeners() {
		// Calls onSyncFinished on every listener, and first logs a warning when none are
		// registered.
		if (listeners.isEmpty()) {
			Log.w(getClass().getSimpleName(), "No listeners registered");
		}
		for (ClientListener listener : listeners.toArray(new ClientListener[0])) {
			listener.onSyncFinished();
		}
	}

	/**
	 * Saves the data of a device - registers a new device if no uuid is given.
	 *
	 * @param comments
	 *            the device data
	 * @param uuid
	 *            the uuid of an already registered device, or null
	 * @return false if the user is not logged in or the data could not be built
	 */
	public boolean saveDevice(HashMap<String, Object> comments, UUID uuid) {
		// Returns false when logged out. With a UUID, the device is fetched with a GET tagged as
		// searchDevice; a found device is then updated and a missing one registered. Without a
		// UUID, the device is registered directly.
		if (!isLoggedIn()) {
			return false;
		}
		try {
			JSONObject metadata = new JSONObject();
			for (Map.Entry<String, Object> item : comments.entrySet()) {
				metadata.put(item.getKey(), item.getValue());
			}
			if (uuid != null) {
				Request request = new Request.Builder()
						.url(userUrl + "/devices/" + uuid)
						.header("Authorization", "Bearer " + accessToken)
						.tag(ClientRequest.ofSearchDevice(metadata.toString(), uuid))
						.build();
				execute(request);
				return true;
			} else {
				return registerDevice(metadata.toString());
			}
		} catch (JSONException e) {
			logError(e);
			return false;
		}
	}

	public boolean deleteDevice(String deviceUuid) {
		// Returns true once the request is queued. A deletion's JSON reply matches no case in
		// handleJsonResponse, so nothing further happens.
		if (!isLoggedIn() || deviceUuid == null) {
			return false;
		}
		Request request = new Request.Builder()
				.url(userUrl + "/devices/" + deviceUuid)
				.header("Authorization", "Bearer " + accessToken)
				.tag(ClientOperation.deleteDevice.request)
				.delete()
				.build();
		execute(request);
		return true;
	}

	private boolean updateDevice(String comments, UUID uuid) {
		if (!isLoggedIn()) {
			return false;
		}
		Request request = new Request.Builder()
				.url(userUrl + "/devices/" + uuid)
				.header("Authorization", "Bearer " + accessToken)
				.put(RequestBody.create(jsonMediaType, comments))
				.tag(ClientOperation.updateDevice.request)
				.build();
		execute(request);
		return true;
	}

	private boolean registerDevice(String comments) {
		if (!isLoggedIn()) {
			return false;
		}
		Request request = new Request.Builder()
				.url(userUrl + "/devices")
				.header("Authorization", "Bearer " + accessToken)
				.post(RequestBody.create(jsonMediaType, comments))
				.tag(ClientOperation.registerDevice.request)
				.build();
		execute(request);
		return true;
	}

	/**
	 * Wraps the notifier info as the payloads field, so its toString must already be valid JSON.
	 * The caller's tag routes the reply to the subclass hooks.
	 */
	protected boolean sendNotification(T requestTag, Object notifierInfo) {
		if (!isLoggedIn()) {
			return false;
		}
		Request request = new Request.Builder()
				.url(userUrl + "/notifications")
				.header("Authorization", "Bearer " + accessToken)
				.post(RequestBody.create(jsonMediaType, "{\"payloads\":" + notifierInfo + "}"))
				.tag(requestTag)
				.build();
		execute(request);
		return true;
	}

	public void resetPassword(String token, String userUuid, String password) {
		// Sends the new password in both form fields. The reply page is parsed by the setPassword
		// case of handleHtmlResponse.
		RequestBody requestBody = new FormEncodingBuilder()
				.add("token", token)
				.add("password1", password)
				.add("password2", password)
				.build();

		Request request = new Request.Builder()
				.url(baseUrl + "users/" + userUuid + "/resetpw")
				.post(requestBody)
				.header("Accept", "text/html")
				.tag(ClientOperation.setPassword.request)
				.build();
		execute(request);
	}

	public void requestPassword(String email) {
		// The address goes into the path as given. handleHtmlResponse reports the first address
		// found in the reply page as the requested one.
		Request request = new Request.Builder()
				.url(baseUrl + "users/" + email + "/resetpw")
				.header("Accept", "text/html")
				.header("Content-Type", "application/x-www-form-urlencoded")
				.post(null)
				.tag(ClientOperation.requestPassword.request)
				.build();
		execute(request);
	}

	protected Context getContext() {
		return context;
	}

	/**
	 * Hooks for requests tagged with other TaggedAction types: failures, HTML replies, and JSON
	 * replies without an error field.
	 */
	protected abstract void onRequestFailed(T request, Exception ex);
	protected abstract void onHtmlResponse(T request, String html);
	protected abstract void onJsonResponse(T request, JSONObject json) throws JSONException;
}

/*
 * Sends one batch of events to the pixel server as a Runnable. It builds the request, gzips and
 * Base64-encodes the payload into the form field "ae", and posts it. The response is then checked
 * for a config refresh code and for status and debug entries to log. The outcome is reported to
 * IolSession: clearDispatchThread on status 200 or when the request cannot be built, and
 * mergeStalledEvents on any other status or exception while sending. The static tables map
 * response status codes to log messages and to refresh reasons.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The EventDispatcher builds the JSON request, sends the events to the pixel server and processes the response.
 * If the events could not be sent, they are reenqueued for later sending.
 */
final class EventDispatcher implements Runnable {

    private static HashMap<String, String> notifyMessages;
    /**
     * A code found in both tables would be logged twice; the keys set here do not overlap.
     */
    private static HashMap<String, String> errorMessages;
    private final JSONArray events;
    /**
     * Keyed by the code string, so entries from the response can be looked up directly.
     */
    private static HashMap<String, ConfigRefreshReason> configCodes;
    private final Context context;


    static {
        notifyMessages = new HashMap<String, String>();
        notifyMessages.put("N1", "No uuid found, anonymous usage.");
        notifyMessages.put("N2", "OfferIdentifier not set.");
        notifyMessages.put("N3", "uuid found, ie set.");
        notifyMessages.put("N4", "i00-Cookie not set.");
        notifyMessages.put("N5", "Renew cookie, because of lower serial.");

        errorMessages = new HashMap<String, String>();
        errorMessages.put("E1", "i00-Cookie not set.");
        errorMessages.put("E2", "No Parameter given.");
        errorMessages.put("E3", "i00-Cookie couldn't be set.");
        errorMessages.put("E4", "Request isn't GET or POST.");
        errorMessages.put("E5", "Renew Cookie");
        errorMessages.put("E6", "Problem with ae-Container.");
        errorMessages.put("E7", "ae-Container is NOT a JSON.");
        errorMessages.put("E8", "no uuid found.");
        errorMessages.put("E9", "offerIdentifier not set.");

        configCodes = new HashMap<String, ConfigRefreshReason>();
        configCodes.put(ConfigRefreshReason.C1.code, ConfigRefreshReason.C1);
        configCodes.put(ConfigRefreshReason.C2.code, ConfigRefreshReason.C2);
        configCodes.put(ConfigRefreshReason.C3.code, ConfigRefreshReason.C3);

    }

    /**
     * Keeps a reference to the given array rather than copying it.
     */
    EventDispatcher(Context context, JSONArray events) {
        this.events = events;
        this.context = context;

    }

    public void run() {

        Logger2.info("Initiating dispatching of " + events.length() + " events.");

        JSONObject requestBody = new JSONObject();
        RequestBuilder builder;
        try {
            builder = new RequestBuilder(context);
            requestBody = builder.addApplication().addClient().addLibrary().addStats().addEvents(events).build();
        } catch (JSONException je) {
            Logger2.error(je + " when creating json request for event dispatching" + je.getMessage());
            // mergeStalledEvents is not called on this path, unlike the send failures below.
            IolSession.getInstance().clearDispatchThread();
            return;
        } catch (Exception ex) {
            Logger2.error(ex + " when creating json request for event dispatching" + ex.getMessage());
            IolSession.getInstance().clearDispatchThread();
            return;
        }

        String jsonPayload = requestBody.toString();

        Logger2.verbose("JSON payload: "+jsonPayload);
        try {

            Logger.logInfo("Sending request to https://de.ioam.de/tx.io");
            URL url = new URL("https://de.ioam.de/tx.io");

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");

            //GZIP AND BASE64 ENCODE PAYLOAD
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // NO_WRAP keeps the Base64 text on a single line with no line breaks.
            Base64OutputStream b64os = new Base64OutputStream(bos, Base64.NO_WRAP);
            // Bytes flow from the JSON through gzip and then Base64 into bos, so the buffer ends
            // up holding Base64 text of the gzipped payload.
            GZIPOutputStream gz = new GZIPOutputStream(b64os);
            try {
                // getBytes without a charset uses the platform default encoding.
                gz.write(jsonPayload.getBytes());
                gz.flush();
            } finally {
                // Closing writes the gzip trailer and closes the Base64 stream beneath it, which
                // flushes its final block. The buffer read on the next line is complete only after
                // this.
                gz.close();
            }
            jsonPayload = new String(bos.toByteArray(), "UTF-8");
            // Base64 output can contain '+', '/' and '=', which must be percent-encoded in a form
            // body.
            String body = "ae="  + URLEncoder.encode(jsonPayload, "UTF-8");

            Logger.logInfo("HTTP Body: \n"+body+"\n");

            OutputStream output = connection.getOutputStream();
            output.write(body.getBytes("UTF-8"));
            output.flush();
            output.close();

            final int status = connection.getResponseCode();

            InputStream inputStream;
            StringBuilder sb = new StringBuilder();

            // For HTTP error statuses, getInputStream throws an IOException, so those responses
            // are handled by the IOException catch and re-enqueued.
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                bufferedReader.close();
            }

            connection.disconnect();

            // Only exactly 200 counts as success; any other status, such as 204, re-enqueues the
            // batch.
            if (status == 200) {
                Logger2.debug("HTTP status code: " + status);
                Logger2.info("Events successfully dispatched!");
                IolSession.getInstance().clearDispatchThread();
            } else {
                Logger2.warn("Dispatching failed! Bad HTTP status code: " + status);
                Logger2.debug("Reenqueuing events for later dispatching.");
                IolSession.getInstance().mergeStalledEvents();
            }

            // The response body is still parsed after a failed status, so config codes and server
            // messages are processed either way.
            String responseBody = sb.toString();

            try {
                JSONTokener tokener = new JSONTokener(responseBody);
                // A body that is valid JSON but not an object fails this cast and is caught by the
                // generic handler below.
                JSONObject response = (JSONObject) tokener.nextValue();

                //check for config code and reset if needed.
                this.applyConfigCode(response);

                Logger.logInfo("Response: \n"+response.toString(2));
                // Config codes are applied above regardless of this check; only the logging of
                // status and debug entries depends on it.
                if (IolSession.isEnabled()) {
                    this.handleServerStatus(response);
                }
            } catch (JSONException jsone) {
                Logger2.verbose("Could not parse response into JSONObject. Response body was: " + responseBody);
            } catch (Exception e) {
                Logger2.warn(e + " when parsing json response for event dispatching" + e.getMessage());
            }
        } catch (MalformedURLException e) {
            // A malformed URL re-enqueues the batch without logging anything.
            IolSession.getInstance().mergeStalledEvents();
        } catch (UnknownHostException he) {
            // This catch comes before the IOException catch because UnknownHostException is a
            // subclass of IOException.
            Logger2.warn("Dispatching failed! Internet connection seems down: '" + he.getLocalizedMessage() + "'");
            Logger2.debug("Reenqueuing events for later dispatching.");
            IolSession.getInstance().mergeStalledEvents();
        } catch (IOException e) {
            Logger2.warn("Dispatching failed! IOException while sending: '" + e.getLocalizedMessage() + "'");
            Logger2.debug("Reenqueuing events for later dispatching.");
            IolSession.getInstance().mergeStalledEvents();
        } catch (Exception ex) {
            Logger2.error(ex + " when dispatching events." + ex.getMessage());
            Logger2.debug("Reenqueuing events for later dispatching.");
            IolSession.getInstance().mergeStalledEvents();
        }

    }

    /**
     * Processes config codes from the server response. If the last one is known, it is passed on to the session.
     *
     * @param jsonResponse response from the pixel server
     */
    private void applyConfigCode(JSONObject jsonResponse) {
        // Scans the status array from the end, so the last entry starting with "C" wins. For
        // ["N1","C2","E3","C1"], C1 is chosen. An unknown code such as "C9" in the last position
        // stops the scan and is ignored, even if an earlier entry is known.
        String code = null;
        Logger.logInfo("Checking for C-Codes");
        JSONArray codeArray = jsonResponse.optJSONArray("status");
        if (codeArray == null) {
            return;
        }
        for (int i = (codeArray.length() - 1); i >= 0; i--) {
            // optString returns a string even for missing or non-string entries, so startsWith is
            // not called on null.
            String candidate = codeArray.optString(i);
            if (candidate.startsWith("C")) {
                code = candidate;
                break;
            }
        }
        if ((code != null) && configCodes.containsKey(code)) {
            ConfigRefreshReason configCode = configCodes.get(code);

            Logger2.debug("Received config code: " + configCode.code + " (" + configCode.description + ")");

            IolSession.getInstance().resetConfig(configCode);
        } else {
            Logger.logInfo("No C-Code found.");
        }
    }

    /**
	 * Handle response received from pixel server.
	 * 
	 * @param response
	 *            Response from pixel server
	 */
    private void handleServerStatus(JSONObject response) {
		// status (known) codes
		JSONArray serverCodes = response.optJSONArray("status");
		// Each code is checked against both the notify table and the error table.
		if(serverCodes != null) {
			for (int i = 0; i < serverCodes.length(); i++) {
				String serverCode = serverCodes.optString(i);
				String message = EventDispatcher.notifyMessages.get(serverCode);
				if(message != null) {
					Logger2.verbose("Received notify code: " + serverCode + " - " + message);
				}
				
				message = EventDispatcher.errorMessages.get(serverCode);
				if(message != null) {
					Logger2.error("Error: " + serverCode + " - " + message);
				}
			}
		}
		
		// optional debug information
		JSONObject debug = response.optJSONObject("debug");
		if(debug != null) {
			JSONArray log = debug.optJSONArray("log");
			// The log array is removed first, so the debug dump below leaves it out; its lines are
			// printed one by one afterwards. This changes the response object itself.
			debug.remove("log");
			try {
				Logger2.verbose("Server debug information:");
				Logger2.verbose(debug.toString(2));
			} catch(JSONException e) {

			} catch(Exception e) {

			}

            //print additional logging information given by the pixel server
            if(log != null) {
				try {
					Logger2.verbose("Server logging information:");
                    for(int i = 0; i < log.length(); i++) {
						// A non-string entry throws JSONException, which ends the loop and skips
						// the remaining lines.
						Logger2.verbose(log.getString(i));
					}
				} catch(JSONException e) {
					
				} catch(Exception e) {

				}
			}
		}
	}
}

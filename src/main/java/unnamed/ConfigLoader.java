/*
 * Decides whether a fresh config must be downloaded, by comparing now with the expiry date
 * ConfigExpiry stored. When the config has expired, it posts a JSON description of the
 * application, client and library to the config endpoint and caches the reply. Each HTTP answer
 * (2xx, 304 or any other status) stores a new expiry date, so calls within the TTL skip the
 * network. Exceptions store none, so the next call tries again. When no fresh config is returned,
 * the cached file is used, then the bundled resource.
 */
package unnamed;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConfigLoader downloads the config file and stores it in the specified path.
 */
class ConfigLoader {

	/**
	 * Returns a non-null Config on every path: the early returns hand back a parsed or loaded
	 * config, and the fallback below assigns result in each branch.
	 */
	static Config fetchConfig(Context context) {
		Config result = null;

		Date nextUpdate = ConfigExpiry.loadNextUpdateDate(context);
		// loadNextUpdateDate returns the epoch when no expiry file exists, so the very first call
		// always downloads.
		if(new Date().after(nextUpdate)) {
            Logger2.debug("Cached config has expired on " + nextUpdate);

			JSONObject jsonRequest = null;

            try {
                jsonRequest = new RequestBuilder(context).addApplication().addClient().addLibrary().build();
            } catch(Exception e) {
                Logger2.error(e + " while building config file request: " + e.getMessage());
                // No expiry date is written on this path, so the next call will try to build and
                // download again.
                return Config.loadConfig(context);
            }

            HttpURLConnection connection = null;

			try {

                Logger2.info("Downloading current IOLib config file... (https://config.ioam.de/appcfg.php)");
                URL url = new URL("https://config.ioam.de/appcfg.php");

                connection = (HttpURLConnection) url.openConnection();
                // Enabling output makes HttpURLConnection send the body as a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Accept-Encoding","gzip, deflate");
                connection.setRequestProperty("Content-type", "application/json");

                String jsonPayload = jsonRequest.toString();
                Logger2.verbose("JSON payload: " + jsonPayload);

                OutputStream responseStream = connection.getOutputStream();
                responseStream.write(jsonPayload.getBytes("UTF-8"));
                responseStream.flush();
                responseStream.close();

                // Sends the request and blocks until the response headers arrive.
                int status = connection.getResponseCode();

                Logger2.debug("HTTP status code: " + status);

                // The error header is logged whatever the status code is.
                String errorString = connection.getHeaderField("IOLError");
                if (errorString != null) {
                    Logger2.error(errorString);
                }

                if (status >= 200 && status < 300) {
                    // Parsing happens before save, so a body that fails to parse throws before it
                    // can overwrite the cached file.
                    result = Config.fromStream(connection.getInputStream(), true);
                    result.save(context);
                    Logger2.info("Download successfull. New config file has been cached.");
                    // The server TTL is clamped by ConfigExpiry to between 10 and 86400 seconds;
                    // for example, a configTtl of 5 schedules the next check 10 seconds from now.
                    Logger2.debug("New config file will be valid until "+ConfigExpiry.computeExpiryDate(context, result.getTtl()));
                    return result;
                } else if (status == 304) {
                    Logger2.info("Cached config is up to date." );
                    result = Config.loadConfig(context);
                    Logger2.debug("Updating config expiration date. Current config file will be valid until "+ConfigExpiry.computeExpiryDate(context, result.getTtl()));
                    // On 304 the response body is not read; the cached or default config is reused
                    // and only its expiry is pushed forward.
                    return result;
                } else {
                    // other statuscodes
                    Logger2.error("Error fetching current config file. Will try again, but not before "+ConfigExpiry.computeExpiryDate(context, 86400L));
                }

            } catch (MalformedURLException e) {
                // Exceptions, unlike a non-success status, store no expiry date, so the next
                // fetchConfig call retries the download immediately.
                Logger2.error(e+" when creating url for sending events:" + e.getMessage() );
            } catch (IOException e) {
            } catch (JSONException e) {
                Logger2.error(e+" while parsing config file from server: " + e.getMessage());
            } catch (NoSuchElementException e) {
                Logger2.error(e+" while parsing config file from server: " + e.getMessage());
            } catch (Exception ex) {
                Logger2.error(ex+" while fetching/parsing config file from server: " + ex.getMessage());
            } finally {
				// Runs on every path, including the returns inside the try block.
				if (connection != null) {
					connection.disconnect();
				}
			}
			// Reached after an unhandled status or any exception, falling through to the cached
			// file below.
			Logger2.warn("Download failed! Trying cached config file.");
		} else {
            Logger2.debug("Cached config is still valid (until "+nextUpdate+")");
        }

		// Both failure branches end in loadDefault; FileNotFoundException is caught separately
		// only to log a different message.
		try {
			result = Config.loadCached(context);
			Logger2.info("Found cached config file - using it.");
		} catch (FileNotFoundException fnfe) {
            Logger2.warn("No cached config file found. Using default config from resources.");
            result = Config.loadDefault(context);
		} catch (Exception e) {
            Logger2.error(e+" while reading config file from cache: " + e.getMessage());
            Logger2.warn("No cached config file found. Using default config from resources.");
            result = Config.loadDefault(context);
		}

		return result;
	}

}

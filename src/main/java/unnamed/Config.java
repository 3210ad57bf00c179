/*
 * Wraps one parsed JSON config document and reads its cache duration, bulk event limit, config
 * version and active-event table from the nested "configuration" object, falling back to fixed
 * defaults when values or the object itself are missing. Instances come from a cache file at
 * "infonline/config.dat" under the app files directory, from a raw resource looked up by name, or
 * from any stream through fromStream. loadConfig tries the cache first and falls back to the
 * resource. save writes the untouched document back to that same cache file, and delete removes
 * it.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class Config {
	
	/**
	 * Holds the whole document, so that save and toString reproduce it as received, including keys
	 * this class never reads.
	 */
	private final JSONObject jobj;
	private final String configVersion;
	private final String formatVersion;
	private final int cacheDuration;
	private final int maxBulkEvents;
	private final JSONObject activeEvents;
	/**
	 * Read from the top level rather than from "configuration", in seconds; the default is 86400,
	 * one day.
	 */
	private final Long ttl;

	private Config(JSONObject jobj) {

		this.jobj = jobj;
		// These two are read before the try block, so they are set even when "configuration" is
		// missing.
		this.formatVersion = jobj.optString("formatVersion", "1.0.0");
		this.ttl = jobj.optLong("configTtl", TimeUnit.DAYS.toSeconds(1));

		String configVersion = "1.0";
		int cacheDuration = (int) TimeUnit.DAYS.toSeconds(1);
		int bulkEvents = 50;
		// If "configuration" is absent, these defaults remain and activeEvents stays null;
		// isEventActive treats that null as a missing config file.
		JSONObject activeEvents = null;

		try {
			JSONObject configuration = jobj.getJSONObject("configuration");

			// a random version is used while an override is set
			if(ConfigOverride.current == null) {
				configVersion = configuration.optString("configVersion", "1.0");
			} else {
				// Each instance built while an override is set gets a fresh value, so successive
				// loads report different versions.
				configVersion = UUID.randomUUID().toString();
			}

			cacheDuration = configuration.optInt("cache", (int) TimeUnit.DAYS.toSeconds(1));
			bulkEvents = configuration.optInt("maxBulkEvents", 50);
			activeEvents = configuration.optJSONObject("activeEvents");
			if(activeEvents == null) {
				// Uses an empty object rather than null, so isEventActive reports every event as
				// inactive without logging the missing-file error.
				activeEvents = new JSONObject();
			}
		} catch(Exception e) {
            // A parse failure here keeps whatever defaults are still unset; the constructor does
            // not throw from this block.
            Logger2.error(e + " while parsing config file: " + e.getMessage());
		} 

		this.configVersion = configVersion;
		this.cacheDuration = cacheDuration;
		this.maxBulkEvents = bulkEvents;
		this.activeEvents = activeEvents;
	}

	/**
	 * Any failure reading the cache, whether a missing file, unreadable JSON or a non-object top
	 * level, falls back to the bundled resource. loadDefault always returns a Config, so this
	 * never yields null.
	 */
	static Config loadConfig(Context context) {
		Config config;
		try {
			config = loadCached(context);
		} catch (Exception e) {
			config = loadDefault(context);
		}
		return config;
	}

	static Config loadDefault(Context context) {

		Config result;

		try {
			// getIdentifier returns 0 when the resource is missing. openRawResource then throws,
			// which lands in the catch below.
			int resId = Config.getDefaultResourceId(context);
			InputStream is = context.getResources().openRawResource(resId);
			result = Config.fromStream(is, true);
		} catch (Exception e) {
            Logger2.error("The INFOnline default config file could not be found! Please make sure you included the INFOnline Library correctly (see Integration Guide)!");
			// An empty object makes getJSONObject throw inside the constructor, so every default
			// applies and activeEvents stays null.
			result= new Config(new JSONObject());
		}

		return result;
	}


	static Config fromStream(InputStream is, boolean close) throws JSONException {

		JSONObject object;
		try {
			// The "\A" delimiter makes Scanner return the entire stream as one token. An empty
			// stream throws NoSuchElementException instead of a JSONException.
			String json = new Scanner(is).useDelimiter("\\A").next();
			JSONTokener tokener = new JSONTokener(json);
			// A top-level array or primitive fails this cast with a ClassCastException.
			object = (JSONObject) tokener.nextValue();
		} finally {
			// Runs even when reading or parsing threw, so the stream is closed on every path when
			// close is true.
			if(close) {
				try {
					is.close();
				} catch (Exception e) {
	                Logger.logInfo(e + " while closing inputstream in fromInputStream");
				}
			}
		}

		return new Config(object);
	}

	void save(Context context) {
		// Same directory and file name as loadCached and delete use. The result of mkdirs is not
		// checked.
		File storageDir = new File(context.getFilesDir(),"infonline");
		if(!storageDir.exists()) {
			storageDir.mkdirs();
		}
		try {
			File configFile = new File(storageDir, "config.dat");
			BufferedWriter writer = new BufferedWriter(new FileWriter(configFile));
			writer.write(jobj.toString());
			writer.flush();
			writer.close();

		} catch(Exception e) {
            Logger2.error(e + " while writing config file: " + e.getMessage());
		}
	}

	static void delete(Context context) {
		File storageDir = new File(context.getFilesDir(),"infonline");
		if(storageDir.exists()) {
			File configFile = new File(storageDir, "config.dat");
			if(configFile.exists()) {
				configFile.delete();
			}
		}
	}

	static Config loadCached(Context context) throws FileNotFoundException, JSONException {
		File storageDir = new File(context.getFilesDir(),"infonline");
		File configFile = new File(storageDir, "config.dat");
		// A missing file throws FileNotFoundException, which ConfigLoader uses to tell "no cache
		// yet" apart from other read failures.
		InputStream is = new FileInputStream(configFile);
        Config result = Config.fromStream(is, true);

		return result;
	}

	private static int getDefaultResourceId(Context context) {
		// Resolved by name at runtime; it returns 0 when the app package has no raw resource with
		// this name.
		return context.getResources().getIdentifier(context.getPackageName() + ":raw/infonline_lib_config", null, null);
	}

	static boolean hasDefaultResource(Context context) {
		int resId = getDefaultResourceId(context);
		if(resId != 0)
			return true;
		return false;
	}

	/**
	 * Looks up the array stored under the identity's identifier and returns true when any entry
	 * equals its state. For activeEvents {"view":["appeared"]}, identifier "view" with state
	 * "appeared" is active, while state "hidden" is not. A missing key throws JSONException, which
	 * is swallowed and yields false.
	 */
	boolean isEventActive(EventIdentity identity) {
		boolean active = false;

        if(activeEvents != null) {
            try {
                JSONArray states = activeEvents.getJSONArray(identity.getIdentifier());
                if (states != null) {
                    for (int n = 0; n < states.length(); n++) {
                        // equals is called on the config string, so a null state gives false
                        // rather than an exception.
                        if (states.getString(n).equals(identity.getState())) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
            }
        } else {
            Logger2.error("The INFOnline default config file could not be found! Please make sure you included the INFOnline Library correctly (see Integration Guide)!");
        }

		// Still false here; the only path to true is the early return inside the loop.
		return active;
	}

	int getCacheDuration() {
		return cacheDuration;
	}

	int getMaxBulkEvents() {
		return maxBulkEvents;
	}

	String getConfigVersion() {
		return configVersion;
	}


	@Override
	public String toString() {
		return jobj.toString();
	}

	Long getTtl() {
		return this.ttl;
	}
}

package unnamed;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Dropped-event counter kept as a JSON object in a file under the app's files directory. Every
 * change is written straight back.
 */
final class IolStats {

	private static final String FILENAME = "9373037302820";
	
	private final JSONObject stats;
	private final Context context;
	
	private IolStats(Context context, JSONObject stats){
		this.context = context;
		this.stats = stats;
	}
	
	/**
	 * Gets the number of dropped events.
	 * @return Number of dropped events
	 */
	long getDroppedEvents(){
		// A missing key reads as 0.
		return stats.optLong("overallDroppedEvents", 0);
	}
	
	/**
	 * Increments the number of dropped events. 
	 * @param value Increment value
	 */
	void addDroppedEvents(long value){
		Logger2.debug("INFOnline", "Add " + value + " dropped events");
		long oldValue = getDroppedEvents();
		
		try {
			// Example: a stored count of 3 with value 2 writes 5.
			stats.put("overallDroppedEvents", oldValue + value);
		} catch(JSONException e) {
			Logger2.error(e + " when incrementing overallDroppedEvents: " + e.getMessage());
		} catch(Exception e) {
			Logger2.error(e + " when incrementing overallDroppedEvents: " + e.getMessage());
		}
		// Saved even if the put failed, so the file always reflects what the object currently
		// holds.
		save(context, stats);
	}
	
	/**
	 * Saves the current iol statistics to a file in the iol directory. 
	 * @param context Context used to create the path
	 */
	private static void save(Context context, JSONObject iolStats){
		// Get the directory for the user's IOL files.
        File file = new File(context.getFilesDir(), "infonline");

        if(!file.exists()) file.mkdirs();
        
        BufferedWriter bufferedWriter = null;
		try {
			bufferedWriter = new BufferedWriter(new FileWriter(new File(file, FILENAME)));
			bufferedWriter.write(iolStats.toString());
			bufferedWriter.flush();
	        bufferedWriter.close();
		} catch (IOException e) {
			Logger2.error(e + " when writing iol stats: " + e.getMessage());
		} catch(Exception e) {
			Logger2.error(e + " when writing iol stats: " + e.getMessage());
		} finally{
			if(bufferedWriter != null) try {
				bufferedWriter.close();
			} catch (IOException e) {
				Logger.logVerbose(e + " while closing IOLStats writer");
			}
		}
	}
	
	/**
	 * Loads the current iol statistics or creates an empty statistic if none could be loaded.
	 * @param context Context used to search the file
	 * @return IolStats containing event statistics,
	 */
	static IolStats load(Context context){
		File file = new File(context.getFilesDir(), "infonline");
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(file, FILENAME));
			// "\\A" matches only at the start of input, so next() returns the whole file as one
			// token. An empty file throws here and ends in the generic catch with empty stats.
			Scanner s = new Scanner(fis).useDelimiter("\\A");
			String jsonString = s.next();
			JSONTokener tokens = new JSONTokener(jsonString);
			// A file holding a JSON value other than an object fails this cast and also falls back
			// to empty stats.
			return new IolStats(context, (JSONObject) tokens.nextValue());
		} catch (FileNotFoundException e) {
			// A missing file is the normal first run, so it is not logged.
			return new IolStats(context, new JSONObject());
		} catch(JSONException e){
			Logger2.error(e + " when reading iol stats: " + e.getMessage());
		} catch(Exception e){
			Logger2.error(e + " when reading iol stats: " + e.getMessage());
		} finally{
			if(fis != null) try {
				fis.close();
			} catch (IOException e) {
				Logger.logVerbose(e + " while closing IOLStats inputstream");
			}
		}
		return new IolStats(context, new JSONObject());
	}

}

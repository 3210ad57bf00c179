package unnamed;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.squareup.okhttp.OkHttpClient;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.CycleStats;
import de.norrirel.cyclecalendar.database.DatabaseHelper;
import de.norrirel.cyclecalendar.database.InfluenceData;
import de.norrirel.cyclecalendar.database.MoodData;
import de.norrirel.cyclecalendar.database.OptionalData;
import de.norrirel.cyclecalendar.database.SymptomData;

import java.sql.SQLException;

/**
 * Base class for all synchronization requests
 */
abstract class DaySyncRequest extends AuthenticatedRequest {
	/**
	 * The synchronization client
	 */
	final SyncClient syncClient;
	/**
	 * The HTTP client used for requests
	 */
	protected OkHttpClient callback;
	/**
	 * The Gson serializer
	 */
	protected Gson gson;

	/**
	 * Creates a new authenticated API request
	 * @param client The client hosting this request
	 * @param callback The HTTP client used for requests
	 */
	public DaySyncRequest(SyncClient client, OkHttpClient callback) {
		super(client, callback);
		this.syncClient = client;
		this.callback = callback;

		// Each request builds its own Gson with the cycle-day and enum factories registered.
		this.gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.registerTypeAdapter(CycleStats.class, new CycleStats.Serializer())
				.registerTypeAdapterFactory(new EnumTypeAdapterFactory())
				.registerTypeAdapterFactory(new CycleDayAdapterFactory())
				.create();
	}

	/**
	 * Saves the given synchronized cycle day to the database
	 * and also stores the sub tables
	 * @param days The days to store
	 */
	protected void saveDays(CycleDay... days) {
		try {
			DatabaseHelper database = OpenHelperManager.getHelper(NorriRelApplication.getAppContext(), DatabaseHelper.class);
			Dao<CycleDay, Integer> dao = database.getCycleDayDao();
			long lastModified = 0;

			for (CycleDay day : days) {
				// Tracks the newest modification time across all given days.
				if (lastModified < day.modified) {
					lastModified = day.modified;
				}

				// store the sub tables one-by-one.

				if (day.mood != null && !day.mood.isEmpty()) {
					database.getDao(MoodData.class).createOrUpdate(day.mood);
				} else {
					day.mood = null;
				}

				if (day.extension != null && !day.extension.isEmpty()) {
					database.getDao(OptionalData.class).createOrUpdate(day.extension);
				} else {
					day.extension = null;
				}

				if (day.influence != null && !day.influence.isEmpty()) {
					database.getDao(InfluenceData.class).createOrUpdate(day.influence);
				} else {
					day.influence = null;
				}

				if (day.symptom != null && !day.symptom.isEmpty()) {
					database.getDao(SymptomData.class).createOrUpdate(day.symptom);
				} else {
					day.symptom = null;
				}

				// The day row is written after its sub-tables; empty or missing sub-tables were
				// set to null above and are not stored.
				dao.createOrUpdate(day);
			}

			// An empty array records 0 as the last-modified time.
			if (lastModified >= 0) {
				NorriRelApplication.getDataHelper().setLastSync(lastModified);
				Log.d("SYNC", "Setting last modified to " + lastModified);
			}
		} catch (SQLException e) {
			// On a database error the loop stops: days already written stay stored and the
			// timestamp is not updated.
			Log.e("SYNC", "Fault while sync", e);
		}
	}
}

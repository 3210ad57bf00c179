package unnamed;

import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.DatabaseHelper;
import de.norrirel.cyclecalendar.database.InfluenceData;
import de.norrirel.cyclecalendar.database.MoodData;
import de.norrirel.cyclecalendar.database.OptionalData;
import de.norrirel.cyclecalendar.database.SymptomData;

import java.sql.SQLException;

/**
 * A default task for syncing the days data to the database.
 */
class DatabaseDaysStore implements DaysCallback {

	private final boolean useDaySaver;

	public DatabaseDaysStore(boolean useDaySaver) {
		this.useDaySaver = useDaySaver;
	}

	/**
	 * With useDaySaver the repository saves everything and last-modified moves up to the newest
	 * modified time, so the saved days count as synced. Otherwise a day is written only if it is
	 * new or newer than the stored copy, and the newest modified time becomes last-modified.
	 */
	@Override
	public void onDays(CycleDay[] days) {
		if (useDaySaver) {
			CycleRepository.getInstance(NorriRelApplication.getAppContext()).saveDays(days);
			long lastSync = NorriRelApplication.getDataHelper().getLastSync();
			for (CycleDay cycleDay : days) {
				lastSync = Math.max(lastSync, cycleDay.modified);
			}
			NorriRelApplication.getDataHelper().setLastSync(lastSync);
		} else {
			try {
				DatabaseHelper helper = OpenHelperManager.getHelper(NorriRelApplication.getAppContext(), DatabaseHelper.class);
				Dao<CycleDay, Integer> cycleDayDao = helper.getCycleDayDao();

				long lastSync = 0;
				for (CycleDay cycleDay : days) {
					// The maximum covers every received day, including those skipped as not newer.
					if (lastSync < cycleDay.modified) {
						lastSync = cycleDay.modified;
					}
					CycleDay oldDay = cycleDayDao.queryForId(cycleDay.day);
					if (oldDay == null || oldDay.modified < cycleDay.modified) {
						// Empty sub-records are set to null so the day row refers to nothing.
						// Non-empty ones are written before the day row that refers to them.
						if (cycleDay.mood == null || cycleDay.mood.isEmpty()) {
							cycleDay.mood = null;
						} else {
							helper.getDao(MoodData.class).createOrUpdate(cycleDay.mood);
						}
						if (cycleDay.extension == null || cycleDay.extension.isEmpty()) {
							cycleDay.extension = null;
						} else {
							helper.getDao(OptionalData.class).createOrUpdate(cycleDay.extension);
						}
						if (cycleDay.influence == null || cycleDay.influence.isEmpty()) {
							cycleDay.influence = null;
						} else {
							helper.getDao(InfluenceData.class).createOrUpdate(cycleDay.influence);
						}
						if (cycleDay.symptom == null || cycleDay.symptom.isEmpty()) {
							cycleDay.symptom = null;
						} else {
							helper.getDao(SymptomData.class).createOrUpdate(cycleDay.symptom);
						}

						cycleDayDao.createOrUpdate(cycleDay);
					}
				}

				// lastSync starts at 0, so this always holds; an empty array sets last-modified to
				// 0.
				if (lastSync >= 0) {
					NorriRelApplication.getDataHelper().setLastSync(lastSync);
					Log.d("Client", "Setting last modified to " + lastSync);
				}
			} catch (SQLException e) {
				Log.e("DATABASE", "Fault while sync", e);
			}
		}
	}
}

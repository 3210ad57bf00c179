/*
 * Keeps cycle length statistics in static fields, loaded by the static initializer from the
 * statistics and settings preferences. updateStatistics recomputes shortest, longest and average
 * lengths from cycle start days and the highest recorded day, stores them under the Current* keys
 * and returns the preferred length, while setCycleLength writes the base keys and fields directly.
 * getStatistics snapshots the fields.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.database.CycleStats;
import de.norrirel.cyclecalendar.database.DatabaseHelper;

import java.sql.SQLException;

/**
 * Static cache of the cycle statistics, backed by the statistics preferences.
 */
public final class CycleStatistics
{
	// Cycle statistics
	public static int shortestCycle;
	public static int longestCycle;
	public static float averageCycle;
	public static float cycleLength;
	public static int cycleCount;

	// This listener is attached to the statistics and the settings preferences.
	private static SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

	static
	{
		SharedPreferences stats = NorriRelApplication.getStatsPreferences();
		SharedPreferences settings = NorriRelApplication.getPreferences();

		preferenceListener = new CycleStatsPrefsListener(settings, stats);

		stats.registerOnSharedPreferenceChangeListener(preferenceListener);
		settings.registerOnSharedPreferenceChangeListener(preferenceListener);

		// Current* keys hold the last computed values and win; the base keys and then 28 are
		// fallbacks, and for the average the int fallback is widened to float.
		shortestCycle = stats.getInt("CurrentShortestCycleLength", stats.getInt("ShortestCycleLength", 28));
		longestCycle = stats.getInt("CurrentLongestCycleLength", stats.getInt("LongestCycleLength", 28));
		averageCycle = stats.getFloat("CurrentAverageCycleLength", stats.getInt("AverageCycleLength", 28));

		// Both conditions are needed: with automatic length off but no fixed length stored, the
		// average is still used.
		if (!settings.getBoolean("cycle.automatic_length", true) &&
				settings.contains("cycle.fixed_length"))
		{
			cycleLength = settings.getInt("cycle.fixed_length", (int) averageCycle);
		}
		else
		{
			cycleLength = averageCycle;
		}

		cycleCount = stats.getInt("CurrentNumberOfCycles", 0);
	}

	/**
	 * Updates the statistics based on the previously calculated data.
	 *
	 * @param cycles The calculated cycle stats.
	 * @return The value of the preferred cycle length. Based on automatically calculated information if automatic adjustment is
	 * activated, or the user setting otherwise.
	 */
	public static synchronized int updateStatistics(CycleStats[] cycles)
	{
		SharedPreferences stats = NorriRelApplication.getStatsPreferences();
		SharedPreferences settings = NorriRelApplication.getPreferences();

		int prevCount = cycleCount;
		cycleCount = 0;

		int statsMax, statsMin, statsAvg;
		int totalRepCycLength = 0;

		// Min and max start from the stored base values, so computed lengths can only push the
		// minimum down and the maximum up.
		int storedMin = stats.getInt("ShortestCycleLength", 28);
		int storedMax = stats.getInt("LongestCycleLength", 28);
		statsMin = storedMin;
		statsMax = storedMax;
		statsAvg = stats.getInt("AverageCycleLength", 28);

		int maxDay = 0;
		Dao cycleDao;
		try
		{
			// MAX(day) gives the latest recorded day; an empty table yields null and any SQL error
			// yields 0, and the helper is released in finally on both paths.
			cycleDao = OpenHelperManager.getHelper(NorriRelApplication.getAppContext(), DatabaseHelper.class).getCycleDayDao();
			QueryBuilder queryBuilder = cycleDao.queryBuilder();
			queryBuilder.selectRaw("MAX(day)");
			GenericRawResults<String[]> rawResults = cycleDao.queryRaw(queryBuilder.prepareStatementString());
			String[] temp = rawResults.getFirstResult();
			maxDay = temp[0] == null ? 0 : Integer.valueOf(temp[0]);
		}
		catch (SQLException e)
		{
			maxDay = 0;
		}
		finally
		{
			OpenHelperManager.releaseHelper();
		}

		int curRepCycLength = 0;
		int lastRepCycLength = 0;
		if(cycles.length > 0)
		{
			int last = 0;
			for (CycleStats cycle : cycles)
			{
				int rep = cycle.getStart();
				// Each length is the gap to the previously seen start, so starts must run newest
				// first: 300, 272, 245 give 28 and 27. Non-positive starts and repeats of the
				// previous start are skipped.
				if (rep > 0 && last > 0 && rep != last)
				{
					curRepCycLength = last - rep;
					cycleCount++;
					totalRepCycLength += curRepCycLength;
					if (curRepCycLength < statsMin || statsMin == 0)
					{
						statsMin = curRepCycLength;
					}

					if (curRepCycLength > statsMax)
					{
						statsMax = curRepCycLength;
					}
				}
				last = rep;
			}

			// Under that order the first element is the newest start, from which the running cycle
			// is measured.
			lastRepCycLength = cycles[0].getStart();
		}

		// Running cycle length up to the latest day, inclusive: start 300 and max day 320 give 21.
		// It joins the average only when it exceeds the maximum, and then becomes the maximum.
		curRepCycLength = maxDay - lastRepCycLength + 1;
		if(cycles.length > 1 && lastRepCycLength > 0 && (statsMax == 0 || curRepCycLength > statsMax))
		{
			totalRepCycLength += curRepCycLength;
			cycleCount++;
			statsMax = curRepCycLength;
		}

		if(lastRepCycLength > 0 && statsMin == 0)
		{
			statsMin = curRepCycLength;
		}

		// The stored average counts as one more sample: lengths 28 and 27 with a stored average of
		// 28 give 83 / 3, about 27.67.
		if (statsAvg > 0)
		{
			totalRepCycLength += statsAvg;
			cycleCount++;
		}

		shortestCycle = statsMin;
		longestCycle = statsMax;
		if(cycleCount > 0)
		{
			averageCycle = (float) totalRepCycLength / (float) cycleCount;
		}
		else
		{
			averageCycle = 0;
		}

		// Fall back to the stored shortest and longest lengths
		if (averageCycle == 0 && storedMin > 0 && storedMax > 0)
		{
			// With no counted sample, stored bounds 25 and 31 give 28.
			averageCycle = (storedMin + storedMax) / 2f;
		}

		if (!settings.getBoolean("cycle.automatic_length", true) &&
				settings.contains("cycle.fixed_length"))
		{
			cycleLength = settings.getInt("cycle.fixed_length", (int) averageCycle);
		}
		else
		{
			cycleLength = averageCycle;
		}

		Log.v("STATS", "min: " + shortestCycle + " max: " + longestCycle + " avg: " + averageCycle);
		stats.unregisterOnSharedPreferenceChangeListener(preferenceListener);
		SharedPreferences.Editor statsEditor = stats.edit();
		statsEditor.putInt("CurrentShortestCycleLength", shortestCycle);
		statsEditor.putInt("CurrentLongestCycleLength", longestCycle);
		statsEditor.putFloat("CurrentAverageCycleLength", averageCycle);
		statsEditor.putInt("CurrentNumberOfCycles", cycleCount);
		statsEditor.apply();
		stats.registerOnSharedPreferenceChangeListener(preferenceListener);

		// A toast task is created only when the count grew from a non-zero value, so the first
		// computation after loading a count of 0 stays silent.
		if (prevCount < cycleCount && prevCount != 0)
		{
			new ToastTask();
		}

		// Unlike cycleLength, the fixed length is read whenever automatic length is off,
		// defaulting to the stored base average; the automatic result is truncated, so 27.67
		// returns 27.
		if (!settings.getBoolean("cycle.automatic_length", true))
		{
			return settings.getInt("cycle.fixed_length", statsAvg);
		}
		else
		{
			return (int) averageCycle;
		}
	}

	/**
	 * Sets the average to value, and the shortest and longest cycle to value minus and plus
	 * deviation. The Current* keys are not rewritten, so they still win in the static initializer
	 * until updateStatistics runs again.
	 */
	public static void setCycleLength(int value, int deviation)
	{
		SharedPreferences stats = NorriRelApplication.getStatsPreferences();
		stats.unregisterOnSharedPreferenceChangeListener(preferenceListener);
		SharedPreferences.Editor statsEditor = stats.edit();
		shortestCycle = value - deviation;
		statsEditor.putInt("ShortestCycleLength", shortestCycle);
		longestCycle = value + deviation;
		statsEditor.putInt("LongestCycleLength", longestCycle);
		averageCycle = value;
		cycleLength = value;
		statsEditor.putInt("AverageCycleLength", (int) averageCycle);
		statsEditor.apply();
		stats.registerOnSharedPreferenceChangeListener(preferenceListener);
	}

	public static CycleSnapshot getStatistics()
	{
		return new CycleSnapshot(shortestCycle, longestCycle, (int) cycleLength);
	}
}

/*
 * Keeps the static cycle figures in CycleStatistics in step with two SharedPreferences files, one
 * holding user settings and one holding computed stats. Each recognised key updates the matching
 * figures, then triggers a CycleRepository refresh and a change notification on the stats URI.
 * Keys it does not recognise change nothing and notify no one.
 */
package unnamed;

import android.content.SharedPreferences;

import de.norrirel.cyclecalendar.NorriRelApplication;

final class CycleStatsPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final SharedPreferences settings;
    final SharedPreferences stats;

    CycleStatsPrefsListener(SharedPreferences preferences, SharedPreferences statsPreferences) {
        settings = preferences;
        this.stats = statsPreferences;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        boolean notify = true;
        if ("cycle.automatic_length".equals(key) || "cycle.fixed_length".equals(key)) {
            // A fixed length is used only when automatic length is off and a fixed value exists;
            // otherwise the average is used. Example: automatic off with fixed 30 gives 30, while
            // automatic on gives the current average even when a fixed value is stored.
            if (!settings.getBoolean("cycle.automatic_length", true) && settings
                    .contains("cycle.fixed_length")) {
                CycleStatistics.cycleLength = settings
                        .getInt("cycle.fixed_length", (int) CycleStatistics.averageCycle);
            } else {
                CycleStatistics.cycleLength = CycleStatistics.averageCycle;
            }
        } else if ("CurrentNumberOfCycles".equals(key)) {
            CycleStatistics.cycleCount = this.stats.getInt("CurrentNumberOfCycles", 0);
        } else if ("CurrentAverageCycleLength".equals(key) || "AverageCycleLength".equals(key)) {
            // Each figure prefers the Current key, then falls back to the plain key, then to 28.
            CycleStatistics.shortestCycle = this.stats
                .getInt("CurrentShortestCycleLength", this.stats.getInt("ShortestCycleLength", 28));
            // The average is read as a float from the Current key but as an int from the fallback
            // key. The cycle length is recomputed right after, because it may take the new
            // average.
            CycleStatistics.averageCycle =
                this.stats.getFloat("CurrentAverageCycleLength", this.stats.getInt("AverageCycleLength", 28));
            if (!settings.getBoolean("cycle.automatic_length", true) && settings
                    .contains("cycle.fixed_length")) {
                CycleStatistics.cycleLength = settings
                        .getInt("cycle.fixed_length", (int) CycleStatistics.averageCycle);
            } else {
                CycleStatistics.cycleLength = CycleStatistics.averageCycle;
            }
        } else if ("CurrentLongestCycleLength".equals(key) || "LongestCycleLength".equals(key)) {
            CycleStatistics.longestCycle =
                this.stats.getInt("CurrentLongestCycleLength", this.stats.getInt("LongestCycleLength", 28));
        } else if ("cycle.menstruation_length".equals(key)) {
            // A menstruation length change updates no figure here, since CalendarCursor reads that
            // length from the application object, but it still refreshes and notifies.
            notify = true;
        } else {
            notify = false;
        }
        if (notify) {
            // The repository is refreshed before observers of statsUri are notified.
            CycleRepository.refresh();
            NorriRelApplication.getAppContext().getContentResolver()
                .notifyChange(CycleContract.statsUri, null);
        }
    }
}

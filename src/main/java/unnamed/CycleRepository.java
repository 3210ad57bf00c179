/*
 * Keeps the day entries and derived menstrual cycles in one app-wide instance backed by ORMLite
 * tables. Saving days writes them and their sub-records, then rebuilds an in-memory day cache from
 * every stored day. The rebuild splits the days into cycles at bleeding starts, marks predicted
 * fertile, ovulation and menstruation days per tracking method, and stores the cycles newest
 * first. Readers of the cycle list and the cache synchronize on the cache object, and content URIs
 * are notified after changes so observers re-query. Static helpers turn the clock into day numbers
 * and show the day dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.NotificationHelper;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.CycleStats;
import de.norrirel.cyclecalendar.database.DatabaseHelper;
import de.norrirel.cyclecalendar.database.InfluenceData;
import de.norrirel.cyclecalendar.database.MoodData;
import de.norrirel.cyclecalendar.database.OptionalData;
import de.norrirel.cyclecalendar.database.SymptomData;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CycleRepository {

	private static final String TAG = CycleRepository.class.getSimpleName();
	/**
	 * Singleton for this class. The constructor also retrieves the OpenHelper from the helper manager.
	 */
	private static CycleRepository instance=null;

	/**
	 * Creation is double-checked and locked on the application context. The instance keeps the
	 * application context, so callers may pass any context.
	 */
	public static CycleRepository getInstance(Context context) {
		if(instance==null) {
			synchronized(context.getApplicationContext()) {
				if(instance==null) {
					instance = new CycleRepository(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private Context context;
	/**
	 * Stats row that is written back to the database through its update builder after each save.
	 */
	private CycleStats currentStats = new CycleStats();
	/**
	 * Detected cycles, newest first after a rebuild, so index 0 is the current cycle; guarded by
	 * the dayCache lock.
	 */
	private List<CycleStats> cycles = new ArrayList<>();
	/**
	 * Maps a day number to its cached record, including predicted fertility marks. The object also
	 * serves as the lock for cycles and cyclesHash.
	 */
	private final DaySparseArray<CycleDayRecord> dayCache = new DaySparseArray<>();
	/**
	 * Hash of the last stored cycle list; a rebuild replaces cycles and notifies the cycles URI
	 * only when this changes.
	 */
	private int cyclesHash;
	//| Primary constructor
	private CycleRepository(Context context) {
		if(context==null)
			throw new NullPointerException("context is null");
		this.context = context;
		try {
			DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
			// The cache is built once at creation. On a database error it stays empty and the
			// helper is released.
			rebuildCache(helper);
		} catch (SQLException e) {
			Log.e(TAG, "Error while generating stats", e);
			OpenHelperManager.releaseHelper();
		}
	}

	public DaySparseArray<CycleDayRecord> getDayCache() {
		return dayCache;
	}


	/**
	 * A cycle starts on a day with real bleeding, meaning not None or No and not marked invalid.
	 * Later bleeding starts a new cycle only after a gap in entries or a non-bleeding day, and at
	 * least 19 days after the current start; the previous cycle then ends at the last entry before
	 * it. Example: a start at 100 with no bleeding on 105 means bleeding on 115 is ignored (15
	 * days), while bleeding on 128 starts the next cycle.
	 */
	private void rebuildCache(DatabaseHelper helper) throws SQLException {
		Dao<CycleDay,Integer> dayDao = helper.getCycleDayDao();
		QueryBuilder<CycleDay,Integer> queryBuilder = dayDao.queryBuilder();
		queryBuilder.selectRaw("MIN(day)","MAX(day)");
		String q = queryBuilder.prepareStatementString();
		String[] minMax = dayDao.queryRaw(q).getFirstResult();
		// MIN and MAX come back as strings, or null on an empty table. The value 0 then stands for
		// no data, and the scan is skipped.
		int min = minMax[0] == null ? 0 : Integer.valueOf(minMax[0]);
		int max = minMax[1] == null ? 0 : Integer.valueOf(minMax[1]);

		final DaySparseArray<CycleDayRecord> newDayCache = new DaySparseArray<>(dayCache.size());
		final List<CycleStats> newCycles = new ArrayList<>();

		if(min!=0  &&  max!=0) {
			CycleDay prevDay=null;
			CycleDay cycleStart=null;
			boolean checkCycle=false;

			// Each query covers a window of 100 day numbers with inclusive bounds, for example
			// 1000..1099 and then 1100..1199.
			for(int day=min;day<=max;day+=100) {
				queryBuilder = dayDao.queryBuilder();
				queryBuilder.where().between("day",day,day+(100-1));
				List<CycleDay> days = dayDao.query(queryBuilder.prepare());
				for(CycleDay current: days) {
					newDayCache.put(current.day, current.toSimpleDay());
					if(prevDay!=null) {
						// A gap of more than one day between stored entries counts like a
						// non-bleeding day when deciding whether a new cycle may start.
						if(current.day - prevDay.day >1) {
							checkCycle=true;
						}
					}
					// Only the first qualifying bleeding day of the scan reaches this branch,
					// because cycleStart is never cleared afterwards.
					if(current.bleeding!= ReminderLevel.None && current.bleeding!= ReminderLevel.No && !current.bleedingInvalid && cycleStart==null) {
						if(!newCycles.isEmpty()) {
							 newCycles.get(newCycles.size() - 1).setEnd(prevDay==null?current.day:prevDay.day);
						}
						newCycles.add(new CycleStats(current));
						cycleStart=current;
					}
					// disregard bleeding if it occurs close to a previous cycle start
					if(current.bleeding!= ReminderLevel.None && current.bleeding!= ReminderLevel.No && !current.bleedingInvalid && checkCycle) {
						// The branch above runs first, so cycleStart is always set here. If it was
						// just set to this same day, only checkCycle is cleared.
						if(cycleStart.day!=current.day) {
							int daysBetween = current.day - cycleStart.day;
							// Bleeding fewer than 19 days after the current start is disregarded,
							// but it still clears checkCycle.
							if(daysBetween>=19) {
								if(!newCycles.isEmpty()) {
									newCycles.get(newCycles.size() - 1).setEnd(prevDay.day);
								}
								newCycles.add(new CycleStats(current));
								cycleStart=current;
							}
						} else {
							cycleStart=current;
						}
						checkCycle=false;
					}


					if((current.bleeding== ReminderLevel.None || current.bleeding== ReminderLevel.No) && cycleStart!=null) {
						checkCycle=true;
					}
					prevDay = current;
				}
			}
			// The last cycle ends at the last stored entry; prevDay is set because a cycle exists
			// only if entries were read.
			if(!newCycles.isEmpty()) {
				newCycles.get(newCycles.size() - 1).setEnd(prevDay.day);
			}
		}

		// Predictions run on the chronological list, before saveCycles reverses it.
		applyOvulationPredictions(newCycles, newDayCache);

		// Storing the cycles and swapping in the new cache happen under one lock, so readers that
		// lock dayCache see either the old state or the new one.
		synchronized (dayCache) {
			int newCyclesHash = saveCycles(helper, newCycles);
			dayCache.clear();
			for(CycleDayRecord day : newDayCache) {
				dayCache.put(day.dayNumber,day);
			}
			if(cyclesHash!=newCyclesHash) {
				cycles.clear();
				cycles.addAll(newCycles);
				cyclesHash = newCyclesHash;
				context.getContentResolver().notifyChange( CycleContract.cyclesUri, null );
			}
		}
	}

	/**
	 * Replaces all stats rows with the new cycles and returns their combined hash. The hash starts
	 * at 1 and folds in each stored cycle as hash*57+cycle.hashCode(); two cycles with hashes a
	 * and b give (57+a)*57+b. A row rejected by a constraint exception whose message ends in "
	 * 19)" is logged and left out of the hash, while other errors propagate. The list is reversed
	 * in place to newest first before returning.
	 */
	private int saveCycles(DatabaseHelper helper, List<CycleStats> newCycles) throws SQLException {
		Dao<CycleStats,Integer> statsDao = helper.getCycleStatsDao();
		statsDao.deleteBuilder().delete();

		int newCyclesHash=1;
		for(CycleStats stats : newCycles) {
			try {
				statsDao.create(stats);
			} catch (SQLException e) {
				if(e.getCause()!=null && e.getCause().getCause()!=null &&  e.getCause().getCause() instanceof SQLiteConstraintException) {
					SQLiteConstraintException constraintException = (SQLiteConstraintException) e.getCause().getCause();
					if(constraintException.getMessage().endsWith(" 19)")) {
						Log.e(TAG, "Cycle detection bug: got overlapping cycle ("+stats+")", constraintException);
						continue;
					} else {
						throw e;
					}
				} else {
					throw e;
				}

			}

			newCyclesHash = newCyclesHash*57+stats.hashCode();
		}
		Collections.reverse(newCycles);
		return newCyclesHash;
	}

	/**
	 * Each cycle except the last spans from its start to the day before the next start, with a
	 * length of end minus start; starts 100 and 128 give 100..127 and length 27. The last cycle
	 * uses its own end and CycleStatistics.cycleLength minus one.
	 */
	private void applyOvulationPredictions(List<CycleStats> cycles, DaySparseArray<CycleDayRecord> dayCache) {
		CycleStats previousCycle = null;
		for(CycleStats current : cycles) {
			if(previousCycle==null) {
				previousCycle = current;
				continue;
			}
			int cycleStart = previousCycle.getStart();
			int cycleEnd = current.getStart()-1;
			int cycleLength = cycleEnd - cycleStart;
			predictOvulation(cycleStart, cycleEnd, cycleLength, previousCycle, dayCache);

			previousCycle = current;
		}
		if(!cycles.isEmpty()) {
			// apply predictions to last cycle
			predictOvulation(previousCycle.getStart(), previousCycle.getEnd(), (int) CycleStatistics.cycleLength -1, previousCycle, dayCache);
		}
	}

	/**
	 * Each analyzer's ovulation day is an offset from cycleStart. When it is positive, offsets
	 * ovulation-4 through ovulation+2 are marked Fertile and the ovulation offset itself
	 * Ovulation; offset 14 marks cycleStart+10..cycleStart+16, with +14 as Ovulation.
	 */
	private void predictOvulation(int cycleStart, int cycleEnd, int cycleLength, CycleStats stats, DaySparseArray<CycleDayRecord> dayCache) {
		FertilityAnalyzer analyzerSym = new FertilityAnalyzer(true);
		FertilityAnalyzer analyzerTemp = new FertilityAnalyzer(false);
		// Any missing day number yields a skipped placeholder, so every marking loop below gets a
		// record.
		DaySparseArray<CycleDayRecord> thisCycleData = new DayArrayWithSkips(this);
		thisCycleData.clear();
		int lastDay=0;

		for(CycleDayRecord day : dayCache) {
			if(day.dayNumber>=cycleStart) {
				if(day.dayNumber > cycleEnd)
					break;
				if(lastDay!=0) {
					int daysSinceLast = day.dayNumber - lastDay;
					// Gaps between entries are filled: entries 103 and 106 add skipped days 104
					// and 105, so from the first entry onward the cycle's days are consecutive.
					if(daysSinceLast>1) {
						for(int i=1;i<daysSinceLast;i++) {
							// put skipped 'filler' days between entries
							CycleDay skipDay = CycleDay.createSkippedDay(lastDay+i);
							thisCycleData.put(lastDay+i, skipDay.toSimpleDay());
						}
					}
				}
				thisCycleData.put(day.dayNumber,day);
				lastDay = day.dayNumber;
			}
		}
		FertilityResult result = analyzerSym.analyze(thisCycleData, thisCycleData.size()-1);
		int ovulationDay = result.ovulationDay;
		stats.setOvulation(TrackingMethod.Symptothermal, ovulationDay);
		stats.setCervixMaximum(result.cervixOvulationDay);
		if(ovulationDay>0) {
			for(int fertileDayOffset = result.ovulationDay-4; fertileDayOffset <= result.ovulationDay+2; fertileDayOffset++) {
				FertilityState fertilityState = ovulationDay==fertileDayOffset?FertilityState.Ovulation : FertilityState.Fertile;
				// A mark can fall past the last stored day; the placeholder is then added to
				// dayCache as a new entry.
				CycleDayRecord fertileDay = thisCycleData.get(cycleStart+fertileDayOffset);
				fertileDay.fertilityByMethod.put(TrackingMethod.Symptothermal, fertilityState);
				dayCache.put(fertileDay.dayNumber, fertileDay);
			}
		}
		result = analyzerTemp.analyze(thisCycleData, thisCycleData.size()-1);
		ovulationDay = result.ovulationDay;
		stats.setOvulation(TrackingMethod.Temperature, ovulationDay);
		if(ovulationDay>0) {
			for(int fertileDayOffset = result.ovulationDay-4; fertileDayOffset <= result.ovulationDay+2; fertileDayOffset++) {
				FertilityState fertilityState = ovulationDay==fertileDayOffset?FertilityState.Ovulation : FertilityState.Fertile;
				CycleDayRecord fertileDay = thisCycleData.get(cycleStart+fertileDayOffset);
				fertileDay.fertilityByMethod.put(TrackingMethod.Temperature, fertilityState);
				dayCache.put(fertileDay.dayNumber, fertileDay);
			}
		}
		// The first menstruation-length days from the cycle start are flagged as prognostic
		// menstruation.
		for(int prognosticDayOffset=0; prognosticDayOffset < NorriRelApplication.getMenstruationLength(); prognosticDayOffset++) {
			int day = cycleStart + prognosticDayOffset;
			CycleDayRecord prognosticDay = thisCycleData.get(day);
			prognosticDay.menstruationPrognostic = true;
			dayCache.put(prognosticDay.dayNumber, prognosticDay);
		}
		// Knaus-Ogino marks come from offsets computed only from cycleLength, not from any
		// recorded data.
		ovulationDay = CycleOffsets.ovulationOffset(cycleLength);
		stats.setOvulation(TrackingMethod.KnausOgino, ovulationDay);
		if(ovulationDay>0) {
			for(int fertileDayOffset = CycleOffsets.fertileStartOffset(cycleLength); fertileDayOffset <= CycleOffsets.fertileEndOffset(cycleLength); fertileDayOffset++) {
				FertilityState fertilityState = ovulationDay==fertileDayOffset?FertilityState.Ovulation : FertilityState.Fertile;
				CycleDayRecord fertileDay = thisCycleData.get(cycleStart+fertileDayOffset);
				fertileDay.fertilityByMethod.put(TrackingMethod.KnausOgino, fertilityState);
				dayCache.put(fertileDay.dayNumber, fertileDay);
			}
		}
	}
	
	/**
	 * Null entries are skipped, and a call with no days only recomputes. Sub-records are created
	 * or updated before the day row, and empty ones are set to null on the day. Afterwards the
	 * cache and cycles are rebuilt, the statistics and current stats row are refreshed, cycle_id
	 * is set on the days, and follow-up bleeding changes are saved by a recursive call.
	 */
	public void saveDays(CycleDay... days) {
		try {
			DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
			// Save all entries (or delete them if they're empty and have no uuid)
			Dao<CycleDay, Integer> dayDao = helper.getCycleDayDao();
			for(CycleDay day : days) {
				if(day==null) continue;
				// An empty day without a uuid is deleted; an empty day with a uuid is still
				// stored.
				if (day.isEmpty() && day.uuid==null) {
					dayDao.delete(day);
				} else {
					if (day.mood == null || day.mood.isEmpty()) {
						day.mood = null;
					} else {
						Dao<MoodData, Integer> moodDataDao = helper
								.getDao(MoodData.class);
						moodDataDao.createOrUpdate(day.mood);
					}
					if (day.extension == null || day.extension.isEmpty()) {
						day.extension = null;
					} else {
						Dao<OptionalData, Integer> optionalDataDao = helper
								.getDao(OptionalData.class);
						optionalDataDao.createOrUpdate(day.extension);
					}
					if (day.influence == null || day.influence.isEmpty()) {
						day.influence = null;
					} else {
						Dao<InfluenceData, Integer> influenceDataDao = helper
								.getDao(InfluenceData.class);
						influenceDataDao.createOrUpdate(day.influence);
					}
					if (day.symptom == null || day.symptom.isEmpty()) {
						day.symptom = null;
					} else {
						Dao<SymptomData, Integer> symptomDataDao = helper
								.getDao(SymptomData.class);
						symptomDataDao.createOrUpdate(day.symptom);
					}
					dayDao.createOrUpdate(day);
				}
			}
			// Update the cycle stats
			rebuildCache(helper);
			CycleStats[] newCycles;
			synchronized (dayCache) {
				// The copy is taken under the lock, so the statistics and the loops below work on
				// a stable snapshot.
				newCycles = cycles.toArray(new CycleStats[cycles.size()]);
			}
			CycleStatistics.updateStatistics(newCycles);
			// Update the current stats entry
			Dao<CycleStats, Integer> statsDao = helper.getCycleStatsDao();
			currentStats.updateDatabase(statsDao.updateBuilder());
			statsDao.update(currentStats);
			// And update all days with their corresponding cycle
			// Additionally, check if bleeding has happened and generate
			// prognostic days
			List<CycleDay> menstruationsInvalidatedDays = new ArrayList<>(
					NorriRelApplication.getMenstruationLength() - 1);
			for (CycleStats cycle : newCycles) {
				UpdateBuilder<CycleDay, Integer> dayUpdateBuilder = dayDao
						.updateBuilder();
				// Every day between a cycle's start and end, inclusive, gets that start day number
				// as its cycle_id.
				dayUpdateBuilder.updateColumnValue("cycle_id", cycle.getStart());
				dayUpdateBuilder.where().between("day", cycle.getStart(),
						cycle.getEnd());
				dayUpdateBuilder.update();
				// This loop runs once per cycle. Clearing bleedingChanged once a day is handled
				// keeps its effects from repeating for later cycles.
				for (CycleDay day : days) {
					// we removed the last bleeding entry -> remove all marked
					// days after today
					if (day != null
							&& day.bleedingChanged
							&& !day.hasBleeding()
							&& day.day == CycleRepository.getUtcToday()) {
						// Bleeding removed on today's UTC day clears the following
						// menstruation-length minus one days; with length 5, today+1..today+4 are
						// cleared.
						for (int deletedOffset = 1; deletedOffset < NorriRelApplication
								.getMenstruationLength(); deletedOffset++) {
							CycleDay deletedDay = getDay(day.day + deletedOffset);
							deletedDay.bleeding = ReminderLevel.None;
							deletedDay.bleedingInvalid = false;
							menstruationsInvalidatedDays.add(deletedDay);
						}
						day.bleedingChanged = false;
					}
					// we added a new bleeding entry on a day where it didn't
					// bleed before -> mark for the next days
					if (day != null
							&& !day.isEmpty()
							&& day.bleedingChanged
							&& day.hasBleeding()
							&& day.day == cycle.getStart()) {
						// New bleeding on a cycle's start day copies its level to the following
						// days that have no bleeding yet; with length 5, start+1..start+4 are
						// filled wherever bleeding is None.
						for (int affectedOffset = 1; affectedOffset < NorriRelApplication
								.getMenstruationLength(); affectedOffset++) {
							CycleDay affectedDay = getDay(day.day + affectedOffset);
							if (affectedDay.bleeding == ReminderLevel.None) {
								affectedDay.bleeding = day.bleeding;
								affectedDay.bleedingInvalid = false;
								menstruationsInvalidatedDays.add(affectedDay);
							}
						}
					}
					// Any bleeding change removes the temperature, cervix and fertile
					// notifications and reschedules the enabled alarms.
					if (day != null && day.bleedingChanged) {
						NotificationHelper.removeTemperatureNotification(context);
						NotificationHelper.removeCervixNotification(context);
						NotificationHelper.removeFertileNotification(context);
						NotificationScheduler.scheduleEnabledAlarms(context);
						day.bleedingChanged = false;
					}
				}
			}
			// save and refresh invalidated days
			if (!menstruationsInvalidatedDays.isEmpty()) {
				// The recursive call stores the changed days and repeats the whole rebuild with
				// them.
				saveDays(menstruationsInvalidatedDays
						.toArray(new CycleDay[menstruationsInvalidatedDays.size()]));
			}
			context.getContentResolver().notifyChange( CycleContract.daysUri, null );
			context.getContentResolver().notifyChange( CycleContract.statsUri, null );
			((NorriRelApplication) context.getApplicationContext()).connectClient();
		}catch(SQLException|NullPointerException e) {
			// Both SQLException and NullPointerException are logged and the helper is released;
			// nothing is rethrown.
			Log.e(TAG, "database bug", e);
			OpenHelperManager.releaseHelper();
		}
	}
	
	/**
	 * Never returns null: a missing row, a row marked as skipped, or a query error each yield a
	 * new CycleDay for that number.
	 */
	public CycleDay getDay(int day) {
		CycleDay cycleDay = null;

		try {
			DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
			Dao<CycleDay, Integer> dayDao = helper.getCycleDayDao();
			cycleDay = dayDao.queryBuilder().where().eq("day", day).queryForFirst();
		} catch(SQLException e) {
			android.util.Log.e("Database", "Unhandled exception", e);
			OpenHelperManager.releaseHelper();
		}
		if(cycleDay==null) {
			return new CycleDay(day);
		}
		if(cycleDay.wasSkipped) {
			return new CycleDay(day);
		}
		return cycleDay;
	}

	/**
	 * Drops every table, with the true flag ignoring errors, then recreates them through the
	 * helper's onCreate. The in-memory cache, cycles and hash are cleared even if dropping fails,
	 * and all three URIs are notified.
	 */
	public void resetDatabase() {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		ConnectionSource connectionSource = helper.getConnectionSource();
		try {
			TableUtils.dropTable(connectionSource, CycleDay.class, true);
			TableUtils.dropTable(connectionSource, InfluenceData.class, true);
			TableUtils.dropTable(connectionSource, MoodData.class, true);
			TableUtils.dropTable(connectionSource, OptionalData.class, true);
			TableUtils.dropTable(connectionSource, SymptomData.class, true);
			TableUtils.dropTable(connectionSource, CycleStats.class, true);
			helper.onCreate(null, connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, "Can't drop databases", e);
		}
		synchronized(dayCache) {
			dayCache.clear();
			cycles.clear();
			cyclesHash = 0;
		}
		context.getContentResolver().notifyChange( CycleContract.cyclesUri, null );
		context.getContentResolver().notifyChange( CycleContract.daysUri, null );
		context.getContentResolver().notifyChange( CycleContract.statsUri, null );
	}

	/**
	 * Returns a fictive cycle object. If the current cycle contains this day,
	 * its start and expected end are returned. Otherwise, it's the interval of the past cycle containing the day.
	 * @param day the day which should be in the cycle
	 * @return a CycleStats object, or null if no cycle contains the day
     */
	public CycleStats getCycleFor(int day) {
		synchronized(dayCache) {
			if(hasCycleContaining(day)) {
				CycleStats stats = new CycleStats();
				CycleStats lastCycle = cycles.get(0);
				stats.setStart(lastCycle.getStart());
				// The current cycle's end is projected as its start plus
				// CycleStatistics.cycleLength minus one; start 200 with length 28 gives 227.
				stats.setEnd(lastCycle.getStart()+(int)CycleStatistics.cycleLength-1);
				return stats;
			} else {
				// The list is newest first, so each step pairs an older cycle with the one after
				// it. With starts 156, 128 and 100, day 130 gives 128..155. Days before the oldest
				// start return null.
				CycleStats previousCycle=null;
				for(CycleStats cycle : cycles) {
					if(previousCycle==null) {
						previousCycle = cycle;
						continue;
					}
					if(cycle.getStart()<=day && day <=previousCycle.getStart()) {
						CycleStats stats = new CycleStats();
						stats.setStart(cycle.getStart());
						stats.setEnd(previousCycle.getStart()-1);
						return stats;
					}
					previousCycle = cycle;
				}
			}
			return null;
		}
	}
	
	/**
	 * Returns the start of the newest cycle, or today() when no cycle exists.
	 */
	public int getCurrentCycleStart() {
		synchronized(dayCache) {
			if(cycles==null || cycles.isEmpty()) {
				return today();
			}
			return cycles.get(0).getStart();
		}
	}
	
	public int getLastDay() {
		synchronized(dayCache) {
			// An empty cache gives 0 here, while getFirstDay falls back to today() instead.
			if(dayCache.size()==0) {
				Log.w(TAG, "Cache is empty");
				return 0;
			} else {
				return dayCache.valueAt(dayCache.size()-1).dayNumber;
			}
		}
	}

	public int getFirstDay() {
		synchronized(dayCache) {
			if(dayCache.size()==0) {
				return today();
			} else {
				return dayCache.valueAt(0).dayNumber;
			}
		}
	}

	/**
	 * Counts days since the epoch in UTC and ignores the local time zone; 86,400,000 ms gives 1.
	 */
	public static int today() {
		return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
	}

	/**
	 * The local day of year is read before the switch to UTC. The result is the UTC epoch day of
	 * January 1 plus that day of year minus one; local March 2 in a non-leap year, day of year 61,
	 * gives January 1's number plus 60.
	 */
	public static int getUtcToday() {
		Calendar calendar = Calendar.getInstance();
		int localDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.set(calendar.get(Calendar.YEAR),0,1,0,0,0);
		return (int) TimeUnit.MILLISECONDS.toDays(calendar.getTimeInMillis()) + localDayOfYear -1;
	}

	/**
	 * First and last day of the forecast's range, both today: the forecast list starts 150 days
	 * before today, which then sits at position getMaxDay() - getMinDay() + 150.
	 */
	public static int getMinDay() {
		return getUtcToday();
	}

	public static int getMaxDay() {
		return getUtcToday();
	}

	/**
	 * Only the newest cycle is checked.
	 */
	public boolean hasCycleContaining(int day) {
		synchronized(dayCache) {
			return !(cycles == null || cycles.isEmpty()) && cycles.get(0).containsDay(day);
		}
	}

	public Cursor queryCycles(String[] projection) {
		synchronized(dayCache) {
			return new CycleStatsCursor(cycles, projection);
		}
	}

	/**
	 * Only days up to UTC today open the dialog; later days show a toast. The title formats the
	 * day number as UTC midnight of that epoch day.
	 */
	public static void showDayDialog(Fragment fragment, int openDay) {
		final Context context = fragment.getActivity();
		if(openDay<=getUtcToday()) {
			DateFormat format = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));

			DialogInterface.OnClickListener listener = new DayDialogClickListener(openDay, fragment);

			new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog)
					.setCancelable(true)
					.setTitle(context.getString(R.string.action_new_entry_for, format.format(new Date(TimeUnit.DAYS.toMillis(openDay)))))
					.setMessage(buildDayDescription(context, openDay))
					.setNegativeButton(android.R.string.cancel, listener)
					.setPositiveButton(R.string.edit_entry, listener)
					.show();
		} else {
			Toast.makeText(context, R.string.edit_future_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Items appended as text end with a newline. The last character is dropped when the text is
	 * longer than one character.
	 */
	private static String buildDayDescription(Context context, int openDay) {
		CycleDay day = CycleRepository.getInstance(context).getDay(openDay);
		StringBuilder description = new StringBuilder();
		if(day.isEmpty()) {
			description.append(context.getString(R.string.day_dialog_empty));
		} else {
			if(day.hasBleeding()) {
				String bleeding = context.getString(day.bleeding.getLabelRes());
				description.append(context.getString(R.string.day_dialog_bleeding, bleeding));
			}
			if(day.bleedingInvalid && day.bleeding.getValue()> ReminderLevel.None.getValue()) {
				description.append(context.getString(R.string.bleeding_unusual));
				description.append(": ");
				description.append(context.getString(day.bleeding.getLabelRes()));
				description.append("\n");
			}
			if(day.temperature>0) {
				// Temperature is stored in hundredths of a degree, so 3652 is shown as 36.52.
				description.append(context.getString(R.string.day_dialog_temperature, (float)day.temperature/100f));
			}
			if(day.cervix!=null) {
				// Unknown mucus adds no line. A value outside the switch passes a null label to
				// the format string.
				if(day.cervix==CervicalMucusQuality.Unknown) {

				} else {
					int labelRes=0;
					switch (day.cervix) {
						case Dry:
							labelRes=R.string.cervix_dry;
							break;
						case NotNoticed:
							labelRes=R.string.cervix_unknown;
							break;
						case LowQuality:
							labelRes=R.string.cervix_low_quality;
							break;
						case MediumQuality:
							labelRes=R.string.cervix_medium_quality;
							break;
						case HighQuality:
							labelRes=R.string.cervix_high_quality;
							break;
					}
					description.append(context.getString(R.string.day_dialog_cervix, labelRes==0?null:context.getString(labelRes)));
				}
			}
			if(day.symptom!=null && !day.symptom.isEmpty()) {
				description.append(context.getString(R.string.symptoms));
				description.append("\n");
			}
			if(day.influence!=null && !day.influence.isEmpty()) {
				description.append(context.getString(R.string.influence));
				description.append("\n");
			}
			if(day.mood!=null && !day.mood.isEmpty()) {
				description.append(context.getString(R.string.mood));
				description.append("\n");
			}
			if(day.extension!=null && day.extension.noteOther!=null && !day.extension.noteOther.isEmpty()) {
				description.append(context.getString(R.string.other_feelings));
				description.append("\n");
			}
			if(day.pregnancyTest!=null) {
				description.append(context.getString(R.string.pregnancy_test));
				description.append("\n");
			}
			if(Boolean.TRUE.equals(day.sex)) {
				description.append(context.getString(R.string.sex));
				description.append("\n");
			}
			if(description.length()>1) {
				description.deleteCharAt(description.length()-1);
			}
		}
		return description.toString();
	}

	/**
	 * With no days, saveDays only reruns the rebuild, statistics and cycle assignment. Nothing
	 * happens before the instance exists.
	 */
	public static void refresh() {
		if(instance!=null) {
			instance.saveDays();
		}
	}

	/**
	 * Returns -1 when no cycle starts on exactly that day.
	 */
	public int getCycleEnd(int cycleStart) {
		synchronized(dayCache) {
			for(CycleStats stats : cycles) {
				if(stats.getStart()==cycleStart) {
					return stats.getEnd();
				}
			}
			return -1;

		}
	}

	/**
	 * Collects the days which need to be uploaded.
	 * @param lastUpdatedTimestamp timestamp from last server update
	 * @return the CycleDay objects modified after the timestamp, never modified, without uuid or marked for sync
	 */
	public List<CycleDay> getDaysModifiedAfter(long lastUpdatedTimestamp) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		try {
			Dao<CycleDay, Integer> dayDao = helper.getCycleDayDao();
			QueryBuilder<CycleDay, Integer> queryBuilder = dayDao.queryBuilder();
			queryBuilder.where().gt("modified", lastUpdatedTimestamp).or().eq("modified", 0).or().isNull("uuid").or().eq("needsSync", true);
			List<CycleDay> days = dayDao.query(queryBuilder.prepare());
			StringBuilder logEntry = new StringBuilder();
			logEntry.append("Found ");
			logEntry.append(days.size());
			logEntry.append(" entries which where modified after ");
			logEntry.append(lastUpdatedTimestamp);
			logEntry.append(" (");
			boolean first=true;
			for(CycleDay day : days) {
				if(first) {
					first=false;
				} else {
					logEntry.append(", ");
				}
				logEntry.append(day.day);
			}
			logEntry.append(")");

			// The found day numbers are logged at warning level, for example "Found 2 entries
			// which where modified after 500 (17000, 17001)".
			Log.w(TAG, logEntry.toString());
			return days;
		} catch (SQLException|IllegalStateException ex) {
			// On SQLException or IllegalStateException, an empty list is returned.
			Log.e(TAG, "Error while fetching data to upload", ex);
		}
		return new ArrayList<>(0);
	}
}

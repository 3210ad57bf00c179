package de.norrirel.cyclecalendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.FertilityState;
import unnamed.NotificationScheduler;
import unnamed.PregnancyTestResult;

/**
 * Database helper class used to manage the creation and upgrading of your database.
 * This class also provides the DAOs used by the other classes.
 * <p>
 * The ORMLite log level is set to FATAL in release builds.
 * </p>
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    // name of the database file
    private static final String DATABASE_NAME = "cycle.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 6;
    private static final String LOG_TAG = DatabaseHelper.class.getSimpleName();

    private Dao<CycleDay, Integer> cycleDao = null;
    private Dao<CycleStats, Integer> statsDao = null;
    private SparseArray<CalendarCacheEntry> calendarCache;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // build type check of the release build
        if ("release".equals("release")) {
            // This is a JVM-wide system property, so it affects every ORMLite logger in the
            // process, not only this helper.
            System.setProperty("com.j256.ormlite.logger.level", "FATAL");
        }
    }

    /**
     * Keeps the day's OptionalData row in step with cycleDay.extension. The row is written when it
     * has a non-blank note or an ovulation test; otherwise it is deleted and the link is cleared.
     * Returns true when extension is null, since there is nothing to do. Returns false only after
     * an SQLException.
     */
    public static boolean updateExtensions(CycleDay cycleDay, Context context) {
        OptionalData extension = cycleDay.extension;
        // update extensions
        if (extension != null && ((!TextUtils.isEmpty(extension.noteOther) && !extension.noteOther.trim().isEmpty())
                || extension.ovulationTest != null)) {
            try {
                // update or insert
                Dao<OptionalData, Integer> optionalDataDao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getDao(OptionalData.class);
                optionalDataDao.createOrUpdate(extension);
                OpenHelperManager.releaseHelper();
            } catch (SQLException e) {
                Log.e(LOG_TAG, "database bug", e);
                // Balances the getHelper call above before reporting failure.
                OpenHelperManager.releaseHelper();
                return false;
            }
        } else if (extension != null) {
            // Reached when the note is null, empty or only whitespace and there is no test.
            // Clearing cycleDay.extension keeps the day from pointing at the deleted row.
            try {
                Dao<OptionalData, Integer> optionalDataDao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getDao(OptionalData.class);
                optionalDataDao.delete(extension);
                cycleDay.extension = null;
                OpenHelperManager.releaseHelper();
            } catch (SQLException e) {
                Log.e(LOG_TAG, "database bug", e);
                OpenHelperManager.releaseHelper();
                return false;
            }
        }
        return true;
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(LOG_TAG, "onCreate");
            // The callback cannot throw checked exceptions, so a failure is rethrown unchecked and
            // opening the database fails.
            TableUtils.createTable(connectionSource, CycleDay.class);
            TableUtils.createTable(connectionSource, InfluenceData.class);
            TableUtils.createTable(connectionSource, MoodData.class);
            TableUtils.createTable(connectionSource, OptionalData.class);
            TableUtils.createTable(connectionSource, SymptomData.class);
            TableUtils.createTable(connectionSource, CycleStats.class);
            Log.i(LOG_TAG, "created schema");
        } catch (java.sql.SQLException e) {
            Log.e(LOG_TAG, "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "onUpgrade from " + oldVersion + " to " + newVersion);
        try {
            // All upgrade steps share one transaction. If any step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls everything back.
            database.beginTransaction();
            // The steps run oldest first, each for every version before it: 2 gets menstrualCramps,
            // up to 3 the test results are swapped, before 5 the retired tables and columns go.
            if (oldVersion <= 2) {
                database.execSQL("ALTER TABLE `symptomdata` ADD COLUMN `menstrualCramps` VARCHAR");
            }
            if (oldVersion <= 3) {
                fixTests(database);
            }
            // Runs for every upgrade starting below 5. Drops the medicationdata table and the
            // retired columns by rebuilding each table; cycleday is rebuilt once, below.
            if (newVersion == 5 || oldVersion < 5) {
                database.execSQL("DROP TABLE `medicationdata`");

                dropColumn(database, "optionaldata", OptionalData.class, "customField1", "customField2", "customField3", "cycleComputer", "fertilityTest1", "fertilityTest2", "fertilityTest3", "fertilityTest4", "fertilityTest5");
            }
            // Runs for every upgrade starting below 6. Ovulation values are copied out before the
            // ovulation column is dropped, otherwise they would be lost.
            if (newVersion == 6 || oldVersion < 6) {
                database.execSQL("ALTER TABLE `cycleday` ADD COLUMN `needsSync` INT");

                renameColumn(database, "mooddata", MoodData.class,
                        "sleepLessness", "sleeplessness");

                // Each non-null ovulation value moves to optionaldata.ovulationTest, using the day
                // number as _id. A row is inserted when the day has no extension yet, otherwise
                // the row with that id is updated.
                Cursor cursor = database.rawQuery("SELECT `day`, `ovulation`, `extension_id` from `cycleday` WHERE `ovulation` IS NOT NULL", new String[]{});
                // One slot per migrated day. The ids are kept so the days can be linked after the
                // cursor is closed.
                int[] tmp = new int[cursor.getCount()];
                int p = 0;
                ContentValues contentValues = new ContentValues();
                while (cursor.moveToNext()) {
                    if (cursor.isNull(2)) {
                        contentValues.clear();
                        contentValues.put("_id", cursor.getInt(0));
                        contentValues.put("ovulationTest", cursor.getString(1));
                        database.insert("optionaldata", null, contentValues);
                    } else {
                        contentValues.clear();
                        contentValues.put("ovulationTest", cursor.getString(1));
                        database.update("optionaldata", contentValues, "`_id`=?", new String[]{Integer.toString(cursor.getInt(0))});
                    }
                    tmp[p++] = cursor.getInt(0);
                }
                cursor.close();
                // Links each migrated day to the optionaldata row with the same id. This happens
                // only once the cursor over cycleday is closed.
                for (int day : tmp) {
                    contentValues.clear();
                    contentValues.put("extension_id", day);
                    database.update("cycleday", contentValues, "`day`=?", new String[]{Integer.toString(day)});
                }

                dropColumn(database, "cycleday", CycleDay.class, "ovulation", "cervixColor", "pregnant", "medication_id", "expectedBleeding");
            }

            database.setTransactionSuccessful();
        } catch (java.sql.SQLException e) {
            Log.e(LOG_TAG, "Error while upgrading the database:", e);
            throw new RuntimeException(e);
        } finally {
            // In finally, so the transaction is always closed: committed if marked successful,
            // rolled back otherwise.
            database.endTransaction();
        }
    }

    private void fixTests(SQLiteDatabase database) {
        // swap positive and negative test results, using "temp" as intermediate value

        ContentValues cv = new ContentValues();
        cv.put("pregnancyTest", "temp");

        // Positive rows are parked as "temp" first. If negative were rewritten to positive
        // directly, the next step would turn those rows into negative as well.
        database.update("cycleday", cv, "pregnancyTest=\"" + PregnancyTestResult.positive + "\"", null);
        cv.put("pregnancyTest", PregnancyTestResult.positive.toString());
        database.update("cycleday", cv, "pregnancyTest=\"" + PregnancyTestResult.negative + "\"", null);
        cv.put("pregnancyTest", PregnancyTestResult.negative.toString());
        database.update("cycleday", cv, "pregnancyTest" + "=\"" + "temp" + "\"", null);

        // Without clear, the pregnancyTest value would be written again alongside ovulation in the
        // updates below.
        cv.clear();

        cv.put("ovulation", "temp");
        database.update("cycleday", cv, "ovulation=\"" + PregnancyTestResult.positive + "\"", null);
        cv.put("ovulation", PregnancyTestResult.positive.toString());
        database.update("cycleday", cv, "ovulation=\"" + PregnancyTestResult.negative + "\"", null);
        cv.put("ovulation", PregnancyTestResult.negative.toString());
        database.update("cycleday", cv, "ovulation" + "=\"" + "temp" + "\"", null);

        // This only runs on upgrades from version 3 or older.
        NotificationScheduler.scheduleAlarm(NorriRelApplication.getAppContext(), "notification.temperature");
    }

    /**
     * Drops columns by copying the table into a freshly created one without them.
     *
     * @param database    the database
     * @param table       name of the table
     * @param tableClass  class the table is created from
     * @param dropColumns columns to drop
     */
    private void dropColumn(SQLiteDatabase database, String table, Class<? extends DataType> tableClass, String... dropColumns) throws SQLException {

        // Names in dropColumns that are not in the table are ignored. Every remaining column must
        // also exist in the table built from tableClass, or the INSERT fails.
        List<String> columns = getTableColumns(database, table);
        columns.removeAll(Arrays.asList(dropColumns));

        String columnsSeperated = TextUtils.join(",", columns);

        // The rename frees the original name for createTable. The old rows stay in table_old until
        // they are copied.
        database.execSQL("ALTER TABLE " + table + " RENAME TO " + table + "_old;");

        TableUtils.createTable(connectionSource, tableClass);

        database.execSQL("INSERT INTO " + table + "(" + columnsSeperated
                + ") SELECT " + columnsSeperated
                + " FROM " + table + "_old;");

        database.execSQL("DROP TABLE " + table + "_old;");

    }

    /**
     * Renames columns by copying the table into a freshly created one.
     *
     * @param database   the database
     * @param table      name of the table
     * @param tableClass class the table is created from
     * @param columns    replacement pairs, e.g. {@code "oldName","newName"}
     */
    private void renameColumn(SQLiteDatabase database, String table, Class<? extends DataType> tableClass, String... columns) throws SQLException {
        if (columns.length % 2 == 1 || columns.length == 0) {
            throw new IllegalArgumentException("wrong count of arguments");
        }

        List<String> oldColumns = getTableColumns(database, table);

        String replacedOld = "";
        String replacedNew = "";
        for (int i = 0; i < columns.length; i++) {
            if (i % 2 == 0) {
                // Old and new names are both left out of the plain column list. Each old name is
                // then selected into its new name by position. Example:
                // ("sleepLessness","sleeplessness") gives INSERT INTO mooddata(a,b,sleeplessness)
                // SELECT a,b,sleepLessness.
                oldColumns.remove(columns[i]);
                replacedOld += "," + columns[i];
            } else {
                replacedNew += "," + columns[i];
            }
        }

        oldColumns.removeAll(Arrays.asList(columns));

        // The leading commas in replacedOld and replacedNew assume at least one column is copied
        // unchanged.
        String oldColumnsSeperated = TextUtils.join(",", oldColumns);

        database.execSQL("ALTER TABLE " + table + " RENAME TO " + table + "_old;");

        TableUtils.createTable(connectionSource, tableClass);

        database.execSQL("INSERT INTO " + table + "(" + oldColumnsSeperated
                + replacedNew
                + ") SELECT " + oldColumnsSeperated
                + replacedOld
                + " FROM " + table + "_old;");

        database.execSQL("DROP TABLE " + table + "_old;");

    }

    /**
     * Returns column names in table order as a mutable list, which callers remove from. The list
     * is empty if the table does not exist.
     */
    public List<String> getTableColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = new ArrayList<String>();
        Cursor c = db.rawQuery("pragma table_info(" + tableName + ");", null);
        while (c.moveToNext()) {
            ar.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return ar;
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Drops every table, with errors ignored for missing ones, and rebuilds the schema. All
        // stored data is lost. As in ORMLite's onCreate/onUpgrade, the open database is handed to
        // the connection source, which cannot open it again while it is being opened.
        DatabaseConnection connection = new AndroidDatabaseConnection(database, true);
        try {
            connectionSource.saveSpecialConnection(connection);
            TableUtils.dropTable(connectionSource, CycleDay.class, true);
            TableUtils.dropTable(connectionSource, InfluenceData.class, true);
            TableUtils.dropTable(connectionSource, MoodData.class, true);
            TableUtils.dropTable(connectionSource, OptionalData.class, true);
            TableUtils.dropTable(connectionSource, SymptomData.class, true);
            TableUtils.dropTable(connectionSource, CycleStats.class, true);
            onCreate(database, connectionSource);
        } catch (java.sql.SQLException e) {
            Log.e(LOG_TAG, "Can't drop databases", e);
            throw new RuntimeException(e);
        } finally {
            connectionSource.clearSpecialConnection(connection);
        }
    }

    /**
     * Returns the Database Access Object (DAO) for our CycleDay class. It will create it or just give the cached value.
     */
    public Dao<CycleDay, Integer> getCycleDayDao() throws SQLException {
        if (cycleDao == null) {
            cycleDao = getDao(CycleDay.class);
        }
        return cycleDao;
    }

    public Dao<CycleStats, Integer> getCycleStatsDao() throws SQLException {
        if (statsDao == null) {
            statsDao = getDao(CycleStats.class);
            // With the object cache on, repeated queries for the same id return the same instance.
            statsDao.setObjectCache(true);
        }
        return statsDao;
    }

    /**
     * Built once, keyed by day number. If the query fails, the cache stays null, null is returned,
     * and the next call tries again.
     */
    public SparseArray<CalendarCacheEntry> getCalendarCache() {
        if (calendarCache == null) {
            try {
                List<CycleDay> days = getCycleDayDao().queryForAll();
                calendarCache = new SparseArray<>(days.size());
                for (CycleDay d : days) {
                    calendarCache.put(d.day, CalendarCacheEntry.parseFrom(d));
                    if (d.fertility == FertilityState.Ovulation) {
                        // calculate fertility window
                        for (int i = d.day - 5; i <= d.day + 2; i++) {
                            CalendarCacheEntry entry = calendarCache.get(i);
                            if (entry == null) {
                                Log.v("Calendar", "Adding non stored fertile day on calendar " + i + " #3 caused by " + d.day);
                                calendarCache.put(i, CalendarCacheEntry.createFertileDay());
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Failed to build calendar cache", e);
            }
        }
        return calendarCache;
    }

    /**
     * Close the database connections and clear the cached CycleDay DAO.
     */
    @Override
    public void close() {
        super.close();
        // The DAO is fetched again on next use after the helper is reopened.
        cycleDao = null;
    }
}

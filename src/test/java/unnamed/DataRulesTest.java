/*
 * Checks the rules beneath the data jobs, each in isolation. They cover how today's bleeding fills
 * following days when the local date differs from UTC, which bleeding days start a cycle and when
 * a fixed cycle length applies. They also cover how a temperature shift is found, how version 2
 * and newer databases are handled, and how a day survives a JSON round trip that drops null
 * properties. The reset and fixture helpers of the data jobs tests are reused, so each test starts
 * with a fresh repository and helper. The database tests write an old file at the helper's path
 * and let the first repository access carry it over; the temperature tests call the analyzer
 * directly on a hand-built day array.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.CycleStats;
import de.norrirel.cyclecalendar.database.MoodData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the data jobs rest on: where cycles begin, when the temperature counts as risen, how
 * old databases are carried over, how a day travels as JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    /**
     * Fixture days count from this value, and 20000 is also written literally into the SQL of the
     * database tests.
     */
    static final int S = 20000;
    Application app;

    @Before
    public void setUp() throws Exception {
        // The same reset as in the data jobs tests, run before and after each test, so static
        // repository and helper state stays within one test.
        DataJobsTest.restart();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        DataJobsTest.restart();
    }

    /**
     * A Moderate bleeding day without a temperature; the spotting flag keeps it from beginning a
     * cycle.
     */
    private static CycleDay bleeding(int day, boolean spotting) {
        CycleDay d = new CycleDay(ReminderLevel.Moderate, CervicalMucusQuality.Unknown, 0, false, day);
        d.bleedingInvalid = spotting;
        return d;
    }

    /**
     * A day with no bleeding, used to close off bleeding stretches and to set the last entered
     * day.
     */
    private static CycleDay dry(int day) {
        return new CycleDay(ReminderLevel.None, CervicalMucusQuality.Dry, 0, false, day);
    }

    @Test
    public void removingTodaysBleedingAwayFromUtcClearsTheFilledDays() {
        // The default zone is saved so that the finally block restores it for later tests. At UTC
        // hour 12 or later, Etc/GMT-14 (whose name has the inverted sign and which is fourteen
        // hours ahead) is already on the next date; earlier than that, Etc/GMT+12 is still on the
        // previous date. For example, 15:00 UTC is 05:00 the next day in Etc/GMT-14.
        TimeZone zone = TimeZone.getDefault();
        // a zone whose date differs from the UTC date right now
        TimeZone.setDefault(TimeZone.getTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                .get(Calendar.HOUR_OF_DAY) >= 12 ? "Etc/GMT-14" : "Etc/GMT+12"));
        try {
            CycleRepository repository = CycleRepository.getInstance(app);
            // today as the calendar and the overview show it
            int today = CycleRepository.getUtcToday();
            // Saving today's bleeding with the changed flag set also fills the following day, as
            // the next assertion shows.
            CycleDay day = bleeding(today, false);
            day.bleedingChanged = true;
            repository.saveDays(day);
            assertEquals(ReminderLevel.Moderate, repository.getDay(today + 1).bleeding);
            day = repository.getDay(today);
            // Clearing today's bleeding with the flag set must clear the filled day too.
            day.bleeding = ReminderLevel.None;
            day.bleedingChanged = true;
            repository.saveDays(day);
            assertEquals(ReminderLevel.None, repository.getDay(today + 1).bleeding);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void bleedingStartsACycleOnlyAfter19DaysAndNotAsSpotting() {
        CycleRepository repository = CycleRepository.getInstance(app);
        // S and S + 1 begin a cycle; S + 15 is only 15 days in, so it stays in that cycle; S + 30
        // is 30 days in and begins the next cycle; S + 60 is spotting and starts nothing.
        repository.saveDays(bleeding(S, false), bleeding(S + 1, false), dry(S + 5),
                bleeding(S + 15, false), dry(S + 16),          // too early: same cycle
                bleeding(S + 30, false), dry(S + 31),          // new cycle
                bleeding(S + 60, true), dry(S + 61));          // spotting: no cycle
        // A cycle ends at its last entered day before the next start, here the dry day S + 16 and
        // not S + 29.
        assertEquals(S + 16, repository.getCycleEnd(S));
        // S + 15 is no cycle start, so asking for its end returns -1.
        assertEquals(-1, repository.getCycleEnd(S + 15));
        assertEquals(S + 30, repository.getCurrentCycleStart());
        // With the spotting ignored, the current cycle runs to the last entered day, S + 61.
        assertEquals(S + 61, repository.getCycleEnd(S + 30));
    }

    @Test
    public void fixedCycleLengthCountsOnlyWithAutomaticLengthOff() {
        // The fixed length is stored first but ignored while automatic length is on, so
        // cycleLength is the 28-day average of 26 and 30.
        NorriRelApplication.getPreferences().edit().putInt("cycle.fixed_length", 31).commit();
        DataJobsTest.enterCycles(app);
        assertEquals(28f, CycleStatistics.cycleLength, 0.01f);
        // After automatic length is turned off, an empty saveDays() call recomputes the
        // statistics; cycleLength then takes the fixed 31, while averageCycle stays at 28.
        NorriRelApplication.getPreferences().edit().putBoolean("cycle.automatic_length", false).commit();
        CycleRepository.getInstance(app).saveDays();
        assertEquals(31f, CycleStatistics.cycleLength, 0f);
        assertEquals(28f, CycleStatistics.averageCycle, 0.01f);
    }

    private static DaySparseArray<CycleDayRecord> temperatures(int... values) {
        // Day i holds values[i] on day S + i, so array indexes are the day numbers the asserted
        // results are given in.
        DaySparseArray<CycleDayRecord> days = new DaySparseArray<>();
        for (int i = 0; i < values.length; i++) {
            CycleDay day = new CycleDay(ReminderLevel.None, CervicalMucusQuality.Unknown, values[i], false, S + i);
            days.put(day.day, day.toSimpleDay());
        }
        return days;
    }

    @Test
    public void temperatureShiftNeedsThreeHigherReadingsOverSixBaselineDays() {
        // baseline 3650 from the six readings before the window at index 8
        int[] low = {3600, 3620, 3640, 3650, 3645, 3640, 3630, 3650};
        FertilityAnalyzer analyzer = new FertilityAnalyzer(false);
        // The readings at indexes 8 to 11 are 3655, 3650, 3670 and 3680. The six before them, at
        // indexes 2 to 7, top out at 3650, which becomes the baseline. Index 10 is the third
        // reading above the baseline and is 0.20 higher, which gives the asserted shift day 10 and
        // ovulation on index 7, the last baseline day.
        TemperatureStats shift = analyzer.detectTemperatureShift(temperatures(concat(low, 3655, 3650, 3670, 3680)), 11, new CervixStats(analyzer));
        assertEquals(7, shift.ovulationDay);
        assertEquals(10, shift.shiftDay);
        assertEquals(3650, shift.baseline);
        // the third reading is only 0.15 above the baseline
        assertFalse(analyzer.detectTemperatureShift(temperatures(concat(low, 3655, 3650, 3665, 3660)), 11, new CervixStats(analyzer)).hasShift());
        // two missing readings among the six leave no baseline
        int[] gaps = low.clone();
        // Zero counts as a missing reading, and indexes 3 and 5 both fall inside the six baseline
        // days from 2 to 7.
        gaps[3] = 0;
        gaps[5] = 0;
        assertFalse(analyzer.detectTemperatureShift(temperatures(concat(gaps, 3655, 3650, 3670, 3680)), 11, new CervixStats(analyzer)).hasShift());
    }

    /**
     * Copies head and then tail into one new array, so the same low readings can be paired with
     * different windows.
     */
    private static int[] concat(int[] head, int... tail) {
        int[] all = new int[head.length + tail.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    @Test
    public void version2DatabaseGetsEveryStepInOrder() throws Exception {
        // A version 2 database is built by hand at the helper's path, with old columns such as
        // ovulation and cervixColor.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("cycle.db"), null);
        DataSchemas.createVersion2(old);
        // Day 20000 fills the old test columns directly; day 20001 links to an optionaldata row
        // through extension_id.
        old.execSQL("INSERT INTO cycleday (day, bleeding, pregnancyTest, ovulation, cervixColor) VALUES (20000, 'Maximal', 'positive', 'negative', 'red')");
        old.execSQL("INSERT INTO optionaldata (_id, noteOther, customField1) VALUES (20001, 'kept', 'x')");
        old.execSQL("INSERT INTO cycleday (day, bleeding, extension_id) VALUES (20001, 'Minimal', 20001)");
        old.setVersion(2);
        old.close();

        // The first repository access carries the file from version 2 through every later step.
        CycleRepository repository = CycleRepository.getInstance(app);
        CycleDay day = repository.getDay(20000);
        // version 4 swapped positive and negative of both tests
        assertEquals(PregnancyTestResult.negative, day.pregnancyTest);
        assertEquals(PregnancyTestResult.positive, day.extension.ovulationTest);
        // The note in the linked optionaldata row survives all the steps.
        assertEquals("kept", repository.getDay(20001).extension.noteOther);
        // The later steps add menstrualCramps and drop cervixColor, and columns() finds none for
        // medicationdata.
        assertTrue(DataSchemas.columns(app, "symptomdata").contains("menstrualCramps"));
        assertFalse(DataSchemas.columns(app, "cycleday").contains("cervixColor"));
        assertTrue(DataSchemas.columns(app, "medicationdata").isEmpty());
    }

    @Test
    public void newerDatabaseIsRecreatedEmpty() throws Exception {
        // The file reports version 7, newer than the helper's, and holds one bleeding day.
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("cycle.db"), null);
        DataSchemas.createVersion5(newer);
        newer.execSQL("INSERT INTO cycleday (day, bleeding) VALUES (20000, 'Maximal')");
        newer.setVersion(7);
        newer.close();

        CycleRepository repository = CycleRepository.getInstance(app);
        // The day reads back as None and the ovulation column is gone, so the tables were built
        // afresh.
        assertEquals(ReminderLevel.None, repository.getDay(20000).bleeding);
        assertFalse(DataSchemas.columns(app, "cycleday").contains("ovulation"));
    }

    @Test
    public void syncedDayKeepsItsEmptyFieldsThroughJson() {
        // Only fields marked with @Expose take part; the writer serializes nulls so that empty
        // fields appear, and the reader uses the same adapters.
        Gson writer = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls()
                .registerTypeAdapter(CycleStats.class, new CycleStats.Serializer())
                .registerTypeAdapterFactory(new CycleDayAdapterFactory())
                .registerTypeAdapterFactory(new EnumTypeAdapterFactory()).create();
        Gson reader = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(CycleStats.class, new CycleStats.Serializer())
                .registerTypeAdapterFactory(new CycleDayAdapterFactory())
                .registerTypeAdapterFactory(new EnumTypeAdapterFactory()).create();
        CycleDay day = new CycleDay(S);
        day.mood = new MoodData(S);
        day.mood.sad = ReminderLevel.Maximal;
        String json = writer.toJson(day);
        // An unset pregnancy test appears as an explicit null, and time is the day times 86400000
        // ms plus 3600000 ms (one hour); for S that gives 1728003600000.
        assertTrue(json, json.contains("\"pregnancyTest\":null"));
        assertTrue(json, json.contains("\"time\":" + (S * 86400000L + 3600000L)));

        // the server keeps no null properties of an entity
        JsonObject stored = new JsonParser().parse(json).getAsJsonObject();
        // The entries are copied first, so removing keys does not change the set the loop is
        // walking.
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(stored.entrySet())) {
            if (e.getValue().isJsonNull()) stored.remove(e.getKey());
        }
        // Fields missing from the JSON fall back to defaults: bleeding to None and cervix to
        // Unknown, while pregnancyTest stays null.
        CycleDay read = reader.fromJson(stored, CycleDay.class);
        assertEquals(S, read.day);
        assertEquals(ReminderLevel.None, read.bleeding);
        assertEquals(CervicalMucusQuality.Unknown, read.cervix);
        assertNull(read.pregnancyTest);
        assertEquals(ReminderLevel.Maximal, read.mood.sad);
        // The mood value alone keeps the day from counting as empty.
        assertFalse(read.isEmpty());
    }
}

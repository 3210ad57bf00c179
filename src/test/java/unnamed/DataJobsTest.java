/*
 * Drives the cycle data stack end to end under Robolectric. Days are saved through the repository
 * singleton; then the singleton and the ORMLite open helper are dropped, as a new process would
 * start without them. The test then checks what the database, the rebuilt day cache, the
 * statistics and the content and file providers return. restart() runs before and after each test,
 * so no repository or helper passes from one test to the next, and the rules tests reuse it too.
 * cycle() and enterCycles() build a fixed set of three cycles, and the asserted starts, lengths
 * and ovulation days are worked out from it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.norrirel.cyclecalendar.contentprovider.FileProvider;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.CycleStats;
import de.norrirel.cyclecalendar.database.DatabaseHelper;
import de.norrirel.cyclecalendar.database.InfluenceData;
import de.norrirel.cyclecalendar.database.MoodData;
import de.norrirel.cyclecalendar.database.OptionalData;
import de.norrirel.cyclecalendar.database.SymptomData;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data jobs, each through the app's own repository, helper and providers.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    /**
     * Every fixture day is counted from this value, and the upgrade tests write the same number
     * literally into their SQL.
     */
    static final int START = 20000;
    Application app;

    @Before
    public void setUp() throws Exception {
        // Resets first, so a repository or helper left by an earlier test in this JVM cannot serve
        // this test's application.
        restart();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Resets again, so the next test, in this class or another, does not inherit this one's
        // open helper.
        restart();
    }

    /** What a new process sees: no repository and no open helper. */
    static void restart() throws Exception {
        // Clearing the private singleton field makes the next getInstance build a new repository,
        // and with it a new cache.
        Field instance = CycleRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // getHelper hands back the current helper so it can be closed; setHelper(null) then drops
        // it, so the next use opens the database again.
        OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).close();
        OpenHelperManager.setHelper(null);
    }

    /** One cycle: bleeding on the first 5 days, a temperature rise from offset 15 on. */
    static List<CycleDay> cycle(int start, int length) {
        List<CycleDay> days = new ArrayList<>();
        // The six low readings repeat through the first 15 days; for example, offset 7 takes low[7
        // % 6] = low[1] = 3650.
        int[] low = {3640, 3650, 3645, 3650, 3640, 3645};
        for (int offset = 0; offset < length; offset++) {
            // Offsets 15 and 16 rise in two steps to 3660 and 3665, and from offset 17 the reading
            // stays at 3685; in a 26-day cycle that gives nine days at 3685.
            int temperature = offset < 15 ? low[offset % 6] : offset == 15 ? 3660 : offset == 16 ? 3665 : 3685;
            // Bleeding is Moderate on offsets 0 to 4 and None afterwards, so each list begins a
            // cycle on its first day.
            days.add(new CycleDay(offset < 5 ? ReminderLevel.Moderate : ReminderLevel.None,
                    CervicalMucusQuality.Unknown, temperature, false, start + offset));
        }
        return days;
    }

    /** Three cycles of 26, 30 and (running) 20 days. */
    static CycleRepository enterCycles(Application app) {
        // The three lists are contiguous: they start at START, START + 26 and START + 56, and the
        // last ends at START + 75.
        List<CycleDay> days = cycle(START, 26);
        days.addAll(cycle(START + 26, 30));
        days.addAll(cycle(START + 56, 20));
        CycleRepository repository = CycleRepository.getInstance(app);
        // All 76 days go in through one save call.
        repository.saveDays(days.toArray(new CycleDay[0]));
        return repository;
    }

    @Test
    public void dayEntriesAreReadBackAfterRestart() throws Exception {
        // Every part of the day is filled, including each of its four linked records, so the round
        // trip covers them all.
        CycleDay day = new CycleDay(ReminderLevel.Maximal, CervicalMucusQuality.HighQuality, 3672, false, START);
        day.sex = true;
        day.pregnancyTest = PregnancyTestResult.negative;
        day.mood = new MoodData(START);
        day.mood.happy = ReminderLevel.Moderate;
        day.mood.sleeplessness = true;
        day.symptom = new SymptomData(START);
        day.symptom.headache = ReminderLevel.Minimal;
        day.influence = new InfluenceData(START);
        day.influence.party = true;
        day.influence.numberOfCigarettes = 3;
        day.extension = new OptionalData(START);
        day.extension.noteOther = "note";
        day.extension.ovulationTest = PregnancyTestResult.positive;
        day.needsSync = true;
        CycleRepository.getInstance(app).saveDays(day);

        // Dropping the repository and the helper means the reads below come from the database and
        // not from objects still in memory.
        restart();
        CycleDay read = CycleRepository.getInstance(app).getDay(START);
        assertEquals(ReminderLevel.Maximal, read.bleeding);
        assertEquals(CervicalMucusQuality.HighQuality, read.cervix);
        assertEquals(3672, read.temperature);
        // The fields are boxed, so the expected values are Boolean and Integer objects; needsSync
        // shows that the sync flag is stored too.
        assertEquals(Boolean.TRUE, read.sex);
        assertEquals(PregnancyTestResult.negative, read.pregnancyTest);
        assertEquals(ReminderLevel.Moderate, read.mood.happy);
        assertEquals(Boolean.TRUE, read.mood.sleeplessness);
        assertEquals(ReminderLevel.Minimal, read.symptom.headache);
        assertEquals(Boolean.TRUE, read.influence.party);
        assertEquals(Integer.valueOf(3), read.influence.numberOfCigarettes);
        assertEquals("note", read.extension.noteOther);
        assertEquals(PregnancyTestResult.positive, read.extension.ovulationTest);
        assertTrue(read.needsSync);
        // the rebuilt cache knows the day as the start of a cycle
        assertEquals(START, CycleRepository.getInstance(app).getCurrentCycleStart());
    }

    @Test
    public void cyclesStatisticsOvulationAndFertileWindow() throws Exception {
        enterCycles(app);
        restart();
        CycleRepository repository = CycleRepository.getInstance(app);
        // A day inside the first cycle maps to it: start at START and end at START + 25, the day
        // before the second start.
        CycleStats first = repository.getCycleFor(START + 3);
        assertEquals(START, first.getStart());
        assertEquals(START + 25, first.getEnd());
        assertEquals(START + 56, repository.getCurrentCycleStart());
        // The 30-day second cycle ends 29 days after its start.
        assertEquals(START + 26 + 29, repository.getCycleEnd(START + 26));

        // Only the two completed cycles count in the static statistics: (26 + 30) / 2 = 28, while
        // the running 20-day cycle is left out.
        assertEquals(26, CycleStatistics.shortestCycle);
        assertEquals(30, CycleStatistics.longestCycle);
        assertEquals(28f, CycleStatistics.averageCycle, 0.01f);

        // Rows come newest first, so the last row is the first cycle.
        Cursor cycles = repository.queryCycles(new String[]{"start", "end", "Temperature_ovulation", "Symptothermal_ovulation", "KnausOgino_ovulation"});
        assertEquals(3, cycles.getCount());
        assertTrue(cycles.moveToLast());
        assertEquals(START, cycles.getInt(0));
        // the temperature rose on offset 15: ovulation the day before, by both temperature methods
        assertEquals(START + 14, cycles.getInt(2));
        // Offset 15 holds the first raised reading (3660 against highs of 3650 before it), so both
        // temperature-based methods place ovulation on offset 14.
        assertEquals(START + 14, cycles.getInt(3));
        // Knaus-Ogino: 13 days before the next start, counted from 0
        assertEquals(START + 25 - 13, cycles.getInt(4));
        cycles.close();

        // The day cache keeps each day's fertility separately for each method.
        DaySparseArray<CycleDayRecord> days = repository.getDayCache();
        assertEquals(FertilityState.Ovulation, days.get(START + 14).fertilityByMethod.get(TrackingMethod.Temperature));
        // Around ovulation on offset 14, the temperature method marks offsets 10 and 16 fertile,
        // and offset 17, the first day at 3685, infertile.
        assertEquals(FertilityState.Fertile, days.get(START + 10).fertilityByMethod.get(TrackingMethod.Temperature));
        assertEquals(FertilityState.Fertile, days.get(START + 16).fertilityByMethod.get(TrackingMethod.Temperature));
        assertEquals(FertilityState.Infertile, days.get(START + 17).fertilityByMethod.get(TrackingMethod.Temperature));
        // The first day of the second cycle carries the prognosticated-menstruation flag.
        assertTrue(days.get(START + 26).menstruationPrognostic);
    }

    @Test
    public void contentProviderServesDaysStatsAndCycles() throws Exception {
        enterCycles(app);
        ContentResolver resolver = app.getContentResolver();

        Cursor days = resolver.query(CycleContract.daysUri, new String[]{"_id", "Menstruation", "Temperature", "Fertility_Temperature"},
                "from=?&to?", new String[]{Integer.toString(START + 10), Integer.toString(START + 16)}, null);
        // Seven rows come back, one for each day from START + 10 to START + 16.
        assertEquals(7, days.getCount());
        // Position 4 is START + 14, offset 14 of the first cycle, whose reading is low[14 % 6] =
        // low[2] = 3645.
        days.moveToPosition(4);
        assertEquals(START + 14, days.getInt(0));
        // The fertility column carries the state's numeric level rather than its name.
        assertEquals(FertilityState.Ovulation.getLevel(), days.getInt(3));
        assertEquals(3645, days.getInt(2));
        days.close();

        Cursor stats = resolver.query(CycleContract.statsUri, CycleContract.cycleColumns, null, null, null);
        assertTrue(stats.moveToFirst());
        // length is the 28-day average; start is the current cycle; first and last are the first
        // and last entered days, with START + 56 + 19 = START + 75.
        assertEquals(28, stats.getInt(stats.getColumnIndex("length")));
        assertEquals(START + 56, stats.getInt(stats.getColumnIndex("start")));
        assertEquals(START, stats.getInt(stats.getColumnIndex("first")));
        assertEquals(START + 75, stats.getInt(stats.getColumnIndex("last")));
        stats.close();

        Cursor cycles = resolver.query(CycleContract.cyclesUri, new String[]{"start", "length"}, null, null, null);
        assertEquals(3, cycles.getCount());
        cycles.moveToFirst();
        // The cycles rows come newest first, so the first _id is the start of the current cycle,
        // even though the projection did not request _id.
        assertEquals(START + 56, cycles.getLong(cycles.getColumnIndex("_id")));
        cycles.close();
    }

    @Test
    public void fileProviderServesACrashLogAndAScreenshot() throws Exception {
        CrashReportData report = new CrashReportData();
        report.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: boom");
        // saveStacktrace stores the report and returns a content URI under the app's file
        // authority.
        Uri uri = FileProvider.saveStacktrace(report);
        assertEquals("de.norrirel.cyclecalendar.files", uri.getAuthority());

        ContentResolver resolver = app.getContentResolver();
        // Querying with a null projection yields a row whose display name equals the URI's last
        // segment.
        Cursor meta = resolver.query(uri, null, null, null, null);
        assertTrue(meta.moveToFirst());
        assertEquals(uri.getLastPathSegment(), meta.getString(meta.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        meta.close();
        try (InputStream in = resolver.openInputStream(uri)) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // stream as one token.
            String text = new Scanner(in).useDelimiter("\\A").next();
            assertTrue(text, text.contains("boom"));
        }

        // The screenshot is taken from a plain set-up Activity.
        Uri screenshot = FileProvider.saveScreenshot(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("image/png", resolver.getType(screenshot));
        try (InputStream in = resolver.openInputStream(screenshot)) {
            // A PNG file starts with the byte 0x89, so the first byte shows that the stream holds
            // PNG data.
            assertEquals(0x89, in.read());
        }
    }

    @Test
    public void version5DatabaseIsUpgradedWithItsData() throws Exception {
        // A version 5 database is built by hand at the path the helper uses, before any repository
        // exists.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("cycle.db"), null);
        DataSchemas.createVersion5(old);
        // Day 20000 fills the old ovulation column and links to a mood row through mood_id; day
        // 20001 fills only basic columns.
        old.execSQL("INSERT INTO cycleday (day, bleeding, temperature, cervix, ovulation, mood_id) VALUES (20000, 'Maximal', 3650, 'Dry', 'positive', 20000)");
        old.execSQL("INSERT INTO cycleday (day, bleeding, temperature, cervix) VALUES (20001, 'Moderate', 3655, 'Unknown')");
        old.execSQL("INSERT INTO mooddata (_id, happy, sleepLessness) VALUES (20000, 'Minimal', 1)");
        // Closing the file with version 5 stored makes the next open by the helper carry it over.
        old.setVersion(5);
        old.close();

        // The first repository access opens the database, which runs the upgrade.
        CycleDay day = CycleRepository.getInstance(app).getDay(20000);
        assertEquals(ReminderLevel.Maximal, day.bleeding);
        assertEquals(CervicalMucusQuality.Dry, day.cervix);
        // The old ovulation value ends up as the extension's ovulation test, and the mood row's
        // sleepLessness value 1 reads back as TRUE.
        assertEquals(PregnancyTestResult.positive, day.extension.ovulationTest);
        assertEquals(Boolean.TRUE, day.mood.sleeplessness);
        assertEquals(ReminderLevel.Minimal, day.mood.happy);
        assertEquals(3655, CycleRepository.getInstance(app).getDay(20001).temperature);
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(app.getDatabasePath("cycle.db").getPath(), null, 0);
        // Opened directly, the file now reports version 6.
        assertEquals(6, upgraded.getVersion());
        upgraded.close();
        // The upgrade drops the old ovulation column, and cycles are still found over the
        // carried-over days.
        assertFalse(DataSchemas.columns(app, "cycleday").contains("ovulation"));
        assertNotNull(CycleRepository.getInstance(app).getCycleFor(20001));
    }
}

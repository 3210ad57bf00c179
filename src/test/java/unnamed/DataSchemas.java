/*
 * Creates the tables of an older database layout with plain execSQL statements, so that an upgrade
 * can be tested starting from them, and lists the columns a table has afterwards. MOOD, SYMPTOMS
 * and DAY are bare column lists that each version method wraps in its own CREATE TABLE statement,
 * adding that version's extra columns. INFLUENCE and STATS are complete statements that both
 * versions use unchanged. Both create methods need a database without these tables, since CREATE
 * TABLE without IF NOT EXISTS fails on a table that already exists.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables of older app versions, as their upgrade steps in DatabaseHelper expect them.
 */
final class DataSchemas {
    /**
     * A column list without CREATE TABLE around it, so that a version can add columns after the
     * _id key; both versions here add sleepLessness to mooddata.
     */
    static final String MOOD = "annoyed VARCHAR, calm VARCHAR, excitement VARCHAR, frustrated VARCHAR, happy VARCHAR, libido VARCHAR, "
            + "lively VARCHAR, lustForSaltyFood VARCHAR, lustForSweetFood VARCHAR, moody VARCHAR, sad VARCHAR, stress VARCHAR, "
            + "tearful VARCHAR, tiredness VARCHAR, unrest VARCHAR, _id INTEGER PRIMARY KEY";
    /**
     * Version 5 adds menstrualCramps after these columns, while version 2 uses the list as it
     * stands.
     */
    static final String SYMPTOMS = "acne VARCHAR, backache VARCHAR, chestPain VARCHAR, flatulence VARCHAR, headache VARCHAR, "
            + "illness VARCHAR, indigestions VARCHAR, migraine VARCHAR, mouthOfUterusOpening VARCHAR, mouthOfUterusProperty VARCHAR, "
            + "pain VARCHAR, pms VARCHAR, sickness VARCHAR, sleepDeprivation VARCHAR, stomachache VARCHAR, sweatingAtNight VARCHAR, "
            + "urgeToUrinate VARCHAR, vertigo VARCHAR, myalgiaArthralgia VARCHAR, _id INTEGER PRIMARY KEY";
    /**
     * The day number is the primary key, so each day has at most one row; the *_id columns are
     * plain integers with no declared foreign key.
     */
    static final String DAY = "day INTEGER PRIMARY KEY, cervix VARCHAR, bleeding VARCHAR, bleedingInvalid BOOLEAN, temperature INTEGER, "
            + "temperatureInvalid BOOLEAN, sex BOOLEAN, pregnancyTest VARCHAR, symptom_id INTEGER, mood_id INTEGER, extension_id INTEGER, "
            + "influence_id INTEGER, modified BIGINT, time BIGINT, cycle_id INTEGER, uuid VARCHAR, weight FLOAT, fertility VARCHAR, "
            + "ovulation VARCHAR";
    static final String INFLUENCE = "CREATE TABLE influencedata (_id INTEGER PRIMARY KEY, alcohol VARCHAR, deviatingMeasurementTime BOOLEAN, "
            + "numberOfCigarettes INTEGER, party BOOLEAN, thermometerChanged BOOLEAN, traveled BOOLEAN)";
    static final String STATS = "CREATE TABLE cyclestats (start INTEGER PRIMARY KEY, end INTEGER, cervixMaximum INTEGER, fertileStart INTEGER, "
            + "fertileEnd INTEGER, ovulation INTEGER, length INTEGER, useForStats BOOLEAN)";

    /** Version 5: cycleday still holds the ovulation test, mooddata spells sleepLessness. */
    static void createVersion5(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cycleday (" + DAY + ")");
        db.execSQL("CREATE TABLE mooddata (" + MOOD + ", sleepLessness BOOLEAN)");
        db.execSQL("CREATE TABLE symptomdata (" + SYMPTOMS + ", menstrualCramps VARCHAR)");
        db.execSQL("CREATE TABLE optionaldata (_id INTEGER PRIMARY KEY, noteOther VARCHAR, notePartner VARCHAR, noteUser VARCHAR, "
                + "ovulationTest VARCHAR, ovulationTestDoneByGynecologist BOOLEAN, ovulationTestDoneByUser BOOLEAN)");
        db.execSQL(INFLUENCE);
        db.execSQL(STATS);
    }

    /** Version 2: medication table, retired columns, no menstrualCramps yet. */
    static void createVersion2(SQLiteDatabase db) {
        // Version 2's cycleday is the DAY list with four more columns added at its end.
        db.execSQL("CREATE TABLE cycleday (" + DAY + ", cervixColor VARCHAR, pregnant BOOLEAN, medication_id INTEGER, expectedBleeding BOOLEAN)");
        db.execSQL("CREATE TABLE mooddata (" + MOOD + ", sleepLessness BOOLEAN)");
        db.execSQL("CREATE TABLE symptomdata (" + SYMPTOMS + ")");
        db.execSQL("CREATE TABLE optionaldata (_id INTEGER PRIMARY KEY, noteOther VARCHAR, notePartner VARCHAR, noteUser VARCHAR, "
                + "customField1 VARCHAR, customField2 VARCHAR, customField3 VARCHAR, cycleComputer VARCHAR, fertilityTest1 VARCHAR, "
                + "fertilityTest2 VARCHAR, fertilityTest3 VARCHAR, fertilityTest4 VARCHAR, fertilityTest5 VARCHAR)");
        db.execSQL("CREATE TABLE medicationdata (_id INTEGER PRIMARY KEY, name VARCHAR)");
        db.execSQL(INFLUENCE);
        db.execSQL(STATS);
    }

    /**
     * Flags 0 is SQLiteDatabase.OPEN_READWRITE without CREATE_IF_NECESSARY, so if cycle.db is
     * missing the call throws rather than creating the file.
     */
    static List<String> columns(Context context, String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("cycle.db").getPath(), null, 0);
        List<String> names = new ArrayList<>();
        // table_info yields one row per column in declaration order, and no rows for an unknown
        // table, so that case returns an empty list.
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        }
        db.close();
        return names;
    }
}

/*
 * Stores the mood ratings of one cycle day as an ORMLite row keyed by the day id, and Gson exposes
 * every field except the key. All ratings except sleeplessness are ReminderLevel values that start
 * at None. sleeplessness is a nullable Boolean, so isEmpty and merge test it against null instead
 * of None. merge overlays another object's set ratings onto this one field by field, and getString
 * builds the readable form that toString returns. The version 6 upgrade in DatabaseHelper copies
 * the old sleepLessness column into sleeplessness in a table rebuilt from this class, so that
 * field name must match that migration.
 */
package de.norrirel.cyclecalendar.database;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.ReminderLevel;

@DatabaseTable
public class MoodData implements DataType {
    /**
     * Use the cycle day id for this data object
     */
    @DatabaseField(id = true)
    @Expose(serialize = false)
    private int _id;

    @DatabaseField
    @Expose
    public ReminderLevel annoyed = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel calm = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel excitement = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel frustrated = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel happy = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel libido = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel lively = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel lustForSaltyFood = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel lustForSweetFood = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel moody = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel sad = ReminderLevel.None;

    /**
     * There are three states: null means not recorded, and true and false are both real entries. A
     * stored false therefore still makes isEmpty return false.
     */
    @DatabaseField
    @Expose
    public Boolean sleeplessness;

    @DatabaseField
    @Expose
    public ReminderLevel stress = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel tearful = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel tiredness = ReminderLevel.None;

    @DatabaseField
    @Expose
    public ReminderLevel unrest = ReminderLevel.None;

    public MoodData() {
    }

    public MoodData(int id) {
        _id = id;
    }

    @Override
    public boolean isEmpty() {
        // Only None counts as unset for the ReminderLevel fields. A rating that holds null instead
        // of None makes this return false, unlike InfluenceData, which also accepts null for
        // alcohol.
        return annoyed == ReminderLevel.None && calm == ReminderLevel.None && excitement == ReminderLevel.None && frustrated == ReminderLevel.None
                && happy == ReminderLevel.None && libido == ReminderLevel.None && lively == ReminderLevel.None && lustForSaltyFood == ReminderLevel.None
                && lustForSweetFood == ReminderLevel.None && moody == ReminderLevel.None && sad == ReminderLevel.None && sleeplessness == null
                && stress == ReminderLevel.None && tearful == ReminderLevel.None && tiredness == ReminderLevel.None && unrest == ReminderLevel.None;
    }

    public StringBuilder getString() {
        return new StringBuilder().append("#").append(_id)
                .append(" annoyed: ").append(annoyed)
                .append(", calm: ").append(calm)
                .append(", excitement: ").append(excitement)
                .append(", frustrated: ").append(frustrated)
                .append(", happy: ").append(happy)
                .append(", libido: ").append(libido)
                .append(", lively: ").append(lively)
                .append(", lustForSaltyFood: ").append(lustForSaltyFood)
                .append(", lustForSweetFood: ").append(lustForSweetFood)
                .append(", moody: ").append(moody)
                .append(", sad: ").append(sad)
                .append(", sleeplessness: ").append(sleeplessness)
                .append(", stress: ").append(stress)
                .append(", tearful: ").append(tearful)
                .append(", tiredness: ").append(tiredness)
                .append(", unrest: ").append(unrest);
    }

    @Override
    public String toString() {
        return getString().toString();
    }

    public void merge(MoodData other) {
        // A rating is copied whenever it is not None. If other.happy is None, the level here is
        // kept; any other value in other, null included, replaces it.
        if (other.annoyed != ReminderLevel.None) {
            annoyed = other.annoyed;
        }
        if (other.calm != ReminderLevel.None) {
            calm = other.calm;
        }
        if (other.excitement != ReminderLevel.None) {
            excitement = other.excitement;
        }
        if (other.frustrated != ReminderLevel.None) {
            frustrated = other.frustrated;
        }
        if (other.happy != ReminderLevel.None) {
            happy = other.happy;
        }
        if (other.libido != ReminderLevel.None) {
            libido = other.libido;
        }
        if (other.lively != ReminderLevel.None) {
            lively = other.lively;
        }
        if (other.lustForSaltyFood != ReminderLevel.None) {
            lustForSaltyFood = other.lustForSaltyFood;
        }
        if (other.lustForSweetFood != ReminderLevel.None) {
            lustForSweetFood = other.lustForSweetFood;
        }
        if (other.moody != ReminderLevel.None) {
            moody = other.moody;
        }
        if (other.sad != ReminderLevel.None) {
            sad = other.sad;
        }
        // Here null is the unset marker, so a false in other overwrites a true stored here.
        if (other.sleeplessness != null) {
            sleeplessness = other.sleeplessness;
        }
        if (other.stress != ReminderLevel.None) {
            stress = other.stress;
        }
        if (other.tearful != ReminderLevel.None) {
            tearful = other.tearful;
        }
        if (other.tiredness != ReminderLevel.None) {
            tiredness = other.tiredness;
        }
        if (other.unrest != ReminderLevel.None) {
            unrest = other.unrest;
        }
    }
}

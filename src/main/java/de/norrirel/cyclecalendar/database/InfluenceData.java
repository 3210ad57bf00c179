/*
 * Stores the influence entries of one cycle day as an ORMLite row whose key is the day id, and
 * Gson exposes every field but the key. isEmpty treats the row as blank when alcohol is null or
 * None and every other field is null. merge copies only the values of another object that pass the
 * same test, so merging a blank object changes nothing.
 */
package de.norrirel.cyclecalendar.database;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.ReminderLevel;

@DatabaseTable
public class InfluenceData implements DataType {
    /**
     * Use the cycle day id for this data object
     */
    @DatabaseField(id = true)
    @Expose(serialize = false)
    private int _id;

    @DatabaseField
    @Expose
    public ReminderLevel alcohol = ReminderLevel.None;

    @DatabaseField
    @Expose
    public Boolean deviatingMeasurementTime;

    @DatabaseField
    @Expose
    public Integer numberOfCigarettes;

    @DatabaseField
    @Expose
    public Boolean party;

    @DatabaseField
    @Expose
    public Boolean thermometerChanged;

    @DatabaseField
    @Expose
    public Boolean traveled;

    public InfluenceData() {
    }

    public InfluenceData(int id) {
        _id = id;
    }

    @Override
    public boolean isEmpty() {
        // A null alcohol counts as unset just like the None default, so clearing the level either
        // way leaves the row empty.
        return (alcohol == null || alcohol == ReminderLevel.None) && deviatingMeasurementTime == null && numberOfCigarettes == null && party == null
                && thermometerChanged == null && traveled == null;
    }

    public StringBuilder getString() {
        return new StringBuilder().append("#").append(_id)
                .append(" alcohol: ").append(alcohol)
                .append(", deviatingMeasurementTime: ").append(deviatingMeasurementTime)
                .append(", numberOfCigarettes: ").append(numberOfCigarettes)
                .append(", party: ").append(party)
                .append(", thermometerChanged: ").append(thermometerChanged)
                .append(", traveled: ").append(traveled);
    }

    @Override
    public String toString() {
        return getString().toString();
    }

    public void merge(InfluenceData other) {
        // Fields are overwritten, not combined. If other.numberOfCigarettes is 3 it replaces a
        // stored 5, while a null there keeps the 5. An alcohol of None or null in other never
        // clears a level already set here.
        if (other.alcohol != null && other.alcohol != ReminderLevel.None) {
            alcohol = other.alcohol;
        }
        if (other.deviatingMeasurementTime != null) {
            deviatingMeasurementTime = other.deviatingMeasurementTime;
        }
        if (other.numberOfCigarettes != null) {
            numberOfCigarettes = other.numberOfCigarettes;
        }
        if (other.party != null) {
            party = other.party;
        }
        if (other.thermometerChanged != null) {
            thermometerChanged = other.thermometerChanged;
        }
        if (other.traveled != null) {
            traveled = other.traveled;
        }
    }
}

/*
 * Holds the free-text note and the ovulation test data of one cycle day as an ORMLite row keyed by
 * the day id. Only noteOther and the three ovulation test fields are exposed to Gson. notePartner
 * and noteUser are stored but never imported or exported. DatabaseHelper.updateExtensions saves
 * this row when noteOther has non-blank text or ovulationTest is set, and deletes it otherwise.
 */
package de.norrirel.cyclecalendar.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.PregnancyTestResult;

@DatabaseTable
public class OptionalData implements DataType {
    /**
     * Use the cycle day id for this data object
     */
    @DatabaseField(id = true)
    @Expose(serialize = false)
    private int _id;

    /**
     * Exported under the name {@code noteUser}.
     */
    @DatabaseField
    @SerializedName("noteUser")
    @Expose
    public String noteOther;

    @DatabaseField
    public String notePartner;

    @DatabaseField
    public String noteUser;

    @DatabaseField
    @Expose
    public PregnancyTestResult ovulationTest;

    @DatabaseField
    @Expose
    public Boolean ovulationTestDoneByGynecologist;

    @DatabaseField
    @Expose
    public Boolean ovulationTestDoneByUser;

    public OptionalData() {
    }

    public OptionalData(int id) {
        _id = id;
    }

    @Override
    public boolean isEmpty() {
        // Only noteOther and ovulationTest count here. A whitespace-only note keeps the row
        // non-empty, although updateExtensions would delete such a row.
        return noteOther == null && ovulationTest == null;
    }

    public void merge(OptionalData other) {
        // Notes are joined, not replaced. Merging "b" into "a" gives "a", a line break, then "b",
        // and an identical note adds nothing. The ovulation fields are simply overwritten when
        // other has them set.
        if (other.noteOther != null && !other.noteOther.equals(noteOther)) {
            if (noteOther == null) {
                noteOther = other.noteOther;
            } else {
                noteOther += "\n" + other.noteOther;
            }
        }
        if (other.ovulationTest != null) {
            ovulationTest = other.ovulationTest;
        }
        if (other.ovulationTestDoneByGynecologist != null) {
            ovulationTestDoneByGynecologist = other.ovulationTestDoneByGynecologist;
        }
        if (other.ovulationTestDoneByUser != null) {
            ovulationTestDoneByUser = other.ovulationTestDoneByUser;
        }
    }
}

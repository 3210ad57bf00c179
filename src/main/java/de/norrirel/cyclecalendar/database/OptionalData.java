package de.norrirel.cyclecalendar.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.ExportAs;
import unnamed.Exportable;
import unnamed.PregnancyTestResult;

/**
 * The upgrade to version 6 fills ovulationTest here from the old cycleday.ovulation column.
 */
@DatabaseTable
public class OptionalData implements DataType {
    /**
     * Use the cycle day id for this data object
     */
    @DatabaseField(id = true)
    @Exportable(enabled = false)
    private int _id;

    /**
     * Exported under the name {@code noteUser}.
     */
    @DatabaseField
    @ExportAs(name = "noteUser")
    @Exportable
    public String noteOther;

    @DatabaseField
    public String notePartner;

    @DatabaseField
    public String noteUser;

    @DatabaseField
    @Exportable
    public PregnancyTestResult ovulationTest;

    @DatabaseField
    @Exportable
    public Boolean ovulationTestDoneByGynecologist;

    @DatabaseField
    @Exportable
    public Boolean ovulationTestDoneByUser;

    public OptionalData() {
    }

    public OptionalData(int id) {
        _id = id;
    }

    @Override
    public boolean isEmpty() {
        // Only noteOther and ovulationTest count. An empty or blank note still counts as set here,
        // while updateExtensions treats a blank note as empty.
        return noteOther == null && ovulationTest == null;
    }

    public void merge(OptionalData other) {
        // Different notes are joined with a newline. Example: "a" merged with "b" gives "a\nb";
        // merging "a" into "a" leaves it unchanged. notePartner and noteUser are not merged.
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

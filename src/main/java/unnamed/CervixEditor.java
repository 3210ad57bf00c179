/*
 * Edits the cervical mucus quality of one CycleDay with five radio buttons, one each for Dry,
 * NotNoticed, LowQuality, MediumQuality and HighQuality. loadData inflates the layout, finds the
 * buttons and checks the one matching the day's value. save maps the checked button back onto
 * day.cervix, and delete unchecks every button, saves and stores the day. loadData must run before
 * save or delete, because both read the buttons it finds.
 */
package unnamed;

import android.widget.RadioButton;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;

public class CervixEditor extends DayEntryEditor {
    private RadioButton driedRadio;
    private RadioButton notNoticedRadio;
    private RadioButton lowQualityRadio;
    private RadioButton mediumQualityRadio;
    private RadioButton highQualityRadio;

    public CervixEditor(CycleDayDialogFragment cycleDayDialogFragment, CycleDay cycleDay) {
        super(cycleDayDialogFragment, cycleDay);
    }

    @Override
    public void loadData() {
        inflateView(R.layout.section_day_cervix);
        this.driedRadio = findRadioButton(R.id.day_cervix_dry);
        this.notNoticedRadio = findRadioButton(R.id.day_cervix_none);
        this.lowQualityRadio = findRadioButton(R.id.day_cervix_poor);
        this.mediumQualityRadio = findRadioButton(R.id.day_cervix_medium);
        this.highQualityRadio = findRadioButton(R.id.day_cervix_good);
        showCervixSelection();
    }

    private void showCervixSelection() {
        // A value with no case here, such as Unknown, leaves every button unchecked; a null cervix
        // makes the enum switch throw NullPointerException.
        switch (this.day.cervix) {
            case Dry:
                this.driedRadio.setChecked(true);
                break;
            case NotNoticed:
                this.notNoticedRadio.setChecked(true);
                break;
            case LowQuality:
                this.lowQualityRadio.setChecked(true);
                break;
            case MediumQuality:
                this.mediumQualityRadio.setChecked(true);
                break;
            case HighQuality:
                this.highQualityRadio.setChecked(true);
        }
    }

    @Override
    public boolean save() {
        // The first checked button in this order wins; with none checked, as after delete, the day
        // gets Unknown.
        if (this.driedRadio.isChecked()) {
            this.day.cervix = CervicalMucusQuality.Dry;
        } else if (this.notNoticedRadio.isChecked()) {
            this.day.cervix = CervicalMucusQuality.NotNoticed;
        } else if (this.lowQualityRadio.isChecked()) {
            this.day.cervix = CervicalMucusQuality.LowQuality;
        } else if (this.mediumQualityRadio.isChecked()) {
            this.day.cervix = CervicalMucusQuality.MediumQuality;
        } else if (this.highQualityRadio.isChecked()) {
            this.day.cervix = CervicalMucusQuality.HighQuality;
        } else {
            this.day.cervix = CervicalMucusQuality.Unknown;
        }
        // Only a recorded quality creates a ReminderDialogListener, with the dry button's context
        // and the cervix request key.
        if (this.day.cervix != CervicalMucusQuality.Unknown) {
            new ReminderDialogListener(this.driedRadio.getContext(), "notification.cervix.request");
        }
        return true;
    }

    /**
     * Clears the selection, which saves Unknown.
     */
    @Override
    public boolean delete() {
        for (RadioButton radio : new RadioButton[] {driedRadio, notNoticedRadio, lowQualityRadio, mediumQualityRadio, highQualityRadio})
            radio.setChecked(false);
        // save always returns true here, so the result is whatever storeDay returns.
        return save() && storeDay();
    }
}

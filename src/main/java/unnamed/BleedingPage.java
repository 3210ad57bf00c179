/*
 * Edits a day's bleeding strength and its "not evaluable" flag. loadData inflates the layout,
 * wires the buttons to onClick and checks the button for the stored level. onClick keeps the four
 * level buttons exclusive and enables the checkbox only for a real strength. save maps the checked
 * button to a ReminderLevel, marks a changed level and stores the flag.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;

public final class BleedingPage extends DayEntryEditor implements View.OnClickListener {

	/**
	 * Maximal, Moderate, Minimal and No each have a button; when none is checked, save stores
	 * None.
	 */
	private RadioButton maximalRadio;
	private RadioButton moderateRadio;
	private RadioButton minimalRadio;
	private RadioButton noRadio;
	private CheckBox invalidCheckBox;

	public BleedingPage(CycleDayDialogFragment parent, CycleDay day) {
		super(parent, day);
	}

	@Override
	public void loadData() {
		inflateView(R.layout.cycleday_editor_bleeding);
		onOptionChanged(2131230858);
		maximalRadio = findRadioButton(R.id.maximalRadio);
		moderateRadio = findRadioButton(R.id.moderateRadio);
		minimalRadio = findRadioButton(R.id.minimalRadio);
		noRadio = findRadioButton(R.id.noRadio);
		invalidCheckBox = (CheckBox) findView(R.id.bleedingInvalidCheckBox);
		maximalRadio.setOnClickListener(this);
		moderateRadio.setOnClickListener(this);
		minimalRadio.setOnClickListener(this);
		noRadio.setOnClickListener(this);
		findRadioButton(R.id.noResponseRadio).setOnClickListener(this);

		// No and None start with the checkbox disabled; the three strengths leave its enabled
		// state untouched.
		switch (day.bleeding) {
		case Maximal:
			maximalRadio.setChecked(true);
			break;
		case Moderate:
			moderateRadio.setChecked(true);
			break;
		case Minimal:
			minimalRadio.setChecked(true);
			break;
		case No:
			noRadio.setChecked(true);
			invalidCheckBox.setEnabled(false);
			break;
		case None:
			invalidCheckBox.setEnabled(false);
			break;
		default:
			break;
		}
		invalidCheckBox.setChecked(day.bleedingInvalid);
	}

	@Override
	public boolean save() {
		// The previous level is compared so that bleedingChanged is set only on a real change;
		// nothing here sets it back to false.
		ReminderLevel old = day.bleeding;
		if (maximalRadio.isChecked()) {
			day.bleeding = ReminderLevel.Maximal;
		} else if (moderateRadio.isChecked()) {
			day.bleeding = ReminderLevel.Moderate;
		} else if (minimalRadio.isChecked()) {
			day.bleeding = ReminderLevel.Minimal;
		} else if (noRadio.isChecked()) {
			day.bleeding = ReminderLevel.No;
		} else {
			day.bleeding = ReminderLevel.None;
		}
		if (old != day.bleeding) {
			day.bleedingChanged = true;
		}
		// Für "nicht auswertbar" darf die Blutung sie nicht gelöscht worden sein.
		day.bleedingInvalid = invalidCheckBox.isChecked() && day.bleeding != ReminderLevel.None;
		return true;
	}

	@Override
	public void onClick(View v) {
		// Every level button except the clicked one is unchecked, e.g. a click on moderateRadio
		// unchecks the other three. The no-response button skips this block and only reaches the
		// enable check below.
		switch (v.getId()) {
		case R.id.maximalRadio:
		case R.id.moderateRadio:
		case R.id.minimalRadio:
		case R.id.noRadio:
			if (!v.equals(minimalRadio)) {
				minimalRadio.setChecked(false);
			}
			if (!v.equals(moderateRadio)) {
				moderateRadio.setChecked(false);
			}
			if (!v.equals(maximalRadio)) {
				maximalRadio.setChecked(false);
			}
			if (!v.equals(noRadio)) {
				noRadio.setChecked(false);
			}
			break;
		}
		boolean enabled = minimalRadio.isChecked() || moderateRadio.isChecked() || maximalRadio.isChecked();
		invalidCheckBox.setEnabled(enabled);
	}

	/**
	 * Clears the level and the flag; saveDays then also takes back the period days it filled.
	 */
	@Override
	public boolean delete() {
		for (RadioButton radio : new RadioButton[] {maximalRadio, moderateRadio, minimalRadio, noRadio})
			radio.setChecked(false);
		invalidCheckBox.setChecked(false);
		// storeDay runs only if save returns true, which it does on every path.
		return save() && storeDay();
	}
}

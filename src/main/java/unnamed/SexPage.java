/*
 * Edits a day's sex answer with two radio buttons, storing male as TRUE, female as FALSE and no
 * answer as null. loadData checks the matching button, onClick keeps the two exclusive, and save
 * reads them back.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;

public final class SexPage extends DayEntryEditor implements View.OnClickListener {

	private RadioButton maleRadio;
	private RadioButton femaleRadio;

	public SexPage(CycleDayDialogFragment parent, CycleDay day) {
		super(parent, day);
	}

	@Override
	public void loadData() {
		inflateView(R.layout.cycleday_editor_sex);
		onOptionChanged(2131230865);
		maleRadio = findRadioButton(R.id.maleRadio);
		maleRadio.setOnClickListener(this);
		femaleRadio = findRadioButton(R.id.femaleRadio);
		femaleRadio.setOnClickListener(this);
		// With no answer stored neither button is checked, so saving unchanged keeps null.
		if (Boolean.TRUE.equals(day.sex)) {
			maleRadio.setChecked(true);
		} else if (Boolean.FALSE.equals(day.sex)) {
			femaleRadio.setChecked(true);
		}
	}

	@Override
	public boolean save() {
		if (maleRadio.isChecked()) {
			day.sex = Boolean.TRUE;
		} else if (femaleRadio.isChecked()) {
			day.sex = Boolean.FALSE;
		} else {
			day.sex = null;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each click unchecks the other button, so at most one is checked when save reads them.
		if (v.getId() == R.id.maleRadio) {
			femaleRadio.setChecked(false);
		} else {
			maleRadio.setChecked(false);
		}
	}

	/**
	 * Clears the answer.
	 */
	@Override
	public boolean delete() {
		// With both buttons unchecked, save stores null before the day is stored.
		maleRadio.setChecked(false);
		femaleRadio.setChecked(false);
		return save() && storeDay();
	}
}

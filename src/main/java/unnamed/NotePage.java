/*
 * Edits a day's free-text note, which is stored in the day's optional extension record. loadData
 * fills the text field and asks the input method to show the keyboard; isValid and save both hide
 * it again. save creates the extension record when needed and writes it through
 * DatabaseHelper.updateExtensions.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.DatabaseHelper;
import de.norrirel.cyclecalendar.database.OptionalData;

public final class NotePage extends DayEntryEditor {

	private EditText noteField;

	public NotePage(CycleDayDialogFragment parent, CycleDay day) {
		super(parent, day);
	}

	@Override
	public void loadData() {
		inflateView(R.layout.cycleday_editor_note);
		onOptionChanged(2131230862);
		noteField = (EditText) findView(R.id.noteField);
		if (day.extension != null) {
			noteField.setText(day.extension.noteOther);
		}
		// hopefully trigger showing the keyboard
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// With SHOW_FORCED the keyboard stays open until it is hidden explicitly, as isValid and
		// save do.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public boolean isValid() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(noteField.getWindowToken(), 0);
		return true;
	}

	@Override
	public boolean save() {
		// An empty field still creates the record and writes an empty string.
		if (day.extension == null) {
			day.extension = new OptionalData(day.day);
		}
		day.extension.noteOther = noteField.getText().toString();
		DatabaseHelper.updateExtensions(day, getContext());
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(noteField.getWindowToken(), 0);
		return true;
	}

	/**
	 * Empties the note; updateExtensions then removes it, or keeps it for an ovulation test without
	 * the note. Then the day is stored.
	 */
	@Override
	public boolean delete() {
		noteField.setText("");
		save();
		// The empty string written by save is replaced by null in memory before storeDay runs.
		if (day.extension != null)
			day.extension.noteOther = null;
		return storeDay();
	}
}

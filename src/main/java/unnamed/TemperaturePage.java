/*
 * Edits a day's basal temperature with a seek bar and a "not evaluable" checkbox. Progress p is
 * shown as p*0.05 + 35 degrees and stored as p*5 + 3500 in day.temperature, with 0 on both sides
 * meaning no reading. TemperatureSeekListener calls updateTemperatureText to keep the label in
 * step with the bar. save also stamps the current time on today's entry and passes the temperature
 * request key to ReminderDialogListener.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;

public class TemperaturePage extends DayEntryEditor {

	private SeekBar temperatureBar;
	TextView temperatureText;
	private CheckBox invalidCheckBox;

	public TemperaturePage(CycleDayDialogFragment parent, CycleDay day) {
		super(parent, day);
	}

	@Override
	public void loadData() {
		inflateView(R.layout.cycleday_editor_temperature);
		onOptionChanged(2131230867);
		temperatureText = (TextView) findView(R.id.temperatureField);
		temperatureBar = (SeekBar) findView(R.id.temperatureBar);
		temperatureBar.setOnSeekBarChangeListener(new TemperatureSeekListener(this));
		// A stored 3652 gives progress (3652 - 3500) / 5 = 30 by integer division, which save
		// turns back into 3650, shown as 36.5.
		if (day.temperature == 0)
			temperatureBar.setProgress(0);
		else
			temperatureBar.setProgress((day.temperature - 3500) / 5);
		temperatureBar.setIndeterminateDrawable(null);

		invalidCheckBox = (CheckBox) findView(R.id.temperatureInvalidCheckBox);
		invalidCheckBox.setChecked(day.temperatureInvalid);
	}

	@Override
	public boolean save() {
		if (temperatureBar.getProgress() > 0)
			day.temperature = temperatureBar.getProgress() * 5 + 3500;
		else
			day.temperature = 0;
		// Only today's entry gets the current time; past days keep their stored time.
		if (day.day == CycleRepository.today()) {
			day.time = System.currentTimeMillis();
		}
		day.temperatureInvalid = invalidCheckBox.isChecked();
		if (temperatureBar.getProgress() >= 0)
			new ReminderDialogListener(temperatureBar.getContext(), "notification.temperature.request");
		
		return true;
	}

	/**
	 * Clears the reading and its flag.
	 */
	@Override
	public boolean delete() {
		temperatureBar.setProgress(0);
		invalidCheckBox.setChecked(false);
		return save() && storeDay();
	}

	void updateTemperatureText(TextView textView, SeekBar seekBar) {
		float progress = seekBar.getProgress() * 0.05f + 35f;
		// Progress 0 gives 35.0, which is below 35.01, so it shows the no-reading text; progress
		// 1, shown as 35.05, is the lowest value displayed as a number.
		if (progress < 35.01) {
			textView.setText(getString(R.string.noTemperatureMeasured));
		} else if (progress >= 38) {
			textView.setText(getString(R.string.FEVER));
		} else {
			textView.setText(getString(R.string.SeekBarProgressText, progress));
		}
	}
}

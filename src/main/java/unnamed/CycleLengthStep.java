/*
 * Sets up a welcome step with two pickers, one for the cycle length in days over a range read from
 * resources and one for a deviation of 0 to 6 days. Continuing stores both values through
 * CycleStatistics and advances. Skip jumps to the cycle-length-unknown screen instead.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.Welcome;

import eu.rekisoft.android.numberpicker.NumberPicker;

import java.util.Locale;

/**
 * Welcome step asking for the average cycle length.
 */
public class CycleLengthStep extends WelcomeStepBase {

	private NumberPicker cycleLengthPicker;
	private NumberPicker deviationPicker;

	public CycleLengthStep( final Welcome host ) {
		super( host, R.layout.page_pickerview, Screen.MenstruationLength);
	}

	@Override
	protected void onPostCreate( final Bundle savedInstanceState ) {
		this.cycleLengthPicker = (NumberPicker) findView(R.id.picker);
		this.deviationPicker = (NumberPicker) findView(R.id.deviation);
		final Resources res = getContext().getResources();
		final int min= res.getInteger(R.integer.cycle_length_min);
		final int max = res.getInteger(R.integer.cycle_length_max);
		final int median = res.getInteger(R.integer.cycle_length_median);
		final String format = res.getString(R.string.format_number_days);
		this.cycleLengthPicker.setMinValue(min);
		this.cycleLengthPicker.setMaxValue(max);
		this.cycleLengthPicker.setValue(median);
		// One label per value from min to max inclusive, so value i sits at index i - min; for
		// example, min 20 and max 45 give 26 labels.
		String[] values = new String[1 + max - min];
		for( int i = min; i <= max; i++ )
			values[i - min] = String.format(Locale.getDefault(), "%d %s", i, format);
		this.cycleLengthPicker.setDisplayedValues(values);
		// Seven labels give deviations 0 to 6, and the max value is taken from the array length so
		// the range and the labels stay in step.
		values = new String[7];
		this.deviationPicker.setMinValue(0);
		this.deviationPicker.setMaxValue(values.length - 1);
		for( int i = 0; i <= values.length - 1; i++ )
			values[i] = String.format(Locale.getDefault(), "\u00B1 %d %s", i, format);
		this.deviationPicker.setDisplayedValues(values);

		final SharedPreferences preferences = NorriRelApplication.getStatsPreferences();
		// Replaces the median set above with the stored average, or 28 when none is stored; the
		// deviation picker stays at its minimum of 0.
		this.cycleLengthPicker.setValue(preferences.getInt("AverageCycleLength", 28));
		findView(R.id.skip).setOnClickListener(this);
	}

	@Override
	public void onClick(final View view) {
		if( view.getId() == R.id.skip ) {
			goTo(Screen.CycleLengthUnknown);
		} else {
			// getValue returns the day count itself, not a label index, because each picker's
			// range starts at its first labelled value.
			CycleStatistics.setCycleLength(this.cycleLengthPicker.getValue(), this.deviationPicker.getValue());
			advance();
		}
	}
}

/*
 * Asks for the menstruation length in days on the shared picker page, hiding its deviation
 * controls and changing its title. Continuing stores the picked value through NorriRelApplication
 * and advances. Skip jumps to the length-unknown screen instead.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.Welcome;

import eu.rekisoft.android.numberpicker.NumberPicker;

import java.util.Locale;

/**
 * Data provider for days of menstruation enquiry dialog.
 */
public class PeriodLengthStep extends WelcomeStepBase {

	private NumberPicker lengthPicker;

	public PeriodLengthStep( final Welcome host ) {
		super( host, R.layout.page_pickerview, Screen.LastMenstruationDate);
	}

	@Override
	protected void onPostCreate( final Bundle savedInstanceState ) {
		this.lengthPicker = (NumberPicker) findView(R.id.picker);
		final Resources res = getContext().getResources();
		final int min = res.getInteger(R.integer.period_length_min);
		final int max = res.getInteger(R.integer.period_length_max);
		final int median = res.getInteger(R.integer.period_length_median);
		final String format = res.getString(R.string.format_number_days);
		this.lengthPicker.setMinValue(min);
		this.lengthPicker.setMaxValue(max);
		this.lengthPicker.setValue(median);
		// One label per day count from min to max inclusive, with value i at index i - min; for
		// example, min 2 and max 10 give 9 labels.
		final String[] values = new String[1 + max - min];
		for( int i = min; i <= max; i++ )
			values[i - min] = String.format(Locale.getDefault(), "%d %s", i, format);
		this.lengthPicker.setDisplayedValues(values);
		// Both the panel and the picker are hidden, since the layout is shared with the
		// cycle-length page.
		findView(R.id.deviationPanel).setVisibility(View.GONE);
		findView(R.id.deviation).setVisibility(View.GONE);
		findTextView(R.id.title).setText(R.string.welcome_last_menstruation_duration);
		findView(R.id.skip).setOnClickListener(this);
	}

	@Override
	public void onClick( final View view ) {
		if( view.getId() == R.id.skip )
			goTo(Screen.MenstruationLengthUnknown);
		else {
			// getValue returns the day count itself, because the picker's range starts at min.
			NorriRelApplication.setMenstruationLength(this.lengthPicker.getValue());
			advance();
		}
	}
}

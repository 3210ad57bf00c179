/*
 * Collects the last menstruation date and stores it through Welcome.setCycleDay as a count of
 * local days since the epoch. On HONEYCOMB and later, the picker's own min and max limit the range
 * to a fixed minimum date and today, and reflection tints the internal spinners' selection
 * dividers. On older platforms, DateChangeListener does the clamping instead. Skip stores -1 and
 * jumps to the unknown-date screen.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.Welcome;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Data provider for last menstruation date enquiry dialog.
 */
public class DatePickerStep extends WelcomeStepBase {
	private DatePicker datePicker;
	final Welcome welcome;

	public DatePickerStep( final Welcome owner, final Welcome host ) {
		// The next screen is fixed at construction: Exit if already logged in, otherwise Login.
		super(host, R.layout.page_datepicker, Welcome.isLoggedIn() ? Screen.Exit : Screen.Login);
		this.welcome = owner;
	}

	@Override
	protected void onPostCreate( final Bundle savedInstanceState ) {
		findView(R.id.skip).setOnClickListener(this);
		this.datePicker = (DatePicker) findView(R.id.picker);
		final Calendar now = Calendar.getInstance();
		final Calendar minDate = Calendar.getInstance();
		// Fixed lower bound for selectable dates, in epoch milliseconds.
		minDate.setTimeInMillis( 1388530800000L );
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			this.datePicker.setMinDate( minDate.getTimeInMillis() );
			this.datePicker.setMaxDate( now.getTimeInMillis() );
			// tint the selection dividers of the picker's internal spinners
			try {
				// Reads private fields by name; when they are absent, the logged
				// NoSuchFieldException leaves the picker with its default look.
				Field mDaySpinnerField = this.datePicker.getClass().getDeclaredField("mDaySpinner");
				Field mMonthSpinnerField = this.datePicker.getClass().getDeclaredField("mMonthSpinner");
				Field mYearSpinnerField = this.datePicker.getClass().getDeclaredField("mYearSpinner");
				mDaySpinnerField.setAccessible(true);
				mMonthSpinnerField.setAccessible(true);
				mYearSpinnerField.setAccessible(true);
				NumberPicker dayPicker = (NumberPicker) mDaySpinnerField.get(this.datePicker);
				NumberPicker monthPicker = (NumberPicker) mMonthSpinnerField.get(this.datePicker);
				NumberPicker yearPicker = (NumberPicker) mYearSpinnerField.get(this.datePicker);
				Field selectionDividerField = dayPicker.getClass().getDeclaredField( "mSelectionDivider" );
				selectionDividerField.setAccessible( true );
				// One drawable is shared by all three spinners.
				ColorDrawable colorDrawable = new ColorDrawable( getResources().getColor( R.color.text_blue_darker ) );
				selectionDividerField.set( dayPicker, colorDrawable );
				selectionDividerField.set( monthPicker, colorDrawable );
				selectionDividerField.set( yearPicker, colorDrawable );
				dayPicker.invalidate();
				monthPicker.invalidate();
				yearPicker.invalidate();
			} catch(NoSuchFieldException e) {
				e.printStackTrace();
			} catch(IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			// The fields are captured once so the listener can re-initialise the picker without
			// recomputing them.
			final int nowYear = now.get( Calendar.YEAR );
			final int nowMonth = now.get( Calendar.MONTH );
			final int nowDay = now.get( Calendar.DAY_OF_MONTH );
			final int minYear = minDate.get( Calendar.YEAR );
			final int minMonth = minDate.get( Calendar.MONTH );
			final int minDay = minDate.get( Calendar.DAY_OF_MONTH );
			this.datePicker.init( nowYear, nowMonth, nowDay, new DateChangeListener(this, now, nowYear, nowMonth, nowDay, minDate, minYear, minMonth, minDay));
		}
	}

	@Override
	public void onClick( final View view ) {
		if( view.getId() == R.id.skip ) {
			Welcome.setCycleDay( -1 );
			goTo( Screen.LastMenstruationDateUnknown);
		} else {
			// Starts from the current instant and overwrites only the date fields, so the time of
			// day is that of the click.
			final Calendar lastmen = Calendar.getInstance();
			lastmen.set( Calendar.DAY_OF_MONTH, this.datePicker.getDayOfMonth() );
			lastmen.set( Calendar.MONTH, this.datePicker.getMonth() );
			lastmen.set( Calendar.YEAR, this.datePicker.getYear() );
			// Adds the zone and DST offsets to move epoch millis to local time before truncating
			// to whole days. For example, a local midnight in UTC+1 is 23:00 UTC on the day
			// before, and adding 3,600,000 ms brings it back to the right day.
			Welcome.setCycleDay( (int) TimeUnit.MILLISECONDS.toDays( lastmen.getTimeInMillis() + lastmen.get( Calendar.ZONE_OFFSET ) + lastmen.get( Calendar.DST_OFFSET ) ) );
			goTo( this.next);
		}
	}
}

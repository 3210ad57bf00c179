/*
 * Keeps a DatePicker's date between a minimum date and now by re-initialising the picker whenever
 * a change falls outside that range. A date after now resets it to today's fields, and a date
 * before the minimum resets it to the minimum's fields.
 */
package unnamed;

import android.widget.DatePicker;

import java.util.Calendar;

class DateChangeListener implements DatePicker.OnDateChangedListener {
	final DatePickerStep owner;
	final Calendar now;
	final int nowYear;
	final int nowMonth;
	final int nowDay;
	final Calendar minDate;
	final int minYear;
	final int minMonth;
	final int minDay;

	DateChangeListener(final DatePickerStep owner, final Calendar now, final int nowYear, final int nowMonth, final int nowDay, final Calendar minDate, final int minYear, final int minMonth, final int minDay) {
		this.owner = owner;
		this.now = now;
		this.nowYear = nowYear;
		this.nowMonth = nowMonth;
		this.nowDay = nowDay;
		this.minDate = minDate;
		this.minYear = minYear;
		this.minMonth = minMonth;
		this.minDay = minDay;
	}

	@Override
	public void onDateChanged( final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth ) {
		final Calendar selected = Calendar.getInstance();
		// set keeps the current time of day, so the comparisons below use that time, not midnight.
		selected.set( year, monthOfYear, dayOfMonth );
		// Passing this back to init keeps the listener attached after the reset.
		if( selected.after( this.now ) )
			view.init( this.nowYear, this.nowMonth, this.nowDay, this );
		else if( this.minDate.after( selected ) )
			view.init( this.minYear, this.minMonth, this.minDay, this );
	}
}

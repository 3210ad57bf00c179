package unnamed;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Clamps the picker on releases without setMinDate/setMaxDate. A later date resets to today; an
 * earlier one resets to the fixed lower bound.
 */
class DateChangeListener implements DatePicker.OnDateChangedListener {
	final DatePickerStep owner;
	final Calendar now;
	final int nY;
	final int nM;
	final int nD;
	final Calendar maybe;
	final int mY;
	final int mM;
	final int mD;

	DateChangeListener(final DatePickerStep owner, final Calendar now, final int nY, final int nM, final int nD, final Calendar maybe, final int mY, final int mM, final int mD) {
		this.owner = owner;
		this.now = now;
		this.nY = nY;
		this.nM = nM;
		this.nD = nD;
		this.maybe = maybe;
		this.mY = mY;
		this.mM = mM;
		this.mD = mD;
	}

	@Override
	public void onDateChanged( final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth ) {
		// selected carries the current time of day, so choosing today may count as after now. It
		// then resets to the same date.
		final Calendar selected = Calendar.getInstance();
		selected.set( year, monthOfYear, dayOfMonth );
		if( selected.after( this.now ) )
			view.init( this.nY, this.nM, this.nD, this );
		else if( this.maybe.after( selected ) )
			view.init( this.mY, this.mM, this.mD, this );
	}
}

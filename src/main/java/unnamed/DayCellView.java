/*
 * Binds one day to its TextView. The inherited styling sets the background and the bottom
 * drawable, and the text shows the day of the month over an optional cycle day number. Days in the
 * adapter's selected month are bold black, others normal grey, and today is larger and green. The
 * selection and today's date are read from the adapter's fields on each bind.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;

class DayCellView extends DayCellBinder {
	final CalendarAdapter adapter2;
	final TextView textView;
	
	DayCellView(CalendarAdapter adapter, TextView textView) {
		super(adapter);
		this.adapter2 = adapter;
		
		this.textView = textView;
	}
	
	@Override
	@SuppressLint("SetTextI18n")
	public void bind(int day, int month, int year, CycleDayRecord dayRecord, TrackingMethod cycleMethod) {
		this.styleBackground(textView, dayRecord, cycleMethod);
		this.styleDrawable(textView, dayRecord, cycleMethod);
		
		NorriRelSettings dataHelper = NorriRelApplication.getDataHelper();
		if (dataHelper.isGeekEnabled()) {
			// With the geek setting on, the record's dayNumber appears on a second line.
			this.textView.setText(Integer.toString(day) + "\n" + dayRecord.dayNumber);
		} else {
			// The trailing newline keeps the text at two lines in both branches.
			this.textView.setText(Integer.toString(day) + "\n");
		}
		
		//Style für den Tag, der anzeigt, welcher CycleDay eingetragen ist
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)12);
		// month is 1-based here, so selectedMonth must be set in the same form.
		if (month == this.adapter2.selectedMonth && year == this.adapter2.selectedYear) {
			this.textView.setTypeface(null, Typeface.BOLD);
			this.textView.setTextColor(Color.BLACK);
		} else {
			this.textView.setTypeface(null, Typeface.NORMAL);
			this.textView.setTextColor(Color.GRAY);
		}
		
		// This runs after the month styling, so today's size and colour win. Because views are
		// recycled, the size is reset to 12 sp and the colour to black or grey on every bind
		// before this step.
		if (day == this.adapter2.todayDay && month == this.adapter2.todayMonth && year == this.adapter2.todayYear) {
			this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)16);
			this.textView.setTextColor(this.textView.getResources().getColor(R.color.holo_green));
		}
		
		this.textView.setPadding(this.adapter2.padding, this.adapter2.padding, this.adapter2.padding,
				this.adapter2.padding);
	}
}

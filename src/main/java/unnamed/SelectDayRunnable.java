/*
 * When run, moves the calendar view's shared Calendar to a given day and refreshes its month label
 * from it.
 */
package unnamed;

import android.text.format.DateUtils;

import de.norrirel.cyclecalendar.views.calendar.CalendarView;

import java.util.Calendar;

public class SelectDayRunnable implements Runnable {
	final CalendarView calendarView;
	final int dayIndex;
	
	public SelectDayRunnable(CalendarView view, int dayIndex) {
		this.calendarView = view;
		this.dayIndex = dayIndex;
	}
	
	@Override
	public void run() {
		final Calendar calendar = CalendarView.getCalendar(this.calendarView);
		// dayIndex counts days since the epoch, for example 31 gives 1970-02-01 at midnight UTC,
		// and the long multiplication does not overflow.
		calendar.setTimeInMillis((this.dayIndex) * DateUtils.DAY_IN_MILLIS);
		CalendarView.refreshMonthLabel(this.calendarView);
	}
}

/*
 * When run, scrolls the calendar grid so that the firstVisiblePosition saved in the given
 * ScrollState is selected again.
 */
package unnamed;

import de.norrirel.cyclecalendar.views.calendar.CalendarView;

public class ScrollToSelectionRunnable implements Runnable {
	final CalendarView calendarView;
	final CalendarView.ScrollState scrollState;
	
	public ScrollToSelectionRunnable(CalendarView view, CalendarView.ScrollState state) {
		this.calendarView = view;
		this.scrollState = state;
	}
	
	@Override
	public void run() {
		this.calendarView.mGridView.setSelection(this.scrollState.firstVisiblePosition);
	}
}

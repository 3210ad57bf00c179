/*
 * Forwards every change reported for the observed day data to the adapter as notifyDataSetChanged;
 * the Handler chooses the thread onChange runs on.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

class CalendarContentObserver extends ContentObserver {
	final CalendarAdapter adapter;
	
	CalendarContentObserver(CalendarAdapter adapter, Handler handler) {
		super(handler);
		this.adapter = adapter;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		this.adapter.notifyDataSetChanged();
	}
}

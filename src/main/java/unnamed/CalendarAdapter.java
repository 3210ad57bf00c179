/*
 * Supplies one TextView cell per day to a grid, mapping each position to a UTC date counted in
 * days from 1970-01-01, loading that day's CycleDayRecord and handing both to a DayCellBinder. A
 * single Calendar is shared by all getView calls and overwritten on each one. A ContentObserver on
 * CycleContract.daysUri stays registered while at least one DataSetObserver is attached. Changes
 * it reports, and changes to the selected month, year or cycle method, call notifyDataSetChanged
 * so that visible cells rebind.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import de.norrirel.cyclecalendar.R;

public class CalendarAdapter extends BaseAdapter {
	final int padding;
	private final int cellHeight;
	private final Calendar calendar;
	private final int weekStartOffset;
	int selectedMonth;
	int selectedYear;
	int todayDay, todayMonth, todayYear;
	private TrackingMethod cycleMethod = TrackingMethod.KnausOgino;
	private final ContentResolver contentResolver;
	private final CalendarContentObserver contentObserver;
	private int dataSetObserverCount;
	
	public CalendarAdapter(Context context) {
		padding = this.dpToPx(context, 4);
		cellHeight = this.dpToPx(context, 75);
		
		calendar = GregorianCalendar.getInstance();
		todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, the same form getView passes on
		// as month1 for the comparison with today.
		todayMonth = calendar.get(Calendar.MONTH) + 1;
		todayYear = calendar.get(Calendar.YEAR);
		
		// getFirstDayOfWeek returns 1 for Sunday up to 7 for Saturday, so this is 0 for a Sunday
		// start and 1 for a Monday start.
		weekStartOffset = calendar.getFirstDayOfWeek() - 1;
		
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		
		// ContentObserver updates daily data while a view observes this adapter.
		contentResolver = context.getContentResolver();
		contentObserver = new CalendarContentObserver(this,
				new Handler());
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		if (dataSetObserverCount++ == 0) {
			contentResolver.registerContentObserver(CycleContract.daysUri, true, contentObserver);
		}
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		if (--dataSetObserverCount == 0) {
			contentResolver.unregisterContentObserver(contentObserver);
		}
	}
	
	@Override
	public int getCount() {
		// One cell per day from 1970 up to the end of 2039.
		return 25567;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final Context context = parent.getContext();
		final DayCellBinder binder;
		
		// A new view gets its binder stored under a tag, so that recycled views can fetch the same
		// binder again in the else branch.
		if (v == null) {
			final TextView textView = new TextView(context);
			v = textView;
			
			// Text styling is skipped in the layout editor preview, and an
			// IndexOutOfBoundsException from it is only printed.
			if (!textView.isInEditMode()) {
				try {
					textView.setTextAppearance(context, android.R.style.TextAppearance_Small);
				} catch (IndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
			
			binder = new DayCellView(this, textView);
			
			final AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					this.cellHeight);
			v.setTag(R.id.b_day_cell, binder);
			v.setLayoutParams(params);
		} else {
			binder = (DayCellBinder)v.getTag(R.id.b_day_cell);
		}
		
		// Get date.
		final int offsetPosition = position - (4 - this.weekStartOffset);
		// The int index times the long DAY_IN_MILLIS is computed as a long, so it does not
		// overflow.
		this.calendar.setTimeInMillis((offsetPosition) * DateUtils.DAY_IN_MILLIS);
		// setTimeZone keeps the instant and makes the fields be recomputed on the next get, so the
		// day, month and year below are read in UTC.
		this.calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		// The tag holds the day index (days since the epoch), not milliseconds.
		v.setTag(R.id.b_day_millis, offsetPosition);
		CycleDayRecord day = CycleDataSource.getDay(context, offsetPosition);
		
		// Fix the chosen cycle method.
		TrackingMethod fixedMethod = this.cycleMethod;
		// Symptothermal is resolved to the effective method from settings before binding; any
		// other method is passed on unchanged.
		if (this.cycleMethod == TrackingMethod.Symptothermal) {
			NorriRelSettings dataHelper = NorriRelApplication.getDataHelper();
			fixedMethod = dataHelper.getEffectiveMethod();
		}
		
		final int day1 = this.calendar.get(Calendar.DAY_OF_MONTH);
		final int month1 = this.calendar.get(Calendar.MONTH) + 1;
		final int year1 = this.calendar.get(Calendar.YEAR);
		binder.bind(day1, month1, year1, day, fixedMethod);
		
		return v;
	}
	
	private int dpToPx(Context context, int dp) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
	
	public void setSelectedMonthAndYear(int month, int year) {
		// Cells are rebound only when the month or year actually changes.
		final boolean isSetAlready = selectedMonth == month && selectedYear == year;
		selectedMonth = month;
		selectedYear = year;
		
		if (!isSetAlready) {
			notifyDataSetChanged();
		}
	}
	
	public void setCycleMethod(TrackingMethod cycleMethod) {
		this.cycleMethod = cycleMethod;
		notifyDataSetChanged();
	}
	
	public TrackingMethod getCycleMethod() {
		return this.cycleMethod;
	}
}

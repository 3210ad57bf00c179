/*
 * Supplies a RecyclerView with a fixed strip of day cells around today, where each position maps
 * to a calendar day and each day to its count of days since the epoch in UTC. Subclasses fill
 * dayStates, keyed by that day number, in buildCache and fix the column count. Binding labels and
 * sizes each cell, while styleDay and the view holder read the cached state to pick text, icon and
 * background. bindDayViewHolder and styleDay share one calendar field and reset it before each
 * use.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class CalendarAdapter2
	extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected static final String TAG = CalendarAdapter2.class.getSimpleName();

	protected Context context;

	/**
	 * The calendar to build cached dates
	 */
	protected Calendar calendar;

	/**
	 * Cached state per day number; a missing key means no state, which readers treat like Nothing.
	 */
	protected final SparseArray<DayState> dayStates;

	/**
	 * Number of cached days
	 */
	protected final int cacheSize;

	/**
	 * Number of days in the past that should be predicted.
	 */
	public final int pastDays = 150;

	/**
	 * Number of days visible on screen
	 */
	public final int columns = getColumnCount();

	/**
	 * The position of the current day
	 */
	protected final int todayPosition;

	/**
	 * Handed to each cell when its view is created, so set it through setOnDayClickListener before
	 * the list creates views; existing cells keep the listener they already got.
	 */
	private View.OnClickListener clickListener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createDayViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindDayViewHolder((DayViewHolder) holder, position);
	}

	/**
	 * columns is set from getColumnCount while this constructor runs, before any subclass field is
	 * initialised, so implementations must return a value that needs no subclass state.
	 */
	public CalendarAdapter2(Context context) {
		this.context = context;
		// One set of columns plus pastDays on each side; with 7 columns that is 7 + 300 = 307
		// positions, which getItemCount reports.
		cacheSize = columns + pastDays * 2;
		// Half the columns rounded up, after the past days: 4 + 150 = 154 for 7 columns. Binding
		// offsets by position - todayPosition + 1, so the cell that shows today is todayPosition -
		// 1.
		todayPosition = (int) Math.ceil((float) columns / 2f) + pastDays;

		dayStates = new SparseArray<>(cacheSize);

		// Start at UTC+0 to get a clean symmetric representation of the number of days since the epoch.
		calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		setHasStableIds(true);
	}

	/**
	 * Fills dayStates; subclasses call it themselves, since this class never does.
	 */
	protected abstract void buildCache();

	protected abstract int getColumnCount();

	@Override
	public int getItemCount() {
		return cacheSize;
	}

	public final DayViewHolder createDayViewHolder(ViewGroup parent, int viewType) {
		DayView view = new DayView(parent.getContext());

		// Each cell gets an equal share of the parent's current width, e.g. 700 px over 7 columns
		// gives 100 px; integer division drops any remainder.
		int width = parent.getWidth() / columns;

		view.setLayoutParams(
			new TableRow.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		view.setBackgroundColor(0x00000000);
		// 10 dp of top padding converted to pixels for the screen density.
		view.setPadding(0, (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 10f, view.getContext().getResources().getDisplayMetrics()), 0, 0);
		view.setOnClickListener(clickListener);

		return new DayViewHolder(this, view);
	}

	/**
	 * Works out the cell's date from its position relative to todayPosition, builds a two-line
	 * label and passes it with the cell's and today's day numbers to the holder, which picks size,
	 * weight and background.
	 */
	public final void bindDayViewHolder(DayViewHolder holder, int position) {
		// Fix time to midnight.
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Clearing the time leaves the calendar at midnight UTC, so the millisecond value divides
		// exactly into whole days below.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// Compared with dayNumber in the holder to single out today's cell.
		final int today = CycleRepository.getUtcToday();

		// Offset from today: position 153 with todayPosition 154 adds 0 days, 154 adds 1 and 0
		// adds -153.
		calendar.add(Calendar.DAY_OF_YEAR, position - todayPosition + 1);

		// Weekday name, line break, day of month; DayView splits the text at the first line break
		// and draws the parts on two lines.
		SimpleDateFormat dateFormat = new SimpleDateFormat("E\nd", Locale.getDefault());
		// Formatted in UTC like the calendar, so the label names the same day as the day number
		// computed from the same millis.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String label = dateFormat.format(calendar.getTime());
		// Drops a period sitting directly before the line break, as after weekday abbreviations
		// that end in one.
		label = label.replace(".\n", "\n");

		// Days since the epoch, exact because the time is midnight UTC; this is the key into
		// dayStates.
		final int dayNumber = (int)
			TimeUnit.MILLISECONDS.toDays(calendar.getTimeInMillis());
		holder.bind(dayNumber, today, label);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Sets text and a right-hand icon on a TextView for the state of the day at position, using
	 * the same offset from todayPosition as bindDayViewHolder.
	 */
	public final void styleDay(TextView view, int position) {
		// Offset to the day at this position, 12:00
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Only the hour is set and the minutes keep their current value, so the time falls between
		// 12:00 and 13:00 UTC, inside the day; toDays then gives the same day number as the
		// midnight value used when binding.
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.add(Calendar.DAY_OF_YEAR, position - todayPosition + 1);
		final int dayNumber = (int)
			TimeUnit.MILLISECONDS.toDays(calendar.getTimeInMillis());

		DayState state = dayStates.get(dayNumber);

		Drawable drawable = null;
		// No cached state clears any icon left from an earlier state.
		if (state == null) {
			view.setCompoundDrawables(null, null, null, null);
			view.setText(R.string.forecast_nothing);
		} else {
			switch (state) {
				// Nothing and NoMenstruation end up here; drawable stays null, so the call after
				// the switch removes any icon.
				default:
					view.setText(R.string.forecast_nothing);
					break;
				case Fertile:
					drawable = view.getResources().getDrawable(
						R.drawable.text_fertile);
					view.setText(R.string.forecast_fertile);
					break;
				case Ovulation:
					drawable = view.getResources().getDrawable(
						R.drawable.text_ovulation);
					view.setText(R.string.forecast_ovulation);
					break;
				case Menstruation:
					drawable = view.getResources().getDrawable(
						R.drawable.text_menstruation);
					view.setText(R.string.forecast_menstruation);
					break;
				case PredictedMenstruation:
					drawable = view.getResources().getDrawable(
						R.drawable.text_menstruation);
					view.setText(R.string.forecast_predicted_menstruation);
					break;
			}

			if (drawable != null) {
				// setCompoundDrawables draws with the bounds the drawable already has, so they are
				// set to its intrinsic size first.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			view.setCompoundDrawables(null, null, drawable, null);
		}
	}

	public void setOnDayClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public final int getTodayPosition() {
		return todayPosition;
	}
}

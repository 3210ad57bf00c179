/*
 * Binds a DayView cell: it sets the label, draws today larger and bold and other days smaller in
 * the holder's typeface, and picks the background from the adapter's cached state for the day
 * number.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;

import de.norrirel.cyclecalendar.R;

public class DayViewHolder
	extends RecyclerView.ViewHolder {

	final CalendarAdapter2 adapter;
	private final Typeface typeface;

	protected DayViewHolder(CalendarAdapter2 adapter, DayView view) {
		super(view);
		this.adapter = adapter;
		// The light family is requested only from API 14; on earlier versions the typeface is null
		// and the default face is kept.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
		} else {
			typeface = null;
		}
	}

	public void bind(final int dayNumber, final int today, String label) {
		final DayView view = (DayView) itemView;
		view.setText(label);
		if (dayNumber == today) {
			view.setTextSize(18);
			view.applyTypefaceStyle(null, Typeface.BOLD);
		} else {
			view.setTextSize(16);
			view.applyTypefaceStyle(typeface, Typeface.NORMAL);
		}

		DayState state = adapter.dayStates.get(dayNumber);
		// A day with no cached state draws like Nothing.
		if (state == null)
			state = DayState.Nothing;

		switch (state) {
			// Nothing and NoMenstruation both use the default background.
			default:
				view.setBackgroundResource(R.drawable.day_default);
				break;
			case Fertile:
				view.setBackgroundResource(R.drawable.day_fertile);
				break;
			case Menstruation:
			case PredictedMenstruation:
				view.setBackgroundResource(R.drawable.day_menstruation);
				break;
			case Ovulation:
				view.setBackgroundResource(R.drawable.day_ovulation);
				break;
		}
	}
}

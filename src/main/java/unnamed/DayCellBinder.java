package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

/**
 * Base for day cells. Subclasses implement bind and use the two helpers below for the background
 * and the marker drawable.
 */
abstract class DayCellBinder {
	final CalendarAdapter adapter;
	
	DayCellBinder(CalendarAdapter adapter) {
		this.adapter = adapter;
	}
	
	public abstract void bind(int day, int month, int year, CycleDayRecord dayRecord, TrackingMethod cycleMethod);
	
	/**
	 * Applies a fitting background to a certain day depending on several attributes like the
	 * cycle method, day data, ...
	 *
	 * @param textView The textView representing the calendar's number field for the day.
	 * @param day      The day object.
	 * @param trackingMethod    The chosen cycle method -> Background for Sympto could represent either OS or KO.
	 */
	protected void styleBackground(TextView textView, CycleDayRecord day, TrackingMethod trackingMethod) {
		// Based on the chosen method and day data, choose the right background
		final FertilityState fcStatus = day.fertilityByMethod.get(trackingMethod);
		// Branch order sets precedence: recorded bleeding, then predicted bleeding under
		// KnausOgino, then infertile. Everything else is red, including a method with no fertility
		// entry, where fcStatus is null. Bleeding marked invalid is not green and falls through to
		// the later checks.
		if (day.menstruation != ReminderLevel.None && !day.menstruationInvalid &&
				day.menstruation != ReminderLevel.No) {
			// Existent menstruation data
			textView.setBackgroundResource(R.drawable.monthday_calendar_empty_subtle_green);
		} else if (trackingMethod == TrackingMethod.KnausOgino && day.menstruationPrognostic &&
				day.menstruation != ReminderLevel.No) {
			// Menstruation is PROGNOSTED -> other color than for certain days of menstruation
			textView.setBackgroundResource(R.drawable.monthday_calendar_empty_subtle_weein_90);
		} else if (fcStatus == FertilityState.Infertile) {
			textView.setBackgroundResource(R.drawable.monthday_calendar_empty_subtle_yellow_toplight);
		} else {
			textView.setBackgroundResource(R.drawable.monthday_calendar_empty_subtle_red);
		}
	}
	
	/**
	 * Sets an appropriate colored drawable to a textview for a given day.
	 *
	 * @param textView  The textView representing the calendar's number field for the day.
	 * @param day       The day object.
	 * @param cycleMethod The chosen tracking method.
	 */
	protected void styleDrawable(TextView textView, CycleDayRecord day, TrackingMethod cycleMethod) {
		// Null when the map has no entry for the method; then only the hasSex and hasInputs
		// branches can apply.
		final FertilityState fcStatus = day.fertilityByMethod.get(cycleMethod);
		Drawable drawable = null;
		Resources res = textView.getResources();
		Resources.Theme theme = textView.getContext().getTheme();
		
		// Unlike the background, invalid bleeding still gets a marker here: the non-solid circles
		// for invalid data and the _solid ones otherwise.
		if (day.menstruation != ReminderLevel.None && day.menstruation != ReminderLevel.No) {
			// Bleeding!
			if (day.hasSex) {
				drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_black, theme);
			} else {
				if (day.menstruationInvalid) {
					switch (day.menstruation) {
					case Minimal:
						drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_lighter_red, theme);
						break;
					case Moderate:
						drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_light_red, theme);
						break;
					case Maximal:
						drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_red, theme);
						break;
					// Any other bleeding level leaves drawable null, so no marker is shown.
					default:
						break;
					}
				} else {
					switch (day.menstruation) {
					case Minimal:
						drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_lighter_red_solid, theme);
						break;
					case Moderate:
						drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_light_red_solid, theme);
						break;
					case Maximal:
						drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_red_solid, theme);
						break;
					default:
						break;
					}
				}
			}
		} else if (cycleMethod == TrackingMethod.KnausOgino && day.menstruationPrognostic &&
				day.menstruation != ReminderLevel.No) {
			// Prognosed bleeding
			drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_red_empty_stroke_gray, theme);
		} else if (day.hasSex && fcStatus == FertilityState.Ovulation) {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_yellow_black_background, theme);
		} else if (day.hasSex && fcStatus == FertilityState.Fertile) {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_red_black_background, theme);
		} else if (fcStatus == FertilityState.Ovulation) {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_yellow_empty_stroke_gray, theme);
		} else if (fcStatus == FertilityState.Fertile) {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_red_empty_grey_background, theme);
		} else if (day.hasSex) {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.circle_black, theme);
		} else if (day.hasInputs) {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.color_circle_soft_blue, theme);
		}
		
		if (drawable != null) {
			// setCompoundDrawables draws nothing without bounds, so the intrinsic size is applied
			// first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		// Called even when drawable is null, which clears any marker left on a recycled cell.
		textView.setCompoundDrawables(null, null, null, drawable);
	}
}

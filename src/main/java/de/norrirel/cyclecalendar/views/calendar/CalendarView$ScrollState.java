package de.norrirel.cyclecalendar.views.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import unnamed.ScrollStateCreator;
import unnamed.ScrollToSelectionRunnable;

/**
 * Saved state adds just firstVisiblePosition after the parent's state.
 */
public class CalendarView$ScrollState extends View.BaseSavedState
{
  public int firstVisiblePosition;
  public static final Parcelable.Creator<CalendarView$ScrollState> CREATOR = new ScrollStateCreator();

  private CalendarView$ScrollState(Parcel source)
  {
    super(source);

    // Read order must mirror writeToParcel: parent state first, then this int.
    this.firstVisiblePosition = source.readInt();
  }

  CalendarView$ScrollState(Parcelable format) {
    super(format);
  }

  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    super.writeToParcel(out, flags);

    out.writeInt(this.firstVisiblePosition);
  }

  public CalendarView$ScrollState(Parcel parcel, ScrollToSelectionRunnable scrollToSelectionRunnable)
  {
    // Delegates to the parcel constructor. The runnable argument is not used.
    this(parcel);
  }
}

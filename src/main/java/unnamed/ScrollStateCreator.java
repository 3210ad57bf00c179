/*
 * Parcelable creator for CalendarView.ScrollState; reading and array allocation go through the
 * public helper methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import de.norrirel.cyclecalendar.views.calendar.CalendarView;

public final class ScrollStateCreator
    implements Parcelable.Creator<CalendarView.ScrollState> {
  @Override
  public CalendarView.ScrollState createFromParcel(Parcel in) {
    return createScrollState(in);
  }

  @Override
  public CalendarView.ScrollState[] newArray(int size) {
    return newScrollStateArray(size);
  }

  public CalendarView.ScrollState createScrollState(Parcel in) {
    // Reading is left to the two-argument ScrollState constructor, with null as its second
    // argument.
    return new CalendarView.ScrollState(in, null);
  }

  public CalendarView.ScrollState[] newScrollStateArray(int size) {
    return new CalendarView.ScrollState[size];
  }
}

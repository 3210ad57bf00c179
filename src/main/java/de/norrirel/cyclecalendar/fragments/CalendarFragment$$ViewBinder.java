/*
 * Connects CalendarFragment's two view fields to the views with ids mode and CalendarGridView, and
 * clears them again.
 */
package de.norrirel.cyclecalendar.fragments;

import android.view.View;

public class CalendarFragment$$ViewBinder<T extends de.norrirel.cyclecalendar.fragments.CalendarFragment> implements butterknife.ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails, naming the quoted field, if an id is missing. castView then converts
   * each view to the field's declared type.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, de.norrirel.cyclecalendar.R.id.mode, "field 'mMode'");
    target.mMode = finder.castView(view, de.norrirel.cyclecalendar.R.id.mode, "field 'mMode'");
    view = finder.findRequiredView(source, de.norrirel.cyclecalendar.R.id.CalendarGridView, "field 'mCalendar'");
    target.mCalendar = finder.castView(view, de.norrirel.cyclecalendar.R.id.CalendarGridView, "field 'mCalendar'");
  }

  /**
   * Nulls both fields so the fragment holds no views after it is unbound.
   */
  @Override public void unbind(T target) {
    target.mMode = null;
    target.mCalendar = null;
  }
}

/*
 * Connects GraphFragment's six view fields to the views in its layout and clears them again. bind
 * takes the cycle spinner, window spinner, graph, two text views and the legend, in that order.
 * Each one reuses the local view variable for the lookup before the cast.
 */
package de.norrirel.cyclecalendar.fragments;

import android.view.View;

public class GraphFragment$$ViewBinder<T extends de.norrirel.cyclecalendar.fragments.GraphFragment> implements butterknife.ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails, naming the quoted field in its message, when an id is not in the
   * layout. castView converts the found view to the field's declared type, so a layout with a
   * different view class for an id fails here instead of later.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, de.norrirel.cyclecalendar.R.id.cycle_spinner, "field 'mCycleSpinner'");
    target.mCycleSpinner = finder.castView(view, de.norrirel.cyclecalendar.R.id.cycle_spinner, "field 'mCycleSpinner'");
    view = finder.findRequiredView(source, de.norrirel.cyclecalendar.R.id.cycle_window, "field 'mCycleWindow'");
    target.mCycleWindow = finder.castView(view, de.norrirel.cyclecalendar.R.id.cycle_window, "field 'mCycleWindow'");
    view = finder.findRequiredView(source, de.norrirel.cyclecalendar.R.id.GraphDrawingArea, "field 'mGraph'");
    target.mGraph = finder.castView(view, de.norrirel.cyclecalendar.R.id.GraphDrawingArea, "field 'mGraph'");
    view = finder.findRequiredView(source, de.norrirel.cyclecalendar.R.id.text1, "field 'mStats'");
    target.mStats = finder.castView(view, de.norrirel.cyclecalendar.R.id.text1, "field 'mStats'");
    view = finder.findRequiredView(source, de.norrirel.cyclecalendar.R.id.text2, "field 'mCervixHint'");
    target.mCervixHint = finder.castView(view, de.norrirel.cyclecalendar.R.id.text2, "field 'mCervixHint'");
    view = finder.findRequiredView(source, de.norrirel.cyclecalendar.R.id.legend, "field 'mLegend'");
    target.mLegend = finder.castView(view, de.norrirel.cyclecalendar.R.id.legend, "field 'mLegend'");
  }

  /**
   * Nulls every bound field. GraphFragment.onDestroyView() reaches this through ButterKnife.unbind, after
   * which the fields must not be dereferenced.
   */
  @Override public void unbind(T target) {
    target.mCycleSpinner = null;
    target.mCycleWindow = null;
    target.mGraph = null;
    target.mStats = null;
    target.mCervixHint = null;
    target.mLegend = null;
  }
}

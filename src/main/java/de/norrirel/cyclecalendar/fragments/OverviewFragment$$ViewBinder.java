/*
 * Binds OverviewFragment's eight view fields. bind looks up each one by its resource id and casts
 * it to the field's declared type, and unbind sets all eight back to null.
 */
package de.norrirel.cyclecalendar.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

@SuppressWarnings({"unchecked", "UnusedDeclaration"})
public class OverviewFragment$$ViewBinder<T extends OverviewFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks the id, and castView fails when the view's
    // class does not match the field. The quoted field name only appears in those error messages.
    view = finder.findRequiredView(source, 2131755228, "field 'mCycles'");
    target.mCycles = finder.castView(view, 2131755228, "field 'mCycles'");
    view = finder.findRequiredView(source, 2131755244, "field 'mMenu'");
    target.mMenu = finder.castView(view, 2131755244, "field 'mMenu'");
    view = finder.findRequiredView(source, 2131755250, "field 'mVersion'");
    target.mVersion = finder.castView(view, 2131755250, "field 'mVersion'");
    view = finder.findRequiredView(source, 2131755246, "field 'mProgress'");
    target.mProgress = finder.castView(view, 2131755246, "field 'mProgress'");
    view = finder.findRequiredView(source, 2131755249, "field 'mNext'");
    target.mNext = finder.castView(view, 2131755249, "field 'mNext'");
    view = finder.findRequiredView(source, 2131755242, "field 'mFertile'");
    target.mFertile = finder.castView(view, 2131755242, "field 'mFertile'");
    view = finder.findRequiredView(source, 2131755241, "field 'mForecast'");
    target.mForecast = finder.castView(view, 2131755241, "field 'mForecast'");
    view = finder.findRequiredView(source, 2131755240, "field 'mDate'");
    target.mDate = finder.castView(view, 2131755240, "field 'mDate'");
  }

  // Only clears the references and does not touch the views themselves.
  @Override public void unbind(T target) {
    target.mCycles = null;
    target.mMenu = null;
    target.mVersion = null;
    target.mProgress = null;
    target.mNext = null;
    target.mFertile = null;
    target.mForecast = null;
    target.mDate = null;
  }
}

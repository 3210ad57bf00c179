/*
 * Binds the three views that Tutorial needs by looking each one up in source through the Finder,
 * casting it to the field's type and storing it on target. unbind clears the same three fields
 * again.
 */
package de.norrirel.cyclecalendar.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.viewpagerindicator.CirclePageIndicator;

public class Tutorial$$ViewBinder<T extends Tutorial> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The field description is handed to the Finder so that a missing view can be reported by the
    // field's name.
    view = finder.findRequiredView(source, 2131755251, "field 'mPager'");
    target.mPager = finder.castView(view, 2131755251, "field 'mPager'");
    view = finder.findRequiredView(source, 2131755253, "field 'mClose'");
    target.mClose = finder.castView(view, 2131755253, "field 'mClose'");
    view = finder.findRequiredView(source, 2131755252, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, 2131755252, "field 'mIndicator'");
  }

  /**
   * Nulls every bound field, so that target no longer holds references to the views after
   * unbinding.
   */
  @Override public void unbind(final T target) {
    target.mPager = null;
    target.mClose = null;
    target.mIndicator = null;
  }
}

/*
 * Fills a CalendarView's four view fields from a source through ButterKnife's Finder. Each numeric
 * id is looked up as a required view and then cast to the field's type, and the quoted field
 * description goes into the error text if the lookup or cast fails. unbind sets the same four
 * fields back to null.
 */
package de.norrirel.cyclecalendar.views.calendar;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class CalendarView$$ViewBinder<T extends CalendarView>
implements ViewBinder<T>
{

  @Override
  public void bind(Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131755161, "field 'mGridView'");
    target.mGridView = (GridView)finder.castView(view, 2131755161, "field 'mGridView'");
    view = (View) finder.findRequiredView(source, 2131755157, "field 'mMonth'");
    target.mMonth = (TextView)finder.castView(view, 2131755157, "field 'mMonth'");
    view = (View) finder.findRequiredView(source, 2131755158, "field 'mToday'");
    target.mToday = (ImageButton)finder.castView(view, 2131755158, "field 'mToday'");
    view = (View) finder.findRequiredView(source, 2131755160, "field 'days'");
    target.days = (LinearLayout)finder.castView(view, 2131755160, "field 'days'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, the target holds no references to these views, and reading the fields gives
    // null.
    target.mGridView = null;
    target.mMonth = null;
    target.mToday = null;
    target.days = null;
  }
}

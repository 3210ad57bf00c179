/*
 * Composes three buttons from an inflated layout. On a click, it writes the chosen tracking method
 * and the reminder switches to the app's shared preferences, and asks NotificationScheduler to
 * schedule or refresh the matching alarms. The outer listener given through setOnClickListener is
 * not attached to the view itself. It is stored and called only after a button's preferences have
 * been written, and it receives the clicked button.
 */
package de.norrirel.cyclecalendar.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;

import unnamed.TrackingMethod;
import unnamed.NotificationScheduler;

/**
 * A view composing three buttons for choosing the calendar mode.
 */
public class MethodChooserView extends LinearLayout implements View.OnClickListener {

  /**
   * Listener supplied by callers; it is held here instead of on the view so that it runs after
   * onClick has stored the method.
   */
  private OnClickListener clickListener;

  public MethodChooserView(Context context) {
    super(context);
    init();
  }

  public MethodChooserView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public MethodChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    setOrientation(VERTICAL);
    // Inflated with attachToRoot true, so the returned view is this layout itself and the buttons
    // are found among its children.
    View v = LayoutInflater.from(getContext()).inflate(2130968654, this, true);
    v.findViewById(R.id.calendar_method_forecast).setOnClickListener(this);
    v.findViewById(R.id.calendar_method_knaus).setOnClickListener(this);
    v.findViewById(R.id.calendar_method_symptothermal).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    SharedPreferences.Editor editor = NorriRelApplication.getPreferences().edit();

    /*
     * Store the chosen method and enable or disable the matching reminders.
     */
    switch (v.getId()) {
      // The forecast button stores method KnausOgino, turns both reminders off but marks both as
      // requested, and then refreshes both alarms.
      case R.id.calendar_method_forecast:
        editor.putBoolean("notification.temperature.request", true);
        editor.putBoolean("notification.cervix.request", true);
        editor.putString("method", TrackingMethod.KnausOgino.name());
        editor.putBoolean("notification.temperature", false);
        editor.putBoolean("notification.cervix", false);

        NotificationScheduler.refreshAlarms(v.getContext(), "notification.temperature", "notification.cervix");

        break;
      case R.id.calendar_method_knaus:
        editor.putBoolean("notification.cervix.request", true);
        editor.putString("method", TrackingMethod.Temperature.name());
        editor.putBoolean("notification.temperature", true);
        NotificationScheduler.scheduleAlarm(v.getContext(), "notification.temperature");

        editor.putBoolean("notification.cervix", false);
        NotificationScheduler.refreshAlarms(v.getContext(), "notification.cervix");

        break;
      case R.id.calendar_method_symptothermal:
        editor.putString("method", TrackingMethod.Symptothermal.name());

        editor.putBoolean("notification.temperature", true);
        NotificationScheduler.scheduleAlarm(v.getContext(), "notification.temperature");

        editor.putBoolean("notification.cervix", true);
        NotificationScheduler.scheduleAlarm(v.getContext(), "notification.cervix");

        break;
    }
    // The scheduler calls above run before this apply, and a button id outside the three cases
    // applies an empty edit but still reaches the outer listener.
    editor.apply();

    if (clickListener != null) {
      clickListener.onClick(v);
    }
  }

  @Override
  public void setOnClickListener(OnClickListener listener) {
    this.clickListener = listener;
  }
}

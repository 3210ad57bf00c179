/*
 * Lets the user pick a time of day in a dialog holding a TimePicker and persists it as a string
 * such as "7:05". The stored string is parsed into hour and minute at initialisation, and these
 * preset the picker when the dialog is bound. A positive close reads the picker and offers the new
 * string to the change listener. If accepted, the string is persisted and shown as a
 * locale-formatted summary.
 */
package de.norrirel.cyclecalendar.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import unnamed.NumberPickerTextWatcher;

/**
 * A {@link DialogPreference} for choosing a time of day. It delegates to a
 * {@link TimePicker} element.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TimePreference extends DialogPreference {

  /**
   * The selected hour and minute.
   */
  private int hour = 0;
  private int minute = 0;

  /**
   * Created anew in each onCreateDialogView; onBindDialogView and onDialogClosed rely on the
   * dialog view having been created first.
   */
  private TimePicker timePicker = null;

  /**
   * Preference builder using the given {@link AttributeSet} which should
   * reference this {@link TimePreference}.
   *
   * @param context
   *     the app's or parent's context.
   * @param attrs
   *     the attributes of the XML tag that is inflating the preference.
   */
  public TimePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setPositiveButtonText(2131231083);
    setNegativeButtonText(android.R.string.no);
  }

  /**
   * The text before the first colon is parsed, so "12:30" gives 12; non-numeric text throws
   * NumberFormatException.
   */
  public static int parseHour(String time) {
    String[] pieces = time.split(":");
    return Integer.parseInt(pieces[0]);
  }

  /**
   * The second colon-separated piece is parsed, so "12:30" gives 30; a string without a colon
   * throws ArrayIndexOutOfBoundsException.
   */
  public static int parseMinute(String time) {
    String[] pieces = time.split(":");
    return Integer.parseInt(pieces[1]);
  }

  @Override
  protected View onCreateDialogView() {
    timePicker = new TimePicker(getContext());

    // below Lollipop, patch the hour and minute NumberPickers of the TimePicker
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      // The hour and minute pickers are found by child position, which differs by API level; if
      // the layout differs, a failed cast or a null child throws, and the patch is skipped with a
      // log.
      try {
        NumberPicker hours;
        NumberPicker minutes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          ViewGroup timeElements = (ViewGroup) timePicker.getChildAt(0);
          hours = (NumberPicker) ((ViewGroup) timeElements.getChildAt(0)).getChildAt(0);
          minutes = (NumberPicker) ((ViewGroup) timeElements.getChildAt(0)).getChildAt(2);
        } else {
          hours = (NumberPicker) ((ViewGroup) timePicker.getChildAt(0)).getChildAt(0);
          minutes =
              (NumberPicker) ((ViewGroup) timePicker.getChildAt(0)).getChildAt(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 2 : 1);
        }
        new NumberPickerTextWatcher(hours);
        new NumberPickerTextWatcher(minutes);
      } catch (ClassCastException e) {
        Log.e(TimePreference.class.getSimpleName(), "Could not patch NumberPicker", e);
      } catch (NullPointerException npe) {
        Log.e(TimePreference.class.getSimpleName(), "Could not patch NumberPicker", npe);
      }
    }
    // Formats the current time in the locale's short style, and if it has no am or pm marker, as
    // in "14:05", the picker switches to 24-hour mode.
    String timeString = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(new Date()).toLowerCase(Locale.US);
    timePicker.setIs24HourView(!timeString.contains("am") && !timeString.contains("pm"));
    return (timePicker);
  }

  @Override
  protected void onBindDialogView(View v) {
    super.onBindDialogView(v);
    timePicker.setCurrentHour(hour);
    timePicker.setCurrentMinute(minute);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    if (positiveResult) {
      hour = timePicker.getCurrentHour();
      minute = timePicker.getCurrentMinute();
      // Locale.US keeps ASCII digits, and hour 7 with minute 5 gives "7:05".
      String time = String.format(Locale.US, "%d:%02d", hour, minute);
      if (callChangeListener(time)) {
        persistString(time);
        updateSummary(time);
      }
    }
  }

  private void updateSummary(String time) {
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, parseHour(time));
    calendar.set(Calendar.MINUTE, parseMinute(time));
    setSummary(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(calendar.getTime()));
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index) {
    return (a.getString(index));
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    String time;

    if (restoreValue) {
      if (defaultValue == null) {
        time = getPersistedString("00:00");
      } else {
        time = getPersistedString(defaultValue.toString());
      }
    } else {
      time = defaultValue.toString();
    }

    hour = parseHour(time);
    minute = parseMinute(time);
    updateSummary(time);
  }

  @Override
  public Context getContext() {
    // Each call wraps the base context in a new theme wrapper, so the TimePicker built from
    // getContext gets that theme.
    return new ContextThemeWrapper(super.getContext(), 2131558414);
  }
}

/*
 * Adds two day offsets to the fertile-window reminder, read from preferences with resource
 * defaults, and reports itself due whenever it is enabled, without the hold-down check of the base
 * class.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import de.norrirel.cyclecalendar.R;

public class FertileNotification extends NotificationSettings {
  /**
   * These fields have no initializers because the base constructor already calls this class's load
   * override; an initializer would run after it and overwrite the loaded value.
   */
  private int fertileBefore;

  private int ovulationBefore;

  FertileNotification(Context context, SharedPreferences preferences) {
    super(context, preferences, "notification.fertile", R.bool.pref_notification_fertile_def, R.string.pref_notification_fertile_time_def);
  }

  @Override
  public void load(Resources resources, SharedPreferences preferences) {
    super.load(resources, preferences);
    fertileBefore = preferences.getInt("notification.fertile.before", resources.getInteger(R.integer.pref_notification_fertile_before_def));
    ovulationBefore = preferences.getInt("notification.ovulation.before", resources.getInteger(R.integer.pref_notification_ovulation_before_def));
  }

  @Override
  public boolean isDue() {
    return isEnabled();
  }

  public int getFertileBefore() {
    return fertileBefore;
  }

  public int getOvulationBefore() {
    return ovulationBefore;
  }
}

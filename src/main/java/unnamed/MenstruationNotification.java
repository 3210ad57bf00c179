/*
 * Adds a days-before offset to the menstruation reminder, read from preferences with a resource
 * default, and treats the reminder as due whenever it is enabled, skipping the base hold-down
 * check.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import de.norrirel.cyclecalendar.R;

public class MenstruationNotification extends NotificationSettings {
  /**
   * Has no initializer because the base constructor already fills it through the overridden load;
   * an initializer would reset it afterwards.
   */
  private int menstruationBefore;

  MenstruationNotification(Context context, SharedPreferences preferences) {
    super(context, preferences, "notification.menstruation", R.bool.pref_notification_menstruation_def, R.string.pref_notification_menstruation_time_def);
  }

  @Override
  public void load(Resources resources, SharedPreferences preferences) {
    super.load(resources, preferences);
    menstruationBefore = preferences.getInt("notification.menstruation.before", resources.getInteger(R.integer.pref_notification_menstruation_before_def));
  }

  public int getMenstruationBefore() {
    return menstruationBefore;
  }

  @Override
  public boolean isDue() {
    return isEnabled();
  }
}

/*
 * Groups the four reminders, temperature, cervix, fertile and menstruation, all built from the
 * application's shared preferences. Each registers its own cycle observer on construction; load
 * refreshes all four when NorriRelSettings sees a relevant key change, and getEnabledSummary names
 * the enabled ones.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;

public class ReminderSettings {
  public final NotificationSettings temperature;
  public final NotificationSettings cervix;
  public final FertileNotification fertile;
  public final MenstruationNotification menstruation;

  public ReminderSettings(Context context) {
    SharedPreferences preferences = NorriRelApplication.getPreferences();
    temperature = new NotificationSettings(context, preferences, "notification.temperature", R.bool.pref_notification_temperature_def, R.string.pref_notification_temperature_time_def);
    cervix = new NotificationSettings(context, preferences, "notification.cervix", R.bool.pref_notification_cervix_def, R.string.pref_notification_cervix_time_def);
    fertile = new FertileNotification(context, preferences);
    menstruation = new MenstruationNotification(context, preferences);
  }

  final void load(Resources resources, SharedPreferences preferences) {
    temperature.load(resources, preferences);
    cervix.load(resources, preferences);
    fertile.load(resources, preferences);
    menstruation.load(resources, preferences);
  }

  /**
   * Joins the enabled names with spaces in a fixed order and trims the trailing space, so
   * temperature and fertile enabled give "temperature fertility", and none enabled gives an empty
   * string.
   */
  public String getEnabledSummary() {
    StringBuilder builder = new StringBuilder();
    if (temperature.isEnabled()) builder.append("temperature ");
    if (cervix.isEnabled()) builder.append("cervix ");
    if (fertile.isEnabled()) builder.append("fertility ");
    if (menstruation.isEnabled()) builder.append("menstruation");
    return builder.toString().trim();
  }

}

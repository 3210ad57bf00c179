/*
 * Holds the app's settings read from shared preferences and keeps them current by listening for
 * changes. The constructor reads each value once and registers itself; onSharedPreferenceChanged
 * then updates only the field for the changed key. A reminder or menstruation-length change
 * reloads all reminders and pushes them to a connected wearable as a ten-byte packed record at
 * "/reminders", with SyncResultCallback logging the outcome.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import de.norrirel.cyclecalendar.NorriRelApplication;

public class NorriRelSettings implements SharedPreferences.OnSharedPreferenceChangeListener {
  private final Resources resources;

  private final SharedPreferences preferences;

  private boolean geekEnabled;

  private TrackingMethod method;

  private boolean ivwSurvey;

  private boolean legacyApp;

  private long lastSync;

  public final AccountState account;

  public final ReminderSettings reminders;

  private IntentionType ambition;

  public NorriRelSettings(Context context) {
    reminders = new ReminderSettings(context);
    resources = context.getResources();
    preferences = NorriRelApplication.getPreferences();
    geekEnabled = preferences.getBoolean("geek_enabled", false);
    // valueOf throws IllegalArgumentException if the stored name matches no TrackingMethod
    // constant.
    method = TrackingMethod.valueOf(preferences.getString("method", TrackingMethod.Symptothermal.name()));
    // Android keeps only a weak reference to this listener, so updates stop once nothing else
    // references this object.
    preferences.registerOnSharedPreferenceChangeListener(this);
    ivwSurvey = preferences.getBoolean("IvwSurvey", true);
    legacyApp = preferences.getBoolean("LegacyApp", true);
    lastSync = preferences.getLong("lastSync", 0);
    account = new AccountState(NorriRelApplication.getPreferences());
    ambition = IntentionType.valueOf(preferences.getString("ambition", IntentionType.Observe.name()));
  }

  public boolean isGeekEnabled() {
    return geekEnabled;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // The menstruation length is included because every NotificationSettings.load reads it.
    if(key.startsWith("notification.") || "cycle.menstruation_length".equals(key)) {
      reminders.load(resources, sharedPreferences);

      Wearable.DataApi.putDataItem(NorriRelApplication.getGoogleApiClient(), buildReminderRequest()).setResultCallback(new SyncResultCallback(this));
    } else if("method".equals(key))
      method = TrackingMethod.valueOf(sharedPreferences.getString(key, TrackingMethod.Symptothermal.name()));
    else if("IvwSurvey".equals(key))
      ivwSurvey = sharedPreferences.getBoolean(key, false);
    else if("LegacyApp".equals(key)) {
      legacyApp = sharedPreferences.getBoolean(key, false);
      ivwSurvey = sharedPreferences.getBoolean("IvwSurvey", ivwSurvey);
    }
    else if("LegacyApp".equals(key))
      legacyApp = sharedPreferences.getBoolean(key, false);
    else if("account.gp".equals(key) || "account.fb".equals(key) || "account.email".equals(key))
      account.load(sharedPreferences);
    else if("ambition".equals(key) )
      ambition = IntentionType.valueOf(sharedPreferences.getString(key, IntentionType.Observe.name()));
  }

  protected static final char[] HEX_DIGITS="0123456789ABCDEF".toCharArray();

  private PutDataRequest buildReminderRequest() {
    int cervix, temperature, menstruate, fertile, test; //occurence << 12 + time
    cervix = encodeReminderTime(reminders.cervix);
    temperature = encodeReminderTime(reminders.temperature);
    // Each value keeps the time in the low 12 bits, the enabled flag in bit 15 and the day offset,
    // masked to 0 to 7, in bits 12 to 14; menstruation enabled at "07:30" with 2 days gives 730 +
    // 32768 + 8192 = 41690, or 0xA2DA.
    menstruate = encodeReminderTime(reminders.menstruation) + ((reminders.menstruation.getMenstruationBefore() & 7) << 12);
    fertile = encodeReminderTime(reminders.fertile) + ((reminders.fertile.getFertileBefore() & 7) << 12);
    // The ovulation-test entry reuses the fertile reminder's time and enabled flag, differing only
    // in its offset.
    test = encodeReminderTime(reminders.fertile) + ((reminders.fertile.getOvulationBefore() & 7) << 12);
    int [] buffer = new int [] { cervix, temperature, menstruate, fertile, test};
    byte [] data = new byte[buffer.length*2];
    // Writes each value as two big-endian bytes, so five values fill ten bytes and 0xA2DA becomes
    // 0xA2 then 0xDA.
    for (int i = 0; i < buffer.length; i++) {
      data[i * 2] = (byte) ((buffer[i] >> 8) & 0xff);
      data[i * 2 + 1] = (byte) (buffer[i] & 0xff);
    }

    PutDataRequest request = PutDataMapRequest.create("/reminders").asPutDataRequest();
    // The payload is set as raw bytes on the request, not as data map entries.
    request.setData(data);
    Log.d("Wear", "Sending reminder settings to wearable...");
    return request;
  }

  private int encodeReminderTime(NotificationSettings notification) {
    // Drops the colon and parses the rest as a decimal number, so "07:30" becomes 730; any other
    // non-digit makes parseInt throw NumberFormatException.
    int serialized = Integer.parseInt(notification.getTime().replace(":", ""));
    return notification.isEnabled() ? serialized + 0x8000 : serialized;
  }

  public TrackingMethod getMethod() {
    return method;
  }

  public TrackingMethod getEffectiveMethod() {
    // Throws unless TrackingMethod has exactly three constants; of those, KnausOgino maps to
    // Symptothermal and the others are returned as stored.
    if(TrackingMethod.values().length != 3)
      throw new RuntimeException("New unhandled fertility method detected");
    return TrackingMethod.KnausOgino.equals(method) ? TrackingMethod.Symptothermal : method;
  }

  public long getLastSync() {
    return lastSync;
  }

  public void setLastSync(long lastSync) {
    this.lastSync = lastSync;
    // apply writes to disk asynchronously; the change callback it triggers matches no branch of
    // onSharedPreferenceChanged, so the field set above is what readers see.
    preferences.edit().putLong("lastSync", lastSync).apply();
  }

  public boolean isIvwSurvey() {
    return ivwSurvey;
  }

  public IntentionType getAmbition() { return ambition; }
}

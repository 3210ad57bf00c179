package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Builder for {@link Notification} objects.
 */
public class NotificationBuilder3 {
  /**
   * Maximum length of CharSequences accepted by the builder.
   */
  private static final int MAX_CHARSEQUENCE_LENGTH = 1024 * 5;
  /**
   * Some options go straight into the embedded Notification: when, icon, deleteIntent, tickerText
   * and flags. The rest stay in these fields for build to read.
   */
  public Context context;
  public ArrayList<String> people;

  public BaseBuilder style;
  public ArrayList<NotificationAction> actions = new ArrayList<NotificationAction>();
  /**
   * Created once per builder and changed in place by the setters.
   */
  public Notification notification = new Notification();
  public CharSequence contentTitle;
  public CharSequence contentText;
  public CharSequence contentInfo;
  public CharSequence subText;
  public Bitmap largeIcon;
  public int number;
  public boolean autoCancel;
  boolean showWhen = true;
  int priority;
  boolean localOnly = false;
  String category;
  String groupKey;
  String sortKey;
  boolean groupSummary;
  Bundle extras;
  /**
   * Defaults until set: default colour, private visibility, showWhen true, and localOnly false.
   */
  int color = Notification.COLOR_DEFAULT;
  int visibility = Notification.VISIBILITY_PRIVATE;
  Notification customNotification;
  RemoteViews contentView;
  PendingIntent contentIntent;
  PendingIntent fullScreenIntent;
  int progressMax;
  int progress;
  boolean progressIndeterminate;

  /**
   * Constructor.
   * <p>
   * Automatically sets the when field to {@link System#currentTimeMillis()
   * System.currentTimeMillis()} and the audio stream to the {@link Notification#STREAM_DEFAULT}.
   *
   * @param context A {@link Context} that will be used to construct the RemoteViews.
   */
  public NotificationBuilder3(Context context) {
    this.context = context;

    // when defaults to construction time, not build time; setWhen overrides it with epoch
    // milliseconds.
    notification.when = System.currentTimeMillis();
    notification.audioStreamType = Notification.STREAM_DEFAULT;
    priority = Notification.PRIORITY_DEFAULT;
    people = new ArrayList<String>();
  }

  /**
   * Set the time that the event occurred.
   */
  public NotificationBuilder3 setWhen(long when) {
    notification.when = when;
    return this;
  }

  /**
   * Set the small icon to use in the notification layouts.
   *
   * @param icon A resource ID in the application's package of the drawble to use.
   */
  public NotificationBuilder3 setSmallIcon(int icon) {
    notification.icon = icon;
    return this;
  }

  /**
   * Set the first line of text in the platform notification template.
   */
  public NotificationBuilder3 setContentTitle(CharSequence title) {
    // Title, text and ticker are cut to 5120 characters; null passes through unchanged.
    contentTitle = limitLength(title);
    return this;
  }

  /**
   * Set the second line of text in the platform notification template.
   */
  public NotificationBuilder3 setContentText(CharSequence text) {
    contentText = limitLength(text);
    return this;
  }

  /**
   * Supply a {@link PendingIntent} to send when the notification is clicked.
   *
   * @see Notification#contentIntent
   * @see #setAutoCancel(boolean)
   */
  public NotificationBuilder3 setContentIntent(PendingIntent intent) {
    // Kept in a field rather than in the Notification, unlike the delete intent.
    contentIntent = intent;
    return this;
  }

  /**
   * Supply a {@link PendingIntent} to send when the notification is cleared explicitly by the
   * user.
   */
  public NotificationBuilder3 setDeleteIntent(PendingIntent intent) {
    notification.deleteIntent = intent;
    return this;
  }

  /**
   * Set the "ticker" text which is sent to accessibility services.
   */
  public NotificationBuilder3 setTicker(CharSequence tickerText) {
    notification.tickerText = limitLength(tickerText);
    return this;
  }

  /**
   * Set whether the notification should be automatically canceled when it is clicked.
   */
  public NotificationBuilder3 setAutoCancel(boolean autoCancel) {
    // Changes only FLAG_AUTO_CANCEL in notification.flags; the public autoCancel field is not
    // touched.
    setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
    return this;
  }

  /**
   * Set whether or not this notification should not bridge to other devices.
   */
  public NotificationBuilder3 setLocalOnly(boolean b) {
    localOnly = b;
    return this;
  }

  public NotificationBuilder3 setCategory(String category) {
    this.category = category;
    return this;
  }

  /**
   * Sets or clears just the bits in mask and leaves all other flags as they are.
   */
  private void setFlag(int mask, boolean value) {
    if (value) {
      notification.flags |= mask;
    } else {
      notification.flags &= ~mask;
    }
  }

  public NotificationBuilder3 setPriority(int pri) {
    // Any int is accepted; no range check is made.
    priority = pri;
    return this;
  }

  /**
   * @param key .
   * @return The same builder object.
   */
  public NotificationBuilder3 setGroup(String key) {
    groupKey = key;
    return this;
  }

  /**
   * @param isGroupSummary .
   * @return The same builder object.
   */
  public NotificationBuilder3 setGroupSummary(boolean isGroupSummary) {
    groupSummary = isGroupSummary;
    return this;
  }

  /**
   * @return Application-supplied metadata.
   */
  public Bundle getExtras() {
    // Created lazily, and later calls return the same Bundle, so changes made by callers are kept.
    if (extras == null) {
      extras = new Bundle();
    }
    return extras;
  }

  /**
   * Add an action to be displayed on the notification.
   */
  public NotificationBuilder3 addAction(NotificationAction action) {
    // Actions keep insertion order; duplicates are not filtered.
    actions.add(action);
    return this;
  }

  /**
   * @param style .
   * @return The same builder object.
   */
  public NotificationBuilder3 setStyle(BaseBuilder style) {
    // Passing the current style again does nothing. A new non-null style gets this builder linked
    // back; null clears the style.
    if (this.style != style) {
      this.style = style;
      if (this.style != null) {
        this.style.setBuilder(this);
      }
    }
    return this;
  }

  public NotificationBuilder3 setColor(int color) {
    this.color = color;
    return this;
  }

  public NotificationBuilder3 setVisibility(int visibility) {
    this.visibility = visibility;
    return this;
  }

  public NotificationBuilder3 setCustomNotification(Notification notification) {
    customNotification = notification;
    return this;
  }

  /**
   * Apply an extender to this notification builder.
   */
  public NotificationBuilder3 extend(NotificationExtender extender) {
    // Runs the extender immediately. It may change any field before build.
    extender.extend(this);
    return this;
  }

  /**
   * Combine all of the options that have been set and return a new {@link Notification} object.
   */
  public Notification build() {
    // Each call takes a fresh NotificationFactory from createBuilder, which subclasses can
    // override.
    return NotificationCompatImpl.IMPL.build(this, createBuilder());
  }

  protected NotificationFactory createBuilder() {
    return new NotificationFactory();
  }

  /**
   * 1024 × 5 = 5120; a 6000-character sequence keeps its first 5120 characters.
   */
  protected static CharSequence limitLength(CharSequence charSequence) {
    if (charSequence != null && charSequence.length() > MAX_CHARSEQUENCE_LENGTH) {
      return charSequence.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
    } else {
      return charSequence;
    }
  }
}

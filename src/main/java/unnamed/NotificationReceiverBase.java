/*
 * Holds constants shared by broadcast receiver subclasses: two intent action strings, a color
 * resource id and a drawable resource id.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;

import de.norrirel.cyclecalendar.R;

@SuppressLint("ResourceAsColor")
public abstract class NotificationReceiverBase extends BroadcastReceiver {

    /**
     * Only ".snooze" is upper-cased, giving "de.norrirel.SNOOZE".
     */
    public static final String SNOOZE_ACTION = "de.norrirel" + ".snooze".toUpperCase();
    /**
     * Computed once at class load from this class's Package object followed by ".wearable.REPLY".
     */
    protected static final String WEAR_REPLY_ACTION = NotificationReceiverBase.class
            .getPackage() + ".wearable.REPLY";
    public static final int NOTIFICATION_COLOR = R.color.notification_public_color;
    public static final int NOTIFICATION_ICON = R.drawable.ic_public_notification_icon;

}

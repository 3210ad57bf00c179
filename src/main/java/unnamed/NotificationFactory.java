/*
 * Builds a Notification by calling build on the accessor argument; the protected constructor
 * allows creation only from subclasses or the same package.
 */
package unnamed;

import android.app.Notification;
import android.support.v4.app.NotificationBuilderWithBuilderAccessor;
import android.support.v4.app.NotificationCompat;

public class NotificationFactory {

    protected NotificationFactory() {
    }

    public Notification createNotification(
            final NotificationCompat.Builder builder3,
            final NotificationBuilderWithBuilderAccessor builder2) {
        return builder2.build();
    }

}

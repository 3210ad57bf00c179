package unnamed;

import android.app.Notification;

public class NotificationFactory {

    /**
     * Protected, so instances come only from subclasses or code in this package.
     */
    protected NotificationFactory() {
    }

    public Notification createNotification(
            final ez builder3,
            final er builder2) {
        return builder2.b();
    }

}

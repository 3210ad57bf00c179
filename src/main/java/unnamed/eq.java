package unnamed;

import android.support.v4.app.NotificationCompatBase;

/**
 * Callback with a single method that receives one notification action.
 */
interface eq {
    void a(NotificationCompatBase.Action result);
}

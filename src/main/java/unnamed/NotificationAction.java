/*
 * Holds the icon, title, pending intent, extras and remote-input array of a notification action
 * and returns them through the overridden accessors. On construction the title passes through
 * ez.d, a null extras bundle is replaced by an empty one, and the remote inputs are stored as
 * given.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

public class NotificationAction extends ft {

    public static final fu CREATOR = new ev();

    public int icon;

    public CharSequence title;

    public PendingIntent actionIntent;

    private final Bundle extras;

    private final gp[] remoteInputs;

    @Override
    public gx[] f() {
        return getRemoteInputs();
    }

    NotificationAction(int icon, CharSequence title, PendingIntent intent, Bundle extras, gp[] remoteInputs) {

        this.icon = icon;
        this.title = ez.d(title);
        this.actionIntent = intent;
        // Because of this replacement, d() never returns null.
        this.extras = extras == null ? new Bundle() : extras;
        this.remoteInputs = remoteInputs;
    }

    @Override
    public int a() {
        return this.icon;
    }

    @Override
    public CharSequence b() {
        return this.title;
    }

    @Override
    public PendingIntent c() {
        return this.actionIntent;
    }

    @Override
    public Bundle d() {
        return this.extras;
    }

    public gp[] getRemoteInputs() {
        return this.remoteInputs;
    }
}

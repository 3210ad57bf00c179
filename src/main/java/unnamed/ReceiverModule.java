/*
 * Base for broadcast receivers that register themselves for the single action their subclass
 * returns from getAction. The registered flag makes a repeated start or stop only log a warning
 * instead of registering twice or unregistering a receiver that is not registered. Those warnings
 * go through Logger, whose methods are empty.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

abstract class ReceiverModule extends BroadcastReceiver implements Module {

    abstract String getAction();

    private boolean registered = false;

    @Override
    public void start(Context context) {
        if (registered) {
            Logger.logWarning(getClass().getSimpleName() + " is already registered!");
        } else {
            final IntentFilter filter = new IntentFilter(getAction());
            context.registerReceiver(this, filter);
            registered = true;
        }
    }

    @Override
    public void stop(Context context) {
        if (!registered) {
            Logger.logWarning(getClass().getSimpleName() + " is NOT registered!");
        } else {
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}

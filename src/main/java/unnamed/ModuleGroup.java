/*
 * Passes start and stop on to a fixed array holding one ConnectivityReceiver. Each registration
 * change is logged through Logger2 after that module's own call returns.
 */
package unnamed;

import android.content.Context;

class ModuleGroup implements Module {

    private final Module[] modules = new Module[]{new ConnectivityReceiver()};

    @Override
    public void start(Context context) {
        for (Module module : modules) {
            module.start(context);
            Logger2.logReceiverRegistration(module, true);
        }
    }

    @Override
    public void stop(Context context) {
        for (Module module : modules) {
            module.stop(context);
            Logger2.logReceiverRegistration(module, false);
        }
    }
}

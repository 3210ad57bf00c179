/*
 * Three lifecycle hooks, each given a Context; CrashLockManager implements them.
 */
package unnamed;

import android.content.Context;

interface LifecycleCallbacks {
    void onInit(Context context);
    void onStart(Context context);
    void onStop(Context context);
}

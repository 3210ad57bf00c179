/*
 * Start and stop contract taking a Context, implemented by receiver modules and groups.
 */
package unnamed;

import android.content.Context;

interface Module {
    void start(Context context);
    void stop(Context context);
}

/*
 * Writes a message to the verbose log under a fixed checkpoint tag.
 */
package unnamed;

import android.util.Log;

public class CheckpointLog {
    public static void log(String message) {
        Log.v("testfairy-checkpoint", message);
    }
}

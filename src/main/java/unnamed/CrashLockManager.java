/*
 * Detects unclean shutdowns with a marker file. onStart creates the file and onStop deletes it. If
 * the file already exists at the next onStart, the previous run never reached onStop, so an
 * ApplicationCrashed event is tracked instead of creating the file. onInit does nothing.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

class CrashLockManager implements LifecycleCallbacks {

    /**
     * Cached after the first call, so the files directory of the first Context passed in is used
     * for all later calls.
     */
    private static File lockFile = null;

    private static File getLockFile(Context context) {
        if (lockFile == null) {
            File lockDir = new File(context.getFilesDir(), "infonline");
            if (!lockDir.exists()) {
                lockDir.mkdirs();
            }
            lockFile = new File(lockDir, "infonline.lock");
        }

        return lockFile;
    }

    @Override
    public void onInit(Context context) {
    }

    @Override
    public void onStart(Context context) {
        File file = getLockFile(context);
        if (file.exists()) {
            EventTracker.trackEvent(SystemEvent.ApplicationCrashed);
        } else {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                Logger2.warn(ex + " when creating crash log file:" + ex.getMessage());
            } catch (Exception ex) {
                Logger2.warn(ex + " when creating crash log file:" + ex.getMessage());
            }
        }
    }

    @Override
    public void onStop(Context context) {
        File file = getLockFile(context);
        if (file.exists()) {
            file.delete();
        }
    }
}

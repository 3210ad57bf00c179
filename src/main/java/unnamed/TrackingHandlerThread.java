/*
 * A background thread whose Handler exists only after start, so calling post before start throws
 * NullPointerException; getLooper waits until the thread's looper is ready.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

final class TrackingHandlerThread extends HandlerThread {
    private Handler handler;

    TrackingHandlerThread() {
        super("TrackingThread");
    }

    @Override
    public void start() {
        super.start();
        handler = new Handler(getLooper());
    }

    synchronized void post(SafeRunnable runnable) {
        handler.post(runnable);
    }
}

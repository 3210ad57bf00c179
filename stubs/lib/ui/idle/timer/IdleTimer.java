// Stand-in for the small idle-timer library lib.ui.idle.timer.IdleTimer (not served here):
// restart(context, ms) (re)arms one timer; when it runs out without another restart,
// the context is run if it is a Runnable (the watch's Main finishes itself so).
package lib.ui.idle.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class IdleTimer {
    private static final IdleTimer INSTANCE = new IdleTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    private IdleTimer() {
    }

    public static IdleTimer getInstance() {
        return INSTANCE;
    }

    public void restart(Context context, long timeoutMillis) {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        if (context instanceof Runnable) {
            pending = (Runnable) context;
            handler.postDelayed(pending, timeoutMillis);
        }
    }
}

/*
 * Calls the session storage's onStart with the session's application context, under SafeRunnable's
 * exception handling.
 */
package unnamed;

class TrackerCacheTask extends SafeRunnable {

    final IolSession tracker;

    TrackerCacheTask(IolSession tracker) {
        this.tracker = tracker;
    }

    @Override
    public void execute() {
        tracker.storage.onStart(tracker.appContext);
    }
}

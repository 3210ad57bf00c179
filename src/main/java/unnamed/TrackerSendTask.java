/*
 * Calls the session storage's onInit with the session's application context, under SafeRunnable's
 * exception handling.
 */
package unnamed;

class TrackerSendTask extends SafeRunnable {

    final IolSession tracker;

    TrackerSendTask(IolSession tracker) {
        this.tracker = tracker;
    }

    @Override
    public void execute() {
        tracker.storage.onInit(tracker.appContext);
    }
}

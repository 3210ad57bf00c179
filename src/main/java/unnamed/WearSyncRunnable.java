package unnamed;

import de.norrirel.cyclecalendar.NorriRelApplication;

public final class WearSyncRunnable implements Runnable {

    /**
     * Each run triggers syncChanges on the application's shared SyncClient.
     */
    @Override
    public void run() {
        SyncClient.getInstance(NorriRelApplication.getInstance()).syncChanges();
    }
}

package unnamed;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.activities.MainActivity;

/**
 * Every page change forwards the position and starts a sync thread.
 */
public class MainPageChangeListener extends qb {
    final MainActivity activity;

    public MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void a(int position) {
        activity.h().a(position);
        NorriRelApplication.startSyncThread();
    }
}

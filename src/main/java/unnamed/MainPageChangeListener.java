package unnamed;

import android.support.v4.view.ViewPager;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.activities.MainActivity;

/**
 * Every page change forwards the position and starts a sync thread.
 */
public class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final MainActivity activity;

    public MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPageSelected(int position) {
        activity.getSupportActionBar().setSelectedNavigationItem(position);
        NorriRelApplication.startSyncThread();
    }
}

/*
 * Action bar tab listener that moves the main pager to the chosen tab; when the position changes,
 * it tracks a page and loads that tab's ad if its view is an ad view.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.norrirel.cyclecalendar.activities.MainActivity;

public class TabSelectionListener implements ActionBar.TabListener {
    final MainActivity activity;
    /**
     * The last handled position, or -1 before any selection has been handled.
     */
    int currentPage;

    public TabSelectionListener(MainActivity activity) {
        this.activity = activity;
        this.currentPage = -1;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // While currentPage is -1, a call with a real tab is ignored; only a call with a null tab
        // sets it to 1, and after that real selections are handled.
        if (currentPage == -1) {
            if (tab == null)
                currentPage = 1;
            return;
        }

        int pos = tab.getPosition();

        MainActivity.getPager(activity).setCurrentItem(pos);
        // Tracking and ad loading run only when the position differs from the last one; the ad
        // request is read from the ad view's tag under a fixed key.
        if (currentPage != pos) {
            Tracker.trackPage(activity);
            if (activity.findViewById(MainActivity.getTabIds(activity)[pos]) instanceof PublisherAdView) {
                PublisherAdView tabView = (PublisherAdView) activity.findViewById(MainActivity.getTabIds(activity)[pos]);
                tabView.loadAd((PublisherAdRequest) tabView.getTag(2131755018));
            }
        }
        currentPage = pos;
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

}

package unnamed;

import de.norrirel.cyclecalendar.activities.MainActivity;

/**
 * Keeps the pager in step with the selected tab; page tracking runs only when the position really
 * changes.
 */
public class TabSelectionListener implements vn {
    final MainActivity activity;
    int currentPage;

    public TabSelectionListener(MainActivity activity) {
        this.activity = activity;
        this.currentPage = -1;
    }

    @Override
    public void a(vm tab, dv fragmentTransaction) {
        // The first callback only ends the initial state; it neither moves the pager nor tracks.
        if (currentPage == -1) {
            if (tab == null)
                currentPage = 1;
            return;
        }

        int pos = tab.a();

        MainActivity.getPager(activity).setCurrentItem(pos);
        if (currentPage != pos) {
            Tracker.trackPage(activity);
            // The tab id array must have an entry for every tab position.
            if (activity.findViewById(MainActivity.getTabIds(activity)[pos]) instanceof axp) {
                axp tabView = (axp) activity.findViewById(MainActivity.getTabIds(activity)[pos]);
                tabView.a((axm) tabView.getTag(2131755018));
            }
        }
        currentPage = pos;
    }

    @Override
    public void b(vm tab, dv fragmentTransaction) {
    }

    @Override
    public void c(vm tab, dv fragmentTransaction) {
    }

}

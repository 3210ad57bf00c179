package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.fragments.CalendarFragment;
import de.norrirel.cyclecalendar.fragments.GraphFragment;
import de.norrirel.cyclecalendar.fragments.OverviewFragment;

/**
 * Three fixed pages: graph, overview and calendar, in that order.
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter
{
    final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, FragmentManager fm)
    {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int i)
    {
        final Fragment page;
        // Each call creates a new fragment. The cases must cover every index below getCount(), and any
        // other index throws.
        switch (i)
        {
            case 0:
                page = new GraphFragment();
                break;
            case 1:
                page = new OverviewFragment();
                break;
            case 2:
                page = new CalendarFragment();
                break;
            default: throw new IllegalArgumentException();
        }
        return page;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem(int).
        return 3;
    }
}

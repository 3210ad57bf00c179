/*
 * Supplies the tutorial pages to a ViewPager. The page count is the length of
 * TutorialPageFragment.pageImages, and getItem creates a fresh page fragment for each index.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import de.norrirel.cyclecalendar.activities.Tutorial;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter
{
    final Tutorial tutorial;

    public TutorialPagerAdapter(Tutorial tutorial, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.tutorial = tutorial;
    }

    @Override
    public Fragment getItem(int i) {
        return TutorialPageFragment.newInstance(i);
    }

    @Override
    public int getCount() {
        return TutorialPageFragment.pageImages.length;
    }
}

package unnamed;

import android.support.v4.app.Fragment;

import de.norrirel.cyclecalendar.activities.Tutorial;

/**
 * One tutorial page for each image.
 */
public class TutorialPagerAdapter extends du
{
    final Tutorial tutorial;

    public TutorialPagerAdapter(Tutorial tutorial, di fragmentManager)
    {
        super(fragmentManager);
        this.tutorial = tutorial;
    }

    @Override
    public Fragment a(int i) {
        return TutorialPageFragment.newInstance(i);
    }

    @Override
    public int b() {
        // Tying the count to the array keeps every index passed to newInstance inside pageImages.
        return TutorialPageFragment.pageImages.length;
    }
}

/*
 * Turns a confirmed single tap into a click on the tutorial, passing its pager as the clicked
 * view.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import de.norrirel.cyclecalendar.activities.Tutorial;

public class TutorialTapListener extends GestureDetector.SimpleOnGestureListener
{
    final Tutorial tutorial;

    public TutorialTapListener(Tutorial tutorial) {
        super();
        this.tutorial = tutorial;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        tutorial.onClick(tutorial.mPager);
        return false;
    }
}

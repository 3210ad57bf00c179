/*
 * Passes every touch event to the gesture detector, so a tap reaches TutorialTapListener. It
 * returns false so the view still handles the event itself, which keeps paging working.
 */
package unnamed;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

import de.norrirel.cyclecalendar.activities.Tutorial;

public class TutorialTouchListener implements View.OnTouchListener
{
    final Tutorial tutorial;
    final GestureDetectorCompat detector;

    public TutorialTouchListener(Tutorial tutorial, GestureDetectorCompat detector)
    {
        this.tutorial = tutorial;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        detector.onTouchEvent(event);

        return false;
    }
}

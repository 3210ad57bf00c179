package unnamed;

import android.view.MotionEvent;
import android.view.View;

import de.norrirel.cyclecalendar.activities.Tutorial;

/**
 * Passes every touch to the detector without consuming it.
 */
public class TutorialTouchListener implements View.OnTouchListener
{
    final Tutorial tutorial;
    final ly detector;

    public TutorialTouchListener(Tutorial tutorial, ly detector)
    {
        this.tutorial = tutorial;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        detector.a(event);

        // Returning false lets the view keep its own touch handling, such as paging.
        return false;
    }
}

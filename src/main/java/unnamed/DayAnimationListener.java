/*
 * Runs the day view's pending action when an appear animation ends, then clears it so that any
 * later end callback does nothing.
 */
package unnamed;

import android.view.animation.Animation;

class DayAnimationListener extends SimpleAnimationListener {
    final DayActionsView dayView;

    DayAnimationListener(DayActionsView dayView) {
        this.dayView = dayView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (dayView.pendingAction != null) {
            dayView.pendingAction.run();
            dayView.pendingAction = null;
        }
    }
}

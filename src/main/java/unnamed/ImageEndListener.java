/*
 * Runs after the last path segment: hides the view and schedules its next appearance, which
 * restarts the cycle.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class ImageEndListener implements Animation.AnimationListener {
	final FloatingImageView view;
	
	ImageEndListener(FloatingImageView view) {
		this.view = view;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.setVisibility(View.GONE);
		this.view.scheduleAppearance();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}

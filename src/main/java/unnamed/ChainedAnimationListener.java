/*
 * Links two animation steps: when the watched animation ends, the stored follow-up animation is
 * started on the same view.
 */
package unnamed;

import android.view.animation.Animation;

class ChainedAnimationListener implements Animation.AnimationListener {
	final FloatingImageView view;
	final Animation animation;
	
	ChainedAnimationListener(FloatingImageView view, Animation animation) {
		this.view = view;
		this.animation = animation;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * The animation argument that just ended is not used; the one stored at construction is
	 * started instead.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Launch next animation.
		this.view.startAnimation(this.animation);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}

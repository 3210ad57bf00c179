/*
 * Posted with a delay by the floating view: makes it visible and starts its first path animation.
 */
package unnamed;

import android.view.View;

class ImageStartRunnable implements Runnable {
	final FloatingImageView view;
	
	ImageStartRunnable(FloatingImageView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		this.view.setVisibility(View.VISIBLE);
		
		// Launch first animation.
		this.view.startAnimation(this.view.firstAnimation);
	}
}

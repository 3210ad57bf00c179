package de.norrirel.cyclecalendar.wear;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A long press shows the overlay that leaves the app.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final Main main;

	public GestureListener(Main main) {
		this.main = main;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		main.dismissOverlay.show();
	}
}

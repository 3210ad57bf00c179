/*
 * Shows a randomly chosen flower image that drifts across the screen. It builds
 * TranslateAnimations between random points and stays hidden until ImageStartRunnable makes it
 * visible and starts the first one. When the last one ends, ImageEndListener hides it and
 * schedules the next appearance after a random delay, so once scheduleAppearance is called the
 * cycle repeats.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.norrirel.cyclecalendar.R;

public class FloatingImageView extends ImageView {
	/**
	 * This is 25 seconds per path segment, and it is also the upper bound of the random delay
	 * before each appearance.
	 */
	private static final long animationDuration = TimeUnit.SECONDS.toMillis(25);
	Animation firstAnimation;
	private int screenWidth;
	private int pathHeight;
	private Runnable startRunnable = new ImageStartRunnable(this);
	
	public FloatingImageView(Context context) {
		super(context);
		this.initialize(context);
	}
	
	private void initialize(Context context) {
		this.setVisibility(GONE);
		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		this.screenWidth = displayMetrics.widthPixels;
		
		this.pathHeight = NorriRelApplication.dpToPx(100);
		this.setImageResource(this.randomDrawableId());
		int maxSize = NorriRelApplication.dpToPx(30);
		// Each maximum is random from 0 up to just under 30 dp and can be 0.
		this.setMaxHeight((int)(Math.random() * maxSize));
		this.setMaxWidth((int)(Math.random() * maxSize));
		
		this.buildAnimations();
	}
	
	private int randomDrawableId() {
		double i = Math.random();
		// A value of exactly 0.333 fails both earlier tests and returns the third image.
		if (i < 0.333) {
			return R.drawable.flower_clipart_free_small;
		} else if (i > 0.333 && i < 0.666) {
			return R.drawable.flower_clipart_free_small_a;
		} else {
			return R.drawable.flower_clipart_free_small_b;
		}
	}
	
	private void buildAnimations() {
		List<Point> pathPoints = this.createPathPoints();
		
		Iterator<Point> iterator = pathPoints.iterator();
		// createPathPoints returns two points, so this next() succeeds and the loop builds one
		// animation.
		Point lastPoint = iterator.next();
		Animation lastAnimation = null;
		while (iterator.hasNext()) {
			Point nextPoint = iterator.next();
			Animation animation = new TranslateAnimation(lastPoint.x, nextPoint.x, lastPoint.y, nextPoint.y);
			animation.setDuration(FloatingImageView.animationDuration);
			// Make chain.
			this.chainAnimation(animation, lastAnimation);
			// Remember first animation.
			if (this.firstAnimation == null) {
				this.firstAnimation = animation;
			}
			
			// Prepare next step.
			lastPoint = nextPoint;
			lastAnimation = animation;
		}
		// Add listener to last animation to start next cycle.
		this.setCycleEndListener(lastAnimation);
	}
	
	public void scheduleAppearance() {
		// The delay is random in the range from 0 up to just under 25 seconds.
		this.postDelayed(this.startRunnable, (long)(Math.random() * animationDuration));
	}
	
	private void setCycleEndListener(Animation animation) {
		animation.setAnimationListener(new ImageEndListener(this));
	}
	
	private void chainAnimation(Animation animation, Animation lastAnimation) {
		if (animation != null && lastAnimation != null) {
			lastAnimation.setAnimationListener(new ChainedAnimationListener(this, animation));
		}
	}
	
	private List<Point> createPathPoints() {
		List<Point> result = new ArrayList<Point>(1);
		int i;
		for (i = 0; i < 1; i++) {
			result.add(this.randomPoint(i));
		}
		// The loop leaves i at 1 and ++i makes it 2, so the points use segment indexes 0 and 2.
		result.add(this.randomPoint(++i));
		return result;
	}
	
	private Point randomPoint(int segmentIndex) {
		// x is in the range from -65 dp up to just under the screen width minus 65 dp.
		int x = (int)(Math.random() * this.screenWidth) - NorriRelApplication.dpToPx(65);
		// With pathHeight 100 dp, index 0 gives -65 dp and index 2 gives 135 dp, so the image
		// moves down 200 dp.
		int y = (this.pathHeight / 1) * segmentIndex - NorriRelApplication.dpToPx(65);
		return new Point(x, y);
	}
}

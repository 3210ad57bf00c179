package unnamed;

import android.support.v7.widget.RecyclerView;

import de.norrirel.cyclecalendar.fragments.OverviewFragment;

/**
 * Listener for scroll events
 */
public class OverviewScrollListener extends RecyclerView.OnScrollListener {
	/**
	 * The overview fragment
	 */
	final OverviewFragment fragment;

	/**
	 * Creates a new overview scroll listener for the specified fragment
	 * @param overviewFragment The fragment to control
	 */
	public OverviewScrollListener(OverviewFragment overviewFragment) {
		super();
		this.fragment = overviewFragment;
	}

	/* (non-Javadoc)
	 * @see RecyclerView.OnScrollListener#onScrollStateChanged(RecyclerView, int)
	 */
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int state) {
		// State 0 is RecyclerView's idle state, so today is centered only once scrolling has
		// stopped.
		if (state == 0) {
			OverviewFragment.centerForecast(fragment);
		}

		// The cycle views refresh on every state change, and also on every scroll step below.
		OverviewFragment.refresh(fragment);
	}

	/* (non-Javadoc)
	 * @see RecyclerView.OnScrollListener#onScrolled(RecyclerView, int, int)
	 */
	@Override
	public void onScrolled(RecyclerView recyclerView, int xOffset, int yOffset) {
		OverviewFragment.refresh(fragment);
	}
}

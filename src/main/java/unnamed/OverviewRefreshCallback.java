package unnamed;

import android.support.v7.widget.RecyclerView;

import de.norrirel.cyclecalendar.fragments.OverviewFragment;

/**
 * Callback that refreshes the cycle views of the overview
 */
public class OverviewRefreshCallback extends RecyclerView.AdapterDataObserver {
	/**
	 * The overview fragment
	 */
	final OverviewFragment fragment;

	/**
	 * Creates a refresh callback for view changes
	 * @param dataSetObserver The fragment to refresh
	 */
	public OverviewRefreshCallback(OverviewFragment dataSetObserver) {
		super();
		this.fragment = dataSetObserver;
	}

	/* (non-Javadoc)
	 * @see RecyclerView.AdapterDataObserver#onChanged()
	 */
	@Override
	public void onChanged() {
		// Every call redraws the cycle views; this callback keeps no state of its own between
		// calls.
		OverviewFragment.refresh(fragment);
	}
}

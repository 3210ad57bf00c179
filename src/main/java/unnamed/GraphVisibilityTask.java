package unnamed;

import de.norrirel.cyclecalendar.fragments.GraphFragment;

/**
 * Shows or hides the legend of the graph page (View.VISIBLE or View.INVISIBLE).
 */
public class GraphVisibilityTask extends BackgroundTask<Integer> {
	final GraphFragment fragment;

	public GraphVisibilityTask(GraphFragment fragment, int visibility) {
		super(visibility);
		this.fragment = fragment;
		post();
	}

	@Override
	protected void onResult(Integer visibility) {
		// The view is gone once the page was destroyed.
		if (fragment.mLegend != null)
			fragment.mLegend.setVisibility(visibility);
	}
}

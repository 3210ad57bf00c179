package unnamed;

import de.norrirel.cyclecalendar.fragments.GraphFragment;

/**
 * Shows the statistics text on the graph page.
 */
public class GraphTextTask extends BackgroundTask<String> {
	final GraphFragment fragment;

	public GraphTextTask(GraphFragment fragment, String text) {
		super(text);
		this.fragment = fragment;
		post();
	}

	@Override
	protected void onResult(String text) {
		// The view is gone once the page was destroyed.
		if (fragment.mStats != null)
			fragment.mStats.setText(text);
	}
}

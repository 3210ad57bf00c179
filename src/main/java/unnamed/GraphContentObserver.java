package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import de.norrirel.cyclecalendar.fragments.GraphFragment;

/**
 * Rebuilds the graph page's statistics text when anything under the cycles URI changes.
 */
public class GraphContentObserver extends ContentObserver {
	final GraphFragment fragment;

	public GraphContentObserver(GraphFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		GraphFragment.updateFragment(fragment);
	}
}

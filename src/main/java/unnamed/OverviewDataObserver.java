package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import de.norrirel.cyclecalendar.fragments.OverviewFragment;

/**
 * Data observer that receives updates of the underlying cycle days
 * and redraws the UI
 */
public class OverviewDataObserver extends ContentObserver {
	/**
	 * The overview fragment
	 */
	final OverviewFragment fragment;

	/**
	 * Creates a new data observer on given fragment
	 * @param handler The handler for messages
	 * @param overviewFragment The Fragment, the observer should affect
	 */
	public OverviewDataObserver(OverviewFragment overviewFragment, Handler handler) {
		// The handler decides on which thread onChange is delivered.
		super(handler);
		this.fragment = overviewFragment;
	}

	/* (non-Javadoc)
	 * @see android.database.ContentObserver#onChange(boolean)
	 */
	@Override
	public void onChange(boolean deliverSelf) {
		// Any change, including one caused by this app itself, redraws the views; the flag is
		// ignored.
		OverviewFragment.refresh(fragment);
	}
}

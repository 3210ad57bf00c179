package unnamed;

import android.content.DialogInterface;

import de.norrirel.cyclecalendar.fragments.OverviewFragment;

/**
 * Listener for cancelation events of a dialog shown by the overview
 */
public class OverviewCancelListener implements DialogInterface.OnCancelListener {	
	/**
	 * The overview fragment, this listener should control
	 */
	final OverviewFragment fragment;

	/**
	 * Creates a new on cancel listener for the overview fragment
	 * @param overviewFragment the fragment to control
	 */
	public OverviewCancelListener(OverviewFragment overviewFragment) {
		this.fragment = overviewFragment;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface di) {
		// This listener only receives cancels, so the menu becomes clickable again only when the
		// dialog is cancelled.
		fragment.mMenu.setClickable(true);
	}
}

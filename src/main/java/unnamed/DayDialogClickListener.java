/*
 * Handles the day dialog's buttons: cancel closes the dialog, and the positive button opens the
 * day editor overlay for the stored day through the fragment's manager. Other button codes are
 * ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

final class DayDialogClickListener implements DialogInterface.OnClickListener {
	final int day;
	final Fragment fragment;

	DayDialogClickListener(int day, Fragment fragment) {
		this.day = day;
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		if(which == DialogInterface.BUTTON_NEGATIVE) {
			dialogInterface.cancel();
		} else if(which == DialogInterface.BUTTON_POSITIVE) {
			DayDialogFragment dialog = DayDialogFragment.newInstance(day);

			dialog.showOverlay(fragment.getFragmentManager());
		}
	}
}

/*
 * Answers the dialog that saveDay in CycleDayDialogFragment shows after an influence entry: the
 * positive button flags the fragment's day temperature as invalid and saves the day again through
 * CycleRepository.
 */
package unnamed;

import android.content.DialogInterface;

import de.norrirel.cyclecalendar.database.CycleDay;

class TemperatureInvalidListener implements DialogInterface.OnClickListener {
    final CycleDayDialogFragment fragment;

    TemperatureInvalidListener(CycleDayDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.cycleDay.temperatureInvalid = true;
            CycleRepository.getInstance(fragment.getActivity()).saveDays(new CycleDay[]{fragment.cycleDay});
        }


        // The dialog is dismissed for either button, after the optional save.
        dialog.dismiss();
    }
}

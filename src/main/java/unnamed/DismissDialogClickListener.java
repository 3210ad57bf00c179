/*
 * Closes the given dialog when the view it is attached to is clicked; AmbitionDialogListener uses
 * it on the method chooser.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener
{
    final AmbitionDialogListener owner;
    final AlertDialog dialog;

    DismissDialogClickListener(AmbitionDialogListener owner, AlertDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}

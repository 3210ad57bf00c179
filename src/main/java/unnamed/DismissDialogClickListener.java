package unnamed;

import android.view.View;

/**
 * Closes the given dialog on any click on the view it is attached to.
 */
class DismissDialogClickListener implements View.OnClickListener
{
    final AmbitionDialogListener owner;
    final wc dialog;

    DismissDialogClickListener(AmbitionDialogListener owner, wc dialog)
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

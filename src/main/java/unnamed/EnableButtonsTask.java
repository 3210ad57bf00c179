package unnamed;

import android.content.DialogInterface;

class EnableButtonsTask extends BackgroundTask<Void> {

    final EmailDialogFragment fragment;

    final boolean enabled;

    EnableButtonsTask(EmailDialogFragment emailDialogFragment, boolean enabled) {
        this.fragment = emailDialogFragment;
        this.enabled = enabled;
    }

    /**
     * The text fields are toggled even when the dialog is gone. The buttons are toggled only while
     * it still exists.
     */
    @Override
    protected void onPostExecute(Void aVoid) {

        fragment.emailField.setEnabled(enabled);
        fragment.passwordField.setEnabled(enabled);

        wc dialog = (wc) fragment.getDialog();
        if (dialog != null) {
            dialog.a(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
            dialog.a(DialogInterface.BUTTON_NEUTRAL).setEnabled(enabled);
        }
    }
}

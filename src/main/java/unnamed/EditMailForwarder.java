/*
 * Takes a validation result and passes it first to EditMail.a together with the field, then to
 * every listener in what EditMail.a returns for that field, in that order.
 */
package unnamed;

import eu.rekisoft.android.editmail.EditMail;

public class EditMailForwarder implements ValidationListener {

    final EditMail editMail;

    public EditMailForwarder(final EditMail editMail) {
        this.editMail = editMail;
    }

    @Override
    public void onResult(final ValidationResult valResult) {
        EditMail.a(this.editMail, valResult);
        for (final ValidationListener user : EditMail.a(this.editMail)) {
            user.onResult(valResult);
        }
    }
}

/*
 * Runnable that reads the validator's edit field and passes the trimmed address to validate only
 * when it contains printable text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;

import eu.rekisoft.android.editmail.EditMail;

class ValidationTask implements Runnable {

    /**
     * Reference to the validator instance.
     */
    final EditMail validator;

    ValidationTask(final EditMail validator) {
        this.validator = validator;
    }

    @Override
    public void run() {
        final Editable text = this.validator.editText.getText();
        // An empty field reports unknown straight to the listener and skips validate.
        if (TextUtils.isEmpty(text)) {
            this.validator.listener.onResult(ValidationResult.unknown);
            return;
        }

        final String email = text.toString().trim();
        // Text that is empty after trimming or has no printable characters stops here silently,
        // without calling the listener.
        if (
            TextUtils.isEmpty(email) ||
            !TextUtils.isGraphic(email)
        ) { return; }
        this.validator.validate(email);
    }
}

// Stand-in for rekisoft's EditMail widget (eu.rekisoft.android.editmail.EditMail, not served here),
// with the members that its internals decompiled into unnamed/ (EditMailForwarder,
// ValidationTask, ValidationListener, ValidationResult) call: an e-mail field whose validation
// result goes through EditMailForwarder to the widget and then to its listeners. Validation checks
// the address's form only (no mail-server look-up).
package eu.rekisoft.android.editmail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditMailForwarder;
import unnamed.ValidationListener;
import unnamed.ValidationResult;

public class EditMail extends FrameLayout {
    public final EditText editText;
    public final ValidationListener listener = new EditMailForwarder(this);
    private final List<ValidationListener> listeners = new ArrayList<>();
    private ValidationResult result = ValidationResult.unknown;

    public EditMail(Context context) {
        this(context, null);
    }

    public EditMail(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context, attrs);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void validate(String email) {
        listener.onResult(Patterns.EMAIL_ADDRESS.matcher(email).matches() ? ValidationResult.valid
                : ValidationResult.wrongSchema);
    }

    /** Accessor used by EditMailForwarder: stores the latest result. */
    public static ValidationResult a(EditMail editMail, ValidationResult result) {
        return editMail.result = result;
    }

    /** Accessor used by EditMailForwarder: the listeners that get each result. */
    public static List<ValidationListener> a(EditMail editMail) {
        return editMail.listeners;
    }
}

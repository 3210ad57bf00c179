/*
 * Credit row for a library's name, using the base text view settings but with bold 16sp text in
 * place of 14sp.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

class CreditHeader extends CreditItem {
    final CreditsAdapter parentAdapter;

    public CreditHeader(CreditsAdapter adapter, String headline) {
        super(adapter, headline);
        this.parentAdapter = adapter;
    }

    @Override
    protected TextView createTextView(Context context) {
        TextView in = super.createTextView(context);
        in.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        in.setTypeface(null, Typeface.BOLD);
        return in;
    }
}

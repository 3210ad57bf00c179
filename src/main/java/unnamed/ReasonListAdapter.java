/*
 * List adapter for the three reasons shown in the rating dialog; the row positions 0 to 2 are the
 * which codes that RatingDialogListener.onClick switches on.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ReasonListAdapter extends ArrayAdapter<String> {
    public ReasonListAdapter(final Context context) {
        super(context, android.R.layout.simple_list_item_1, reasons(context));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // Before Honeycomb, the row text is forced to black; newer versions keep the theme color.
        if (view instanceof TextView && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            ((TextView) view).setTextColor(Color.BLACK);
        return view;
    }

    /**
     * The order here decides which case in RatingDialogListener a row triggers.
     */
    private static String[] reasons(final Context context) {
        return new String[]{
                context.getString(2131231074),
                context.getString(2131231069),
                context.getString(2131231073)
        };
    }
}

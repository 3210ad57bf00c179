/*
 * Spinner adapter over a fixed array of texts. The closed spinner uses ArrayAdapter's own row,
 * while drop-down rows come from an inflater that ThemedSpinnerAdapter.Helper builds from the
 * theme passed to setDropDownViewTheme.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.ThemedSpinnerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter over fixed texts whose drop-down rows are inflated with the drop-down theme, like
 * DateCursorAdapter.
 */
public class ThemedDropDownAdapter extends ArrayAdapter<CharSequence> implements ThemedSpinnerAdapter {
    /**
     * Holds the drop-down theme, and both theme methods delegate to it.
     */
    private final ThemedSpinnerAdapter.Helper themeContext;

    public ThemedDropDownAdapter(Context context, CharSequence[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        themeContext = new ThemedSpinnerAdapter.Helper(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is and only its text is replaced, so a row inflated
        // before a theme change keeps the older theme.
        if (view == null) {
            view = themeContext.getDropDownViewInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position));
        return view;
    }

    @Override
    public void setDropDownViewTheme(Resources.Theme theme) {
        themeContext.setDropDownViewTheme(theme);
    }

    @Override
    public Resources.Theme getDropDownViewTheme() {
        return themeContext.getDropDownViewTheme();
    }
}

/*
 * Base for rows of the credits list: it holds an HTML string, creates a padded text view with
 * clickable links and renders the HTML into it. Subclasses change only the styling, by overriding
 * createTextView.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

abstract class CreditItem implements ListItem {
    final CreditsAdapter adapter;
    protected String html;

    protected CreditItem(CreditsAdapter adapter, String html) {
        this.adapter = adapter;
        this.html = html;
    }

    protected TextView createTextView(Context context) {
        TextView in = new TextView(context);
        int padding = (int) context.getResources().getDimension(R.dimen.list_padding);
        // Bottom padding is zero, so the space between rows comes only from each row's top
        // padding.
        in.setPadding(padding, padding, padding, 0);
        in.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Lets taps on the anchors in the rendered HTML follow their links.
        in.setMovementMethod(LinkMovementMethod.getInstance());
        return in;
    }

    @Override
    public final View getView(View view, ViewGroup parent) {
        // A recycled view is reused as is; this works only because the adapter gives headers and
        // credits separate view types.
        if (view == null)
            view = createTextView(parent.getContext());
        bindText((TextView) view);
        return view;
    }

    public void bindText(TextView view) {
        view.setText(Html.fromHtml(html));
    }
}

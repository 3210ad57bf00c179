/*
 * A welcome step showing the privacy text with clickable links. The text view gets gap_medium
 * margins at both sides and none at the top or bottom.
 */
package unnamed;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.Welcome;

public class WelcomeLinkStep extends WelcomeStepBase
{
    final Welcome welcome;

    public WelcomeLinkStep(Welcome welcome, Welcome activity, int view, Screen screen)
    {
        super(activity, view, screen);
        this.welcome = welcome;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        TextView textView = findTextView(android.R.id.text1);
        int margin = getResources().getDimensionPixelSize(R.dimen.gap_medium);
        ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).setMargins(margin, 0, margin, 0);
        textView.setText(ListTagHandler.getPrivacyText(getResources()));
        // Without LinkMovementMethod the links in the text would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

/*
 * A welcome step that fills the onboarding_text view with the fixed onboarding_text_recents string
 * once the step is created.
 */
package unnamed;

import android.os.Bundle;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.Welcome;

public class WelcomeTextStep extends WelcomeStepBase
{
    final Welcome welcome;

    public WelcomeTextStep(Welcome welcome, Welcome activity, int view, Screen screen)
    {
        super(activity, view, screen);
        this.welcome = welcome;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        TextView textView = findTextView(R.id.onboarding_text);
        textView.setText(R.string.onboarding_text_recents);
    }
}

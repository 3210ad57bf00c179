/*
 * A welcome step with a forward button. onPostCreate makes this step the button's click listener,
 * and a click calls advance().
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.Welcome;

public class WelcomeButtonStep extends WelcomeStepBase
{
    final Welcome welcome;

    public WelcomeButtonStep(Welcome welcome, Welcome activity, int view, Screen screen)
    {
        super(activity, view, screen);
        this.welcome = welcome;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        findView(R.id.forward).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        advance();
    }
}

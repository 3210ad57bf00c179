/*
 * Opens MainActivity on click through TaskStackBuilder. addNextIntentWithParentStack puts
 * MainActivity's declared parent activities beneath it, so back navigation follows that chain.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;

import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.activities.SettingsOverview;

public class OpenMainClickListener implements View.OnClickListener
{
    final SettingsOverview overview;

    public OpenMainClickListener(SettingsOverview overview) {
        this.overview = overview;
    }

    @Override
    public void onClick(View view)
    {
        Intent upIntent = new Intent(view.getContext(), MainActivity.class);
        TaskStackBuilder.create(view.getContext())
                .addNextIntentWithParentStack(upIntent)
                .startActivities();
    }
}

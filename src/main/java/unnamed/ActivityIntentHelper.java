/*
 * Declares building an Intent for an activity, resolving an activity name from its info, and
 * checking, then starting, an Intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

interface ActivityIntentHelper {
	public Intent createIntent(Activity target);

	public String getActivityName(Context context, ActivityInfo initial);

	public boolean canStart(Activity source, Intent intent);

	public void start(Activity source, Intent intent);
}

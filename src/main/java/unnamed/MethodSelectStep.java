/*
 * Records the chosen use of the app as the ambition preference, turns on the matching
 * notifications, then moves to the next step.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.Welcome;

/**
 * Welcome step for choosing what the app is used for.
 */
public class MethodSelectStep extends WelcomeStepBase {

	public MethodSelectStep( final Welcome host ) {
		super( host, R.layout.page_social_buttons, Screen.MethodSelector);
	}

	@Override
	protected void onPostCreate( final Bundle savedInstanceState ) {
		findView(R.id.pregnant).setOnClickListener(this);
		findView(R.id.nopregnant).setOnClickListener(this);
		findView(R.id.contraception).setOnClickListener(this);
	}

	@Override
	public void onClick( final View view ) {
		final SharedPreferences.Editor editor = NorriRelApplication.getPreferences().edit();
		// Every button leads to CycleLength except pregnant, which leads to MethodSelector; an
		// unmatched id writes nothing but still navigates.
		Screen dataStep = Screen.CycleLength;
		switch( view.getId() ) {
			default:
				break;
			case R.id.pregnant:
				editor.putString("ambition", IntentionType.Pregnancy.name());
				dataStep = Screen.MethodSelector;
				editor.putBoolean("notification.fertile", true);
				NotificationScheduler.scheduleAlarm(getContext(), "notification.fertile");
				break;
			case R.id.nopregnant:
				editor.putBoolean("notification.temperature.request", true);
				editor.putBoolean("notification.cervix.request", true);
				editor.putString("ambition", IntentionType.Observe.name());
				break;
			case R.id.contraception:
				editor.putBoolean("notification.temperature.request", true);
				editor.putBoolean("notification.cervix.request", true);
				editor.putString("ambition", IntentionType.Contraception.name());
				break;
		}
		// One apply covers every branch; it updates memory at once and writes to disk in the
		// background.
		editor.apply();
		goTo(dataStep);
	}
}

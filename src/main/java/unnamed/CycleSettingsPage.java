package unnamed;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;

import de.norrirel.cyclecalendar.views.NumericUnitPickerPreference;

/**
 * Cycle settings: automatic or fixed cycle length, menstruation length, goal and method. The
 * fixed length starts at the average cycle.
 */
public class CycleSettingsPage extends PreferencePage {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public <T extends Fragment & PreferenceLookup> CycleSettingsPage(T fragment) {
		super(fragment, "cycle", "cycle");
	}

	@Override
	protected void setupViews() {
		// the fixed length counts only while the automatic length is off
		findCheckBoxPreference("cycle.automatic_length").setDisableDependentsState(true);
		findPreference("cycle.fixed_length").setDependency("cycle.automatic_length");
	}

	@Override
	protected void loadValues() {
		final NumericUnitPickerPreference fixedLength = findNumericPreference("cycle.fixed_length");
		if (!fixedLength.getSharedPreferences().contains("cycle.fixed_length"))
			fixedLength.setValue(Math.round(CycleStatistics.averageCycle));
	}
}

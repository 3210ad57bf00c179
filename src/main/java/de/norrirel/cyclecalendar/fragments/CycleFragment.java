/*
 * Preference screen for cycle settings: it loads R.xml.cycle, then hands itself to
 * CycleSettingsPage as its PreferenceLookup.
 */
package de.norrirel.cyclecalendar.fragments;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import de.norrirel.cyclecalendar.R;

import unnamed.CycleSettingsPage;
import unnamed.PreferenceLookup;

/**
 * Cycle settings preferences fragment.
 * 
 */@TargetApi(11)
public class CycleFragment extends PreferenceFragment implements PreferenceLookup {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.cycle);
		// Built after the XML preferences are added. The instance is not kept.
		new CycleSettingsPage(this);
	}
}

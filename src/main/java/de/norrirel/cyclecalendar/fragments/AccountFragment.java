/*
 * Preference screen for account settings: it loads R.xml.account and hands itself to
 * AccountSettingsPage.
 */
package de.norrirel.cyclecalendar.fragments;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import de.norrirel.cyclecalendar.R;

import unnamed.AccountSettingsPage;
import unnamed.PreferenceLookup;

/**
 * Preference fragment for the account preferences.
 * 
 */@TargetApi(11)
public class AccountFragment extends PreferenceFragment implements PreferenceLookup {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.account);
		// Runs only after addPreferencesFromResource, so the XML preferences already exist. The
		// page is built with this fragment as its PreferenceLookup, and the instance is not kept.
		new AccountSettingsPage(this);
	}

}

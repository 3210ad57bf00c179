/*
 * List screen that shows the credits through a CreditsAdapter set when the fragment is created.
 */
package de.norrirel.cyclecalendar.fragments;

import android.annotation.TargetApi;
import android.app.ListFragment;
import android.os.Bundle;

import unnamed.CreditsAdapter;

/**
 * Fragment to display the credits list.
 * 
 */@TargetApi(11)
public class CreditsFragment extends ListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new CreditsAdapter());
	}
}

package de.norrirel.cyclecalendar.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.ListAdapter;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.fragments.AccountFragment;
import de.norrirel.cyclecalendar.fragments.CycleFragment;
import de.norrirel.cyclecalendar.fragments.HelpFragment;
import de.norrirel.cyclecalendar.fragments.ReminderFragment;

import java.util.List;

import unnamed.HeaderListAdapter;
import unnamed.OpenMainClickListener;
import unnamed.PreferenceLookup;
import unnamed.PreferenceLookupSecondary;
import unnamed.SettingsEventData;
import unnamed.Tracker;

/**
 * The settings: a list of headers (account, cycle, reminders, help) whose pages are the preference
 * fragments. The fragment to show comes in EXTRA_SHOW_FRAGMENT; the extra "cat" names its
 * preference screen (R.xml), which is tracked as the parent of the page.
 */
public class SettingsOverview extends PreferenceActivity implements PreferenceLookup, PreferenceLookupSecondary {

	/** The title bar's up control: back to the main screen. */
	private final OpenMainClickListener up = new OpenMainClickListener(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		final int category = getIntent().getIntExtra("cat", 0);
		final SettingsEventData page = new SettingsEventData(this, up);
		page.parentName = category != 0 ? getResources().getResourceEntryName(category) : null;
		Tracker.trackPage(page);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() != android.R.id.home)
			return super.onOptionsItemSelected(item);
		up.onClick(getListView());
		return true;
	}

	@Override
	public void onBuildHeaders(final List<Header> target) {
		loadHeadersFromResource(R.xml.preference_headers, target);
	}

	@Override
	public void setListAdapter(final ListAdapter adapter) {
		super.setListAdapter(adapter == null ? null : new HeaderListAdapter(adapter));
	}

	@Override
	protected boolean isValidFragment(final String fragmentName) {
		return AccountFragment.class.getName().equals(fragmentName)
				|| CycleFragment.class.getName().equals(fragmentName)
				|| HelpFragment.class.getName().equals(fragmentName)
				|| ReminderFragment.class.getName().equals(fragmentName);
	}
}

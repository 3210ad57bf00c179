/*
 * Routes a view of the app's own URI by its host and last path segment. Most hosts build a
 * fragment that replaces the activity's content. The two privacy opt-out paths show a single
 * switch bound to a preference, invited and enter forward the whole intent to MainActivity, and
 * anything else, including a missing URI, just finishes.
 */
package de.norrirel.cyclecalendar.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Switch;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.fragments.CreditsFragment;
import de.norrirel.cyclecalendar.fragments.HelpFragment;
import de.norrirel.cyclecalendar.fragments.ImpressFragment;
import de.norrirel.cyclecalendar.fragments.PrivacyFragment;

import unnamed.PreferenceToggleListener;

/**
 * Opens the app's own links: de.norrirel.cyclecalendar://help/&lt;topic&gt;, impress, privacy,
 * privacy/analytics and privacy/ivw (an opt-out switch for "ana" or "smz"), credits, invited
 * (the invitation's deep link, handed on to MainActivity) and enter/today/&lt;editor&gt; (the
 * editors' app-index link, handed on to MainActivity with the editor as its "enter" extra).
 */
public class ProtocolHandler extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Uri uri = getIntent().getData();
		final String host = uri == null ? null : uri.getHost();
		// Only the last segment is kept, so help/a/b yields b. For a bare host it is null, which
		// sends privacy to its page and makes help and enter finish.
		final String path = uri == null ? null : uri.getLastPathSegment();
		Fragment fragment = null;
		if ("help".equals(host) && path != null) {
			fragment = new HelpFragment();
			final Bundle args = new Bundle();
			args.putString("resource", path);
			fragment.setArguments(args);
		} else if ("impress".equals(host)) {
			fragment = new ImpressFragment();
		} else if ("privacy".equals(host) && ("analytics".equals(path) || "ivw".equals(path))) {
			final String key = "analytics".equals(path) ? "ana" : "smz";
			final Switch optIn = new Switch(this);
			optIn.setText("ana".equals(key) ? R.string.privacy_switch_analytics : R.string.privacy_switch_ivw);
			// An unstored key counts as on, so the switch starts checked until the user turns it
			// off.
			optIn.setChecked(NorriRelApplication.getPreferences().getBoolean(key, true));
			optIn.setOnCheckedChangeListener(new PreferenceToggleListener(this, key));
			setContentView(optIn);
		} else if ("privacy".equals(host)) {
			fragment = new PrivacyFragment();
		} else if ("credits".equals(host)) {
			fragment = new CreditsFragment();
		} else if ("invited".equals(host)) {
			// The copied intent keeps the URI and extras; only the target class changes.
			startActivity(new Intent(getIntent()).setClass(this, MainActivity.class));
			finish();
		} else if ("enter".equals(host) && path != null) {
			startActivity(new Intent(getIntent()).setClass(this, MainActivity.class).putExtra("enter", path));
			finish();
		} else {
			finish();
		}
		// After recreation the fragment manager has already restored the shown fragment, so the
		// newly built one is dropped.
		if (fragment != null && savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}
}

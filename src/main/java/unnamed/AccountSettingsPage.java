package unnamed;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.Preference;
import android.widget.Toast;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;

/**
 * Account settings: the signed-in account, password reset for e-mail accounts, logout and the
 * sync.roaming / sync.wifi_only switches that SyncClient reads.
 */
public class AccountSettingsPage extends PreferencePage implements Preference.OnPreferenceClickListener {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public <T extends Fragment & PreferenceLookup> AccountSettingsPage(T fragment) {
		super(fragment, "account", "account");
	}

	@Override
	protected void setupViews() {
		findPreference("account.logout").setOnPreferenceClickListener(this);
		findPreference("account.password").setOnPreferenceClickListener(this);
	}

	@Override
	protected void loadValues() {
		final SharedPreferences settings = NorriRelApplication.getPreferences();
		final String name;
		// only an e-mail account (neither Google nor Facebook) has a password here; account.email
		// itself is cleared whenever the login dialog goes away (EmailDialogFragment.onSyncFinished)
		boolean email = false;
		if (settings.getBoolean("account.gp", false))
			name = settings.getString("account.gp.name", null);
		else if (settings.getBoolean("account.fb", false))
			name = settings.getString("account.fb.name", null);
		else {
			name = settings.getString("account.email.address", null);
			email = name != null;
		}
		findPreference("account.name").setSummary(name);
		findPreference("account.password").setEnabled(email);
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		if ("account.logout".equals(preference.getKey())) {
			Tracker.trackEvent(TrackingEvent.usergridDisconnect);
			FacebookLoginHelper.clearSession(getContext());
			SyncClient.getInstance(getContext()).logout();
			getActivity().finish();
		} else {
			final String email = NorriRelApplication.getPreferences().getString("account.email.address", null);
			SyncClient.getInstance(getContext()).saveEmail(email);
			Toast.makeText(getContext(), getString(R.string.mail_success, email), Toast.LENGTH_LONG).show();
		}
		return true;
	}
}
